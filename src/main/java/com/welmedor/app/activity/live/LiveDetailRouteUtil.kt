/*
 * Wraps the live room's server requests and chat room notification handling in one stateless
 * singleton. Each request method gets the HttpCall instance and silently does nothing when it is
 * null, builds a small parameter map, and passes an RxJava Observer whose onNext hands the result
 * to a view or callback. Failures are mostly only logged, so callbacks fire on success alone.
 * registerByDeviceId feeds the returned credentials into IMLogin, which stores the account in
 * NimUIKit on success. isMyOper later compares notification targets with that stored account, so
 * notification handling only reacts to the current user once IM login has succeeded.
 */
package com.welmedor.app.activity.live

import android.app.Activity
import android.content.Context
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager

import com.base.library.util.XLog
import com.welmedor.app.R
import com.welmedor.app.bean.AccountInfoVo
import com.welmedor.app.bean.LiveBroadcastDetailVo
import com.welmedor.app.bean.RegisterByDeviceIdVo
import com.welmedor.app.http.HttpCall
import com.welmedor.app.util.XUtils
import com.welmedor.app.widget.dialog.AudienceInfoPop
import com.welmedor.app.widget.dialog.AudienceOperPop
import com.welmedor.app.widget.dialog.CommonCenerPop
import com.welmedor.app.widget.dialog.LiveDetailDialogFragment
import com.lxj.xpopup.XPopup
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.common.util.log.LogUtil
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment
import com.netease.nimlib.sdk.msg.constant.NotificationType

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Holds no fields, so every piece of context (activity, ids, views, callbacks) is passed in on
 * each call.
 */
object LiveDetailRouteUtil {

    fun getDetail(
            mActivity: Context,
            liveId: String,
            listener: (liveBroadcastDetailVo: LiveBroadcastDetailVo) -> Unit
    ) {
        // The loading popup is shown before the request and closed in both onError and onNext, so
        // neither outcome leaves it on screen; the listener itself runs only on success.
        val view = XPopup.Builder(mActivity).asLoading()
        view.show()
        HttpCall.getInstance(mActivity)?.let {
            it.getLiveBroadcastDetail(LinkedHashMap<String, Any?>().apply {
                put("liveId", liveId)
            }, object : Observer<LiveBroadcastDetailVo> {
                override fun onSubscribe(d: Disposable) {
                    XLog.i("sss", "xxxx")
                }

                override fun onError(e: Throwable) {
                    XLog.i("sss", "xxxx")
                    view.dismiss()
                }

                // Left empty because onNext or onError already closes the loading popup.
                override fun onComplete() {}

                override fun onNext(t: LiveBroadcastDetailVo) {
                    XLog.i("sss", "xxxx")
                    view.dismiss()
                    listener(t)
                }
            })
        }
    }

    /**
     * 直播预约
     */
    fun appointmentLive(liveId: String, activity: Activity, textView: TextView) {
        // Only a true result changes the button text and background and shows the success toast.
        // Errors of type HttpCall.ApiException get no toast from this method, while any other
        // Throwable shows the failure toast.
        HttpCall.getInstance(activity)?.let {
            it.appointmentLive(HashMap<String, Any?>().apply {
                put("liveId", liveId)
            }, object : Observer<Boolean> {
                override fun onSubscribe(d: Disposable) {
                    XLog.i("sss", "xxxx")
                }

                override fun onError(e: Throwable) {
                    XLog.i("sss", "xxxx")
                    if (e !is HttpCall.ApiException) XUtils.showFailureToast("预约失败")
                }

                override fun onComplete() {}

                override fun onNext(t: Boolean) {
                    XLog.i("sss", "xxxx")
                    // A false result leaves the TextView unchanged and shows no toast.
                    if (t) {
                        textView.setText("已预约")
                        textView.setBackgroundResource(R.drawable.bg_f9a8ae_r20)
                        XUtils.showSuccessToast("预约成功")
                    }
                }
            })
        }
    }

