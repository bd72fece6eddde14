/*
 * Thrown when the response body is blank or decodes to a bean without a header. It keeps whatever
 * bean was decoded, possibly null, and is also the superclass of ErrorResponseException.
 */
package com.brinoren.sfs.libapi.exception;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;

/**
 * レスポンスBeanが不正（エラー応答・ヘッダなし）の場合の例外
 */
public class InvalidResponseBeanException extends Exception {
	private static final long serialVersionUID = 6170834226128094735L;

	private final BaseResponseBean responseBean;

	public InvalidResponseBeanException(String message, BaseResponseBean responseBean) {
		super(message);
		this.responseBean = responseBean;
	}

	public BaseResponseBean getResponseBean() {
		return responseBean;
	}

	/**
	 * レスポンスヘッダのメッセージ（ヘッダが無ければnull）
	 */
	public String getHeadMessage() {
		// For a blank body the bean itself is null, and a decoded bean may lack a header, so both
		// are checked before the message is read.
		if (responseBean == null || responseBean.getHead() == null) {
			return null;
		}
		return responseBean.getHead().getMessage();
	}
}
