/*
 * Entry screen offering register, phone login and skipping straight into the main screen, each
 * allowed only while the agreement checkbox is ticked. The boolean preference privacy_protocol is
 * shared by the first-run privacy dialog and the checkbox. Accepting the dialog or ticking the box
 * sets it, unticking clears it, and onCreate shows the dialog whenever it is false. Rejecting the
 * dialog, or pressing back twice within two seconds, finishes every activity. Links in the dialog
 * text and two plain links on the screen open the privacy and user agreements in a web view.
 */
package com.welmedor.app.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.base.library.util.XAppManager;
import com.welmedor.app.R;
import com.welmedor.app.activity.MainActivity;
import com.welmedor.app.activity.WebViewActivity;
import com.welmedor.app.base.BaseActivity;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.manager.SpManager;
import com.welmedor.app.util.XUtils;
import com.welmedor.app.widget.dialog.SureCancelDialog;

public class LoginActivity extends BaseActivity {
    /**
     * Time of the last back press that showed the exit hint. It starts at zero, so the first press
     * always shows the hint.
     */
    private long firstTime = 0;
    private CheckBox checkBox;

    /**
     * Starts this screen and then asks the app manager to finish MainActivity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
        XAppManager.getAppManager().finishActivity(MainActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
        if (!SpManager.getBoolean("privacy_protocol", false))
            showPrivacyDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Trace: a press at t=10000 ms is more than 2000 after 0, so the hint shows and
            // firstTime becomes 10000. A press at 11500 is only 1500 later, inside the window, so
            // all activities finish. Returning true consumes the key, so the default back handling
            // never runs.
            if (System.currentTimeMillis() - firstTime > 2000) {
                XUtils.showToast("再按一次退出程序");
                firstTime = System.currentTimeMillis();
            } else {
                XAppManager.getAppManager().finishAllActivity();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void showPrivacyDialog() {
        String privacyMsg = getString(R.string.privacy_protocol); //弹窗提示文字

        SureCancelDialog privacyProtocolDialog = new SureCancelDialog(mActivity);
        // Touches outside the dialog do not dismiss it, so the user has to answer it with one of
        // its buttons.
        privacyProtocolDialog.setCanceledOnTouchOutside(false);
        privacyProtocolDialog.show();

        privacyProtocolDialog.setTv_accept("同意");
        privacyProtocolDialog.setTv_reject("拒绝");
        privacyProtocolDialog.setTitle("温馨提示");
        privacyProtocolDialog.setAcceptListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                privacyProtocolDialog.dismiss();
                // Accepting stores the flag, so the dialog is skipped on later launches until the
                // checkbox clears it. The checkbox itself is not ticked here.
                SpManager.saveBoolean("privacy_protocol", true);

            }
        });
        privacyProtocolDialog.setRejectListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                privacyProtocolDialog.dismiss();
                // 注意：拒绝需要退出app
                XAppManager.getAppManager().finishAllActivity();
            }
        });

        SpannableString privacyContent = new SpannableString(privacyMsg);

        //设置点击事件要设置对应的颜色
        ForegroundColorSpan privacyColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.blue));
        ForegroundColorSpan userColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.blue));

        ClickableSpan privacyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                WebViewActivity.start(mActivity, HttpCall.BASE_URL + "cms/cms/view?mark=privacy_agreement", "隐私协议");
            }

            // Overriding without calling super skips ClickableSpan's default link colour and
            // underline. That is why separate blue ForegroundColorSpans are added below.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);//去掉下划线
            }
        };

        ClickableSpan userProtocolClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.start(mActivity, HttpCall.BASE_URL + "cms/cms/view?mark=agreement", "用户协议");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);//去掉下划线
            }
        };

        // The string resource must contain both bracketed titles. Each is six characters including
        // the 《》 marks, so a title found at index 10 gets spans from 10 to 16 (end exclusive). A
        // missing title makes indexOf return -1, and setSpan rejects that range.
        int privacyProtocolStartIndex = privacyMsg.indexOf("《隐私政策》");
        int privacyProtocolEndIndex = privacyProtocolStartIndex + 6;
        privacyContent.setSpan(privacyClickableSpan, privacyProtocolStartIndex, privacyProtocolEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        int userProtocolStartIndex = privacyMsg.indexOf("《用户协议》");
        int userProtocolEndIndex = userProtocolStartIndex + 6;
        privacyContent.setSpan(userProtocolClickableSpan, userProtocolStartIndex, userProtocolEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // LinkMovementMethod routes taps on the text to the ClickableSpans; without it the titles
        // would not respond.
        privacyProtocolDialog.getTv_content().setMovementMethod(LinkMovementMethod.getInstance());

        privacyContent.setSpan(privacyColorSpan, privacyProtocolStartIndex, privacyProtocolEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyContent.setSpan(userColorSpan, userProtocolStartIndex, userProtocolEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        privacyProtocolDialog.getTv_content().setText(privacyContent);
    }


    private void initViews() {
        // The method references send clicks to onClick below, since the class does not implement
        // OnClickListener itself.
        findViewById(R.id.tv_register).setOnClickListener(this::onClick);
        findViewById(R.id.tv_login).setOnClickListener(this::onClick);
        findViewById(R.id.tv_privacy_protocol).setOnClickListener(this::onClick);
        findViewById(R.id.tv_user_protocol).setOnClickListener(this::onClick);
        findViewById(R.id.tv_ignore).setOnClickListener(this::onClick);

        checkBox = findViewById(R.id.checkbox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes the checkbox state into the same preference the dialog uses, so unticking
                // makes the dialog reappear on the next launch.
                SpManager.saveBoolean("privacy_protocol", isChecked);
            }
        });
    }

    /**
     * Register, login and skip are gated on the checkbox and show the same failure toast when it
     * is unticked. The two agreement links work regardless.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_register:
                if (checkBox.isChecked()) {
                    Intent intent = new Intent(mActivity, RegisterActivity.class);
                    startActivity(intent);
                    // Only the register path finishes this screen.
                    finish();
                } else {
                    XUtils.showFailureToast("请先同意EXAMPLE网络美妆会协议");
                }
                break;
            case R.id.tv_login:
                if (checkBox.isChecked())
                    MobileLoginActivity.start(mActivity, "");
                else {
                    XUtils.showFailureToast("请先同意EXAMPLE网络美妆会协议");
                }
                break;
            case R.id.tv_privacy_protocol:
                WebViewActivity.start(mActivity, HttpCall.BASE_URL + "cms/cms/view?mark=privacy_agreement", "隐私协议");
                break;
            case R.id.tv_user_protocol:
                WebViewActivity.start(mActivity, HttpCall.BASE_URL + "cms/cms/view?mark=agreement", "用户协议");
                break;
            case R.id.tv_ignore:
                if (checkBox.isChecked()) {
                    // Unlike register, this path does not finish the login screen.
                    MainActivity.start(mActivity, 1);
                } else {
                    XUtils.showFailureToast("请先同意EXAMPLE网络美妆会协议");
                }
                break;
        }
    }

}