    /** The listener gets the chat room's addresses once the server answers. */
    fun requestChatRoomAddress(roomId: String, activity: Activity, listener: (chatRoomAddress: List<String>) -> Unit) {
        // On error the listener is never called, so callers must not block waiting for addresses.
        HttpCall.getInstance(activity)?.let {
            it.requestChatRoomAddress(HashMap<String, Any?>().apply {
                put("roomId", roomId)
            }, object : Observer<MutableList<String>> {
                override fun onSubscribe(d: Disposable) {
                    XLog.i("sss", "xxxx")
                }

                override fun onError(e: Throwable) {
                    XLog.i("sss", "xxxx")
                }

                override fun onComplete() {}

                override fun onNext(t: MutableList<String>) {
                    XLog.i("sss", "xxxx")
                    listener(t)
                }
            })
        }
    }

    // Reacts to chat room notifications that target the current user
    fun getNotificationText(
            attachment: ChatRoomNotificationAttachment?,
            activity: Activity,
            speakText: TextView
    ) {
        // A null attachment gives a null type, which falls into the else branch. Only six
        // notification types change the UI, and each is gated by isMyOper. For example, a MuteAdd
        // notification that targets someone else does nothing here.
        when (attachment?.type) {
            NotificationType.ChatRoomMemberIn -> {
            }
            NotificationType.ChatRoomMemberExit -> {
            }
            // Both blacklisting and kicking show the same popup with dismissOnTouchOutside(false),
            // so tapping outside cannot close it. The activity finishes only when the popup's
            // common listener fires.
            NotificationType.ChatRoomMemberBlackAdd -> {
                if (isMyOper(attachment)) {
                    val pop = CommonCenerPop(activity, "由于主播设置，\n" + "您暂时无法进入该直播间")
                    XPopup.Builder(activity)
                            .dismissOnTouchOutside(false)
                            .asCustom(pop).show()
                    pop.setOnCommonListener(fun() {
                        activity.finish()
                    })
                }
            }
            NotificationType.ChatRoomMemberBlackRemove -> {
            }
            // The comment box is disabled inside the popup listener, so it stays clickable until
            // the user acknowledges the popup.
            NotificationType.ChatRoomMemberMuteAdd -> {
                if (isMyOper(attachment)) {
                    val pop = CommonCenerPop(activity, "由于主播设置，\n您暂时无法发表评论")
                    XPopup.Builder(activity)
                            .dismissOnTouchOutside(false)
                            .asCustom(pop).show()
                    pop.setOnCommonListener(fun() {
                        speakText.setClickable(false)
                        speakText.setHint("您已被管理员禁言")
                    })

                }
            }
            // Unmuting restores clickability and the default hint right away, without a popup,
            // reversing the MuteAdd branch.
            NotificationType.ChatRoomMemberMuteRemove -> {
                if (isMyOper(attachment)) {
                    speakText.setClickable(true)
                    speakText.setHint("说点什么吧..")
                }
            }
            NotificationType.ChatRoomManagerAdd -> {
            }
            NotificationType.ChatRoomManagerRemove -> {
            }
            NotificationType.ChatRoomCommonAdd -> {
            }
            NotificationType.ChatRoomCommonRemove -> {
            }
            NotificationType.ChatRoomClose -> {
            }
            NotificationType.ChatRoomInfoUpdated -> {
            }
            // Handled the same way as ChatRoomMemberBlackAdd: a popup the user cannot dismiss by
            // tapping outside, then the activity finishes from its listener.
            NotificationType.ChatRoomMemberKicked -> {
                if (isMyOper(attachment)) {
                    val pop = CommonCenerPop(activity, "由于主播设置，\n您暂时无法进入该直播间")
                    XPopup.Builder(activity)
                            .dismissOnTouchOutside(false)
                            .asCustom(pop).show()
                    pop.setOnCommonListener(fun() {
                        activity.finish()
                    })
                }
            }
            // Mirrors the permanent mute branch: speakText is disabled only after the popup's
            // listener runs.
            NotificationType.ChatRoomMemberTempMuteAdd -> {
                if (isMyOper(attachment)) {
                    val pop = CommonCenerPop(activity, "由于主播设置，\n您暂时无法发表评论")
                    XPopup.Builder(activity)
                            .dismissOnTouchOutside(false)
                            .asCustom(pop).show()
                    pop.setOnCommonListener(fun() {
                        speakText.setClickable(false)
                        speakText.setHint("您已被管理员禁言")
                    })

                }
            }
            // Mirrors ChatRoomMemberMuteRemove, restoring speakText at once.
            NotificationType.ChatRoomMemberTempMuteRemove -> {
                if (isMyOper(attachment)) {
                    speakText.setClickable(true)
                    speakText.setHint("说点什么吧..")
                }
            }
            NotificationType.ChatRoomMyRoomRoleUpdated -> {
            }
            NotificationType.ChatRoomQueueChange -> {
            }
            NotificationType.ChatRoomRoomMuted -> {
            }
            NotificationType.ChatRoomRoomDeMuted -> {
            }
            NotificationType.ChatRoomQueueBatchChange -> {
            }
            else -> {
                // Reached for a null attachment or any type not listed above, and makes no UI
                // change.
                attachment.toString()
            }
        }
    }

