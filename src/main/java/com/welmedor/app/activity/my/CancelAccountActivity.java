/*
 * Lets a logged-in user cancel their account with an SMS code. The phone field is filled from
 * UserInfoManager and locked. Tapping the send button requests a code, and once the server
 * confirms, a SecondTask countdown starts that disables the button until it reaches zero. The
 * confirm button is enabled only while the typed code passes XUtils.isCode. Tapping it copies the
 * code into sms and posts it to logOff. A successful logOff clears the stored user and opens the
 * login screen, and the countdown is stopped in onDestroy.
 */
package com.welmedor.app.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.base.library.util.XLog;
import com.welmedor.app.R;
import com.welmedor.app.base.BaseActivity;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.manager.UserInfoManager;
import com.welmedor.app.util.SecondTask;
import com.welmedor.app.util.XUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * 注销账号
 */
public class CancelAccountActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_phone;  //手机号

    private EditText et_sms;  //验证码
    private TextView tv_get_sms;  //获取验证码
    private TextView tv_logout;  //确认注销

    /**
     * Created in initTask, started after a code is sent successfully, and stopped in onDestroy.
     */
    private SecondTask secondTask;  //倒计时任务
    /**
     * Holds the code captured when confirm is tapped; logout reads it while building its request,
     * so it must be set first.
     */
    private String sms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_account);

        initViews();
        initTask();
    }


    private void initViews() {


        et_phone = findViewById(R.id.et_phone);
        et_sms = findViewById(R.id.et_sms);

        //获取验证码
        tv_get_sms = findViewById(R.id.tv_get_sms);
        tv_get_sms.setOnClickListener(this);

        //确认注销
        tv_logout = findViewById(R.id.tv_logout);
        tv_logout.setOnClickListener(this);

        //添加变化监听
        addEditTextListener(et_phone);
        addEditTextListener(et_sms);

        // Shows the stored phone and disables the field; sendCode itself sends only the code type,
        // not a number.
        et_phone.setText(UserInfoManager.getInstance().getPhone());
        et_phone.setEnabled(false);

    }

    /**
     * Base-activity text hook. The confirm button becomes clickable with the solid blue background
     * only while the code field holds a value that XUtils.isCode accepts, and otherwise reverts to
     * the pale, unclickable style; the locked phone field plays no part.
     */
    @Override
    protected void isEditTextEmpty() {

        if (XUtils.isCode(et_sms.getText().toString())) {
            tv_logout.setClickable(true);
            tv_logout.setBackgroundResource(R.drawable.bg_blue_r20);
        } else {
            tv_logout.setClickable(false);
            tv_logout.setBackgroundResource(R.drawable.bg2_blue2_r20);
        }

    }


    private void initTask() {

        secondTask = new SecondTask();
        secondTask.setListener(new SecondTask.SecondListener() {
            // Receives the remaining seconds. Above zero, the button shows the count in grey and
            // ignores taps; at zero, it turns blue, offers to resend and accepts taps again. The
            // null check skips updates when the view is not bound.
            @Override
            public void upDateView(int second) {
                if (tv_get_sms != null) {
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
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_get_sms:  //获取验证码
                sendCode();
                break;

            case R.id.tv_logout: //确认注销
                sms = et_sms.getText().toString();
                logout();
                break;

        }
    }

    /**
     * 发送验证码
     */
    private void sendCode() {

        HttpCall httpCall = HttpCall.getInstance(this);
        if (null != httpCall) {

            Observer<Boolean> observer = new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Boolean result) {

                    // A false result shows nothing and leaves the button usable; only true starts
                    // the countdown.
                    if (result) {
                        XUtils.showSuccessToast("发送成功");
                        secondTask.startTask(); //开始倒计时
                    }

                }

                @Override
                public void onError(Throwable e) {
                    XLog.i("sss", "xxxx");
                    // HttpCall.ApiException errors get no toast here; any other error shows the
                    // retry message.
                    if (!(e instanceof HttpCall.ApiException)) {
                        Toast.makeText(mContext, "验证码发送失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onComplete() {
                }
            };

            //封装参数
            Map<String, Object> params = new HashMap<>();
            params.put("codeType", "3");  //注销账户

            httpCall.sendCodeSms(params, observer);
        }
    }

    /**
     * 注销账号
     */
    private void logout() {

        HttpCall httpCall = HttpCall.getInstance(this);
        if (null != httpCall) {

            Observer<Boolean> observer = new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Boolean result) {

                    // Only a true result clears the local user and opens the login screen; false
                    // leaves the form as it is.
                    if (result) {
                        UserInfoManager.getInstance().logout();
                        LoginActivity.start(mContext);
                    }

                }

                @Override
                public void onError(Throwable e) {
                    XLog.i("sss", "xxxx");
                    if (!(e instanceof HttpCall.ApiException)) {
                        Toast.makeText(mContext, "注销失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onComplete() {
                }
            };

            //封装参数
            Map<String, Object> params = new HashMap<>();
            params.put("validateCode", sms);  //注销的时候验证码

            httpCall.logOff(params, observer);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its listener no longer updates this screen's views.
        secondTask.stopTask();
    }
}
