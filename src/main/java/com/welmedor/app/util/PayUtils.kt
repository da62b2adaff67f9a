/*
 * Starts order payments through Alipay or WeChat and checks whether those apps are installed.
 * orderPay asks the server through HttpCall for payment parameters. On the response it checks that
 * the chosen app is present, hands the parameters to payWithAlipay or payWithWx, and then notifies
 * the caller. payWx and payAliPayMiniPro open mini-program or unified-payment flows directly from
 * the values given, without the server step.
 */
package com.welmedor.app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import com.alipay.sdk.app.PayTask
import com.base.library.util.XLog
import com.chinaums.pppay.unify.UnifyPayPlugin
import com.chinaums.pppay.unify.UnifyPayRequest
import com.welmedor.app.activity.my.cart.CartPaySuccessActivity
import com.welmedor.app.bean.OrderCreatVo
import com.welmedor.app.bean.OrderPayVo
import com.welmedor.app.http.HttpCall
import com.welmedor.app.manager.UserInfoManager
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

object PayUtils  {
      const val WXPAY = "WXPAY"
      const val ALIPAY = "ALIPAY"
      const val UNION_ALIPAY = "UNION_ALIPAY" //银联支付宝
      const val UNION_WXPAY = "UNION_WXPAY" //银联微信
    /**
     * payType 1 sends channel ALIPAY and any other value sends WXPAY; the response is acted on
     * only for 1 and 2.
     */
    fun orderPay(mOrderCreatVo: OrderCreatVo, payType: Int, mContext: Activity, listener: (OrderPayVo) -> Unit) {
           HttpCall.getInstance(mContext)?.orderPay(mutableMapOf<String, Any>().apply {
               put("orderId",mOrderCreatVo.orderId.toString())
               put("payMoney",mOrderCreatVo.payMoney.toString())
               put("payChannel",if (payType == 1) "ALIPAY" else "WXPAY")
           },object :Observer<OrderPayVo>{
               override fun onSubscribe(d: Disposable) {

               }

               override fun onNext(mOrderPayVo: OrderPayVo) {
                   when(payType){
                       1->{
                           // When the app is missing, a toast is shown and return leaves onNext,
                           // so listener is never called.
                           if (!isAliPayInstalled(mContext)){
                               XUtils.showFailureToast("您还没有安装支付宝")
                               return
                           }else{
                               payWithAlipay(
                                       payInfo = mOrderPayVo.responseBody,
                                       mContext = mContext
                               )
                           }
                           // Runs right after the Alipay thread starts, so the listener gets the
                           // response before the payment outcome is known.
                           listener(mOrderPayVo)
                       }
                       2->{
                           if (!isWeixinAvilible(mContext)) {
                               XUtils.showFailureToast("您还没有安装微信")
                               return
                           } else {
                               payWithWx(mOrderPayVo, mContext)
                               listener(mOrderPayVo)
                           }
                       }
                   }
               }

               override fun onError(e: Throwable) {
                   XLog.e("TAG", "orderPay error: ${e.message}")
                   // Every error is logged, but an ApiException gets no toast here.
                   if (e !is HttpCall.ApiException) XUtils.showFailureToast("支付请求失败")
               }

               override fun onComplete() {

               }
           })
    }
    //微信支付
    internal fun payWithWx(mOrderPayVo: OrderPayVo, context: Activity) {
        val msgApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID")
        val request = PayReq()
        // Each field is copied from channelResp; if channelResp is null, every field stays null
        // and the request is still sent.
        request.appId =mOrderPayVo.channelResp?.appid
        request.partnerId = mOrderPayVo.channelResp?.partnerid
        request.prepayId= mOrderPayVo.channelResp?.prepayid
        request.packageValue =mOrderPayVo.channelResp?.mPackage
        request.nonceStr =  mOrderPayVo.channelResp?.noncestr
        request.timeStamp=mOrderPayVo.channelResp?.timestamp
        request.sign = mOrderPayVo.channelResp?.sign
        msgApi.sendReq(request)
    }
    //支付宝支付
    internal fun payWithAlipay(payInfo: String, mContext: Activity) {
        // payV2 blocks until the user finishes in Alipay, so it runs on a new thread. The success
        // screen is started from that thread only when resultStatus is "9000"; any other status is
        // only logged.
        Thread {
            val task = PayTask(mContext)
            val result = task.payV2(payInfo, true)
            if (result?.get("resultStatus") == "9000") {
                mContext.startActivity(Intent(mContext,CartPaySuccessActivity::class.java))
            } else {
                XLog.i("TAG", "alipay resultStatus: ${result?.get("resultStatus")}")
            }
        }.start()
    }
    /**
     * 跳转到微信产品小程序支付
     */
    fun payWx(orderId: String, payMoney: String, mContext: Context){

        val msgApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID")
        val req = WXLaunchMiniProgram.Req()
        req.userName = "YOUR_MINI_PROGRAM_ID"

        // The path carries the order id, the amount and the user's token as query values, inserted
        // as they are; the log line below leaves the token out.
        req.path = "pages/pay/app/index?orderId=${orderId}&payMoney=${payMoney}&imToken=${UserInfoManager.getInstance().token}"
        // Opens the release build of the mini program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_RELEASE// 可选打开 开发版，体验版和正式版
        XLog.e("wx_Pay_path","pages/pay/app/index?orderId=${orderId}&payMoney=${payMoney}")
        msgApi.sendReq(req)
    }

    fun payAliPayMiniPro(appPayRequest: String, mContext: Context) {
        val request = UnifyPayRequest()
        // Sends appPayRequest unchanged as payData, with a fixed channel code.
        request.payChannel = "04"
        request.payData = appPayRequest
        UnifyPayPlugin.getInstance(mContext).sendPayRequest(request)
    }
    fun isAliPayInstalled(context: Context): Boolean {
        // Looks for any activity that can handle an alipays: link, rather than checking for a
        // package name.
        val uri = Uri.parse("alipays://platformapi/startApp")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        val componentName =intent.resolveActivity(context.packageManager)
        return componentName!=null
    }
      fun isWeixinAvilible(context: Context): Boolean {
        val packageManager = context.packageManager// 获取packagemanager
        // Scans the installed packages for an exact name match and stops at the first hit; returns
        // false if none matches.
        val pinfo: List<PackageInfo> = packageManager.getInstalledPackages(0)// 获取所有已安装程序的包信息
        for (i in pinfo.indices) {
            val pn: String = pinfo[i].packageName
            if (pn == "com.tencent.mm") {
                return true
            }
        }
        return false
    }

}
