// Stand-in for Umeng common (com.umeng.commonsdk): only the members this app calls.
// The served SDK would talk to Umeng's servers, so this plain stand-in is used instead.
// Not rebuilt: no statistics are collected or sent.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private UMConfigure() {
    }

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
    }
}
