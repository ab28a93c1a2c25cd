/*
 * Logs through android.util.Log under one app tag held in static state. init reads the tag from
 * the log_app_name string resource, falls back to the package name, and looks up the sentry
 * resource ids. l splits long messages into chunks, and l(Exception) logs the exception text and
 * then each stack frame. getInstance builds a single Logger whose constructor runs init. Calls to
 * l before init use the empty default tag.
 */
package com.solledex.ads.logger;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Logger
{
    private static String mAppTagName = "";
    private static int mSentry_baseUrlID;
    private static int mSentry_dsnID;
    private static Boolean mIsSentryInitialized = false;
    private static Logger INSTANCE = null;

    /**
     * Get an instance of Logger for logging
     *
     * @param appContext
     *            the app's context
     * @return {@link Logger}
     */
    public static Logger getInstance(Context appContext)
    {
	// The check is unsynchronized. The first context passed decides the tag, and later contexts
	// are ignored.
	if (INSTANCE == null) {
	    INSTANCE = new Logger(appContext);
	}

	return INSTANCE;
    }

    public Logger(Context context) {
        init(context);
    }

    public static void init(Context context){
        // getIdentifier returns 0 when no such resource exists, which selects the package-name
        // fallback.
        int app_name_id = context.getResources().getIdentifier("log_app_name", "string", context.getPackageName());

        if (app_name_id != 0)
            mAppTagName = context.getResources().getString(app_name_id);
        else {
            mAppTagName = context.getPackageName();
            l("Better you will give a name to you logger app name in the logger.xml using log_app_name key, now you are using the package name from manifest file.");
        }

        mSentry_baseUrlID = context.getResources().getIdentifier("sentry_baseUrl", "string", context.getPackageName());
        mSentry_dsnID = context.getResources().getIdentifier("sentry_dsn", "string", context.getPackageName());

        // Sentry setup runs only when both resource ids resolve.
        if (mSentry_baseUrlID != 0 && mSentry_dsnID != 0)
            initSentry(context);
    }

    public static void l(String message)
    {
	if (message == null)
	    return;

	// Messages go out in 130-character pieces. For example, 300 characters are logged as 0–130,
	// 130–260 and 260–300; an empty message logs nothing.
	int batchSize = 130;
	int startPosition = 0;
	int endPosition = 0;

	while (startPosition < message.length()) {
	    endPosition = startPosition + batchSize;

	    if (endPosition >= message.length())
		endPosition = message.length();

	    Log.i(mAppTagName, message.substring(startPosition, endPosition));

	    startPosition = endPosition;
	}
    }

    public static void l(Exception exception){
        l(exception.toString());
        StackTraceElement[] stackTrace = exception.getStackTrace();
        if (stackTrace == null)
            return;

        for (int i = 0; i < stackTrace.length; i++) {
            if (stackTrace[i] != null)
                l(stackTrace[i].toString());
        }
    }

    /**
     * The message is logged locally through l. A warning follows when the Sentry flag is still
     * false.
     */
    public static void lSentryCapture(String message, String tag, Map<String, String> data){
        if (message == null)
            return;

        if (data == null)
            data = new HashMap<String, String>();

        l(message);

        if (!mIsSentryInitialized){
            l("You tried to use Sentry but it's not initialized!");
        }
    }

    private static void initSentry(Context context){
        String sentryBaseUrl = context.getResources().getString(mSentry_baseUrlID);
        String sentryDsn = context.getResources().getString(mSentry_dsnID);

        // Empty resource values stop setup with a warning.
        if (sentryBaseUrl.equals("") || sentryDsn.equals("")  ){
            l("You tried to init Sentry but you have params sentry_baseUrl and sentry_dsn in logger.xml and they are empty!");
            return;
        }
    }
}
