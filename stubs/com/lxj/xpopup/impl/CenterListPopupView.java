// Stand-in for XPopup 1.8 (com.lxj.xpopup), not served by any registry: only the members this app calls.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

/** A title and one row per item (the checked one in the accent colour); a row click selects and dismisses. */
public class CenterListPopupView extends CenterPopupView {
    public CenterListPopupView(Context context, CharSequence title, String[] data, int[] iconIds, int checkedPosition, OnSelectListener selectListener) {
        super(context);
        LinearLayout card = ConfirmPopupView.card(context);
        if (!TextUtils.isEmpty(title)) card.addView(ConfirmPopupView.text(context, title, 18, 0xFF333333));
        for (int i = 0; i < data.length; i++) {
            final int position = i;
            TextView row = ConfirmPopupView.text(context, data[i], 16, i == checkedPosition ? ConfirmPopupView.ACCENT : 0xFF333333);
            if (iconIds != null && i < iconIds.length) row.setCompoundDrawablesWithIntrinsicBounds(iconIds[i], 0, 0, 0);
            row.setOnClickListener(v -> {
                if (selectListener != null) selectListener.onSelect(position, data[position]);
                dismiss();
            });
            card.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        centerPopupContainer.addView(card, new FrameLayout.LayoutParams(getMaxWidth(), FrameLayout.LayoutParams.WRAP_CONTENT));
    }
}
