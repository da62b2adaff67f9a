// Stand-in for the WeChat OpenSDK (payment and sign-in service). There is no WeChat here: every request
// is answered "cancelled by the user" (never paid), delivered the way WeChat answers, by opening the
// app's <package>.wxapi.WXPayEntryActivity (payment) or WXEntryActivity (others), whose handleIntent
// turns the extras back into the answer.
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {
    private static final String EXTRA_TYPE = "wxapi_resp_type";
    private static final String EXTRA_ERR_CODE = "wxapi_resp_err_code";
    private static final String EXTRA_ERR_STR = "wxapi_resp_err_str";
    private static final String EXTRA_TRANSACTION = "wxapi_resp_transaction";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * appId and checkSignature are ignored.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context);
    }

    private static class Api implements IWXAPI {
        private final Context context;

        Api(Context context) {
            this.context = context;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            String entry = req.getType() == ConstantsAPI.COMMAND_PAY_BY_WX ? "WXPayEntryActivity" : "WXEntryActivity";
            // A missing entry activity makes startActivity throw, where the SDK leaves opening it
            // to WeChat.
            Intent answer = new Intent().setClassName(context, context.getPackageName() + ".wxapi." + entry)
                    .putExtra(EXTRA_TYPE, req.getType())
                    .putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL)
                    .putExtra(EXTRA_ERR_STR, "cancelled")
                    .putExtra(EXTRA_TRANSACTION, req.transaction);
            if (!(context instanceof Activity)) answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(answer);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // Only extras set by sendReq are read; other types return false, and onReq is never
            // called.
            if (intent == null || !intent.hasExtra(EXTRA_TYPE)) return false;
            int type = intent.getIntExtra(EXTRA_TYPE, 0);
            BaseResp resp;
            if (type == ConstantsAPI.COMMAND_PAY_BY_WX) resp = new PayResp();
            else if (type == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) resp = new WXLaunchMiniProgram.Resp();
            else return false;
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
