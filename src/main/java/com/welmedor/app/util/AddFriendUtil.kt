/*
 * Sends a friend request for an IM account and, once the server reports success, opens a
 * one-to-one chat with that account. Checks run first: an empty id, or the id of the account
 * currently logged in to NimUIKit, is rejected with a toast and no request is made. The request
 * goes through HttpCall.sendFriendApply with the id under "friendAccountId", and its result
 * arrives through an RxJava Observer.
 */
package com.welmedor.app.util

import android.content.Context

import com.welmedor.app.config.SessionHelper
import com.welmedor.app.http.HttpCall
import com.netease.nim.uikit.api.NimUIKit

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.HashMap

object AddFriendUtil {

    /**
     * 添加好友
     * @param context Context
     * @param accountId String
     */
    fun addFriend(context: Context, accountId: String) {
        if (accountId.isEmpty()) {
            XUtils.showFailureToast("ImID不可为空")
            return
        }
        // Adding the logged-in account itself is refused here rather than sent to the server.
        if (NimUIKit.getAccount() == accountId) {
            XUtils.showFailureToast("您已是当前客服")
            return
        }
        // If no HttpCall instance is available, nothing is sent and no toast is shown.
        HttpCall.getInstance(context)?.let { httpCall ->
            httpCall.sendFriendApply(
                HashMap<String, Any>().apply {
                    put("friendAccountId", accountId)
                },
                object : Observer<Boolean> {
                    override fun onSubscribe(d: Disposable) {
                    }
                    override fun onNext(success: Boolean) {
                        // A false result opens no session and shows no message.
                        if (success) {
                            SessionHelper.startP2PSession(context, accountId)
                        }
                    }
                    override fun onError(e: Throwable) {
                        // HttpCall already toasts a server refusal; a network failure is told here.
                        if (e !is HttpCall.ApiException) XUtils.showFailureToast("添加好友失败")
                    }
                    override fun onComplete() {

                    }
                })
        }

    }
}
