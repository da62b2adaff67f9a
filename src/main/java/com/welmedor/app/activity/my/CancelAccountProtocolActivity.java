/*
 * Shows the account-cancellation notice that precedes the cancellation form. Ticking the checkbox
 * only stores its state in SpManager under "privacy_protocol". The next button opens
 * CancelAccountActivity, and the prompt text opens the cancellation agreement in WebViewActivity.
 */
package com.welmedor.app.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.welmedor.app.R;
import com.welmedor.app.activity.WebViewActivity;
import com.welmedor.app.base.BaseActivity;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.manager.SpManager;

/**
 * 申请注销账号-提示
 */
public class CancelAccountProtocolActivity extends BaseActivity implements View.OnClickListener {


    /**
     * The next button, which leads to CancelAccountActivity.
     */
    private TextView tv_next;

    private CheckBox checkBox;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_account_protocol);

        initViews();
    }

    private void initViews() {

        initHeadView("申请注销账号");

        // The method reference sends the prompt's taps into the same onClick switch as the next
        // button.
        findViewById(R.id.tv_prompt).setOnClickListener(this::onClick);

        tv_next = findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);


        //checkBox
        checkBox = findViewById(R.id.checkbox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every change is written at once, so unticking stores false just as ticking
                // stores true.
                SpManager.saveBoolean("privacy_protocol", isChecked);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next: //下一步
                startActivity(new Intent(mContext, CancelAccountActivity.class));
                break;

            case R.id.tv_prompt: //注销协议
                // The agreement page is chosen by the mark query parameter of the API's address.
                WebViewActivity.start(mActivity, HttpCall.BASE_URL + "cms/cms/view?mark=log_off_agreement", "注销协议");
                break;

        }
    }
}
