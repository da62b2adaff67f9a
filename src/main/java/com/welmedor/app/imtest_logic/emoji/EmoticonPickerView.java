/*
 * Builds a seven-column grid of TextViews: one for each MoonUtil.EMOJI entry, then a delete key.
 * Clicking any key passes its key string to the listener given to show.
 */
package com.welmedor.app.imtest_logic.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;
import android.widget.TextView;

/** The emoji panel: a grid of the emoji MoonUtil knows, and a delete key. */
public class EmoticonPickerView extends GridLayout {
    public EmoticonPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(7);
    }

    public void show(IEmoticonSelectedListener listener) {
        // Clearing first lets show run again without duplicating keys; the keys then use only the
        // listener from the latest call.
        removeAllViews();
        for (String key : MoonUtil.EMOJI) {
            addKey(key, key, listener);
        }
        // The delete key shows ⌫ but reports "/DEL" to the listener.
        addKey("⌫", "/DEL", listener);
    }

    private void addKey(String label, String key, IEmoticonSelectedListener listener) {
        TextView view = new TextView(getContext());
        view.setText(label);
        view.setTextSize(22);
        view.setPadding(12, 12, 12, 12);
        view.setOnClickListener(v -> listener.onEmojiSelected(key));
        addView(view);
    }
}
