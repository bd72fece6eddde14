/*
 * Thrown by APIRequestHelper when a decoded response's isError or isFatal is true. It keeps the
 * header's result code next to the response bean held by InvalidResponseBeanException, and its
 * message reads resultCode[...] with that code.
 */
package com.brinoren.sfs.libapi.exception;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;

/**
 * サーバがエラーの結果コード（E/F）を返した場合の例外
 */
public class ErrorResponseException extends InvalidResponseBeanException {
	private static final long serialVersionUID = -1502375127315036532L;

	private final String resultCode;

	public ErrorResponseException(String resultCode, BaseResponseBean responseBean) {
		super("resultCode[" + resultCode + "]", responseBean);
		this.resultCode = resultCode;
	}

	public String getResultCode() {
		return resultCode;
	}
}
