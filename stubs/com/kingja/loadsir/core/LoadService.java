// Stand-in for LoadSir 1.3.8 (com.kingja.loadsir), not served by any registry: only the members this app calls.
package com.kingja.loadsir.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

import java.util.List;

/** Puts a LoadLayout where the target was, holding the target and the state pages. */
public class LoadService<T> {
    private final LoadLayout loadLayout;

    LoadService(Object target, Callback.OnReloadListener listener, List<Callback> callbacks, Class<? extends Callback> defaultCallback) {
        ViewGroup parent;
        View content;
        if (target instanceof Activity) {
            parent = ((Activity) target).findViewById(android.R.id.content);
            content = parent.getChildAt(0);
        } else if (target instanceof View) {
            content = (View) target;
            parent = (ViewGroup) content.getParent();
        } else {
            throw new IllegalArgumentException("The target must be an Activity or a View");
        }
        ViewGroup.LayoutParams params = content.getLayoutParams();
        int index = parent == null ? 0 : parent.indexOfChild(content);
        if (parent != null) parent.removeView(content);
        loadLayout = new LoadLayout(content.getContext(), content, listener, callbacks);
        if (params != null) loadLayout.setLayoutParams(params);
        if (parent != null) parent.addView(loadLayout, index);
        if (defaultCallback != null) loadLayout.showCallback(defaultCallback);
    }

    /**
     * Runs on the calling thread, so call it on the main thread; LoadSir 1.3.8 posts calls from
     * other threads to the main thread.
     */
    public void showCallback(Class<? extends Callback> callback) {
        loadLayout.showCallback(callback);
    }

    public void showSuccess() {
        loadLayout.showCallback(SuccessCallback.class);
    }

    public LoadLayout getLoadLayout() {
        return loadLayout;
    }
}
