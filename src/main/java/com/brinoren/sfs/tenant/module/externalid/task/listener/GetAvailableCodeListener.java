/*
 * Single-method callback through which implementers receive a code string.
 */
package com.brinoren.sfs.tenant.module.externalid.task.listener;

/**
 * 外部IDログイン画面からリダイレクトで返された code を受け取るリスナー
 */
public interface GetAvailableCodeListener {

    void availableCodeReceived(String code);
}
