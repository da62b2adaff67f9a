/*
 * Drives phone sign-up. Three inputs (phone, SMS code, password) decide whether submit is enabled.
 * Tapping get-code validates the phone and asks HttpCall to send a code, and tapping submit
 * validates all three inputs before calling HttpCall.register. A successful register response goes
 * to the NIM UIKit login with the returned accid and token, and only when that login succeeds is
 * the user saved through UserInfoManager and MainActivity opened. The phone, pwd and sms fields
 * are filled from the inputs in onClick and read later by the request builders, so they must be
 * set before sendCode or register runs.
 */
package com.welmedor.app.activity.my;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.welmedor.app.util.SecondTask;
import com.welmedor.app.util.XUtils;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.tamsiree.rxkit.RxKeyboardTool;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_phone;
    private EditText et_pwd;
    private EditText et_sms;
    private TextView tv_get_sms;
    private ImageView iv_show;
    private TextView tv_submit;
    private TextView tv_login;
    /**
     * phone, pwd and sms hold the last validated input values; onClick writes them, and sendCode,
     * register and the register callback read them.
     */
    private String phone;
    private String pwd;
    private String sms;
    /**
     * Password visibility flag flipped by iv_show; false means the password is masked.
     */
    private boolean isShow = false;
    private SecondTask secondTask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        initViews();
        // initTask must run here so secondTask is non-null before any click reaches sendCode and
        // before onDestroy calls stopTask.
        initTask();
    }

    private void initViews() {
        initHeadView("注册");
        et_phone = findViewById(R.id.et_phone);
        et_pwd = findViewById(R.id.et_pwd);
        et_sms = findViewById(R.id.et_sms);
        tv_get_sms = findViewById(R.id.tv_get_sms);
        tv_submit = findViewById(R.id.tv_submit);
        iv_show = findViewById(R.id.iv_show);
        tv_login = findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);
        tv_get_sms.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        iv_show.setOnClickListener(this);
        // All three inputs share one kind of watcher, so any edit re-checks whether submit is
        // enabled.
        addListener(et_phone);
        addListener(et_sms);
        addListener(et_pwd);

    }

    private void initTask() {
        secondTask = new SecondTask();
        secondTask.setListener(new SecondTask.SecondListener() {
            @Override
            public void upDateView(int second) {
                // Called with a second count from SecondTask; the null check covers calls that
                // arrive when the label is not set.
                if (tv_get_sms != null) {
                    // Any positive value shows the retry text in grey and blocks taps, e.g. 5
                    // gives "5秒后重试"; zero or a negative value restores the blue resend label and
                    // makes it clickable again.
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

    private void addListener(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every character change and reads the current text of all three fields,
                // not just the one being edited.
                isEdTextEmpty();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Submit becomes clickable with the solid blue background only when phone, code and password
     * are all non-empty, and clearing any one of them disables it again; the format of each value
     * is checked later, in onClick.
     */
    private void isEdTextEmpty() {
        if (!TextUtils.isEmpty(et_phone.getText().toString())
                && !TextUtils.isEmpty(et_sms.getText().toString())
                && !TextUtils.isEmpty(et_pwd.getText().toString())) {
            tv_submit.setClickable(true);
            tv_submit.setBackgroundResource(R.drawable.bg_blue_r20);
        } else {
            tv_submit.setClickable(false);
            tv_submit.setBackgroundResource(R.drawable.bg2_blue2_r20);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_show:
                // Each tap switches between HideReturnsTransformationMethod (plain text) and
                // PasswordTransformationMethod (masked), and the eye icon changes to match.
                isShow = !isShow;
                if (isShow) {
                    iv_show.setImageResource(R.mipmap.icon_visible);
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    iv_show.setImageResource(R.mipmap.icon_invisible);
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            case R.id.tv_get_sms:
                // Only the phone is needed to request a code; an invalid number shows a toast and
                // returns before any request is made.
                phone = et_phone.getText().toString();
                if (!XUtils.isMobile(phone)) {
                    XUtils.showFailureToast(getString(R.string.not_is_phone));
                    return;
                }
                sendCode();
                break;
            case R.id.tv_login:
                MobileLoginActivity.start(mActivity, "");
                break;
            case R.id.tv_submit:
                // Focus is cleared and the keyboard hidden, in two ways, before any validation, so
                // this happens even when validation then fails.
                et_phone.clearFocus();
                et_pwd.clearFocus();
                et_sms.clearFocus();
                XUtils.showKeyboard(false, this);
                RxKeyboardTool.hideSoftInput(this);
                // Checks run in the order phone, password, code, and the first failure shows its
                // toast and returns, so register only sees values that passed all three XUtils
                // checks.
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
                sms = et_sms.getText().toString();
                if (!XUtils.isCode(sms)) {
                    XUtils.showFailureToast(getString(R.string.not_is_sms_code));
                    return;
                }
                register();

                break;
        }
    }

    /**
     * 发送验证码
     */
    private void sendCode() {
        // When HttpCall.getInstance returns null, no request is made and no toast is shown.
        HttpCall instance = HttpCall.getInstance(this);
        if (instance != null) {
            Observer<Boolean> subscriber = new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Boolean isSuccess) {
                    // Only a true result shows the success toast and starts secondTask; false
                    // leaves the screen unchanged.
                    if (isSuccess) {
                        XUtils.showSuccessToast("发送成功");
                        secondTask.startTask();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.i("sss", "xxxx");
                    // An HttpCall.ApiException gets no toast in this callback; any other throwable
                    // shows the generic send failure toast.
                    if (!(e instanceof HttpCall.ApiException)) {
                        XUtils.showFailureToast("发送失败");
                    }
                }

                @Override
                public void onComplete() {

                }
            };
            // The request carries only the mobile key, using the phone stored by onClick.
            Map<String, Object> params = new HashMap<>();
            params.put("mobile", phone);
            instance.send(params, subscriber);
        }
    }

    /**
     * Sends mobile, validateCode and password from the fields set by the submit branch; a returned
     * UserVo continues in IMLogin.
     */
    private void register() {
        HttpCall instance = HttpCall.getInstance(this);
        if (instance != null) {
            Observer<UserVo> subscriber = new Observer<UserVo>() {

                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(UserVo vo) {
                    // The phone is copied onto the returned UserVo before it is stored, so the
                    // saved login info carries the number typed here.
                    vo.setPhone(phone);
                    IMLogin(vo);
                }

                @Override
                public void onError(Throwable e) {
                    XLog.i("sss", "xxxx");
                    // As in sendCode, only errors that are not ApiException show a toast here.
                    if (!(e instanceof HttpCall.ApiException)) {
                        XUtils.showFailureToast("注册失败");
                    }
                }

                @Override
                public void onComplete() {

                }
            };
            Map<String, Object> params = new HashMap<>();
            params.put("mobile", phone);
            params.put("validateCode", sms);
            params.put("password", pwd);
            instance.register(params, subscriber);
        }
    }

    /**
     * Second step of sign-up: the server's accid and token become the NIM login credentials.
     * doResult runs only from onSuccess, so a failed IM login saves nothing and the user stays on
     * this screen.
     */
    private void IMLogin(UserVo result) {
        LoginInfo info = new LoginInfo(result.getAccid(), result.getToken());
        NimUIKit.login(info, new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                // Records the account NIM confirmed before the user is saved locally.
                NimUIKit.setAccount(param.getAccount());
                doResult(result);
            }

            @Override
            public void onFailed(int code) {
                XUtils.showToast(getString(R.string.login_fail));
                // Every failure shows the same login failure toast; code 302 also writes a log
                // line.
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
     * Sets the first-login flag before saving the login info, then opens MainActivity; this
     * activity is not finished here.
     */
    private void doResult(UserVo vo) {
        //保存登录账号
        UserInfoManager.getInstance().saveIsFirstLogin(true);
        UserInfoManager.getInstance().saveLoginInfo(vo);
        MainActivity.start(mActivity, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, whether or not startTask was ever called.
        secondTask.stopTask();
    }

}
