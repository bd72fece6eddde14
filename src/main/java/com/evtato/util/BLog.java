/*
 * Static logger that prefixes each message with the thread name and current heap use. While the
 * logcat bit is set, it prints the message to logcat under one tag and appends it to a per-day
 * file on external storage. Nothing is output until setLogKind turns on LOG_KIND_LOGCAT, because
 * mLogKind starts at LOG_KIND_NONE. Each write resolves the file path again: it reads the vold
 * fstab for mount points, keeps those found in /proc/mounts, prefers one other than the primary
 * external storage, and creates the directory when missing. Exceptions are caught inside writeLog
 * and are not passed to callers.
 */
package com.evtato.util;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

public class BLog {
	private static final String LOG_TAG = "bchBgnPlayer";
	private static final int LOG_KIND_NONE = 0;
	private static final int LOG_KIND_LOGCAT = 1;
	private static final String LOG_FILE_FORMAT = "yyyyMMdd";
	/**
	 * This holds bit flags, and writeLog tests only the LOG_KIND_LOGCAT bit, so any odd value
	 * turns output on.
	 */
	private static int mLogKind = LOG_KIND_NONE;

	public static void v(final String format, final Object... args) {
		writeLog(Log.VERBOSE, format, null, args);
	}

	public static void d(final String format, final Object... args) {
		writeLog(Log.DEBUG, format, null, args);
	}

	public static void i(final String format, final Object... args) {
		writeLog(Log.INFO, format, null, args);
	}

	public static void i(final String format, final Throwable tr, final Object... args) {
		writeLog(Log.INFO, format, tr, args);
	}

	public static void w(final String format, final Object... args) {
		writeLog(Log.WARN, format, null, args);
	}

	public static void w(final String format, final Throwable tr, final Object... args) {
		writeLog(Log.WARN, format, tr, args);
	}

	public static void e(final String format, final Object... args) {
		writeLog(Log.ERROR, format, null, args);
	}

	public static void e(final String format, final Throwable tr, final Object... args) {
		writeLog(Log.ERROR, format, tr, args);
	}

	public static void setLogKind(int logKind) {
		mLogKind = logKind;
	}

