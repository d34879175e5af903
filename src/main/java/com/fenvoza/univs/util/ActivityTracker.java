/*
 * Holds a weak reference to the Activity last passed to setActivity, so code without a Context can
 * reach the current screen. navigateToLogin uses it to clear the stored user info and open
 * LoginActivity, unless that screen is already current.
 */
package com.fenvoza.univs.util;

import android.app.Activity;
import android.content.Intent;

import com.fenvoza.univs.module.mine.activity.LoginActivity;

import java.lang.ref.WeakReference;

/**
 * 用来确定当前的Activity，方便全局使用 
 */
public class ActivityTracker {
	private WeakReference<Activity> activityRef;
	private static ActivityTracker instance = new ActivityTracker();
	public static ActivityTracker getInstance() {
		return instance;
	}
	public Activity getActivity() {
		return activityRef != null ? activityRef.get() : null;
	}
	public void navigateToLogin(){
		Activity activity = getActivity();
		if(!(getActivity() instanceof LoginActivity)){
			UserSession.INSTANCE.setUserInfo("");
			// If no activity was set, or it has already been collected, the user info is still
			// cleared but no screen is opened.
			if (activity != null) activity.startActivity(new Intent(activity, LoginActivity.class));
		}
	}
	public void setActivity(Activity activity){
		this.activityRef = new WeakReference<>(activity);
	}
}
