// Stand-in for LoadSir 1.3.8 (com.kingja.loadsir), not served by any registry: only the members this app calls.
package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The frame a LoadService puts in the target's place: the content, plus the state page shown over it. */
public class LoadLayout extends FrameLayout {
    private final Map<Class<? extends Callback>, Callback> callbacks = new HashMap<>();
    private final View content;
    private View stateView;

    LoadLayout(Context context, View content, Callback.OnReloadListener listener, List<Callback> prototypes) {
        super(context);
        this.content = content;
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        for (Callback prototype : prototypes) {
            callbacks.put(prototype.getClass(), prototype.copy().setCallback(null, context, listener));
        }
    }

    /** Like LoadSir, a callback that was not added to the builder is refused. */
    void showCallback(Class<? extends Callback> status) {
        if (status != SuccessCallback.class && !callbacks.containsKey(status)) {
            throw new IllegalArgumentException(String.format("The Callback (%s) is nonexistent.", status.getSimpleName()));
        }
        // Runs on the caller's thread here; LoadSir posts the switch to the main thread when
        // called from another.
        if (stateView != null) removeView(stateView);
        stateView = null;
        if (status == SuccessCallback.class) {
            content.setVisibility(VISIBLE);
            return;
        }
        Callback callback = callbacks.get(status);
        content.setVisibility(callback.getSuccessVisible() ? VISIBLE : GONE);
        stateView = callback.getRootView();
        addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
