package com.fenvoza.univs.thirdparty.swipeback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.fenvoza.univs.thirdparty.parallaxbacklayout.widget.ParallaxBackLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the stack of open activities (for swipe-back and exitApp) and tells the one callback when
 * the app comes to the foreground or goes to the background.
 */
public class SwipeBackHelper implements Application.ActivityLifecycleCallbacks {

    public interface PermissionCallback {
        void onForeground();

        void onBackground();
    }

    /**
     * The list and counter only change through the lifecycle callbacks below, so this instance
     * must be registered with the Application to track anything.
     */
    private static final SwipeBackHelper INSTANCE = new SwipeBackHelper();
    private final LinkedList<Activity> activities = new LinkedList<>();
    private int startedCount;
    private PermissionCallback callback;

    public static SwipeBackHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Puts a ParallaxBackLayout between the activity's window and its content, so that a swipe
     * from the edge drags the page away and finishes the activity.
     */
    public static ParallaxBackLayout enableParallaxBack(Activity activity, boolean enable) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Whatever is the decor's first child at call time is moved into the layout, and the
        // layout takes its place at index 0.
        View content = decor.getChildAt(0);
        ParallaxBackLayout layout = new ParallaxBackLayout(activity);
        layout.setEnableGesture(enable);
        if (content != null) {
            decor.removeView(content);
            layout.addView(content);
        }
        decor.addView(layout, 0);
        return layout;
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    /** Finishes every open activity. */
    public void exitApp() {
        // Iterates over a copy so the list can change while activities finish.
        List<Activity> open = new ArrayList<>(activities);
        for (Activity activity : open) {
            if (!activity.isFinishing()) activity.finish();
        }
        activities.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Foreground is reported only when the started count goes from 0 to 1.
        if (startedCount++ == 0 && callback != null) callback.onForeground();
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Background is reported only when the last started activity stops.
        if (--startedCount == 0 && callback != null) callback.onBackground();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
