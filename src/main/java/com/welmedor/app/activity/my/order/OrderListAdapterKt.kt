/*
 * Holds the order-detail request that OrderListAdapter runs on a goods tap, plus the order status
 * strings matched by the order adapters. The detail is fetched by id and, on success, passed to
 * OrderDetailActivity as JSON.
 */
package com.welmedor.app.activity.my.order

import android.content.Context
import android.content.Intent
import com.welmedor.app.bean.OrderDetailVO
import com.welmedor.app.http.HttpCall
import com.welmedor.app.util.GsonUtil
import com.welmedor.app.util.XUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * A null id is sent as the string "null", since toString() on a null reference returns it. If
 * HttpCall.getInstance gives null, nothing is requested.
 */
internal fun getOrderDetail(id :String?, mContext: Context) {
    HttpCall.getInstance(mContext)?.let {
        val map = HashMap<String,Any>()
        map["id"] = id.toString()
        it.orderDetail(map,object :Observer<OrderDetailVO>{
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(bean: OrderDetailVO) {
                // The detail travels as a GsonUtil JSON string under the extra key "params_str".
                mContext.startActivity(Intent(mContext, OrderDetailActivity::class.java).putExtra("params_str",GsonUtil.Object2Json2(bean)))

            }

            override fun onError(e: Throwable) {
                // HttpCall already toasts a refusal of the server; only a network failure is
                // toasted here.
                if (e !is HttpCall.ApiException) XUtils.showFailureToast("网络不可用")
            }
        })

    }
}

const val UNPAID = "UNPAID" //"未支付";
const val PAYED = "PAYED" //"已支付";
const val UNRECEIVED = "UNRECEIVED" //"未收货";
const val RECEIVED = "RECEIVED" //"已收货";
const val CLOSED = "CLOSED" //"已关闭";
const val REFUND = "REFUND" //"待退款";
const val REFUND_SUCCESS = "REFUND_SUCCESS" //"退款成功";
const val REFUND_FAIL = "REFUND_FAIL" //"退款失败";
const val REFUND_CANAL = "REFUND_CANAL" //"退款取消";
