/*
 * Changes the address of an order by sending orderId and addressId to HttpCall.updateOrderAddress.
 * On success it shows a toast and hands the returned UpdateOrderAddress to the caller's listener.
 */
package com.welmedor.app.activity.my.order

import android.content.Context
import com.welmedor.app.bean.UpdateOrderAddress
import com.welmedor.app.http.HttpCall
import com.welmedor.app.util.XUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

object OrderUtils {

    fun changeOrderAddress(
        mContext: Context,
        orderId: String,
        addressId: String,
        listener: (UpdateOrderAddress) -> Unit
    ) {
        // Without an HttpCall instance, no request is made and the listener is never called.
        HttpCall.getInstance(mContext)?.let {
            val map = mutableMapOf<String, Any>()
            map["orderId"] = orderId
            map["addressId"] = addressId

            it.updateOrderAddress(map, object : Observer<UpdateOrderAddress> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(address: UpdateOrderAddress) {
                    XUtils.showSuccessToast("修改地址成功")
                    listener.invoke(address)
                }

                // On failure nothing is shown and the listener is not called, so callers hear only
                // of success.
                override fun onError(e: Throwable) {
                }
            })
        }
    }

}
