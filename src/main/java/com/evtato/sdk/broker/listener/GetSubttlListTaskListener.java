package com.evtato.sdk.broker.listener;

import com.evtato.bean.response.CaptionResponseBean;

import java.util.List;
import java.util.Map;

/**
 *
 * 字幕リスト取得処理のリスナー.
 *
 */
public interface GetSubttlListTaskListener {

    /**
     * 正常終了時.
     *
     * @param subttlList
     *            言語をキーとした字幕リスト
     */
    void getSubttlListTaskOnResponse(Map<String, List<CaptionResponseBean.TextlineAttr>> subttlList);

    /**
     * 異常終了時.
     *
     * @param e
     *            例外
     */
    void getSubttlListTaskOnException(Exception e);
}
