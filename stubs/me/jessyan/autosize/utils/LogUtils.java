// Stand-in for AndroidAutoSize 1.1.2 (me.jessyan.autosize), not served by any registry: only the members this app calls.
package me.jessyan.autosize.utils;

import android.util.Log;

public final class LogUtils {
    private static final String TAG = "AndroidAutoSize";

    private LogUtils() {
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
