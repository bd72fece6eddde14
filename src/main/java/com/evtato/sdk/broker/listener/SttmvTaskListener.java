package com.evtato.sdk.broker.listener;

import com.evtato.bean.response.SttmvResponseBean;

/**
 *
 * 再生開始前処理のリスナー.
 *
 */
public interface SttmvTaskListener {

    /**
     * 正常終了時.
     *
     * @param sttmvResponseBean
     *            再生開始前処理レスポンス
     * @param isCheck
     *            処理開始時に渡されたフラグ
     */
    void sttmvOnResponse(SttmvResponseBean sttmvResponseBean, boolean isCheck);

    /**
     * 異常終了時.
     *
     * @param e
     *            例外
     */
    void sttmvOnException(Exception e);
}
