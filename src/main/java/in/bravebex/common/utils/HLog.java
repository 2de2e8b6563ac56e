/*
 * Forwards debug and error messages to android.util.Log under the caller's tag; logException logs
 * a throwable with its stack trace under the tag "HLog".
 */
package in.bravebex.common.utils;

import android.util.Log;

/**
 * Logging over android.util.Log.
 */
public class HLog {
    private static final String TAG = HLog.class.getSimpleName();

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, Throwable throwable) {
        Log.e(tag, throwable.toString(), throwable);
    }

    public static void logException(Throwable throwable) {
        error(TAG, throwable);
    }
}
