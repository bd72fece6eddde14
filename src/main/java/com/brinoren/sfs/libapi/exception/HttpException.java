/*
 * Thrown when the HTTP status is neither 200 nor 400. The status is kept so callers can branch on
 * it, for example on 503.
 */
package com.brinoren.sfs.libapi.exception;

/**
 * HTTP通信エラー（200以外のステータス）
 */
public class HttpException extends Exception {
	private static final long serialVersionUID = -2398146016519726710L;

	private final int statusCode;

	public HttpException(String message, int statusCode) {
		super(message);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
