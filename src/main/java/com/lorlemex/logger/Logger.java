/*
 * Static logging hub that keeps every entry in memory, plus a second list of entries whose level
 * is not filtered out, plus a tab-separated copy in a file on external storage. Construction,
 * normally through getInstance, stores the context, reloads the lists from the file and picks the
 * tag used for logcat output. updateVisualLog does nothing until setLogActive(true) is called. The
 * filter flags are shared with LogWidget, which flips them and calls filterVisualLog; other
 * helpers chunk messages into logcat and report exceptions and custom keys to Firebase
 * Crashlytics.
 */
package com.lorlemex.logger;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Logger {

	/**
	 * Notified after each entry added through updateVisualLog; null means no callback.
	 */
	public static ILogListener LogListener;

	/**
	 * Every entry since the last load or delete, in arrival order.
	 */
	private static ArrayList<LogMessage> mVisualLogMessageList;
	/**
	 * Subset of the full list whose level passes the filter flags; filterVisualLog replaces it
	 * with a new object.
	 */
	private static ArrayList<LogMessage> mVisualLogMessageListFiltered;
	private static Context mContext;

	private static Logger INSTANCE;
	/**
	 * Holds the first value given for each key, mirrored into Crashlytics custom keys.
	 */
	private static HashMap<String, String> mExtraPreSendParams = new HashMap<>();

	static final String LOG_FILE_NAME = "debug_device.txt";
	/**
	 * Once the file exceeds this many bytes, the next append deletes it and starts it again.
	 */
	static final long MAX_FILE_SIZE = 100000; //in bytes
	/**
	 * Gate for updateVisualLog; false by default.
	 */
	static boolean isLogActive;
	/**
	 * Each flag set to true hides its level; all default to false, so every entry is visible at
	 * first.
	 */
	static boolean isDebugFiltered;
	static boolean isWarningFiltered;
	static boolean isErrorFiltered;
	static boolean isAdsFiltered;
	static boolean isTokenFiltered;

	private static String mAppTagName = "";

	/**
	 * Lazily creates one shared instance; the public constructor also resets the static lists, so
	 * building another Logger reloads them from the file.
	 */
	public static Logger getInstance(Context context) {
		if (INSTANCE == null)
			INSTANCE = new Logger(context);

		return INSTANCE;
	}

	public Logger(Context context) {
		mContext = context;
		init(context);
	}

	/*
	 * Add a param that is set once per key as a Crashlytics custom key
	 */
	public static void addExtraParamsPreLogging(String key, String value) {
		// Later calls with an existing key are ignored, so the first value stays.
		if (mExtraPreSendParams != null && ! mExtraPreSendParams.containsKey(key)) {
			mExtraPreSendParams.put(key, value);
			FirebaseCrashlytics.getInstance().setCustomKey(key, mExtraPreSendParams.get(key));
		}
	}

	public static void init(Context context) {
		initVisualLog();
		// Looks up a string resource named log_app_name; 0 means the app defines none, so the
		// package name becomes the logcat tag.
		int appNameId = context.getResources().getIdentifier("log_app_name", "string", context.getPackageName());
		if (appNameId != 0) {
			mAppTagName = context.getResources().getString(appNameId);
		} else {
			mAppTagName = context.getPackageName();
			l("Better you will give a name to you logger app name in the logger.xml using log_app_name key, now you are using the package name from manifest file.");
		}
	}

	private static void initVisualLog() {
		mVisualLogMessageList = new ArrayList<LogMessage>();
		mVisualLogMessageListFiltered = new ArrayList<LogMessage>();

		// Each line is parsed back by LogMessage(String); the same level test as logDebugDevices
		// decides what goes into the filtered list.
		String filename = Environment.getExternalStorageDirectory() + "/" + LOG_FILE_NAME;
		File logFile = new File(filename);
		// Without a file, both lists stay empty.
		if (!logFile.exists()) return;

		InputStream instream = null;
		try {
			instream = new FileInputStream(filename);

			// prepare the file for reading
			InputStreamReader inputreader = new InputStreamReader(instream);
			BufferedReader buffreader = new BufferedReader(inputreader);

			String fileLine;

			do {
				fileLine = buffreader.readLine();
				if (fileLine != null) {
					LogMessage logMessage = new LogMessage(fileLine);
					mVisualLogMessageList.add(logMessage);

					if ((logMessage.mLogLevel == LogLevel.Debug && !isDebugFiltered)
							|| (logMessage.mLogLevel == LogLevel.Verbose && !isWarningFiltered)
							|| (logMessage.mLogLevel == LogLevel.Error && !isErrorFiltered)
							|| (logMessage.mLogLevel == LogLevel.Ads && !isAdsFiltered)
							|| (logMessage.mLogLevel == LogLevel.Token && !isTokenFiltered)
							) {
						mVisualLogMessageListFiltered.add(logMessage);
					}
				}
			} while (fileLine != null);
		} catch (EOFException e) {
			// do nothing
		} catch (Exception ex) {
			// A malformed line stops the load here; entries read before it are kept.
			System.out.println("Logger Exception: " + ex.getMessage());
		} finally {
			try {
				// If the stream never opened, this close fails and the empty catch absorbs it.
				instream.close();
			} catch (Exception e) {
			}
		}
	}

	private static void logDebugDevices(LogMessage message, boolean addToFile) {

		mVisualLogMessageList.add(message);
		// Verbose entries are gated by isWarningFiltered, not by a flag of their own name.
		if ((message.mLogLevel == LogLevel.Debug && !isDebugFiltered)
				|| (message.mLogLevel == LogLevel.Verbose && !isWarningFiltered)
				|| (message.mLogLevel == LogLevel.Error && !isErrorFiltered)
				|| (message.mLogLevel == LogLevel.Ads && !isAdsFiltered)
				|| (message.mLogLevel == LogLevel.Token && !isTokenFiltered)
		) {
			mVisualLogMessageListFiltered.add(message);
		}
		if (addToFile) {
			appendTextLog(message.toString());
		}
	}

	/**
	 * Returns the live filtered list object; filterVisualLog swaps in a new one, so callers
	 * holding the old reference must fetch it again.
	 */
	public static ArrayList<LogMessage> getVisualLogList() {
		return mVisualLogMessageListFiltered;
	}

	public static void setFilteredVisualLogList(ArrayList<LogMessage> filteredLogList) {
		mVisualLogMessageListFiltered = filteredLogList;
	}

	/**
	 * Rebuilds the filtered list from scratch with the current flags, keeping the order of the
	 * full list.
	 */
	static void filterVisualLog() {
		mVisualLogMessageListFiltered = new ArrayList<>();
		for (int i = 0; i < mVisualLogMessageList.size(); i++) {
			LogMessage message = mVisualLogMessageList.get(i);
			if ((message.mLogLevel == LogLevel.Debug && !isDebugFiltered)
					|| (message.mLogLevel == LogLevel.Verbose && !isWarningFiltered)
					|| (message.mLogLevel == LogLevel.Error && !isErrorFiltered)
					|| (message.mLogLevel == LogLevel.Ads && !isAdsFiltered)
					|| (message.mLogLevel == LogLevel.Token && !isTokenFiltered)
			) {
				mVisualLogMessageListFiltered.add(message);
			}
		}
	}

	public static void updateVisualLog(LogLevel level, String tag, String message) {
		// Nothing is recorded or forwarded unless logging was activated.
		if (isLogActive) {
			logDebugDevices(new LogMessage(level, tag, message), true);
			if (LogListener != null) LogListener.updateLog(level, tag, message);
		}
	}

	/**
	 * Same as above, but the caller chooses whether the entry is also appended to the file.
	 */
	public static void updateVisualLog(LogLevel level, String tag, String message, boolean addtofile) {
		if (isLogActive) {
			logDebugDevices(new LogMessage(level, tag, message), addtofile);
			if (LogListener != null) LogListener.updateLog(level, tag, message);
		}
	}

	/**
	 * Writes to logcat at info level in pieces of at most 130 characters; a 300-character message
	 * prints as 0-130, 130-260 and 260-300. Null and empty messages print nothing.
	 */
	public static void l(String message) {
		if (message == null)
			return;

		int offset = 0;
		int end;
		final int length = 130;
		while (offset < message.length()) {
			end = offset + length;

			if (end >= message.length()) {
				end = message.length();
			}

			Log.i(mAppTagName, message.substring(offset, end));

			offset = end;
		}
	}

	public static void appendTextLog(String message) {
		String filename = Environment.getExternalStorageDirectory() + "/" + LOG_FILE_NAME;

		File logFile = new File(filename);
		// A missing file is created. A file over MAX_FILE_SIZE is deleted and restarted empty, so
		// older file entries are lost while the in-memory lists keep them.
		if (!logFile.exists() || logFile.length() > MAX_FILE_SIZE) {
			try {
				logFile.delete();
				logFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// The file is opened in append mode on each call and closed right after, so each entry is
		// on disk when the method returns.
		try {
			//BufferedWriter for performance, true to set append to file flag
			BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));

			buf.append(message);
			buf.newLine();
			buf.flush();

			buf.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Size in bytes, or -1 when the file does not exist.
	 */
	public static long getFileSize() {
		String filename = Environment.getExternalStorageDirectory() + "/" + LOG_FILE_NAME;

		File logFile = new File(filename);
		if (logFile.exists()) {
			return logFile.length();
		} else {
			return -1;
		}
	}

	public static boolean deleteLogFile() {
		String filename = Environment.getExternalStorageDirectory() + "/" + LOG_FILE_NAME;
		File logFile = new File(filename);
		// Both in-memory lists are cleared only when the file was actually deleted.
		if (logFile.delete()) {
			mVisualLogMessageList.clear();
			mVisualLogMessageListFiltered.clear();
			return true;
		} else {
			return false;
		}
	}

	public static String getFilePath() {
		return Environment.getExternalStorageDirectory() + "/" + LOG_FILE_NAME;
	}

	public static boolean fileExists() {
		String filename = Environment.getExternalStorageDirectory() + "/" + LOG_FILE_NAME;
		File logFile = new File(filename);
		return logFile.exists();
	}

	/**
	 * Logs the exception text and then each non-null stack frame, line by line, before reporting
	 * the exception to Crashlytics; a Crashlytics failure only writes an info line.
	 */
	public static void l(Exception e) {
		l(e.toString());

		StackTraceElement[] elements = e.getStackTrace();
		if (elements == null) {
			return;
		}
		for (int i = 0; i < elements.length; i++) {
			if (elements[i] == null) {
				continue;
			}
			l(elements[i].toString());
		}

		try {
			FirebaseCrashlytics.getInstance().recordException(e);
		} catch (Exception e1) {
			Log.i("Mint Crashlytics", "Cannot capture to Crashlytics");
		}
	}

	/**
	 * Logs the message, sets a wifi custom key and every map entry as Crashlytics keys, then
	 * records the exception; a null message returns before anything is sent. It needs mContext
	 * from a constructed Logger, otherwise the outer catch only logs an info line.
	 */
	public static void lCapture(String message, Exception exception, Map<String, String> map, int i) {
		if (message == null) return;
		if (map == null)
			map = new HashMap<>();
		l(message);
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			try {
				// Failures while setting keys are ignored so the exception is still recorded.
				FirebaseCrashlytics.getInstance().setCustomKey("wifi", String.valueOf(info.isConnected()));
				if (map != null) {
					for (String key : map.keySet()) {
						FirebaseCrashlytics.getInstance().setCustomKey(key, map.get(key));
					}
				}
			} catch (Exception e) {
			}
			FirebaseCrashlytics.getInstance().recordException(exception);
		} catch (Exception e) {
			Log.i("Mint Crashlytics", "Cannot capture to crashlytics");
		}
	}

	/**
	 * Turns recording by updateVisualLog on or off; no other method here checks this flag.
	 */
	public static void setLogActive(boolean logActive) {
		isLogActive = logActive;
	}
}
