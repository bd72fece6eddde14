package com.evtato.sdk.broker.listener;

import com.evtato.bean.response.PutvlResponseBean;

/**
 *
 * 視聴ログ送信処理のリスナー.
 *
 */
public interface PutvlTaskListener {

    /**
     * 正常終了時.
     *
     * @param putvlResponseBean
     *            視聴ログ送信レスポンス
     */
    void putvlOnResponse(PutvlResponseBean putvlResponseBean);

    /**
     * 異常終了時.
     *
     * @param e
     *            例外
     */
    void putvlOnException(Exception e);

    /**
     * 視聴ログ送信の失敗回数が上限を超えた時.
     */
    void failureLimitExceeded();
}
