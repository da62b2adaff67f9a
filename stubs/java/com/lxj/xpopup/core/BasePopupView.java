// Stand-in for XPopup 2.x (com.lxj.xpopup): base of every popup. show() lays the popup over the
// hosting activity's content frame, dismiss() removes it again once the looper turns; both tell the
// popup callback.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

public class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    private final FrameLayout contentView;
    private boolean created;
    private boolean shown;

    public BasePopupView(Context context) {
        super(context);
        contentView = new FrameLayout(context) {
            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                super.onMeasure(cap(widthSpec, getMaxWidth()), cap(heightSpec, getMaxHeight()));
            }
        };
        contentView.setClickable(true);
        addView(contentView);
        setBackgroundColor(Color.argb(127, 0, 0, 0));
        setOnClickListener(v -> {
            if (popupInfo.dismissOnTouchOutside) dismiss();
        });
        setFocusableInTouchMode(true);
    }

    private static int cap(int spec, int max) {
        if (max <= 0) return spec;
        int size = MeasureSpec.getSize(spec);
        int mode = MeasureSpec.getMode(spec);
        if (mode == MeasureSpec.UNSPECIFIED) return MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
        return MeasureSpec.makeMeasureSpec(Math.min(size, max), mode);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected int getMaxWidth() {
        return 0;
    }

    protected int getMaxHeight() {
        return popupInfo.maxHeight;
    }

    /** The frame that holds the popup's own layout. */
    public FrameLayout getPopupContentView() {
        return contentView;
    }

    /** Places the content frame inside the full-window popup; centred by default. */
    protected void layoutContent(FrameLayout.LayoutParams lp) {
        lp.gravity = Gravity.CENTER;
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    public boolean isShow() {
        return shown;
    }

    public BasePopupView show() {
        Activity activity = findActivity(getContext());
        if (shown || activity == null || activity.isFinishing()) return this;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup host = decor.findViewById(android.R.id.content);
        if (host == null) host = decor;
        if (!created) {
            created = true;
            if (getImplLayoutId() != 0) {
                LayoutInflater.from(getContext()).inflate(getImplLayoutId(), contentView, true);
            }
            onCreate();
        }
        shown = true;
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        host.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutContent(lp);
        contentView.setLayoutParams(lp);
        EditText edit = popupInfo.autoFocusEditText ? findEditText(contentView) : null;
        if (edit != null) {
            edit.requestFocus();
            if (popupInfo.autoOpenSoftInput) {
                getInputMethodManager().showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
            }
        } else {
            requestFocus();
        }
        onShow();
        if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.onShow(this);
        return this;
    }

    /** Closes the popup; as after XPopup's closing animation, its views go on the next turn of the main looper. */
    public void dismiss() {
        if (!shown) return;
        shown = false;
        getInputMethodManager().hideSoftInputFromWindow(getWindowToken(), 0);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shown) return;
            if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
            onDismiss();
            if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.onDismiss(this);
            if (popupInfo.isDestroyOnDismiss) {
                contentView.removeAllViews();
                created = false;
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (shown && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private InputMethodManager getInputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
