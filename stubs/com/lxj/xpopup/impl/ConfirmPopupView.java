// Stand-in for XPopup 1.8 (com.lxj.xpopup), not served by any registry: only the members this app calls.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

/** Title, message, and cancel / confirm buttons; either button calls its listener and dismisses. */
public class ConfirmPopupView extends CenterPopupView {
    static final int ACCENT = 0xFF2196F3;

    public ConfirmPopupView(Context context, CharSequence title, CharSequence content, CharSequence cancelBtnText, CharSequence confirmBtnText,
                            OnConfirmListener confirmListener, OnCancelListener cancelListener, boolean isHideCancel) {
        super(context);
        LinearLayout card = card(context);
        if (!TextUtils.isEmpty(title)) card.addView(text(context, title, 18, 0xFF333333));
        if (!TextUtils.isEmpty(content)) card.addView(text(context, content, 15, 0xFF666666));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        TextView cancel = text(context, TextUtils.isEmpty(cancelBtnText) ? "取消" : cancelBtnText, 15, 0xFF999999);
        cancel.setOnClickListener(v -> {
            if (cancelListener != null) cancelListener.onCancel();
            dismiss();
        });
        if (isHideCancel) cancel.setVisibility(GONE);
        TextView confirm = text(context, TextUtils.isEmpty(confirmBtnText) ? "确定" : confirmBtnText, 15, ACCENT);
        confirm.setOnClickListener(v -> {
            if (confirmListener != null) confirmListener.onConfirm();
            dismiss();
        });
        buttons.addView(cancel);
        buttons.addView(confirm);
        card.addView(buttons);
        // This stub builds the card in code and always sizes it to 86% of the screen width, while
        // the library's dialog inflates its own layout resource.
        centerPopupContainer.addView(card, new FrameLayout.LayoutParams(getMaxWidth(), FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    /** A white rounded vertical box. */
    static LinearLayout card(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (12 * density);
        card.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFFFFFF);
        background.setCornerRadius(10 * density);
        card.setBackground(background);
        return card;
    }

    static TextView text(Context context, CharSequence value, float sp, int color) {
        TextView view = new TextView(context);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setText(value);
        view.setTextSize(sp);
        view.setTextColor(color);
        if (sp >= 18) view.setTypeface(Typeface.DEFAULT_BOLD);
        return view;
    }
}
