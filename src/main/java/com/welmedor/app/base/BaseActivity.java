/*
 * Base activity for the app's screens. onCreate sets up the immersive status bar, a loading popup
 * and a LoadingDialog. onResume and onPause report to MobclickAgent. The header helpers find views
 * by fixed ids, so they need a layout containing those ids and must run after setContentView. The
 * login helpers open LoginActivity whenever UserInfoManager reports no login. addEditTextListener
 * calls the empty hook isEditTextEmpty on each text change, for subclasses to override.
 */
package com.welmedor.app.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.base.library.base.XBaseActivity;
import com.welmedor.app.R;
import com.welmedor.app.activity.my.LoginActivity;
import com.welmedor.app.manager.UserInfoManager;
import com.welmedor.app.util.XUtils;
import com.welmedor.app.widget.dialog.LoadingDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends XBaseActivity {

    protected ImmersionBar mImmersionBar;

    protected LoadingDialog loadingDialog;

    protected String TAG = "BaseActivity";
    protected final String CODE_OK = "200";
    protected final String noMoreData = "暂无消息哦";
    protected final String netWorkError = "网络错误，请稍后再试";
    protected BasePopupView popProcess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initImmersionBar();
        // Replaces the default with the runtime subclass name, so each screen logs under its own
        // name. "BaseActivity" only holds before this line.
        TAG = this.getClass().getSimpleName();
        // 加载框
        popProcess = new XPopup.Builder(this)
                .asLoading();
        loadingDialog = new LoadingDialog(this, R.style.LoadingDialogTheme);

    }


    private void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.fitsSystemWindows(true, R.color.white)
                .statusBarDarkFont(true, 0.2f);
        // The builder calls above only record settings; init applies them.
        mImmersionBar.init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This call and the one in onPause must stay paired for MobclickAgent to count the
        // session.
        MobclickAgent.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    /**
     * 加载框显示
     */
    protected void processShow() {
        popProcess.show();
    }

    protected void processDismiss() {
        popProcess.dismiss();
    }


    /**
     * 版本是否兼容
     */
    protected boolean isCompatible(int apiLevel) {
        // Example: isCompatible(Build.VERSION_CODES.M) is true on API 23 and above.
        return android.os.Build.VERSION.SDK_INT >= apiLevel;
    }


    /**
     * 设置输入框监听
     */
    protected void addEditTextListener(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Fires on every change, once per edit. The other two callbacks are left empty.
                isEditTextEmpty();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    protected void initHeadView(String title) {
        // The back button id comes from the uikit R class, while the title and action ids come
        // from the app's R.
        findViewById(com.netease.nim.uikit.R.id.iv_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText(title);
    }


    protected void initHeadView(String title, String finishStr, View.OnClickListener listener) {
        findViewById(com.netease.nim.uikit.R.id.iv_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        // This variant uses tv_sure and leaves its visibility unchanged. The initHeadFinishView
        // variants use tv_finish and make it visible.
        TextView tvFinish = findViewById(R.id.tv_sure);
        tvFinish.setOnClickListener(listener);
        tvFinish.setText(finishStr);
    }

    /**
     * Returns tv_finish, so the caller can later change its text or state.
     */
    protected TextView initHeadFinishView(String title, String finishStr, View.OnClickListener listener) {
        findViewById(com.netease.nim.uikit.R.id.iv_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        TextView tvFinish = findViewById(R.id.tv_finish);
        tvFinish.setVisibility(View.VISIBLE);
        tvFinish.setOnClickListener(listener);
        tvFinish.setText(finishStr);
        return tvFinish;
    }

    protected TextView initHeadFinishView(String title, String finishStr, View.OnClickListener backListener, View.OnClickListener listener) {
        // Unlike the other header helpers, back runs backListener instead of finish(), so the
        // caller decides whether to close.
        findViewById(com.netease.nim.uikit.R.id.iv_back).setOnClickListener(backListener);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        TextView tvFinish = findViewById(R.id.tv_finish);
        tvFinish.setVisibility(View.VISIBLE);
        tvFinish.setOnClickListener(listener);
        tvFinish.setText(finishStr);
        return tvFinish;
    }

    protected void initHeadView(String title, View.OnClickListener listener) {
        findViewById(com.netease.nim.uikit.R.id.iv_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ImageView ivRight = findViewById(R.id.iv_right);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setOnClickListener(listener);
    }


    protected void initHeadView(String title, int drawableId, View.OnClickListener listener) {
        findViewById(com.netease.nim.uikit.R.id.iv_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ImageView ivRight = findViewById(R.id.iv_right);
        ivRight.setVisibility(View.VISIBLE);
        // Loads the icon through ContextCompat using mActivity, then shows the view and wires it
        // like the listener-only variant.
        ivRight.setImageDrawable(ContextCompat.getDrawable(mActivity, drawableId));
        ivRight.setOnClickListener(listener);
    }


    protected void initSearchHeadView(View.OnClickListener listener) {
        // Wires only the search header's own back id, iv_back_2, to finish().
        findViewById(R.id.iv_back_2).setOnClickListener(v -> finish());
    }

    /**
     * 空白页，出错页
     */
    protected void setEmptyOrErrorView(View emptyView, String text, boolean isEmpty, boolean isError) {
        // A failure toast appears only when both flags are true. Any other combination does
        // nothing.
        if (isEmpty) {
            if (isError) {
                XUtils.showFailureToast(text);
            }
        }
    }



    /**
     * 拦截未登录事件
     */
    protected void addNotLoginInterceptor(Class<? extends BaseActivity> clazz) {
        // A user who is not logged in goes to the login screen instead of clazz. This method does
        // not open clazz after login.
        if (!UserInfoManager.getInstance().isLogin()) {
            LoginActivity.start(mContext);
        } else {
            startActivity(new Intent(mContext, clazz));
        }
    }



    /**
     * Returns the login state, so callers can write if (!addNotLoginInterceptor()) return;. When
     * it returns false, the login screen is already starting.
     */
    public boolean addNotLoginInterceptor() {
        boolean isLogin = UserInfoManager.getInstance().isLogin();
        if (!isLogin) {
            LoginActivity.start(mContext);
        }
        return isLogin;
    }

    protected void showLoginToast() {
        XUtils.showFailureToast(getString(R.string.not_login_please_to_do));
    }

    /**
     * Empty hook called on each text change from addEditTextListener; subclasses override it to
     * react.
     */
    protected void isEditTextEmpty() {
    }
}
