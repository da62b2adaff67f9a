/*
 * Shows the membership intro and price. The is_vip extra decides whether the open button is
 * labelled for renewal, and onCreate fetches the pay amount and writes the returned string into
 * the price view. Tapping the button shows a popup at the bottom over a dimmed window. The fetch's
 * Disposable is kept so onDestroy can stop results reaching the views of a destroyed screen.
 */
package com.welmedor.app.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.library.util.XLog;
import com.welmedor.app.R;
import com.welmedor.app.base.BaseActivity;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.util.XUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class VipIntroActivity extends BaseActivity implements View.OnClickListener {

    public static final String IS_VIP = "is_vip";

    private TextView tv_price;
    private TextView tv_open;
    private boolean isVip;
    private Disposable payAmountDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_intro);
        // Defaults to false when the extra is absent, which keeps the button's layout text.
        isVip = getIntent().getBooleanExtra(IS_VIP, false);
        initViews();
        getMemberPayAmount();
    }

    @Override
    protected void onDestroy() {
        if (payAmountDisposable != null) {
            payAmountDisposable.dispose();
        }
        super.onDestroy();
    }

    public static void start(Context context, boolean isVip) {
        Intent intent = new Intent(context, VipIntroActivity.class);
        intent.putExtra(IS_VIP, isVip);
        context.startActivity(intent);
    }

    private void initViews() {
        // The back view id comes from the UI kit's resources and matches the check in onClick.
        findViewById(com.netease.nim.uikit.R.id.iv_back).setOnClickListener(this);
        tv_price = findViewById(R.id.tv_price);
        tv_open = findViewById(R.id.tv_open);
        tv_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击事件
                showSelectDialog(v);
            }
        });
        if (isVip) {
            // Set only for members; non-members keep the layout text.
            tv_open.setText("续费");
        }
    }

    private void showSelectDialog(View v) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_open_vip, null);
        // Full width, with height wrapped to the dialog layout; a new popup is inflated on each
        // tap.
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets a tap outside dismiss the popup, which fires the
        // listener that restores full alpha.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(() -> XUtils.changeWindowAlpha(1f, mActivity));
        // The window is dimmed to 0.7 before showing, and the dismiss listener sets it back to 1.
        XUtils.changeWindowAlpha(0.7f, mActivity);
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    private void getMemberPayAmount() {
        HttpCall httpCall = HttpCall.getInstance(this);
        if (httpCall != null) {

            Observer<String> subscriber = new Observer<String>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // Held so onDestroy can dispose it; it stays null when HttpCall.getInstance
                    // returned null.
                    payAmountDisposable = d;
                }

                @Override
                public void onNext(String result) {
                    XLog.i("sss","xxxx");
                    // The result string is shown as it arrives, with no formatting.
                    tv_price.setText(result);
                }

                @Override
                public void onError(Throwable e) {
                    XLog.i("sss","xxxx");
                }

                @Override
                public void onComplete() {
                    XLog.i("sss","xxxx");
                }
            };
            httpCall.getMemberPayAmount(subscriber);
        }


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.netease.nim.uikit.R.id.iv_back) {
            finish();
        }
    }
}
