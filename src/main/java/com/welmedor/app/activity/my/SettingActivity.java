/*
 * Builds the settings screen. It shows the cache size and app version, hides account-only rows
 * when no user is logged in, and sends row taps to web pages, account safety, cache clearing or
 * logout. The message switch is backed by the SpManager boolean sb_notify_toggle. Flipping it
 * first asks the NIM MixPushService to enable or disable push, and only that call's callback saves
 * the choice and toggles NIM notifications. Logout goes through UserInfoManager and closes the
 * screen on success.
 */
package com.welmedor.app.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.welmedor.app.R;
import com.welmedor.app.activity.WebViewActivity;
import com.welmedor.app.base.BaseActivity;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.manager.CacheManager;
import com.welmedor.app.manager.SpManager;
import com.welmedor.app.manager.UserInfoManager;
import com.welmedor.app.util.XUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.mixpush.MixPushService;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_cache;
    private TextView tv_version;
    private SwitchCompat switch_msg;
    private LinearLayout ll_msg;
    private LinearLayout ll_account_safe;
    private TextView tv_exit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        initViews();
    }

    private void initViews() {
        initHeadView("设置");
        tv_cache = findViewById(R.id.tv_cache);
        tv_version = findViewById(R.id.tv_version);
        switch_msg = findViewById(R.id.switch_msg);
        ll_account_safe = findViewById(R.id.ll_account_safe);
        ll_account_safe.setOnClickListener(this);
        ll_msg = findViewById(R.id.ll_msg);
        findViewById(R.id.ll_clear_cache).setOnClickListener(this);
        findViewById(R.id.ll_protocol).setOnClickListener(this);
        findViewById(R.id.ll_share).setOnClickListener(this);
        findViewById(R.id.ll_SDK).setOnClickListener(this);
        findViewById(R.id.ll_user_protocol).setOnClickListener(this);
        tv_exit = findViewById(R.id.tv_exit);
        tv_exit.setOnClickListener(this);

        // If reading the cache size throws, the exception is printed and the label keeps its
        // layout text.
        try {
            tv_cache.setText(CacheManager.getTotalCacheSize(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The version is shown as "v" followed by whatever XUtils.getVersion returns.
        tv_version.setText("v" + XUtils.getVersion());
        // Logged-out users see neither the message switch row, the account safety row nor the exit
        // button.
        if (!UserInfoManager.getInstance().isLogin()) {
            ll_msg.setVisibility(View.GONE);
            ll_account_safe.setVisibility(View.GONE);
            tv_exit.setVisibility(View.GONE);
        }
        // Defaults to true when the key was never saved.
        boolean notify = SpManager.getBoolean("sb_notify_toggle", true);
        switch_msg.setChecked(notify);

        // The listener is attached after setChecked, so restoring the saved state does not send a
        // push request.
        switch_msg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {
                setMessageNotify(isCheck);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_SDK:
                // Each document page is BASE_URL plus a cms view path whose mark parameter picks
                // the page, opened with a fixed title.
                WebViewActivity.start(mActivity,
                        HttpCall.BASE_URL + "cms/cms/view?mark=sdk_android",
                        "SDK列表");
                break;
            case R.id.ll_account_safe:
                // 帐号安全
                startActivity(new Intent(this, AccountSafeActivity.class));
                break;

            case R.id.ll_clear_cache:
                // The size is read again after clearing; the success toast shows only when that
                // read does not throw.
                CacheManager.clearAllCache(mContext);
                try {
                    tv_cache.setText(CacheManager.getTotalCacheSize(mContext));
                    XUtils.showSuccessToast("缓存已清理");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_protocol:
                WebViewActivity.start(mActivity,
                        HttpCall.BASE_URL + "cms/cms/view?mark=privacy_agreement",
                        "隐私协议");
                break;
            case R.id.ll_user_protocol:
                WebViewActivity.start(mActivity,
                        HttpCall.BASE_URL + "cms/cms/view?mark=agreement",
                        "用户协议");
                break;

            case R.id.tv_exit:
                // On logout failure nothing happens and the screen stays open.
                UserInfoManager.getInstance().logout(mContext, new UserInfoManager.OnLogoutListener() {
                    @Override
                    public void onLogoutSuccess() {
                        XUtils.showSuccessToast("退出成功");
                        finish();
                    }

                    @Override
                    public void onLogoutFail() {

                    }
                });
                break;

        }
    }

    private void setMessageNotify(boolean isChecked) {
        // enable(isChecked) is asynchronous. The switch already shows the user's choice, and the
        // callbacks decide whether that choice is saved and applied.
        NIMClient.getService(MixPushService.class).enable(isChecked).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                XUtils.showSuccessToast("设置成功");
                // Calling setChecked with the value the switch already has does not change its
                // state, so the change listener is not called again.
                switch_msg.setChecked(isChecked);
                setToggleNotification(isChecked);
            }

            @Override
            public void onFailed(int code) {
                // On any failure code the switch keeps the requested position. Only code 2 also
                // saves and applies it, 416 shows its own toast, and every other code shows the
                // retry toast.
                switch_msg.setChecked(isChecked);
                if (code == 2) {
                    switch_msg.setChecked(isChecked);
                    setToggleNotification(isChecked);
                } else if (code == 416) {
                    XUtils.showSuccessToast("操作太频繁");
                } else {
                    XUtils.showSuccessToast("设置失败，请重试");
                }
            }

            @Override
            public void onException(Throwable throwable) {
                // An exception saves nothing, while the switch keeps showing the new position.
                XUtils.showSuccessToast("设置失败，请重试");
            }
        });
    }

    /**
     * 保存设置
     *
     * @param on true为打开通知提醒，false为关闭
     */
    private void setToggleNotification(boolean on) {
        // The preference is saved before NIMClient.toggleNotification, so if that call throws, the
        // saved value has already changed.
        try {
            setNotificationToggle(on);
            NIMClient.toggleNotification(on);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setNotificationToggle(boolean on) {
        // The same key is read in initViews to restore the switch.
        SpManager.saveBoolean("sb_notify_toggle", on);
    }

}