	private static void writeLog(final int priority, String format, final Throwable tr, final Object... args) {
		try {
			// With no args the format string is used as is, so a literal % is harmless; with args,
			// a bad format drops the whole message.
			if (args != null) {
				if (args.length != 0) {
					try {
						format = String.format(format, args);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
				}
			}

			long memory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
			// Shows used heap in kB through df: 5,242,880 bytes used gives 5120 and the prefix
			// [heap:5,120kB]. The pattern pads to four digits, so 512 shows as [heap:0,512kB].
			format =  df.format(memory / 1024) + format;

			if (tr != null) {
				format += "\n" + Log.getStackTraceString(tr);
			}

			// The thread name is prepended last, so a line reads like [main]
			// [heap:5,120kB]message, followed by any stack trace.
			format = "[" + Thread.currentThread().getName() + "] " + format;

			// the log file is only written while logcat output is enabled
			if ((mLogKind & LOG_KIND_LOGCAT) > 0) {
				Log.println(priority, LOG_TAG, format);

				File file = new File(BLog.getLogFilePath());
				FileWriter fw = null;
				try {
					// Append mode means each call reopens the day's file and adds one line, and
					// the finally block closes it again.
					fw = new FileWriter(file, true);

					fw.write(format);
					fw.write(System.getProperty("line.separator"));

				} catch (FileNotFoundException e) {
					Log.println(Log.DEBUG, LOG_TAG, e.getMessage());
				} catch (IOException e) {
					Log.println(Log.DEBUG, LOG_TAG, e.getMessage());
				} finally {
					close(fw);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void close(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (Exception e) {
		}
	}

	static DecimalFormat df = new DecimalFormat("[heap:0,000kB]");

	private static final String[] FSTAB_FILES = {"/system/etc/vold.fstab", "/etc/vold.fstab"};

	// --------------------------------------------------------------------------
	// 外部ストレージのパスを取得します。
	private static List<String> getStorageDirs() {
		List<String> stDirs = null;

		Scanner scanner = null;
		try {
			//定義ファイルのパスを取得
			File fileTab = null;
			// The loop stops at the first path that exists. If neither exists, fileTab is the last
			// one and opening it throws, which falls back to the primary external storage path.
			for (int resId = 0; resId < FSTAB_FILES.length; ++resId){
				fileTab = new File(FSTAB_FILES[resId]);
				if (fileTab.exists()) {
					break;
				}
			}
			// 定義ファイルを読込み。1行ずつ解析を行う
			scanner = new Scanner(new FileInputStream(fileTab));
			stDirs = new ArrayList<String>();
			while (scanner.hasNextLine()) {
				String line = scanner.nextLine();
				if (line.startsWith("dev_mount") || line.startsWith("fuse_mount")) {
					// The third whitespace-separated field of a dev_mount or fuse_mount line is
					// the mount point, and duplicates are skipped.
					String[] items = line.split("[\\s\\t]+");
					if (items.length > 2) {
						String dir = items[2];
						if (!stDirs.contains(dir)) {
							stDirs.add(dir);
						}
					}
				}
			}
		} catch(FileNotFoundException e) {
			stDirs = new ArrayList<String>();
			stDirs.add(Environment.getExternalStorageDirectory().getPath());
		} finally {
			if (scanner != null) {
				scanner.close();
			}
		}

		// unmount済みはリストから外す
		for (int i = 0; i < stDirs.size(); i++) {
			if (!isMounted(stDirs.get(i))) {
				// i-- re-examines the index that the next element shifted into after the removal.
				stDirs.remove(i);
				i--;
			}
		}

		// With several mounted dirs, the primary external storage path is dropped so another card
		// comes first. If none remain, the primary path is added, so the list is never empty.
		if (stDirs.size() > 1) {
			// 外部ストレージのエミュレータは除外する
			stDirs.remove(Environment.getExternalStorageDirectory().getPath());
		} else {
			if (stDirs.isEmpty()) {
				stDirs.add(Environment.getExternalStorageDirectory().getPath());
			}
		}
		return stDirs;
	}

	// --------------------------------------------------------------------------
	// ストレージのマウント状態をチェックする
	// マウントされてればtrue, されてなければfalse
	private static boolean isMounted(String dir) {
		Scanner scanner = null;
		boolean ret = false;
		try {
			scanner = new Scanner(new FileInputStream(new File("/proc/mounts")));
			while (scanner.hasNextLine()){
				String line = scanner.nextLine();
				// This is a plain substring match, so any mounts line containing dir counts, and a
				// missing /proc/mounts yields false.
				if (line.contains(dir)) {
					ret = true;
					break;
				}
			}
		} catch (FileNotFoundException e) {
			Log.println(Log.DEBUG, LOG_TAG, e.getMessage());
		} finally {
			if (scanner != null) {
				scanner.close();
			}
		}

		return ret;
	}
	
	/**
	 * 優先する外部ストレージ
	 * @return
	 */
	public static String getPreferredStorageDir(){
		//外部ストレージのパスを取得する
		List<String> stDirs = getStorageDirs();
		// unmount済みはリストから外す
		for (int i = 0; i < stDirs.size(); i++) {
			// Runs the same unmount filter and primary-path handling again on the list that
			// getStorageDirs returns. The list holds at least one entry afterwards, so get(0) has
			// a value.
			if (!isMounted(stDirs.get(i))) {
				stDirs.remove(i);
				i--;
			}
		}

		if (stDirs.size() > 1) {
			// 外部ストレージのエミュレータは除外する
			stDirs.remove(Environment.getExternalStorageDirectory().getPath());
		} else {
			if (stDirs.isEmpty()) {
				stDirs.add(Environment.getExternalStorageDirectory().getPath());
			}
		}
		return stDirs.get(0);
	}

	/*
	 * パッケージ名を含むログストレージパスの生成
	 */
	@SuppressLint({ "SimpleDateFormat", "NewApi" })
	private static String getLogFilePath() {
		String logFilePath;

		String defaultPath = getPreferredStorageDir();
		// One file per calendar day, named from LOG_FILE_FORMAT, under
		// Android/data/com.evtato.bchBgnPlayer on the preferred storage.
		String fileName = "bchBgnPlayer_" + new SimpleDateFormat(LOG_FILE_FORMAT).format(Calendar.getInstance().getTime()) + ".log";
		logFilePath = defaultPath + File.separator + "Android" + File.separator + "data" + File.separator
				+ "com.evtato.bchBgnPlayer" + File.separator + fileName;

		// 生成するディレクトリ
		final File targetDir = new File(logFilePath).getParentFile();

		//指定場所がなければ作成する。
		if (!targetDir.exists()) {
			targetDir.mkdirs();
			Log.println(Log.DEBUG, LOG_TAG, "make directory: " + targetDir.toString());
		}
		return logFilePath;
	}
}
