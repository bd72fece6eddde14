package com.brinoren.sfs.libcommon.util;

import android.util.Log;

import java.io.Closeable;
import java.text.DecimalFormat;

/**
 * ログ出力ユーティリティクラスです.
 */
public class BLog {
	
	private static final String LOG_FILE_FORMAT = "yyyyMMdd";
	private static final String LOG_TAG = "BNRMSFS";

	/** 出力先を設定(None) */
	private final static int LOG_KIND_NONE = 0x0000;
	/** 出力先を設定(logcat) */
	private final static int LOG_KIND_LOGCAT = 0x0001;

	private static int mLogKind = LOG_KIND_NONE;


	/**
	 * ログを画面に表示させる
	 * @param format デバッグログを表すフォーマット文字列
	 * @param args 引数
	 */
	public static void v(String format, Object... args)
	{
		writeLog(Log.VERBOSE, format, null, args);
	}
	// Debug用ログ
	/**
	 * ログを画面に表示させる
	 * @param format デバッグログを表すフォーマット文字列
	 * @param args 引数
	 */
	public static void d(String format, Object... args)
	{
		writeLog(Log.DEBUG, format, null, args);
	}

	/**
	 * ログを画面に表示させる
	 * @param format デバッグログを表すフォーマット文字列
	 * @param args 引数
	 */
	public static void i(String format, Object... args)
	{
		writeLog(Log.INFO, format, null, args);
	}

	/**
	 * ログを画面に表示させる
	 * @param format デバッグログを表すフォーマット文字列
	 * @param args 引数
	 */
	public static void i(String format, Throwable e, Object... args)
	{
		writeLog(Log.INFO, format, e, args);
	}

	/**
	 * ログを画面に表示させる
	 * @param format デバッグログを表すフォーマット文字列
	 * @param args 引数
	 */
	public static void w(String format, Object... args)
	{
		writeLog(Log.WARN, format, null, args);
	}

	/**
	 * ログを画面に表示させる
	 * @param format デバッグログを表すフォーマット文字列
	 * @param args 引数
	 */
	public static void w(String format, Throwable e, Object... args)
	{
		writeLog(Log.WARN, format, e, args);
	}
	
	/**
	 * ログを画面に表示させる
	 * @param format デバッグログを表すフォーマット文字列
	 * @param args 引数
	 */
	public static void e(String format, Object... args)
	{
		writeLog(Log.ERROR, format, null, args);
	}

	/**
	 * ログを画面に表示させる
	 * @param format デバッグログを表すフォーマット文字列
	 * @param args 引数
	 */
	public static void e(String format, Throwable e, Object... args)
	{
		writeLog(Log.ERROR, format, e, args);
	}

	/**
	 * ログ出力の設定
	 * @param kind 出力先
	 */
	public static void setLogKind(int kind)
	{
		mLogKind = kind;
	}

	private static void writeLog(int logLeve, String format, Throwable e, Object... args)
	{
		try
		{
			String message;

			if ( args != null && args.length != 0 )
			{
				message = String.format(format, args);
			}
			else
			{
				message = format;
			}

			long heapsize = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
			message = df.format(heapsize / 1024) + message;

			if ( e != null )
			{
				message += "\n" + Log.getStackTraceString(e);
			}

			message = "[" + Thread.currentThread().getName() + "] " + message;

			if ( (mLogKind & LOG_KIND_LOGCAT) > 0 )
			{
				Log.println(logLeve, LOG_TAG, message);
			}
		}
		catch (Exception fe)
		{
			fe.printStackTrace();
		}
		finally
		{
			close(null);
		}
	}

	/**
	 * ストリームを解放する.
	 */
	private static void close(Closeable c)
	{
		if ( c != null )
		{
			try
			{
				c.close();
			}
			catch (Exception e2) 
			{
			}
		}
	}


	static DecimalFormat df = new DecimalFormat("[heap:0,000kB]");

}
