/*
 * Puts a logging step in front of the process's default uncaught-exception handler. Each uncaught
 * throwable is logged with Timber and then passed to the handler that was installed before.
 */
package com.brinoren.sfs.tenant.app;

import android.app.Activity;

import timber.log.Timber;

/**
 * 未捕捉例外をログに残してから、元のハンドラーに渡すハンドラー.
 */
public class TenantApplicationUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

	private final Thread.UncaughtExceptionHandler defaultHandler;

	private TenantApplicationUncaughtExceptionHandler(Thread.UncaughtExceptionHandler defaultHandler) {
		this.defaultHandler = defaultHandler;
	}

	/**
	 * UIスレッドから一度だけ呼び出し、ハンドラーを登録します。
	 * @param activity UIスレッドのActivity
	 */
	public static void InitializeByUIThread(Activity activity) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// This check makes a repeated call do nothing, so a crash is not logged once for each
		// extra wrapper.
		if (current instanceof TenantApplicationUncaughtExceptionHandler) {
			return;
		}
		Thread.setDefaultUncaughtExceptionHandler(new TenantApplicationUncaughtExceptionHandler(current));
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		Timber.e(throwable, "uncaughtException: thread=%s", thread.getName());
		// If there was no earlier handler, the throwable is only logged.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, throwable);
		}
	}
}
