/*
 * Base for lazy-loading fragments, mirroring BaseActivity. onCreate sets TAG to the subclass name
 * and creates a Gson instance, a loading popup and a LoadingDialog. onResume and onPause report
 * page start and end to MobclickAgent under TAG. It repeats the activity's login and empty/error
 * helpers and adds findView for lookups in mView.
 */
package com.welmedor.app.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.base.library.base.XBaseLazyLoadFragment;
import com.welmedor.app.R;
import com.welmedor.app.activity.my.LoginActivity;
import com.welmedor.app.manager.UserInfoManager;
import com.welmedor.app.util.XUtils;
import com.welmedor.app.widget.dialog.LoadingDialog;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends XBaseLazyLoadFragment {
    protected Gson gson;

    protected LoadingDialog loadingDialog;

    protected String TAG = "BaseFragment";
    protected final String CODE_OK = "200";

    protected BasePopupView popProcess;
    protected String noMoreData = "暂无消息哦";
    protected String netWorkError = "网络错误，请稍后再试";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before onResume, so page start and page end report the same subclass name.
        TAG = this.getClass().getSimpleName();
        gson = new Gson();
        // processDismiss is the only popup helper here, so subclasses call popProcess.show()
        // directly.
        popProcess = new XPopup.Builder(mContext)
                .asLoading();
        loadingDialog = new LoadingDialog(mActivity, R.style.LoadingDialogTheme);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }


    protected void processDismiss() {
        popProcess.dismiss();
    }

    /**
     * 空白页，出错页
     */
    protected void setEmptyOrErrorView(View emptyView, String text, boolean isEmpty, boolean isError) {
        if (isEmpty) {
            if (isError) {
                XUtils.showFailureToast(text);
            }
        }
    }

    protected void addNotLoginInterceptor(Class<? extends BaseActivity> clazz) {
        if (!UserInfoManager.getInstance().isLogin()) {
            LoginActivity.start(mContext);
        } else {
            startActivity(new Intent(mContext, clazz));
        }
    }

    /**
     * Returns the login state. A false result means the login screen has already been started.
     */
    protected boolean addNotLoginInterceptor() {
        boolean isLogin = UserInfoManager.getInstance().isLogin();
        if (!isLogin) {
            LoginActivity.start(mContext);
        }
        return isLogin;
    }

    protected void showLoginToast() {
        XUtils.showFailureToast(mContext.getString(R.string.not_login_please_to_do));
    }

    /**
     * The generic return lets callers assign without a cast. mView must already exist, so call
     * this only after the fragment's view is created.
     */
    protected <T extends View> T findView(int id) {
        return mView.findViewById(id);
    }
}
