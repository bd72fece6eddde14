/*
 * Decoded by JSONIC from the log-send reply; NPFHelper counts any rcd other than 00 as a failure.
 */
package com.brinoren.sfs.tenant.module.vod.helper.response;

/**
 * NPF 視聴ログ送信のレスポンス
 */
public class NPFPutvlResponseBean {

    /** 結果コード（"00" が正常） */
    private String rcd;

    public String getRcd() {
        return rcd;
    }

    public void setRcd(String rcd) {
        this.rcd = rcd;
    }
}
