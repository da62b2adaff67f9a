/*
 * Builds a request map for one cart line's quantity and sends it through HttpCall.updateCartCount.
 * The reply is dropped, since every Observer callback is empty. Nothing is sent when
 * HttpCall.getInstance returns null.
 */
@file:JvmName("CartListAdapterKt")

package com.welmedor.app.activity.my.cart

import android.content.Context
import com.welmedor.app.http.HttpCall
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * mode 为 1/-1 时加减1，为 0 时直接提交 goodsCount
 */
fun updateGoodsCount(id:String?,liveItemId:String?,mode:Int,goodsCount:Int?,context: Context){
    val httpCall = HttpCall.getInstance(context) ?: return
    val observer = object : Observer<Boolean> {
        override fun onSubscribe(d: Disposable) {
        }

        override fun onError(e: Throwable) {
        }

        override fun onNext(data: Boolean) {
        }

        override fun onComplete() {
        }
    }
    val map: MutableMap<String, Any?> = HashMap()
    map["id"] = id.toString()
    map["liveItemId"] = liveItemId.toString()
    if(mode==0){
        // In mode 0 a null goodsCount leaves the key out, so only the two ids are sent.
        goodsCount?.run { map["goodsCount"] = goodsCount }
    }else{
        map["mode"] = mode
    }
    httpCall.updateCartCount(map,observer)
}
