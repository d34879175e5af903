/*
 * onInterceptTouchEvent decides on each touch-down whether it landed in the edge strip, and
 * onTouchEvent then moves the first child by the clamped drag distance. The dragging flag links
 * the two: it is set on down, read on every later event and cleared on up or cancel. The optional
 * SlideCallback receives pixel and fraction updates while dragging.
 */
package com.fenvoza.univs.thirdparty.parallaxbacklayout.widget;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Wraps an activity's content: a drag that starts at the chosen edge moves the page with the
 * finger, and letting go past half the width finishes the activity (else the page slides back).
 */
public class ParallaxBackLayout extends FrameLayout {

    public interface SlideCallback {
        void onPositionChanged(int position);

        void onPercentChanged(float percent);
    }

    public static final int EDGE_LEFT = 1;
    public static final int EDGE_RIGHT = 2;

    private boolean enableGesture = true;
    private int edgeMode = 1;
    private int edgeFlag = EDGE_LEFT;
    private int layoutType = 1;
    private SlideCallback slideCallback;
    private float downX;
    private boolean dragging;

    public ParallaxBackLayout(Context context) {
        super(context);
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    public void setEdgeMode(int edgeMode) {
        this.edgeMode = edgeMode;
    }

    public void setEdgeFlag(int edgeFlag) {
        this.edgeFlag = edgeFlag;
    }

    /** The page's movement style; the only one here moves the page with the finger. */
    public void setLayoutType(int layoutType, Object transform) {
        this.layoutType = layoutType;
    }

    public void setSlideCallback(SlideCallback slideCallback) {
        this.slideCallback = slideCallback;
    }

    private int edgeSize() {
        // 20 dp in pixels, for example 60 px at density 3.
        return (int) (20 * getResources().getDisplayMetrics().density);
    }

    private float offset(float x) {
        // Distance toward the open side, clamped to 0 through width: a left-edge drag from 10 to
        // 400 gives 390, and moving back past the start gives 0.
        float d = edgeFlag == EDGE_RIGHT ? downX - x : x - downX;
        return Math.max(0, Math.min(d, getWidth()));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enableGesture || getChildCount() == 0) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            boolean atEdge = edgeFlag == EDGE_RIGHT ? downX > getWidth() - edgeSize() : downX < edgeSize();
            dragging = atEdge;
        }
        // The down event itself is never intercepted, so children still receive it; the first move
        // after a down at the edge takes over the gesture.
        return dragging && ev.getActionMasked() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) return super.onTouchEvent(ev);
        View page = getChildAt(0);
        float moved = offset(ev.getX());
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                page.setTranslationX(edgeFlag == EDGE_RIGHT ? -moved : moved);
                if (slideCallback != null) {
                    slideCallback.onPositionChanged((int) moved);
                    // Fraction of the width, so 540 px of 1080 gives 0.5; a zero width reports 0
                    // instead of dividing by zero.
                    slideCallback.onPercentChanged(getWidth() == 0 ? 0 : moved / getWidth());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Only a drag of more than half the width finishes the host activity; anything
                // shorter, or a context that is not an Activity, animates the page back.
                if (moved > getWidth() / 2f && getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                } else {
                    page.animate().translationX(0).start();
                }
                return true;
            default:
                return true;
        }
    }
}
