/*
 * Holds the decoded pre-playback reply, the outer result code and the subsystem code as strings;
 * SttmvTask passes both to its listener unchecked, along with that task's isCheck flag.
 */
package com.evtato.bean.response;

/**
 *
 * 再生開始前処理レスポンス.
 * {"rcd":"00","ssrcd":"00"} の形で返る.
 *
 */
public class SttmvResponseBean {

    /** 結果コード */
    private String rcd;
    /** サブシステム結果コード */
    private String ssrcd;

    public String getRcd() {
        return rcd;
    }

    public void setRcd(String rcd) {
        this.rcd = rcd;
    }

    public String getSsrcd() {
        return ssrcd;
    }

    public void setSsrcd(String ssrcd) {
        this.ssrcd = ssrcd;
    }
}
