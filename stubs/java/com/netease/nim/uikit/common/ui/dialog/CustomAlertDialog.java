// Stand-in for the NetEase NIM UIKit: a dialog listing items under a title; picking one runs its
// listener and closes the dialog.
package com.netease.nim.uikit.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CustomAlertDialog extends Dialog {

    public interface onSeparateItemClickListener {
        void onClick();
    }

    private String title;
    private final List<String> items = new ArrayList<>();
    private final List<onSeparateItemClickListener> listeners = new ArrayList<>();

    public CustomAlertDialog(Context context) {
        super(context);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void addItem(String item, onSeparateItemClickListener listener) {
        items.add(item);
        listeners.add(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 24, 32, 24);
        if (title != null) {
            TextView titleView = new TextView(getContext());
            titleView.setText(title);
            root.addView(titleView);
        }
        for (int i = 0; i < items.size(); i++) {
            TextView itemView = new TextView(getContext());
            itemView.setText(items.get(i));
            itemView.setPadding(0, 24, 0, 24);
            onSeparateItemClickListener listener = listeners.get(i);
            itemView.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    listener.onClick();
                }
            });
            root.addView(itemView);
        }
        setContentView(root);
    }
}
