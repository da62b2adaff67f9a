/*
 * Shows a bottom sheet of actions on a live-room member or on the room, and picks which buttons
 * appear from the type given at construction (1 kick and mute, 2 detail and report, 3 hint and
 * report, 4 detail and manager). Kick and mute first ask for confirmation in a second popup. Once
 * confirmed, they send a limit request through HttpCall using the stored room, live and account
 * IDs, and a true reply toasts success and fires the finish listener. Report opens ReportActivity,
 * or the login screen when the user is signed out. Detail, manager and shielding hand off to
 * caller-set listeners, and every button closes this sheet after its action.
 */
package com.welmedor.app.widget.dialog

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.welmedor.app.R
import com.welmedor.app.activity.live.ReportActivity
import com.welmedor.app.activity.my.LoginActivity
import com.welmedor.app.http.HttpCall
import com.welmedor.app.manager.UserInfoManager
import com.welmedor.app.util.XUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.netease.nim.uikit.common.util.log.LogUtil
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class AudienceOperPop(
    context: Context,
    type: Int,
    roomId: String,
    liveId: String,
    accountId: String
) : BottomPopupView(context) {
    /**
     * The layout must hold every view ID looked up in onCreate, since each lookup is used without
     * a null check.
     */
    override fun getImplLayoutId() = R.layout.pop_audience_oper

    // 房间ID
    private var roomId = ""

    //直播间id
    private var liveId = ""

    //被操作人accountId
    private var accountId = ""


    //1、踢出直播间和禁言 2、举报直播间 3、举报主播 4、主播详情页

    private var btnType = -1

    /**
     * 屏蔽
     */
    private var onShieldingListener: () -> Unit = {}

    /**
     * 操作完成
     */
    private var onFinishEventListener: () -> Unit = {}

    /**
     * 详情
     */
    var mOnLiveDetailListener: () -> Unit = {}

    /**
     * Listeners are read only when a button is tapped, so setting one after the popup is shown
     * still takes effect.
     */
    fun setOnShieldingListener(listener: () -> Unit) {
        onShieldingListener = listener
    }

    fun setOnFinishEventListener(listener: () -> Unit) {
        onFinishEventListener = listener
    }

    fun setOnDetailClickListener(listener: () -> Unit) {
        mOnLiveDetailListener = listener
    }

    /**
     * The constructor parameters shadow the fields, so this. is needed to copy them; the fields
     * keep these values after dismissal, which the confirm callbacks depend on.
     */
    init {
        this.roomId = roomId
        this.liveId = liveId
        this.accountId = accountId
        btnType = type
    }

    override fun onCreate() {
        super.onCreate()
        // Types outside 1 to 4 change no visibility and leave the layout's defaults; the shielding
        // button is hidden explicitly only for types 1 and 3.
        when (btnType) {
            1 -> {
                findViewById<TextView>(R.id.tv_pop_audience_oper_kicking).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_pop_audience_oper_banned).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_pop_audience_oper_hint).visibility = View.GONE
                findViewById<TextView>(R.id.tv_pop_audience_oper_detail).visibility = View.GONE
                findViewById<TextView>(R.id.tv_pop_audience_oper_manager).visibility = View.GONE
                findViewById<TextView>(R.id.tv_pop_audience_oper_report).visibility = View.GONE
                findViewById<TextView>(R.id.tv_pop_audience_oper_shielding).visibility = View.GONE

            }

            2 -> {
                findViewById<TextView>(R.id.tv_pop_audience_oper_kicking).visibility = View.GONE
                findViewById<TextView>(R.id.tv_pop_audience_oper_banned).visibility = View.GONE
                findViewById<TextView>(R.id.tv_pop_audience_oper_hint).visibility = View.GONE
                findViewById<TextView>(R.id.tv_pop_audience_oper_detail).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_pop_audience_oper_manager).visibility = View.GONE
                findViewById<TextView>(R.id.tv_pop_audience_oper_report).visibility = View.VISIBLE
            }

            3 -> {
                findViewById<TextView>(R.id.tv_pop_audience_oper_kicking).visibility = View.GONE
                findViewById<TextView>(R.id.tv_pop_audience_oper_banned).visibility = View.GONE
                findViewById<TextView>(R.id.tv_pop_audience_oper_hint).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_pop_audience_oper_detail).visibility = View.GONE
                findViewById<TextView>(R.id.tv_pop_audience_oper_manager).visibility = View.GONE
                findViewById<TextView>(R.id.tv_pop_audience_oper_report).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_pop_audience_oper_shielding).visibility = View.GONE


            }

            4 -> {
                findViewById<TextView>(R.id.tv_pop_audience_oper_kicking).visibility = View.GONE
                findViewById<TextView>(R.id.tv_pop_audience_oper_banned).visibility = View.GONE
                findViewById<TextView>(R.id.tv_pop_audience_oper_hint).visibility = View.GONE
                findViewById<TextView>(R.id.tv_pop_audience_oper_detail).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_pop_audience_oper_manager).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_pop_audience_oper_report).visibility = View.GONE
            }

        }

        // The confirm popup is shown before this sheet dismisses; its callback still runs
        // operaMemberLimit on this instance, so the request carries this sheet's IDs.
        findViewById<TextView>(R.id.tv_pop_audience_oper_kicking).setOnClickListener {
            val popup = CommonConfirmPop(context, "确定将此人踢出本场直播？")
            XPopup.Builder(context).dismissOnTouchOutside(false).asCustom(popup).show()
            popup.setOnCommonListener {
                //踢出直播间
                operaMemberLimit(-1)
            }
            dismiss()
        }
        // Same confirm-then-request path as kicking, with limit type -2 instead of -1.
        findViewById<TextView>(R.id.tv_pop_audience_oper_banned).setOnClickListener {
            val popup = CommonConfirmPop(context, "确定将此人禁言？")
            XPopup.Builder(context).dismissOnTouchOutside(false).asCustom(popup).show()
            popup.setOnCommonListener {
                //禁言
                operaMemberLimit(-2)
            }
            dismiss()
        }

        findViewById<TextView>(R.id.tv_pop_audience_oper_detail).setOnClickListener {
            //详情
            mOnLiveDetailListener.invoke()
            dismiss()
        }
        // With no manager listener set, the tap only dismisses.
        findViewById<TextView>(R.id.tv_pop_audience_oper_manager).setOnClickListener {
            //管理员
            mOnManagerClick?.onClick()
            dismiss()
        }
        // Only types 2 and 3 show this button. Type 2 sends liveId and any other type sends
        // accountId as params_id, and both pass btnType as an Int under the params_str key.
        findViewById<TextView>(R.id.tv_pop_audience_oper_report).setOnClickListener {
            if (UserInfoManager.getInstance().isLogin()) {
                if (btnType == 2) {
                    //举报直播间
                    context.startActivity(
                        Intent(context, ReportActivity::class.java)
                            .putExtra("params_id", liveId)
                            .putExtra("params_str", btnType)
                    )
                } else {
                    //跳转到举报页面
                    context.startActivity(
                        Intent(context, ReportActivity::class.java)
                            .putExtra("params_id", accountId)
                            .putExtra("params_str", btnType)
                    )
                }

            } else {
                LoginActivity.start(context)
            }
            dismiss()
        }
        findViewById<TextView>(R.id.tv_pop_audience_oper_shielding).setOnClickListener {
            //屏蔽人
            onShieldingListener.invoke()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_pop_audience_oper_cancel).setOnClickListener {
            dismiss()
        }

    }

    /**
     * 操作
     */
    //操作类型-1、踢出，-2、禁言
    fun operaMemberLimit(type: Int) {
        // limitType carries the caller's code, so a confirmed kick sends liveId, roomId, accountId
        // and limitType -1.
        HttpCall.getInstance(context)?.OperateLimit(HashMap<String, Any>().apply {
            put("liveId", liveId)
            put("roomId", roomId)
            put("accountId", accountId)
            put("limitType", type)
        }, object : Observer<Any> {
            override fun onNext(t: Any) {
                // The reply is cast to Boolean; false gives no toast and no finish callback.
                if (t as Boolean) {
                    XUtils.showSuccessToast("操作成功")
                    onFinishEventListener.invoke()
                }
            }

            // Failures are logged; a network failure is toasted here (HttpCall toasts a refusal).
            // The finish listener fires only on success.
            override fun onError(e: Throwable) {
                LogUtil.i("sss", e.toString())
                if (e !is HttpCall.ApiException) XUtils.showFailureToast("操作失败")
            }

            // Only logs; completion triggers nothing else.
            override fun onComplete() {
                LogUtil.i("sss", "xxxx")
            }

            // Only logs; the Disposable is not stored, so this popup never cancels the request.
            override fun onSubscribe(d: Disposable) {
                LogUtil.i("sss", "xxxx")
            }
        })
    }

    /**
     * Caps the sheet 400 px below the app height, so on a 2000 px-tall app it grows to at most
     * 1600 px.
     */
    override fun getMaxHeight() = XPopupUtils.getAppHeight(context) - 400

    /**
     * Set through setManagerClick and read at tap time.
     */
    private var mOnManagerClick: OnManagerClick? = null


    /**
     * A fun interface, so Kotlin callers can pass a lambda to setManagerClick.
     */
    fun interface OnManagerClick {
        fun onClick()
    }

    fun setManagerClick(listener: OnManagerClick) {
        this.mOnManagerClick = listener
    }

}
