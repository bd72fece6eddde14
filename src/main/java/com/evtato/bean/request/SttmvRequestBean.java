/*
 * Builds the pre-playback request from the single parameter s; if s is never set, getParamMap is
 * empty and BrokerHttp still sends a POST with an empty body.
 */
package com.evtato.bean.request;

import java.util.Map;

/**
 *
 * 再生開始前処理リクエスト.
 *
 */
public class SttmvRequestBean extends BaseRequestBean {

    /** 認証暗号化キー */
    private String s;

    public SttmvRequestBean(String url) {
        super(url);
    }

    @Override
    protected void putParams(Map<String, String> map) {
        map.put("s", s);
    }

    public void setS(String s) {
        this.s = s;
    }
}
