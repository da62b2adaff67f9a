/*
 * Makes its bottom-sheet dialog open fully expanded instead of at the peek height. It does this by
 * setting the sheet behavior's state each time the fragment starts.
 */
package com.welmedor.app.base;

import android.app.Dialog;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/** A bottom sheet that opens fully expanded; subclasses inflate their own view. */
public class BaseFullBottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * Done in onStart because the dialog and its design_bottom_sheet view exist by then; without a
     * dialog or that view, nothing changes.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        View sheet = dialog == null ? null : dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (sheet != null) {
            BottomSheetBehavior.from(sheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }
}
