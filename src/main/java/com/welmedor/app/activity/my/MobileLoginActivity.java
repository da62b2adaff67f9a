/*
 * Runs the password login for a phone number. It pre-fills the number passed in the intent and
 * enables the login button only while both fields pass the XUtils checks. It then sends the number
 * and password to the server through HttpCall. When the server replies, it logs into the NIM
 * messaging SDK with the returned accid and token. Only after that second login succeeds does it
 * save the user through UserInfoManager and open MainActivity. A failure at either step shows the
 * login-failure toast and saves nothing.
 */
package com.welmedor.app.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

//手机登录
public class MobileLoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_phone, et_pwd;
    private TextView tv_forget_pwd, tv_sms_login, tv_login;

    private ImageView iv_show;

    /**
     * Toggled by iv_show. True means the password is drawn as plain text, false means masked.
     */
    private boolean isShow = false;
    /**
     * Copied from the fields in onClick just before login(). The request map and onNext therefore
     * use the validated values from the moment of the tap, even if the fields are edited while the
     * request is in flight.
     */
    private String phone, pwd;

    /**
     * Finishes the calling activity so it drops off the back stack. A null or empty phone leaves
     * the number field blank (see initViews).
     */
    public static void start(Activity activity, String phone) {
        Intent intent = new Intent(activity, MobileLoginActivity.class);
        intent.putExtra("phone", phone);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_login);
        phone = getIntent().getStringExtra("phone");
        initViews();
    }

    private void initViews() {
        et_phone = findViewById(R.id.et_phone);
        // Switches the number field to the phone keypad.
        et_phone.setInputType(InputType.TYPE_CLASS_PHONE);
        et_pwd = findViewById(R.id.et_pwd);

        tv_forget_pwd = findViewById(R.id.tv_forget_pwd);
        tv_sms_login = findViewById(R.id.tv_sms_login);
        tv_login = findViewById(R.id.tv_login);
        iv_show = findViewById(R.id.iv_show);

        tv_sms_login.setOnClickListener(this);
        tv_forget_pwd.setOnClickListener(this);
        // setOnClickListener also makes the view clickable. Until isEditTextEmpty first runs, the
        // login button accepts taps even with invalid input, which is why onClick validates again.
        tv_login.setOnClickListener(this);
        iv_show.setOnClickListener(this);
        addEditTextListener(et_phone);
        addEditTextListener(et_pwd);
        if (!TextUtils.isEmpty(phone)) {
            et_phone.setText(phone);
        }
    }

    /**
     * Recomputes the login button from the current field contents. For example, a valid number
     * with an invalid password makes it unclickable and gives it the second background.
     */
    @Override
    protected void isEditTextEmpty() {
        if (XUtils.isMobile(et_phone.getText().toString())
                && XUtils.isPwd(et_pwd.getText().toString())) {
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
            case R.id.iv_show:
                isShow = !isShow;
                if (isShow) {
                    iv_show.setImageResource(R.mipmap.icon_visible);
                    // Shows the password characters in clear text. The else branch restores dot
                    // masking.
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    iv_show.setImageResource(R.mipmap.icon_invisible);
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            case R.id.tv_forget_pwd:
                ForgetPwdActivity.start(mContext, "忘记密码");
                break;
            case R.id.tv_login:
                // Checks the phone first, then the password. Only the first failing check produces
                // a toast, and login() runs only when both pass.
                phone = et_phone.getText().toString();
                if (!XUtils.isMobile(phone)) {
                    XUtils.showFailureToast(getString(R.string.not_is_phone));
                    return;
                }
                pwd = et_pwd.getText().toString();
                if (!XUtils.isPwd(pwd)) {
                    XUtils.showFailureToast(getString(R.string.not_is_pwd));
                    return;
                }
                login();
                break;
            case R.id.tv_sms_login:
                //短信登录
                SmsLoginActivity.start(mActivity, et_phone.getText().toString());
                break;
        }
    }

    /**
     * Does nothing, with no feedback, when HttpCall.getInstance returns null.
     */
    private void login() {
        HttpCall httpCall = HttpCall.getInstance(this);
        if (httpCall != null) {
            Observer<UserVo> observer = new Observer<UserVo>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(UserVo result) {
                    // Overwrites the phone in the server reply with the number that was typed, so
                    // the saved login info carries it.
                    result.setPhone(phone);

                    IMLogin(result);
                }

                @Override
                public void onError(Throwable e) {
                    XLog.i("sss", "xxxx");
                    if (!(e instanceof HttpCall.ApiException)) { // HttpCall toasts a refusal itself
                        XUtils.showToast(getString(R.string.login_fail));
                    }
                }

                @Override
                public void onComplete() {

                }
            };
            Map<String, Object> map = new HashMap<>();
            map.put("mobile", phone);
            map.put("password", pwd);
            // Sent as the fixed string "2" with every request from this screen.
            map.put("loginType", "2");
            httpCall.login(map, observer);
        }
    }

    private void IMLogin(UserVo result) {
        // The account and token for the messaging login come from the server reply, so this step
        // can only follow a successful server login.
        LoginInfo loginInfo = new LoginInfo(result.getAccid(), result.getToken());
        NimUIKit.login(loginInfo, new RequestCallback<LoginInfo>() {

            @Override
            public void onSuccess(LoginInfo param) {
                // Registers the account with the UI kit before saving and navigating. A failed
                // messaging login never reaches doResult, so no user info is stored.
                NimUIKit.setAccount(param.getAccount());
                doResult(result);
            }

            @Override
            public void onFailed(int code) {
                XUtils.showToast(getString(R.string.login_fail));
                // Every failure code shows the toast. Code 302 only adds an extra log line.
                if (code == 302) {
                    XLog.i("TAG", "账号密码错误");
                }
            }

            @Override
            public void onException(Throwable exception) {
                XLog.i("TAG", exception.getMessage());
                XUtils.showToast(getString(R.string.login_fail));
            }
        });
    }

    /**
     * Always records the first-login flag as true on this path, then saves the reply and opens
     * MainActivity with 0.
     */
    private void doResult(UserVo result) {
        UserInfoManager.getInstance().saveIsFirstLogin(true);
        UserInfoManager.getInstance().saveLoginInfo(result);
        MainActivity.start(mActivity, 0);
    }

}
