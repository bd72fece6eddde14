package com.evtato.sdk.broker.listener;

/**
 *
 * 国コード取得処理のリスナー.
 *
 */
public interface GetCntryCdTaskListener {

    /**
     * 正常終了時.
     *
     * @param result
     *            国コード
     */
    void getCntryCdOnResponse(String result);

    /**
     * 異常終了時.
     *
     * @param e
     *            例外
     */
    void getCntryCdOnException(Exception e);
}
