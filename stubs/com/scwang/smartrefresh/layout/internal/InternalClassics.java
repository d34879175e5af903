// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout), not served by any registry: only the members this app calls.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A centred row: a progress spinner (shown while busy) and a status text. */
public abstract class InternalClassics<T extends InternalClassics> extends LinearLayout {
    protected final ProgressBar progressView;
    protected final TextView titleText;

    protected InternalClassics(Context context, int heightDp) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setMinimumHeight((int) (heightDp * density));
        progressView = new ProgressBar(context);
        progressView.setVisibility(GONE);
        int size = (int) (20 * density);
        LayoutParams params = new LayoutParams(size, size);
        params.rightMargin = (int) (10 * density);
        addView(progressView, params);
        titleText = new TextView(context);
        titleText.setTextSize(16);
        titleText.setTextColor(0xFF666666);
        addView(titleText);
    }

    /** Size of the progress drawable, in dp. */
    @SuppressWarnings("unchecked")
    public T setDrawableSize(float dp) {
        LayoutParams params = (LayoutParams) progressView.getLayoutParams();
        params.width = params.height = (int) (dp * getResources().getDisplayMetrics().density);
        progressView.setLayoutParams(params);
        return (T) this;
    }

    public View getView() {
        return this;
    }

    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) setBackgroundColor(colors[0]);
        if (colors.length > 1) titleText.setTextColor(colors[1]);
    }

    protected void show(boolean busy, String text) {
        progressView.setVisibility(busy ? VISIBLE : GONE);
        titleText.setText(text);
    }
}
