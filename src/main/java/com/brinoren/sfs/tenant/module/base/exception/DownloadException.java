/*
 * Checked exception that adds to the message and cause an int errorCause, which is fixed at
 * construction and read back with getErrorCause.
 */
package com.brinoren.sfs.tenant.module.base.exception;

/**
 * ダウンロードスレッドの失敗
 * errorCause はスレッドが失敗の種類として呼び出し元に渡す値です (-1: 一般的な失敗)。
 */
public class DownloadException extends Exception {

	private final int errorCause;

	public DownloadException(String message, int errorCause, Throwable cause) {
		super(message, cause);
		this.errorCause = errorCause;
	}

	public int getErrorCause() {
		return errorCause;
	}
}
