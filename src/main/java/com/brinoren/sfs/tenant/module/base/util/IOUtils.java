/*
 * Quietly closes any Closeable: a null argument is skipped, and an IOException from close is
 * logged as a warning, not thrown.
 */
package com.brinoren.sfs.tenant.module.base.util;

import java.io.Closeable;
import java.io.IOException;

import timber.log.Timber;

/**
 * 入出力の後始末
 */
public class IOUtils {

	/**
	 * null でなければ閉じます。閉じるときの例外はログに出して無視します。
	 */
	public static void close(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException e) {
			Timber.w(e, "close");
		}
	}
}
