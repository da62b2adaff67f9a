/*
 * Sends a report about a user to the server through HttpCall and shows the result as toasts.
 * toReport puts the accused account, the text and an optional group into a map. It then passes the
 * map with an RxJava observer to accusationUser, and that observer's callbacks log and choose the
 * toast.
 */
package com.welmedor.app.util

import android.app.Activity

import com.welmedor.app.http.HttpCall
import com.netease.nim.uikit.common.util.log.LogUtil

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

object ReportUserUtil {
         fun toReport(accusationAccountId:String, content:String, groupId:String, activity: Activity) {
             val api = HttpCall.getInstance(activity)
             // When getInstance yields null, the report is dropped with no log and no toast.
             if(api!=null) {
                 var subscriber: Observer<Boolean> = object : Observer<Boolean> {
                     override fun onSubscribe(d: Disposable) {
                         LogUtil.i("sss","xxxx")
                     }

                     override fun onNext(t: Boolean) {
                         LogUtil.i("sss","xxxx")
                         // The toast shows only for a true answer. A network failure shows a
                         // failure toast; HttpCall toasts a server refusal.
                         if (t) XUtils.showSuccessToast("举报成功")
                     }

                     override fun onError(e: Throwable) {
                         LogUtil.i("sss","report request error: " + e.message)
                         if (e !is HttpCall.ApiException) XUtils.showFailureToast("举报失败")
                     }

                     override fun onComplete() {
                         LogUtil.i("sss","xxxx")
                     }
                 }
                 val map: MutableMap<String,Any> = HashMap()
                 map["accusationAccountId"] = accusationAccountId
                 map["content"] = content
                 // An empty groupId leaves the key out of the map rather than sending an empty
                 // value, so a report made outside a group carries only two keys.
                 if(groupId.isNotEmpty()) {
                     map["groupId"] = groupId
                 }
                 api.accusationUser(map,subscriber)
             }
        }
}
