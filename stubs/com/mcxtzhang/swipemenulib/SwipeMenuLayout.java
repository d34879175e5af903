// Stand-in for SwipeDelMenuLayout 1.3.0 (com.mcxtzhang.swipemenulib), not served by any registry: only the members this app calls.
package com.mcxtzhang.swipemenulib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A row whose first child is the content and whose other children are menu buttons laid out to
 * its right. A left swipe reveals the menu; a right swipe, or a tap on the content, hides it.
 * Only one row is open at a time.
 */
public class SwipeMenuLayout extends ViewGroup {
    private static SwipeMenuLayout openMenu;

    private final int touchSlop;
    private int menuWidth;
    private float downX, downY, lastX;
    private boolean dragging;
    private ValueAnimator animator;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The XML attributes reach ViewGroup only, so the library's swipeEnable, ios and leftSwipe
     * settings have no effect here; this stub always swipes to the left and is always enabled.
     */
    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Closes the menu at once, without animation (call it before removing the row). */
    public void quickClose() {
        if (animator != null) animator.cancel();
        scrollTo(0, 0);
        if (openMenu == this) openMenu = null;
    }

    private void smoothTo(int x) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofInt(getScrollX(), x).setDuration(200);
        animator.addUpdateListener(a -> scrollTo((Integer) a.getAnimatedValue(), 0));
        animator.start();
        if (x > 0) openMenu = this;
        else if (openMenu == this) openMenu = null;
    }

    private boolean startDragIfSwiped(MotionEvent event) {
        float dx = event.getX() - downX;
        if (!dragging && menuWidth > 0 && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
            dragging = true;
            lastX = event.getX();
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = event.getY();
                dragging = false;
                if (animator != null) animator.cancel();
                if (openMenu != null && openMenu != this) openMenu.smoothTo(0);
                // While open, a touch on the content only closes the menu.
                return getScrollX() > 0 && event.getX() < getWidth() - getScrollX();
            case MotionEvent.ACTION_MOVE:
                return startDragIfSwiped(event);
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startDragIfSwiped(event)) {
                    int x = getScrollX() + (int) (lastX - event.getX());
                    scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
                    lastX = event.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only the dragged distance (past half the menu width) decides between opening and
                // closing; the library also opens or closes a row on a fast fling.
                smoothTo(dragging && getScrollX() > menuWidth / 2 ? menuWidth : 0);
                dragging = false;
                return true;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        View content = getChildAt(0);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int height = content.getMeasuredHeight();
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        menuWidth = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) continue;
            menu.measure(getChildMeasureSpec(unspecified, 0, menu.getLayoutParams().width), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            menuWidth += menu.getMeasuredWidth();
        }
        setMeasuredDimension(resolveSize(content.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) return;
        int left = getPaddingLeft(), top = getPaddingTop();
        View content = getChildAt(0);
        content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        int x = left + content.getMeasuredWidth();
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) continue;
            menu.layout(x, top, x + menu.getMeasuredWidth(), top + menu.getMeasuredHeight());
            x += menu.getMeasuredWidth();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        quickClose();
        super.onDetachedFromWindow();
    }
}
