/*
 * Declares one no-argument callback, completePlay, for implementers to receive.
 */
package com.brinoren.sfs.tenant.module.vod.fragment.listener;

/**
 * 動画プレーヤーの再生終了を受け取る
 */
public interface VideoFragmentListener {
    void completePlay();
}
