// Stand-in for XPopupExt (com.lxj.xpopupext): bottom popup with a wheel of texts; confirm reports
// the selected item to the CommonPickerListener, cancel only closes.
package com.lxj.xpopupext.popup;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.lxj.xpopupext.listener.CommonPickerListener;

import java.util.ArrayList;
import java.util.List;

public class CommonPickerPopup extends BottomPopupView {
    private List<String> list = new ArrayList<>();
    private CommonPickerListener commonPickerListener;

    public CommonPickerPopup(Context context) {
        super(context);
    }

    public CommonPickerPopup setPickerData(List<String> list) {
        this.list = list;
        return this;
    }

    public CommonPickerPopup setCommonPickerListener(CommonPickerListener listener) {
        this.commonPickerListener = listener;
        return this;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        int pad = XPopupUtils.dp2px(getContext(), 14);
        // A platform NumberPicker is the wheel in this stub, whereas XPopupExt uses its own wheel
        // view; the index it reports is still the position in the list.
        NumberPicker picker = new NumberPicker(getContext());
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        if (!list.isEmpty()) {
            picker.setMinValue(0);
            picker.setMaxValue(list.size() - 1);
            picker.setDisplayedValues(list.toArray(new String[0]));
        }
        TextView cancel = new TextView(getContext());
        cancel.setText("取消");
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setOnClickListener(v -> dismiss());
        TextView confirm = new TextView(getContext());
        confirm.setText("确定");
        confirm.setPadding(pad, pad, pad, pad);
        confirm.setOnClickListener(v -> {
            dismiss();
            if (commonPickerListener != null && !list.isEmpty()) {
                commonPickerListener.onItemSelected(picker.getValue(), list.get(picker.getValue()));
            }
        });
        LinearLayout bar = new LinearLayout(getContext());
        bar.addView(cancel, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        confirm.setGravity(Gravity.END);
        bar.addView(confirm, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.addView(bar);
        box.addView(picker);
        getPopupContentView().addView(box);
    }
}
