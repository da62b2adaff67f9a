/*
 * Collects titled actions through addItem and shows them as an AlertDialog item list. A tap
 * dismisses the dialog and runs the action at the same index. The cancel flags set beforehand
 * apply to the dialog built by show().
 */
package com.welmedor.app.imtest_logic.ui.widget;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** A list of actions in a dialog; tapping one closes the dialog and runs it. */
public class CustomAlertDialog {
    public interface onSeparateItemClickListener {
        void onClick();
    }

    private final Context context;
    private final List<String> titles = new ArrayList<>();
    /**
     * Parallel to titles: addItem appends to both, so index which from the tapped row picks the
     * matching action.
     */
    private final List<onSeparateItemClickListener> actions = new ArrayList<>();
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;

    public CustomAlertDialog(Context context) {
        this.context = context;
    }

    public void addItem(String title, onSeparateItemClickListener listener) {
        titles.add(title);
        actions.add(listener);
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    /**
     * Each call builds a new dialog from the current items and flags. Items added afterwards don't
     * change a dialog already showing.
     */
    public void show() {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setItems(titles.toArray(new String[0]), (d, which) -> actions.get(which).onClick())
                .setCancelable(cancelable)
                .create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }
}
