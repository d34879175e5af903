// Stand-in for Umeng analytics (com.umeng.analytics): only the members this app calls.
// The served SDK would talk to Umeng's servers, so this plain stand-in is used instead.
// Not rebuilt: page visits are not recorded or sent.
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {
    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
