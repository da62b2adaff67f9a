/*
 * Logs a user in with a phone number and SMS code, then signs them into the instant-messaging
 * layer before storing the session and moving on. A click on the send-code view checks the phone,
 * starts a 60-second countdown that disables that view, and posts the number. A click on login
 * checks both fields and posts them; a returned UserVo goes to IMLogin, whose success callback
 * calls doResult. The phone and sms fields are shared by these steps and are read again from the
 * inputs on each click, so later steps use the values from click time.
 */
package com.welmedor.app.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.library.util.XLog;
import com.welmedor.app.R;
import com.welmedor.app.activity.MainActivity;
import com.welmedor.app.base.BaseActivity;
import com.welmedor.app.bean.UserVo;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.manager.UserInfoManager;
import com.welmedor.app.util.XUtils;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class SmsLoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Seeded from the "phone" extra, then overwritten from the input on each send-code or login
     * click; onNext and doResult read it afterwards.
     */
    private String phone;
    private String sms;
    private EditText et_phone;
    private EditText et_sms;
    private TextView tv_get_sms;
    private TextView tv_pwd_login;
    private TextView tv_login;
    /**
     * A new timer is created on each send-code click and only the latest is held; onDestroy
     * cancels it so no tick touches the views after teardown.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_login);
        // Null when the screen was started without the extra; initViews then leaves the phone
        // input empty.
        phone = getIntent().getStringExtra("phone");
        initViews();
    }

    /**
     * The number is used to prefill the phone input; null or empty leaves it blank.
     */
    public static void start(Activity context, String phone) {
        Intent intent = new Intent(context, SmsLoginActivity.class);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    private void initViews() {
        et_phone = findViewById(R.id.et_phone);
        et_sms = findViewById(R.id.et_sms);
        tv_get_sms = findViewById(R.id.tv_get_sms);
        tv_pwd_login = findViewById(R.id.tv_pwd_login);
        tv_login = findViewById(R.id.tv_login);
        tv_get_sms.setOnClickListener(this);
        tv_pwd_login.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        // Both inputs feed isEditTextEmpty, which controls whether the login view can be tapped.
        addEditTextListener(et_phone);
        addEditTextListener(et_sms);
        if (!TextUtils.isEmpty(phone)) {
            et_phone.setText(phone);
        }

    }

    /**
     * The login view is clickable, with the active background, only when the phone passes isMobile
     * and the code passes isCode; otherwise it is unclickable with the dimmed background.
     */
    @Override
    protected void isEditTextEmpty() {
        if (XUtils.isMobile(et_phone.getText().toString())
                && XUtils.isCode(et_sms.getText().toString())) {
            tv_login.setClickable(true);
            tv_login.setBackgroundResource(R.drawable.bg_blue_r20);
        } else {
            tv_login.setClickable(false);
            tv_login.setBackgroundResource(R.drawable.bg2_blue2_r20);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_sms:
                phone = et_phone.getText().toString();
                if (!XUtils.isMobile(phone)) {
                    XUtils.showFailureToast(getString(R.string.not_is_phone));
                    return;
                }
                // 60 * 1000 ms with a 1000 ms interval: onTick gets the remaining milliseconds and
                // divides by 1000 to show whole seconds, so 59400 ms shows 59. The view stays
                // unclickable until onFinish restores its text, colour and clickability.
                timer = new CountDownTimer(60 * 1000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        tv_get_sms.setText(millisUntilFinished / 1000 + "秒后重试");
                        tv_get_sms.setTextColor(getResources().getColor(R.color.color_999));
                        tv_get_sms.setClickable(false);
                    }

                    @Override
                    public void onFinish() {
                        tv_get_sms.setText("重新发送验证码");
                        tv_get_sms.setTextColor(getResources().getColor(R.color.blue));
                        tv_get_sms.setClickable(true);
                    }
                };
                // The countdown starts before the request, so it runs even when sendCode fails or
                // HttpCall is unavailable.
                timer.start();

                sendCode();
                break;
            case R.id.tv_pwd_login:
                // Closes this screen rather than opening another one.
                finish();
                break;
            case R.id.tv_login:
                // The checks run again here because isEditTextEmpty only changes clickability.
                // Phone is checked before code, which decides the toast shown when both are
                // invalid.
                phone = et_phone.getText().toString();
                if (!XUtils.isMobile(phone)) {
                    XUtils.showFailureToast(getString(R.string.not_is_phone));
                    return;
                }
                sms = et_sms.getText().toString();
                if (!XUtils.isCode(sms)) {
                    XUtils.showFailureToast(getString(R.string.not_is_sms_code));
                    return;
                }
                login();
                break;
        }
    }

    /**
     * Posts mobile, validateCode and loginType "1". Does nothing if HttpCall.getInstance returns
     * null. HttpCall toasts a server refusal; a network error shows the login failure toast.
     */
    private void login() {
        HttpCall httpCall = HttpCall.getInstance(this);
        if (httpCall != null) {

            Observer<UserVo> subscriber = new Observer<UserVo>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(UserVo result) {
                    // The response's phone is replaced with the number just posted, before
                    // doResult saves it.
                    result.setPhone(phone);
                    IMLogin(result);
                }

                @Override
                public void onError(Throwable e) {
                    XLog.i("sss","xxxx");
                    // ApiException is skipped because HttpCall already toasts server refusals, so
                    // only other errors show this toast.
                    if (!(e instanceof HttpCall.ApiException)) {
                        XUtils.showToast(getString(R.string.login_fail));
                    }
                }

                @Override
                public void onComplete() {

                }
            };
            Map<String, Object> params = new HashMap<>();
            params.put("mobile", phone);
            params.put("validateCode", sms);
            params.put("loginType", "1");
            httpCall.login(params, subscriber);
        }
    }

    /**
     * Signs into the IM layer with the accid and token from the login response. Only the success
     * path reaches doResult, so a failure leaves the user on this screen with a toast and nothing
     * saved.
     */
    private void IMLogin(UserVo result) {
        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        // The UI kit account is set from the returned LoginInfo before the app
                        // session is stored.
                        NimUIKit.setAccount(param.getAccount());
                        doResult(result);
                    }

                    @Override
                    public void onFailed(int code) {
                        // 错误提示
                        XUtils.showToast(getString(R.string.login_fail));
                        // Code 302 is only logged; every failure code shows the same toast.
                        if (code == 302) {
                            XLog.i("TAG", "账号密码错误");
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        XLog.i("TAG", exception.getMessage());
                        XUtils.showToast(getString(R.string.login_fail));
                    }
                };
        LoginInfo loginInfo = new LoginInfo(result.getAccid(), result.getToken());
        NimUIKit.login(loginInfo, callback);
    }

    private void doResult(UserVo result) {
        // The first-login flag and the UserVo are saved before navigation.
        UserInfoManager.getInstance().saveIsFirstLogin(true);
        UserInfoManager.getInstance().saveLoginInfo(result);
        // A non-empty updatePasswordToken opens SetPwdActivity with that token and the phone;
        // otherwise MainActivity opens with 0. This screen is not finished in either case.
        if (!TextUtils.isEmpty(result.getUpdatePasswordToken())) {
            SetPwdActivity.start(mActivity, result.getUpdatePasswordToken(), phone);
        } else {
            MainActivity.start(mActivity, 0);
        }
    }

    private void sendCode() {
        HttpCall httpCall = HttpCall.getInstance(this);
        if (httpCall != null) {
            // The success toast is shown in onComplete, not onNext, so it appears only when the
            // stream ends without an error; the Boolean value is ignored.
            Observer<Boolean> subscriber = new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Boolean result) {

                }

                @Override
                public void onError(Throwable e) {
                    XLog.i("sss","xxxx");
                    if (!(e instanceof HttpCall.ApiException)) {
                        XUtils.showFailureToast("发送失败");
                    }
                }

                @Override
                public void onComplete() {
                    XUtils.showSuccessToast("发送成功");
                }
            };
            Map<String, Object> params = new HashMap<>();
            params.put("mobile", phone);
            httpCall.send(params, subscriber);
        }
    }

    @Override
    public void onDestroy() {
        // Null when send-code was never clicked.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

}
