/*
 * Collapses the text to four lines ending in an ellipsis, and each tap switches between showing
 * every line and four lines; expanded holds the current state. The view is its own click listener,
 * so a later setOnClickListener call replaces the toggle.
 */
package com.fenvoza.univs.thirdparty;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 可折叠的文本：超过 {@link #FOLD_LINES} 行时折叠并以省略号结尾，点击在展开和折叠之间切换。
 */
public class FoldTextView extends AppCompatTextView implements View.OnClickListener {
    private static final int FOLD_LINES = 4;
    private boolean expanded = false;

    public FoldTextView(Context context) {
        this(context, null);
    }

    public FoldTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public FoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(FOLD_LINES);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        expanded = !expanded;
        // Integer.MAX_VALUE lifts the line limit, so the expanded text shows every line.
        setMaxLines(expanded ? Integer.MAX_VALUE : FOLD_LINES);
    }
}
