/*
 * Shows the account and security menu with two rows: one opens ForgetPwdActivity titled for a
 * password change, and the other opens the account-cancellation notice, which leads on to the
 * cancellation form.
 */
package com.welmedor.app.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.welmedor.app.R;
import com.welmedor.app.base.BaseActivity;

/**
 * 账号与安全设置页
 */
public class AccountSafeActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout ll_update_pwd;  //修改密码
    private LinearLayout ll_log_off;  //注销账号


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_safe);

        initViews();

    }

    /**
     * Sets the title and makes this activity the click handler for both rows, so every tap on
     * either row goes to onClick.
     */
    private void initViews() {

        initHeadView("账号安全");

        //修改密码
        ll_update_pwd = findViewById(R.id.ll_update_pwd);
        ll_update_pwd.setOnClickListener(this);

        //注销账号
        ll_log_off = findViewById(R.id.ll_log_off);
        ll_log_off.setOnClickListener(this);


    }


    @Override
    public void onClick(View v) {


        switch (v.getId()) {

            case R.id.ll_update_pwd:
                // Reuses the forgotten-password screen and passes it the title it should display
                // for this entry point.
                ForgetPwdActivity.start(mContext, "修改密码");
                break;

            case R.id.ll_log_off:
                startActivity(new Intent(mContext, CancelAccountProtocolActivity.class));
                break;

        }
    }
}
