/*
 * Checked exception that carries an error code and message; errMsg also goes to super, so
 * getMessage() returns the same text as getErrMsg().
 */
package com.brinoren.sfs.tenant.module.vod.helper;

/**
 * NPF の準備（startMovie）ができていない場合の例外
 */
public class NPFNotPreparationException extends Exception {

    private static final long serialVersionUID = 4311204659219883405L;

    private final String errCd;
    private final String errMsg;

    public NPFNotPreparationException(String errCd, String errMsg) {
        super(errMsg);
        this.errCd = errCd;
        this.errMsg = errMsg;
    }

    public String getErrCd() {
        return errCd;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