    /**
     * Returns true when any index i of targetNicks has targets[i] equal to NimUIKit.getAccount().
     * The loop bounds come from targetNicks, but the compared values come from targets, so the two
     * lists are read in parallel. A null attachment or null targetNicks yields false. Example:
     * targets [a, b], nicks [Tom, Ann], current account b gives true.
     */
    private fun isMyOper(attachment: ChatRoomNotificationAttachment?): Boolean {
        var flag = false
        attachment?.let {
            it.targetNicks?.let { tn ->
                tn.indices.forEach { it ->
                    if (NimUIKit.getAccount() == attachment.targets[it]) flag = true
                }
            }
        }
        return flag
    }

    /**
     * 被操作者
     */
    private fun getTargetNicks(attachment: ChatRoomNotificationAttachment?): String {
        // Joins the target nicknames with commas and writes 你 in place of the current user's own
        // nickname, then drops the trailing comma. Example: targets [a, b], nicks [Tom, Ann],
        // current account b gives "Tom,你". The !! throws a NullPointerException when attachment or
        // its targets is null.
        var stringBuilder = StringBuilder()
        attachment?.targets!!.let { it ->
            attachment.targetNicks?.let { it1 ->
                it1.indices.forEach { it2 ->
                    stringBuilder.append(if (NimUIKit.getAccount() == it[it2]) "你" else it1[it2])
                            .append(",")
                }
                stringBuilder.deleteCharAt(stringBuilder.length - 1)
            }
        }
        return stringBuilder.toString()
    }

    /**
     * 通过设备id注册 (获取IM 和登录接口)
     */
    fun registerByDeviceId(mActivity: Context, listener: (Int) -> Unit) {
        // On success this starts IM login with the returned accid and token, then calls the
        // listener with visitorFlag straight away. The listener does not wait for the login
        // callback, so the NimUIKit account may still be unset when it runs. Errors are only
        // logged, and the listener is not called.
        HttpCall.getInstance(mActivity)?.let {
            it.registerByDeviceId(object : Observer<RegisterByDeviceIdVo> {
                override fun onSubscribe(d: Disposable) {
                    XLog.i("sss", "xxxx")
                }

                override fun onError(e: Throwable) {
                    XLog.i("sss", "xxxx")
                }

                override fun onComplete() {}

                override fun onNext(t: RegisterByDeviceIdVo) {
                    XLog.i("sss", "xxxx")
                    IMLogin(t.accid.toString(), t.token.toString())
                    listener(t.visitorFlag)
                }
            })
        }
    }

    /**
     * im登录
     */
    internal fun IMLogin(accid: String, token: String) {
        // The success callback is the only place the account is stored, which isMyOper relies on.
        // A failure code is ignored, and an exception only logs its message.
        NimUIKit.login(LoginInfo(accid, token), object : RequestCallback<LoginInfo> {
            override fun onSuccess(param: LoginInfo) {
                NimUIKit.setAccount(param.account)
            }

            override fun onFailed(code: Int) {

            }

            override fun onException(exception: Throwable) {
                XLog.i("TAG", exception.message)
            }
        })
    }

