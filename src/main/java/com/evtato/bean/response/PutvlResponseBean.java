/*
 * Holds the decoded viewing-log reply; rcd is its only field, and PutvlTask passes the bean to its
 * listener without checking it.
 */
package com.evtato.bean.response;

/**
 *
 * 視聴ログ送信レスポンス.
 * {"rcd":"00"} の形で返る.
 *
 */
public class PutvlResponseBean {

    /** 結果コード */
    private String rcd;

    public String getRcd() {
        return rcd;
    }

    public void setRcd(String rcd) {
        this.rcd = rcd;
    }
}
