/*
 * The drawable is drawn through drawMatrix, the product of baseMatrix, which fits the image
 * centred in the padded content area, and suppMatrix, which holds the user's zoom and pan. Gesture
 * callbacks change only suppMatrix and then call applyMatrix, which clamps the result and pushes
 * the combined matrix to the view. A new drawable or a size change resets both matrices, so zoom
 * is dropped on each image change. Touches go to the scale detector first, and to the gesture
 * detector only while no pinch is in progress.
 */
package com.fenvoza.univs.thirdparty.scaleimageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可缩放的图片：双指缩放、双击放大/还原、放大后拖动，单击和长按交给监听器。
 * 图片先按 fitCenter 放入视图，用户的缩放和拖动叠加在其上。
 */
public class PhotoView extends AppCompatImageView {
    /**
     * Limits are relative to the fitted size, so 3 means three times the fitCenter size, not three
     * times the image's own pixels.
     */
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    // Fields are null while the super constructor runs, which may already set a drawable.
    private final Matrix baseMatrix = new Matrix();
    /**
     * User zoom and pan in view pixels, applied after baseMatrix; its x scale is what getScale
     * reports.
     */
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    /**
     * Scratch array reused on each getScale call.
     */
    private final float[] matrixValues = new float[9];
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private OnPhotoTapListener photoTapListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // The new total scale is clamped to 1 through 3 and only the ratio is applied: at
                // 2.5 a factor of 1.5 would give 3.75, which clamps to 3, so zoomBy receives 1.2.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                zoomBy(target / scale, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances run opposite to the finger, hence the minus signs; applyMatrix
                // then holds the image at its edges.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1 returns to the fitted size; otherwise the image zooms to 2
                // around the tap point.
                float target = getScale() > 1f ? 1f : DOUBLE_TAP_SCALE;
                zoomBy(target / getScale(), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (photoTapListener != null) {
                    RectF rect = getDisplayRect();
                    // Without usable image bounds the whole view serves as the rect, so fractions
                    // are still reported.
                    if (rect == null || rect.isEmpty()) {
                        rect = new RectF(0, 0, getWidth(), getHeight());
                    }
                    // Fractions are relative to the displayed image: a tap at x 300 on an image
                    // drawn from 100 to 500 gives 0.5.
                    photoTapListener.onTap(PhotoView.this, (e.getX() - rect.left) / rect.width(),
                            (e.getY() - rect.top) / rect.height());
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // onTouchEvent does not pass events to the base class while a drawable is set, so
                // the long-click listener is reached only through here.
                performLongClick();
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    /**
     * 当前的用户缩放倍数，1 为未缩放。
     */
    private float getScale() {
        // Reading MSCALE_X alone is enough because suppMatrix is only reset, scaled equally on
        // both axes, or translated.
        suppMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Each image change discards zoom and pan and fits the new image.
        resetMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetMatrix();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the content size, so a resize recomputes it and drops any zoom.
        resetMatrix();
    }

    /**
     * 放大后图片未到边缘时自己消费横向滑动，ViewPager 等父控件据此不拦截。
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF rect = getDisplayRect();
        // At fitted size the view never claims horizontal scroll, so a paging parent can turn the
        // page; when zoomed it claims scroll until the image edge reaches the view edge, within
        // half a pixel.
        if (rect == null || getScale() <= 1f) return false;
        return direction < 0 ? rect.left < -0.5f : rect.right > contentWidth() + 0.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) return super.onTouchEvent(event);
        ViewParent parent = getParent();
        if (parent != null && event.getPointerCount() > 1) {
            // A pinch belongs to this view, not to a paging parent.
            parent.requestDisallowInterceptTouchEvent(true);
        }
        scaleDetector.onTouchEvent(event);
        // During a pinch the gesture detector gets no events, so two fingers do not also pan or
        // count as a tap.
        if (!scaleDetector.isInProgress()) gestureDetector.onTouchEvent(event);
        return true;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        suppMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    private void resetMatrix() {
        if (baseMatrix == null) return;
        baseMatrix.reset();
        suppMatrix.reset();
        Drawable drawable = getDrawable();
        // A drawable without an intrinsic size, or a view not yet laid out, leaves baseMatrix as
        // the identity.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && contentWidth() > 0 && contentHeight() > 0) {
            // Fits the whole image, centred: a 2000 x 1000 image in a 1000 x 1000 area becomes
            // 1000 x 500 with 250 px above and below.
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, contentWidth(), contentHeight()), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /**
     * 把图片限制在视图内：比视图小的一边居中，比视图大的一边不留空白。
     */
    private void applyMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            // The correction is stored in suppMatrix itself, so later gestures start from the
            // clamped position.
            suppMatrix.postTranslate(boundDelta(rect.left, rect.right, contentWidth()),
                    boundDelta(rect.top, rect.bottom, contentHeight()));
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
    }

    private static float boundDelta(float start, float end, int size) {
        // A side no larger than the view is centred: width 600 in 1000 starting at 50 moves by
        // (1000 - 600) / 2 - 50 = 150. A larger side only closes a gap: starting at 30 moves by
        // -30, and ending 20 short of the size moves by 20.
        if (end - start <= size) return (size - (end - start)) / 2 - start;
        if (start > 0) return -start;
        if (end < size) return size - end;
        return 0;
    }

    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) return null;
        // Maps the intrinsic bounds through both matrices into the shared displayRect, which the
        // next call overwrites.
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        drawMatrix.mapRect(displayRect);
        return displayRect;
    }

    private int contentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int contentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }
}