    /**
     * Requests another user's account info with infoType 3 and groupId set to the live id.
     * liveId.toString() sends the text "null" when liveId is null, and roomId is passed the same
     * way. On error it shows an AudienceOperPop of type 3 whose detail click opens the live detail
     * dialog through the activity's supportFragmentManager. On success it shows an AudienceInfoPop
     * instead.
     */
    fun getAccountInfo(
            accid: String,
            context: AppCompatActivity,
            adminFlag: Int?,
            liveId: String?,
            roomId: String?,
            listener: () -> Unit
    ) {
        HttpCall.getInstance(context)?.let {
            it.getOtherAccountInfoVO2(HashMap<String, Any?>().apply {
                put("accountId", accid)
                put("groupId", liveId.toString())
                put("infoType", 3)
            }, object : Observer<AccountInfoVo> {
                override fun onSubscribe(d: Disposable) {
                    LogUtil.i("sss", "xxxx")
                }

                override fun onError(e: Throwable) {
                    LogUtil.i("sss", "xxxx")
                    val remindPop = AudienceOperPop(
                        context,
                        3,
                        "",
                        "",
                        ""
                    )
                    remindPop.setOnDetailClickListener {
                        LiveDetailDialogFragment.getInstance(liveId.toString())
                            .show(context.supportFragmentManager, "")
                    }
                    XPopup.Builder(context).asCustom(remindPop).show()
                }

                override fun onComplete() {
                    LogUtil.i("sss", "xxxx")
                }

                override fun onNext(t: AccountInfoVo) {
                    val audienceInfoPop =
                        AudienceInfoPop(
                            context, accid, t, adminFlag,
                            liveId.toString(), roomId.toString()
                        )
                    XPopup.Builder(context).asCustom(audienceInfoPop).show()
                    // The caller's listener runs only when the info popup reports a remind action,
                    // and the String that action passes is ignored.
                    audienceInfoPop.setOnAudienceRemindListener(fun(_: String) {
                        listener()
                    })
                }
            })
        }
    }

    /**
     * Overload for callers that have a plain Context rather than an AppCompatActivity. The detail
     * dialog is shown through the given FragmentManager, and the request, popups and listener
     * wiring are otherwise identical to the overload above.
     */
    fun getAccountInfo(
        accid: String,
        context: Context,
        fragmentmanager: FragmentManager,
        adminFlag: Int?,
        liveId: String?,
        roomId: String?,
        listener: () -> Unit
    ) {
        HttpCall.getInstance(context)?.let {
            it.getOtherAccountInfoVO2(HashMap<String, Any?>().apply {
                put("accountId", accid)
                put("groupId", liveId.toString())
                put("infoType", 3)
            }, object : Observer<AccountInfoVo> {
                override fun onSubscribe(d: Disposable) {
                    LogUtil.i("sss", "xxxx")
                }

                override fun onError(e: Throwable) {
                    LogUtil.i("sss", "xxxx")
                    val remindPop = AudienceOperPop(
                        context,
                        3,
                        "",
                        "",
                        ""
                    )
                    remindPop.setOnDetailClickListener {
                        LiveDetailDialogFragment.getInstance(liveId.toString())
                            .show(fragmentmanager, "")
                    }
                    XPopup.Builder(context).asCustom(remindPop).show()
                }

                override fun onComplete() {
                    LogUtil.i("sss", "xxxx")
                }

                override fun onNext(t: AccountInfoVo) {
                    val audienceInfoPop =
                        AudienceInfoPop(
                            context, accid, t, adminFlag,
                            liveId.toString(), roomId.toString()
                        )
                    XPopup.Builder(context).asCustom(audienceInfoPop).show()
                    // As in the other overload, the listener fires only from the popup's remind
                    // action, not when the request succeeds.
                    audienceInfoPop.setOnAudienceRemindListener(fun(_: String) {
                        listener()
                    })
                }
            })
        }
    }
}
