/*
 * A WeChat SDK callback activity that passes each incoming intent to the IWXAPI and acts on the
 * response it gets back. onCreate builds the API object and handles the launch intent. onNewIntent
 * stores the new intent and handles it as well, so results delivered to a reused instance are not
 * lost. onResp branches on the response type: share results show a toast, mini-program results and
 * successful payment results open CartPaySuccessActivity, and a successful login saves the openId.
 * Each handled type ends with finish(), and the activity sets no content view.
 */
package com.welmedor.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.base.library.util.XLog;
import com.welmedor.app.R;
import com.welmedor.app.activity.my.cart.CartPaySuccessActivity;
import com.welmedor.app.activity.my.order.OrderDetailActivity;
import com.welmedor.app.bean.OrderDetailVO;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.manager.UserInfoManager;
import com.welmedor.app.util.GsonUtil;
import com.welmedor.app.util.XUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final int RETURN_MSG_TYPE_SHARE = 2;
    /**
     * Assigned only in onCreate and only when an intent is present; onNewIntent uses it as already
     * built.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // The final true asks the SDK to check the WeChat app's signature.
            api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
            api.handleIntent(getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent first means later getIntent() calls see this delivery rather
        // than the launch intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests from WeChat are not handled; only responses lead to any action.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // A type with no case here does nothing at all, and the activity is not finished.
        switch (baseResp.getType()) {
            case RETURN_MSG_TYPE_SHARE://微信分享
                handleShare(baseResp);
                break;
            case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM://微信跳转小程序
                // The SDK pairs this type constant with WXLaunchMiniProgram.Resp, so the cast
                // holds; extMsg is the data the mini program passed back.
                WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) baseResp;
                String extraData = launchMiniProgramResp.extMsg; //透传字段
                Log.d(TAG, "onResp   ---   " + extraData);
                XLog.d(TAG, "onResp   ---   errStr：" + baseResp.errStr + " --- errCode： " + baseResp.errCode +
                        " --- transaction： " + baseResp.transaction + " --- openId：" + baseResp.openId +
                        " --- extMsg：" + launchMiniProgramResp.extMsg);
                // This opens the success page whatever errCode came back; the result is only
                // written to the logs.
                startActivity(new Intent(this, CartPaySuccessActivity.class));
                finish();
                break;
            case 5://微信支付
                // Example: errCode ERR_OK (0) starts CartPaySuccessActivity and then finishes,
                // while any other code, such as a user cancel, only finishes.
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    startActivity(new Intent(this, CartPaySuccessActivity.class));
                }
                finish();
                break;
            case 1://微信登录

                // The openId is stored only when the errCode is ERR_OK.
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    UserInfoManager.getInstance().saveWxOpenId(baseResp.openId);
                }
                finish();
                break;
        }
    }

    private void handleShare(BaseResp baseResp) {
        int result = 0;
        // The error code selects a string resource: ERR_OK gives share_errcode_success, and any
        // code outside the three named cases gives share_errcode_unknown. The starting 0 never
        // survives.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.share_errcode_success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.share_errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.share_errcode_deny;
                break;
            default:
                result = R.string.share_errcode_unknown;
                break;
        }
        // The toast is raised before finish() and remains on screen after the activity closes.
        XUtils.showToast(result);
        finish();
    }

    private void getOrderDetail(String id) {
        HttpCall mHttpCall = HttpCall.getInstance(this);
        if (mHttpCall != null) {
            Observer<OrderDetailVO> observer = new Observer<OrderDetailVO>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(OrderDetailVO value) {
                    startActivity(new Intent(WXPayEntryActivity.this, OrderDetailActivity.class)
                            .putExtra("params_str", GsonUtil.Object2Json2(value)));
                    finish();
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onComplete() {
                }
            };
            Map<String, Object> params = new HashMap<>();
            params.put("id", id);
            mHttpCall.orderDetail(params, observer);
        }
    }


}
