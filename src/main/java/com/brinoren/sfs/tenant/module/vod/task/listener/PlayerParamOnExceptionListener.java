/*
 * A single callback with no arguments, so implementers learn nothing about the cause of the
 * failure.
 */
package com.brinoren.sfs.tenant.module.vod.task.listener;

/**
 * 連続再生中に再生パラメータの取得が失敗したことを受け取る
 */
public interface PlayerParamOnExceptionListener {
    void exceptionOccurredInNonStopPlay();
}
