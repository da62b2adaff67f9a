// Stand-in for AndroidPicker WheelPicker (not served): three linked wheels, shown as plain lists side by side;
// a tap selects a row, and choosing in one list refills the lists to its right.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class LinkageWheelLayout extends LinearLayout {
    /** Told when the selection of a wheel changes, so the wheels to its right can be refilled. */
    public interface OnWheelSelected {
        void onSelected(int wheel, int position);
    }

    private final Wheel[] wheels = new Wheel[3];
    private float textSize = 14;
    private float selectedTextSize = 14;
    private OnWheelSelected onWheelSelected;

    public LinkageWheelLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < 3; i++) {
            ListView list = new ListView(context);
            wheels[i] = new Wheel(i, list);
            list.setAdapter(wheels[i]);
            list.setOnItemClickListener(wheels[i]);
            // Each list has a fixed height of 200 dp and shows as many rows as fit, instead of a
            // wheel that shows a set number of visible items around the selected one.
            addView(list, new LayoutParams(0, dp(200), 1));
        }
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density);
    }

    public void setTextSize(float px) {
        textSize = px;
        for (Wheel w : wheels) w.notifyDataSetChanged();
    }

    public void setSelectedTextSize(float px) {
        selectedTextSize = px;
        for (Wheel w : wheels) w.notifyDataSetChanged();
    }

    public void setOnWheelSelected(OnWheelSelected listener) {
        onWheelSelected = listener;
    }

    public void setWheelVisible(int wheel, boolean visible) {
        wheels[wheel].list.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Fills a wheel and selects its first row (no row when empty). */
    public void setData(int wheel, List<?> items) {
        Wheel w = wheels[wheel];
        w.items = items == null ? new ArrayList<>() : items;
        w.selected = w.items.isEmpty() ? -1 : 0;
        w.notifyDataSetChanged();
    }

    public int getSelected(int wheel) {
        return wheels[wheel].selected;
    }

    private class Wheel extends BaseAdapter implements android.widget.AdapterView.OnItemClickListener {
        final int index;
        final ListView list;
        List<?> items = new ArrayList<>();
        int selected = -1;

        Wheel(int index, ListView list) {
            this.index = index;
            this.list = list;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0, dp(8), 0, dp(8));
            tv.setText(String.valueOf(items.get(position)));
            tv.setSelected(position == selected);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, position == selected ? selectedTextSize : textSize);
            tv.setAlpha(position == selected ? 1f : 0.5f);
            return tv;
        }

        @Override
        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            selected = position;
            notifyDataSetChanged();
            if (onWheelSelected != null) onWheelSelected.onSelected(index, position);
        }
    }
}
