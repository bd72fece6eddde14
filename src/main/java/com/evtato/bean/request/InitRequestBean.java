/*
 * Builds the initial-processing request from seven parameters, s, a, d, c, e, bw_value and o,
 * added by putParams in that fixed order. Each value comes only from its setter, and a field that
 * is never set stays null and is then dropped by getParamMap.
 */
package com.evtato.bean.request;

import java.util.Map;

/**
 *
 * 初期処理リクエスト.
 *
 */
public class InitRequestBean extends BaseRequestBean {

    /** シリアルコード */
    private String s;
    /** 基礎アプリ認証キー */
    private String a;
    /** 上位SP認証キー */
    private String d;
    /** 国コード */
    private String c;
    /** 戻り先URL */
    private String e;
    /** 帯域指定 */
    private String bw_value;
    /** オプション */
    private String o;

    public InitRequestBean(String url) {
        super(url);
    }

    @Override
    protected void putParams(Map<String, String> map) {
        // Insertion order here becomes the order of the form body; e.g., with only s and c set,
        // the body holds s first and then c.
        map.put("s", s);
        map.put("a", a);
        map.put("d", d);
        map.put("c", c);
        map.put("e", e);
        map.put("bw_value", bw_value);
        map.put("o", o);
    }

    public void setS(String s) {
        this.s = s;
    }

    public void setA(String a) {
        this.a = a;
    }

    public void setD(String d) {
        this.d = d;
    }

    public void setC(String c) {
        this.c = c;
    }

    public void setE(String e) {
        this.e = e;
    }

    public void setBw_value(String bw_value) {
        this.bw_value = bw_value;
    }

    public void setO(String o) {
        this.o = o;
    }
}
