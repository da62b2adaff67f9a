/*
 * Lets the user set a password using an update token passed in by the caller. start puts the token
 * and phone into extras, onCreate reads them and prefills the phone input, and the finish button
 * is enabled only while both inputs are non-empty. Tapping finish validates the phone and password
 * and sends them with the token through HttpCall.updatePassword, after which MainActivity opens.
 * The header's skip action goes to MainActivity without changing the password.
 */
package com.welmedor.app.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.base.library.util.XLog;
import com.welmedor.app.R;
import com.welmedor.app.activity.MainActivity;
import com.welmedor.app.base.BaseActivity;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.util.XUtils;
import com.jakewharton.rxbinding4.InitialValueObservable;
import com.jakewharton.rxbinding4.widget.RxTextView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class SetPwdActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_phone;
    private EditText et_pwd;
    private ImageView iv_show;
    private Button tv_finish;
    private boolean isShow = false;

    /**
     * Read from the ACCOUNT extra, so that key carries the update token; getStringExtra gives null
     * when the extra is absent.
     */
    private String updatePasswordToken;
    private String phone;
    private String pwd;

    public static final String ACCOUNT = "account";
    public static final String PHONE = "phone";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pwd);

        // Both extras are set by start; launching this activity any other way leaves the token and
        // phone null.
        updatePasswordToken = getIntent().getStringExtra(ACCOUNT);
        phone = getIntent().getStringExtra(PHONE);
        initViews();
    }

    private void initViews() {
        initHeadView("设置密码", "跳过", this);
        et_phone = findViewById(R.id.et_phone);
        et_pwd = findViewById(R.id.et_pwd);
        iv_show = findViewById(R.id.iv_show);
        tv_finish = findViewById(R.id.tv_setpwd_finish);

        iv_show.setOnClickListener(this);
        tv_finish.setOnClickListener(this);

        // A null phone leaves the input empty.
        et_phone.setText(phone);
        tv_finish.setEnabled(true);

        // RxBinding text changes emit the current text on subscribe, and combineLatest emits once
        // both sources have emitted. The button state is therefore recomputed immediately,
        // overriding the setEnabled(true) above when either field starts empty, and every later
        // edit to either field re-runs the emptiness check.
        InitialValueObservable.combineLatest(
                RxTextView.textChanges(et_phone),
                RxTextView.textChanges(et_pwd),
                (phoneText, pwdText) -> {
                    return !TextUtils.isEmpty(phoneText) && !TextUtils.isEmpty(pwdText);
                }).subscribe(aBoolean -> {
            if (aBoolean) {
                tv_finish.setEnabled(true);
            } else {
                tv_finish.setEnabled(false);
            }
        });
    }

    /**
     * The calling activity is finished right after this one is started, so pressing back from here
     * does not return to it.
     */
    public static void start(Activity context, String updatePasswordToken, String phone) {
        Intent starter = new Intent(context, SetPwdActivity.class);
        starter.putExtra(ACCOUNT, updatePasswordToken);
        starter.putExtra(PHONE, phone);
        context.startActivity(starter);
        context.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_show: {
                isShow = !isShow;
                if (isShow) {
                    iv_show.setImageResource(R.mipmap.icon_visible);
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    iv_show.setImageResource(R.mipmap.icon_invisible);
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            }
            case R.id.tv_setpwd_finish: {
                // 完成按钮
                phone = et_phone.getText().toString();
                // The prefilled phone is read and validated again, because the user can edit it.
                if (!XUtils.isMobile(phone)) {
                    XUtils.showToast(getString(R.string.not_is_phone));
                    return;
                }
                pwd = et_pwd.getText().toString();
                if (!XUtils.isPwd(pwd)) {
                    XUtils.showToast(getString(R.string.not_is_pwd));
                    return;
                }

                updatePassword();

                break;
            }
            // This id belongs to the header's skip button, which gets its listener from
            // initHeadView.
            case R.id.tv_sure: {
                // 跳过
                MainActivity.start(mActivity, 0);
                break;
            }
        }
    }

    private void updatePassword() {
        HttpCall instance = HttpCall.getInstance(this);
        if (instance != null) {
            Observer<Boolean> subscriber = new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Boolean b) {
                    //设置成功，跳转MainActivity
                    startActivity(new Intent(mActivity, MainActivity.class));
                    // This screen closes once MainActivity is started, so back does not return to
                    // the password form.
                    finish();
                }

                @Override
                public void onError(Throwable e) {
                    XLog.i("sss", "updatePassword error: " + e);
                    // An ApiException gets no toast here; any other error shows a retry toast and
                    // the user stays on this screen.
                    if (!(e instanceof HttpCall.ApiException)) {
                        XUtils.showToast("设置密码失败，请重试");
                    }
                }

                @Override
                public void onComplete() {

                }
            };
            // updateType is sent as the string "1" along with the token read in onCreate.
            Map<String, Object> params = new HashMap<>();
            params.put("mobile", phone);
            params.put("password", pwd);
            params.put("updateType", "1");
            params.put("updatePasswordToken", updatePasswordToken);
            instance.updatePassword(params, subscriber);
        }
    }
}
