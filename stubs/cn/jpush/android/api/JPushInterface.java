// Stand-in for the JPush Android SDK (cn.jpush.android), not served by any registry: only the members this app calls.
// Not rebuilt: no push connection is made; only the stopped/resumed state is kept, in memory.
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {
    private static boolean pushStopped;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debugMode) {
    }

    public static void init(Context context) {
    }

    public static void stopPush(Context context) {
        pushStopped = true;
    }

    public static void resumePush(Context context) {
        pushStopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return pushStopped;
    }
}
