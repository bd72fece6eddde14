package com.evtato.sdk.broker.listener;

import com.evtato.bean.response.CaptionResponseBean;

/**
 *
 * 字幕ファイル取得処理のリスナー.
 *
 */
public interface GetCaptionTaskListener {

    /**
     * 正常終了時.
     *
     * @param captionResponseBean
     *            字幕ファイルレスポンス
     */
    void getCaptionTaskOnResponse(CaptionResponseBean captionResponseBean);

    /**
     * 異常終了時.
     *
     * @param e
     *            例外
     */
    void getCaptionTaskOnException(Exception e);
}
