/*
 * Detects the soft keyboard appearing and disappearing by watching the window's visible frame, and
 * offers static helpers to hide the keyboard or query the input method. attach builds an instance
 * that registers a global layout listener on the activity's decor view, then stores the caller's
 * listener. The view tree observer keeps the instance alive, and when the activity is a
 * LifecycleOwner the layout listener is removed on destroy.
 */
package com.fenvoza.univs.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public class KeyboardUtils {
    private View decorView;
    private KeyboardListener listener;
    private int screenHeight;
    /**
     * Starts from the window's soft input state, so a keyboard requested visible at launch is not
     * reported as a new show.
     */
    boolean keyboardShown = false;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight);
        void onKeyboardHidden();
    }

    private KeyboardUtils(Activity activity) {
        // softInputMode 的低4位是软键盘的初始显示状态
        int mode = activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE;
        if (mode == WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE || mode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
            keyboardShown = true;
        }
        decorView = activity.getWindow().getDecorView();
        screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        /**
         * 每次布局变化时比较可见区域底部与屏幕高度
         */
         layoutListener = ()->{
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            //通过这一判断，就能知道键盘的显示或隐藏状态
            if(!keyboardShown && screenHeight > rect.bottom) {
                keyboardShown = true;
                if(listener!= null) {
                    listener.onKeyboardShown(screenHeight - rect.bottom);
                }
            } else if(keyboardShown && rect.bottom >= screenHeight) {
                keyboardShown = false;
                if(listener!=null) {
                    listener.onKeyboardHidden();
                }
            }
        };
    decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // If the activity is not a LifecycleOwner, the layout listener is never removed.
        bindLifecycle(activity);
    }
    public static void hideKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state rather than only hiding it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public static void attach(Activity activity, KeyboardListener listener) {
        KeyboardUtils keyboardUtils = new KeyboardUtils(activity);
        // The listener is set after the constructor has registered the layout callback. That
        // callback checks for null, and the layout passes it reacts to come later.
        keyboardUtils.setListener(listener);
    }

    public void bindLifecycle(Activity activity) {
        if (activity instanceof LifecycleOwner) {
            LifecycleOwner owner = (LifecycleOwner) activity;
            owner.getLifecycle().addObserver(new GenericLifecycleObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        if(decorView!=null) {
                            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                        }
                    }
                }
            });
        }
    }
    public static boolean isKeyboardActive(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // This is the input method manager's own active flag, separate from the shown state
        // measured by the layout listener.
        return imm.isActive();
    }
}
