/*
 * Resets a password with an SMS code: the user enters a phone number, a new password and the code,
 * requests the code with one button and submits with another. The phone, password and code are
 * copied into fields on each tap, and sendCode and updatePassword read those fields, so both
 * depend on onClick having run first. A SecondTask drives a countdown that locks the code button
 * after a successful send and unlocks it at zero. It is created in onCreate and stopped in
 * onDestroy. The screen title comes from the launching intent.
 */
package com.welmedor.app.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.library.util.XLog;
import com.welmedor.app.R;
import com.welmedor.app.base.BaseActivity;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.util.SecondTask;
import com.welmedor.app.util.XUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
    public static final String TITLE = "title";
    private EditText et_phone;
    private EditText et_pwd;
    private EditText et_sms;
    private TextView tv_get_sms;
    private TextView tv_submit;
    private ImageView iv_show;
    private String title;
    private String phone;
    private String pwd;
    private String sms;
    private boolean isShow = false;

    /**
     * Launches the screen. The extra key must match TITLE, which onCreate reads; otherwise the
     * title read there is null.
     */
    public static void start(Context context, String title) {
        Intent intent = new Intent(context, ForgetPwdActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        title = getIntent().getStringExtra(TITLE);
        initViews();
        // initTask must run here, because onDestroy and sendCode use secondTask without a null
        // check.
        initTask();
    }

    private void initViews() {
        initHeadView(title);
        et_phone = findViewById(R.id.et_phone);
        et_pwd = findViewById(R.id.et_pwd);
        et_sms = findViewById(R.id.et_sms);
        tv_get_sms = findViewById(R.id.tv_get_sms);
        tv_submit = findViewById(R.id.tv_submit);
        iv_show = findViewById(R.id.iv_show);
        tv_get_sms.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        iv_show.setOnClickListener(this);
        addEditTextListener(et_phone);
        addEditTextListener(et_sms);
        addEditTextListener(et_pwd);
    }

    @Override
    protected void isEditTextEmpty() {
        // Overrides the base class hook. While any of the three fields is empty, the submit button
        // is unclickable and gets the dimmed background; once all three hold text, it becomes
        // clickable with the normal background. Whitespace counts as text here, but the submit
        // handler trims and checks again.
        if (TextUtils.isEmpty(et_phone.getText()) || TextUtils.isEmpty(et_pwd.getText()) || TextUtils.isEmpty(et_sms.getText())) {
            tv_submit.setClickable(false);
            tv_submit.setBackgroundResource(R.drawable.bg2_blue2_r20);
        } else {
            tv_submit.setClickable(true);
            tv_submit.setBackgroundResource(R.drawable.bg_blue_r20);
        }
    }

    private SecondTask secondTask;

    private void initTask() {
        secondTask = new SecondTask();
        secondTask.setListener(new SecondTask.SecondListener() {
            @Override
            public void upDateView(int second) {
                if (tv_get_sms != null) {
                    // A second above zero locks the button and shows the countdown, so 45 gives
                    // "45秒后重试". Zero or below restores the resend label, the blue colour and
                    // clicking.
                    if (second > 0) {
                        tv_get_sms.setText(second + "秒后重试");
                        tv_get_sms.setTextColor(getResources().getColor(R.color.color_999));
                        tv_get_sms.setClickable(false);
                    } else {
                        tv_get_sms.setText("重新发送验证码");
                        tv_get_sms.setTextColor(getResources().getColor(R.color.blue));
                        tv_get_sms.setClickable(true);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_sms: //获取验证码
                // Stored in the field because sendCode reads phone rather than taking it as a
                // parameter. An invalid number ends the tap with no request and no message from
                // this class.
                phone = et_phone.getText().toString();
                if (!XUtils.isMobile(phone))
                    return;

                sendCode();
                break;
            case R.id.iv_show:
                // Toggles between plain and masked password text and swaps the eye icon to match.
                isShow = !isShow;
                if (isShow) {
                    iv_show.setImageResource(R.mipmap.icon_visible);
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    iv_show.setImageResource(R.mipmap.icon_invisible);
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            case R.id.tv_submit: //提交修改
                phone = et_phone.getText().toString();
                if (!XUtils.isMobile(phone))
                    return;

                // The password and code are checked after trimming but are stored and sent as
                // typed.
                pwd = et_pwd.getText().toString();
                if (TextUtils.isEmpty(pwd.trim()))
                    return;

                sms = et_sms.getText().toString();
                if (TextUtils.isEmpty(sms.trim()))
                    return;

                updatePassword();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the countdown so its listener no longer updates the button once the activity is
        // destroyed.
        secondTask.stopTask();
    }

    /**
     * Requests an SMS code for the number in phone; if no HttpCall instance is available, nothing
     * is sent. A true result shows a toast and starts the countdown. A false result changes
     * nothing, so the button stays clickable.
     */
    private void sendCode() {
        HttpCall httpCall = HttpCall.getInstance(this);
        if (httpCall == null) return;
        Observer<Boolean> observer = new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean resp) {
                if (resp) {
                    XUtils.showSuccessToast("发送成功");
                    secondTask.startTask();
                }
            }

            @Override
            public void onError(Throwable e) {
                XLog.i("sss", "xxxx");
                // ApiException gets no toast from here. Other errors show a failure toast without
                // starting the countdown.
                if (!(e instanceof HttpCall.ApiException)) XUtils.showFailureToast("发送失败");
            }

            @Override
            public void onComplete() {

            }
        };
        Map map = new HashMap();
        map.put("mobile", phone);
        httpCall.send(map, observer);
    }

    /**
     * Submits the phone, new password and code. On a true result the screen closes; otherwise it
     * stays open for another try. Errors follow the same toast rule as sendCode.
     */
    private void updatePassword() {
        HttpCall httpCall = HttpCall.getInstance(this);
        if (httpCall == null) return;
        Observer<Boolean> observer = new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean resp) {
                if (resp) {
                    XUtils.showSuccessToast("修改成功");
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                XLog.i("sss", "xxxx");
                if (!(e instanceof HttpCall.ApiException)) XUtils.showFailureToast("修改失败");
            }

            @Override
            public void onComplete() {

            }
        };
        Map map = new HashMap();
        map.put("mobile", phone);
        map.put("password", pwd);
        // updateType is sent as the string "2", not as an integer.
        map.put("updateType", "2");
        map.put("validateCode", sms);

        httpCall.updatePassword(map, observer);
    }

}
