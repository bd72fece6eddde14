/*
 * Static logging front end that builds one line per call, prefixing the thread name and current
 * heap use. When the logcat bit of mLogKind is set, the line goes to logcat and is appended to a
 * per-day file. Each file write resolves the storage directory again by reading the vold fstab and
 * /proc/mounts. Until setLogKind enables a kind, every call formats the message and then drops it.
 */
package com.evtato.common.util;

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

	private static final String LOG_TAG = "bchPlayer";
	private static final String LOG_FILE_FORMAT = "yyyyMMdd";
	private static final int LOG_KIND_NONE = 0;
	private static final int LOG_KIND_LOGCAT = 1;
	/**
	 * Tried in order; the first path that exists is parsed.
	 */
	private static final String[] FSTAB_FILES = {
		"/system/etc/vold.fstab",
		"/etc/vold.fstab",
	};

	private static int mLogKind = BLog.LOG_KIND_NONE;
	/**
	 * The four zeros set at least four integer digits with grouping. For example, 5,242,880 bytes
	 * used gives 5120 kB, printed as "[heap:5,120kB]".
	 */
	static DecimalFormat df = new DecimalFormat("[heap:0,000kB]");

	public static void v(String format, Object... args) {
		BLog.writeLog(Log.VERBOSE, format, null, args);
	}

	public static void d(String format, Object... args) {
		BLog.writeLog(Log.DEBUG, format, null, args);
	}

	public static void i(String format, Object... args) {
		BLog.writeLog(Log.INFO, format, null, args);
	}

	public static void i(String format, Throwable tr, Object... args) {
		BLog.writeLog(Log.INFO, format, tr, args);
	}

	public static void w(String format, Object... args) {
		BLog.writeLog(Log.WARN, format, null, args);
	}

	public static void w(String format, Throwable tr, Object... args) {
		BLog.writeLog(Log.WARN, format, tr, args);
	}

	public static void e(String format, Object... args) {
		BLog.writeLog(Log.ERROR, format, null, args);
	}

	public static void e(String format, Throwable tr, Object... args) {
		BLog.writeLog(Log.ERROR, format, tr, args);
	}

	/**
	 * Treated as a bit mask, so any value with bit 1 set enables output.
	 */
	public static void setLogKind(int kind) {
		BLog.mLogKind = kind;
	}

	private static void writeLog(int priority, String format, Throwable tr, Object... args) {
		try {
			// Formatting is skipped when there are no args, so a message containing % but no
			// arguments is logged literally instead of throwing.
			if ((args != null) && (args.length != 0)) {
				format = String.format(format, args);
			}

			long mem = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
			String msg = BLog.df.format((mem / 1024)) + format;

			if (tr != null) {
				msg += "\n" + Log.getStackTraceString(tr);
			}

			msg = "[" + Thread.currentThread().getName() + "] " + msg;

			// The log file is only written when logcat output is enabled
			if ((BLog.mLogKind & BLog.LOG_KIND_LOGCAT) > 0) {
				// Priority applies only to logcat; the file line carries no level.
				Log.println(priority, BLog.LOG_TAG, msg);

				File mLogFile = new File(BLog.getLogFilePath());
				FileWriter fw = null;
				try {
					fw = new FileWriter(mLogFile, true);
					fw.write(msg);
					fw.write(System.getProperty("line.separator"));
				} catch (FileNotFoundException e) {
					Log.println(Log.DEBUG, BLog.LOG_TAG, e.getMessage());
				} catch (IOException e) {
					Log.println(Log.DEBUG, BLog.LOG_TAG, e.getMessage());
				} finally {
					BLog.close(fw);
				}
			}
		} catch (Exception e) {
			// Catches every failure, including a bad format string, so a logging call never
			// propagates an exception to its caller.
			e.printStackTrace();
		}
	}

	private static List<String> getStorageDirs() {
		List<String> storageDirs = new ArrayList<String>();

		File fstab = null;
		Scanner scanner = null;
		try {
			for (int i = 0; i < BLog.FSTAB_FILES.length; i++) {
				fstab = new File(BLog.FSTAB_FILES[i]);
				if (fstab.exists()) {
					break;
				}
			}
			// If no candidate exists, fstab is left as the last candidate, the open throws, and
			// primary external storage becomes the only entry.
			scanner = new Scanner(new FileInputStream(fstab));
			while (scanner.hasNextLine()) {
				String line = scanner.nextLine();
				if (line.startsWith("dev_mount") || line.startsWith("fuse_mount")) {
					// Splits fstab lines such as "dev_mount label mountpoint ..." on whitespace
					// and takes the third token as the mount point.
					String[] lineElements = line.split("[\\s\\t]+");
					if (lineElements.length > 2) {
						String path = lineElements[2];
						if (!storageDirs.contains(path)) {
							storageDirs.add(path);
						}
					}
				}
			}
		} catch (FileNotFoundException e) {
			storageDirs.add(Environment.getExternalStorageDirectory().getPath());
		} finally {
			if (scanner != null) {
				scanner.close();
			}
		}

		for (int i = 0; i < storageDirs.size(); i++) {
			if (!BLog.isMounted(storageDirs.get(i))) {
				// Stepping i back keeps the element that shifted into the removed slot from being
				// skipped.
				storageDirs.remove(i--);
			}
		}

		if (storageDirs.size() > 1) {
			// With several mounted dirs, the primary external storage path is dropped so that a
			// secondary volume is preferred.
			storageDirs.remove(Environment.getExternalStorageDirectory().getPath());
		} else if (storageDirs.isEmpty()) {
			storageDirs.add(Environment.getExternalStorageDirectory().getPath());
		}

		return storageDirs;
	}

	private static boolean isMounted(String path) {
		boolean mounted = false;
		Scanner scanner = null;
		try {
			scanner = new Scanner(new FileInputStream(new File("/proc/mounts")));
			while (scanner.hasNextLine()) {
				// This is a substring match, so "/mnt/sdcard" also matches a line for
				// "/mnt/sdcard2". An unreadable /proc/mounts leaves the result false.
				if (scanner.nextLine().contains(path)) {
					mounted = true;
					break;
				}
			}
		} catch (FileNotFoundException e) {
			Log.println(Log.DEBUG, BLog.LOG_TAG, e.getMessage());
		} finally {
			if (scanner != null) {
				scanner.close();
			}
		}

		return mounted;
	}

	public static String getPreferredStorageDir() {
		// getStorageDirs has already filtered and ensured a non-empty list, so this repeat pass
		// only reads /proc/mounts again.
		List<String> storageDirs = BLog.getStorageDirs();
		for (int i = 0; i < storageDirs.size(); i++) {
			if (!BLog.isMounted(storageDirs.get(i))) {
				storageDirs.remove(i--);
			}
		}
		if (storageDirs.size() > 1) {
			storageDirs.remove(Environment.getExternalStorageDirectory().getPath());
		} else if (storageDirs.isEmpty()) {
			storageDirs.add(Environment.getExternalStorageDirectory().getPath());
		}
		// The list always holds at least one entry here, because an empty list gets the primary
		// path and a removal happens only when more than one entry remains.
		return storageDirs.get(0);
	}

	@SuppressLint({ "SimpleDateFormat", "NewApi" })
	private static String getLogFilePath() {
		String prefStorageDir = BLog.getPreferredStorageDir();
		String loggingFileName = BLog.LOG_TAG + "_" + new SimpleDateFormat(BLog.LOG_FILE_FORMAT).format(Calendar.getInstance().getTime()) + ".log";
		// Yields <storage>/Android/data/com.evtato.bchPlayer/bchPlayer_<yyyyMMdd>.log, so a new
		// file starts each calendar day.
		String path = prefStorageDir + File.separator + "Android" + File.separator + "data" + File.separator + "com.evtato.bchPlayer" + File.separator + loggingFileName;

		File file = new File(path);
		File parentFile = file.getParentFile();
		if (!parentFile.exists()) {
			// The mkdirs result is not checked, so the message is logged even when creation fails,
			// and the later FileWriter open then fails and is logged.
			parentFile.mkdirs();
			Log.println(Log.DEBUG, BLog.LOG_TAG, "make directory: " + parentFile.toString());
		}

		return path;
	}

	/**
	 * Close errors are swallowed so that cleanup in a finally block cannot replace the original
	 * outcome.
	 */
	private static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception ignore) {
			}
		}
	}

}
