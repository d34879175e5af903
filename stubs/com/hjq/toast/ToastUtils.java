// Stand-in for ToastUtils 8.x (com.hjq.toast), not served by any registry: only the members this app calls.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/** Shows short Toasts from any thread; a new one replaces the one still showing. */
public final class ToastUtils {
    private static Application application;
    private static Toast toast;

    private ToastUtils() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static void show(CharSequence text) {
        if (application == null) throw new IllegalStateException("ToastUtils.init(Application) has not been called");
        if (TextUtils.isEmpty(text)) return;
        Runnable showToast = () -> {
            if (toast != null) toast.cancel();
            toast = Toast.makeText(application, text, Toast.LENGTH_SHORT);
            toast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) showToast.run();
        else new Handler(Looper.getMainLooper()).post(showToast);
    }
}
