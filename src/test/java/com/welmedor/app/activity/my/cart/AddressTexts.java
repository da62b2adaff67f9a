/*
 * Collects the text of every TextView under a view, depth-first in child order, so tests can look
 * for a string anywhere on a screen; of starts from an activity's whole window. Buttons and
 * EditTexts count as well, since they are TextViews.
 */
package com.welmedor.app.activity.my.cart;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

final class AddressTexts {
    static List<String> of(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }
}
