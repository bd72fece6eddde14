/*
 * Builds the viewing-log request from s, c, p and k. The three numeric fields are primitives, so
 * they are always sent, as 0 when never set, while s is dropped when null.
 */
package com.evtato.bean.request;

import java.util.Map;

/**
 *
 * 視聴ログ送信リクエスト.
 *
 */
public class PutvlRequestBean extends BaseRequestBean {

    /** 初期処理ID */
    private String s;
    /** 送信回数（1から） */
    private int c;
    /** プレーヤーの再生位置（ミリ秒） */
    private long p;
    /** 再生開始からの経過秒 */
    private long k;

    public PutvlRequestBean(String url) {
        super(url);
    }

    @Override
    protected void putParams(Map<String, String> map) {
        map.put("s", s);
        // String.valueOf gives plain decimal text; e.g., c=3, p=12500 and k=12 are sent as "3",
        // "12500" and "12".
        map.put("c", String.valueOf(c));
        map.put("p", String.valueOf(p));
        map.put("k", String.valueOf(k));
    }

    public void setS(String s) {
        this.s = s;
    }

    public void setC(int c) {
        this.c = c;
    }

    public void setP(long p) {
        this.p = p;
    }

    public void setK(long k) {
        this.k = k;
    }
}
