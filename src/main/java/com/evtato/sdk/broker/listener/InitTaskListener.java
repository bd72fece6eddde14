package com.evtato.sdk.broker.listener;

import com.evtato.bean.response.InitResponseBean;

/**
 *
 * 初期処理のリスナー.
 *
 */
public interface InitTaskListener {

    /**
     * 正常終了時.
     *
     * @param initResponseBean
     *            初期処理レスポンス
     */
    void initOnResponse(InitResponseBean initResponseBean);

    /**
     * 異常終了時.
     *
     * @param e
     *            例外
     */
    void initOnException(Exception e);
}
