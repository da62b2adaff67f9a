// Stand-in for XPopup 2.x (com.lxj.xpopup): bottom popup listing texts; a tap reports the item
// to the OnSelectListener and closes the popup.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.util.XPopupUtils;

public class BottomListPopupView extends BottomPopupView {
    private final CharSequence title;
    private final String[] data;
    private final OnSelectListener selectListener;

    public BottomListPopupView(Context context, CharSequence title, String[] data, OnSelectListener selectListener) {
        super(context);
        this.title = title;
        this.data = data;
        this.selectListener = selectListener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        int pad = XPopupUtils.dp2px(getContext(), 14);
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        if (!TextUtils.isEmpty(title)) list.addView(row(title, pad));
        for (int i = 0; i < data.length; i++) {
            final int position = i;
            // Each row is a plain TextView built in code in this stub, whereas XPopup inflates its
            // own list layout for the items.
            TextView item = row(data[i], pad);
            item.setOnClickListener(v -> {
                if (selectListener != null) selectListener.onSelect(position, data[position]);
                dismiss();
            });
            list.addView(item);
        }
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(list);
        getPopupContentView().addView(scroll);
    }

    private TextView row(CharSequence text, int pad) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }
}
