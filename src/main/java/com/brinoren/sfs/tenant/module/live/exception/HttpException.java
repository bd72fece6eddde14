/*
 * Checked exception that carries the HTTP status code of a failed response alongside its message.
 */
package com.brinoren.sfs.tenant.module.live.exception;

/**
 * 200/400 以外の HTTP ステータスを受けた場合の例外
 */
public class HttpException extends Exception {

	private static final long serialVersionUID = -4874407960281473375L;

	private final int statusCode;

	public HttpException(String message, int statusCode) {
		super(message);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
