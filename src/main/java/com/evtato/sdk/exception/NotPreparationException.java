/*
 * A checked exception carrying an error code and an error message. The message also goes to
 * Exception, so getMessage() and getErrMsg() return the same string.
 */
package com.evtato.sdk.exception;

/**
 *
 * シンクライブラリの準備ができていない場合の例外.
 *
 */
public class NotPreparationException extends Exception {

    private static final long serialVersionUID = 1L;

    /** エラーコード */
    private final String errCd;
    /** エラーメッセージ */
    private final String errMsg;

    public NotPreparationException(String errCd, String errMsg) {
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
