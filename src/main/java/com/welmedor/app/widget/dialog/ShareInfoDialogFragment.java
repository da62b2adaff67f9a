/*
 * A dialog fragment with two choice labels and a cancel row. getInstance stores the labels in the
 * arguments, and onCreateView reads them back, so they survive the fragment being recreated. The
 * no-argument getInstance supplies the default pair. Each choice dismisses first, then calls the
 * matching callback method if one is set.
 */
package com.welmedor.app.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.welmedor.app.R;

/**
 * Asks how to go on: in the app (first choice) or through WeChat (second choice).
 */
public class ShareInfoDialogFragment extends DialogFragment {
    private static final String APP_TEXT = "app_text";
    private static final String WX_TEXT = "wx_text";
    /**
     * The listener is held only in this field, not in the arguments. A recreated fragment has no
     * listener until setOnShareInfoClick is called again, and until then its choices only dismiss.
     */
    private OnShareInfoCLick onShareInfoClick;

    public interface OnShareInfoCLick {
        void OnAppClick();

        void OnWxClick();
    }

    public static ShareInfoDialogFragment getInstance() {
        return getInstance("在线客服", "微信客服");
    }

    public static ShareInfoDialogFragment getInstance(String appText, String wxText) {
        ShareInfoDialogFragment fragment = new ShareInfoDialogFragment();
        Bundle args = new Bundle();
        args.putString(APP_TEXT, appText);
        args.putString(WX_TEXT, wxText);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnShareInfoClick(OnShareInfoCLick onShareInfoClick) {
        this.onShareInfoClick = onShareInfoClick;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_share_info, container, false);
        TextView app = view.findViewById(R.id.tv_share_info_app);
        TextView wx = view.findViewById(R.id.tv_share_info_wx);
        // requireArguments throws an IllegalStateException when the fragment was created without
        // getInstance and so has no arguments.
        app.setText(requireArguments().getString(APP_TEXT));
        wx.setText(requireArguments().getString(WX_TEXT));
        app.setOnClickListener(v -> {
            dismiss();
            if (onShareInfoClick != null) onShareInfoClick.OnAppClick();
        });
        wx.setOnClickListener(v -> {
            dismiss();
            if (onShareInfoClick != null) onShareInfoClick.OnWxClick();
        });
        // Cancel only dismisses and calls neither callback method.
        view.findViewById(R.id.tv_share_info_cancel).setOnClickListener(v -> dismiss());
        return view;
    }
}
