// Stand-in for XPopup 1.8 (com.lxj.xpopup), not served by any registry: only the members this app calls.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * A dimmed full-window layer holding the popup's content. show() adds it over the activity's
 * content; a tap outside the content or the back key dismisses it.
 */
public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo;
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
        setBackgroundColor(0x7F000000);
        setFocusableInTouchMode(true);
    }

    /** The popup's layout, inflated when the popup is constructed; 0 when built in code. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Called once, on the first show(), after the layout is in place. */
    protected void onCreate() {
    }

    /**
     * Shows the layer at once with no animation, unlike XPopup, which animates the popup and its
     * dim background in.
     */
    public BasePopupView show() {
        if (getParent() != null) return this;
        if (!created) {
            created = true;
            onCreate();
        }
        ViewGroup root = activity(getContext()).findViewById(android.R.id.content);
        root.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        requestFocus();
        final EditText editText = popupInfo != null && popupInfo.autoOpenSoftInput ? firstEditText(this) : null;
        if (editText != null) {
            editText.requestFocus();
            post(() -> inputMethodManager().showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT));
        }
        return this;
    }

    /**
     * Removes the layer at once, whereas XPopup animates the popup out before removing it.
     */
    public void dismiss() {
        if (getParent() == null) return;
        inputMethodManager().hideSoftInputFromWindow(getWindowToken(), 0);
        ((ViewGroup) getParent()).removeView(this);
    }

    /** Touches that reach this layer fell outside the (clickable) content. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) dismiss();
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) return super.dispatchKeyEvent(event);
        if (event.getAction() == KeyEvent.ACTION_UP) dismiss();
        return true;
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private static EditText firstEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = firstEditText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Activity activity(Context context) {
        while (!(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        return (Activity) context;
    }
}
