/*
 * Shrinks the activity's content view to the visible area while the soft keyboard is up, and
 * restores it afterwards. assist creates an instance that registers a global layout listener on
 * the first child of the content frame, and the instance lives on through that listener. The first
 * layout pass records the view's original height, and every pass calls adjustContentHeight.
 */
package com.fenvoza.univs.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

public class LayoutResizeHelper {
    private View contentView;
    private int lastVisibleHeight;
    private FrameLayout.LayoutParams contentParams;
    private boolean firstLayout = true;
    private int originalHeight;
    private int statusBarHeight;

    private LayoutResizeHelper(Activity activity){
        this.statusBarHeight = getStatusBarHeight(activity);
        FrameLayout content = activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(()->{
            if(firstLayout) {
                originalHeight = contentView.getHeight();
                firstLayout = false;
            }
            adjustContentHeight();
        });
        // Assigned after the listener is added; the listener only runs on a later layout pass, by
        // which time the params are set.
        contentParams = (FrameLayout.LayoutParams)contentView.getLayoutParams();
    }

    public static void assist(Activity activity){
        new LayoutResizeHelper(activity);
    }

    public static int getStatusBarHeight(Activity activity){
        int resourceId = activity.getResources().getIdentifier("status_bar_height","dimen","android");
        return activity.getResources().getDimensionPixelSize(resourceId);
    }

    private void adjustContentHeight(){
        int h = getVisibleHeight();
        // Nothing changes while the visible height stays the same, so repeated layout passes with
        // the same frame do no work.
        if(h!=lastVisibleHeight) {
            int rootViewHeight = contentView.getRootView().getHeight();
            // Root height minus visible height; more than a quarter of the root counts as a
            // keyboard. With a 1920-pixel root and 1100 pixels visible, 820 exceeds 480, so on API
            // 19 and later the height becomes 1100 plus the status bar height.
            int keyboardHeight = rootViewHeight - h;
            if(keyboardHeight>rootViewHeight/4){
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
                    contentParams.height = rootViewHeight-keyboardHeight+statusBarHeight;
                else
                    contentParams.height = rootViewHeight - keyboardHeight;
            }else{
                //恢复原始状态
                contentParams.height = originalHeight;
            }
            contentView.requestLayout();
            lastVisibleHeight = h;
        }
    }

    private int getVisibleHeight(){
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        return rect.bottom - rect.top;
    }

}
