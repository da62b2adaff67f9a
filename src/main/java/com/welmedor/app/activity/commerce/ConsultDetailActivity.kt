/*
 * Shows one of four consultation topics chosen by the "params_title" extra and lets the user
 * contact its customer service. For "1" to "4", onCreate sets the header, requests the consult
 * detail with the matching type number, and loads an intro page built from "9" and the same code.
 * The request's result fills customerServiceVO, and the bottom button depends on that field. If
 * the field is unset or has no accountId, the button only shows a toast. Otherwise it opens a
 * dialog: the in-app choice sends a friend request and then opens a chat, and the WeChat choice
 * opens WechatServiceActivity.
 */
package com.welmedor.app.activity.commerce

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.base.library.util.XLog
import com.welmedor.app.R
import com.welmedor.app.base.BaseActivity
import com.welmedor.app.bean.ConsultDetailVo
import com.welmedor.app.bean.CustomerServiceVO
import com.welmedor.app.config.SessionHelper
import com.welmedor.app.http.HttpCall
import com.welmedor.app.util.RichTextInfoUtil
import com.welmedor.app.util.XUtils
import com.welmedor.app.widget.dialog.ShareInfoDialogFragment
import com.netease.nim.uikit.api.NimUIKit
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_consultdetail.*

class ConsultDetailActivity : BaseActivity() {

    // Null until getCounsultDetail's onNext stores the server's value. It stays null if the
    // request fails or if the title extra matched no case.
    private var customerServiceVO:CustomerServiceVO? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_consultdetail)
        // Any value other than "1" to "4", including a missing extra, matches no branch. The
        // header is then not set and no detail request is made.
        when (intent.getStringExtra("params_title")) {
            "1" -> {
                initHeadView("备案检测")
                getCounsultDetail(1,this)
                // The code passed here as a string is the same one passed as an Int to
                // getCounsultDetail, so the intro page and the service info refer to the same
                // topic.
                web_consultdetail_info.loadUrl(RichTextInfoUtil.getIntroductionRitchText("9", "1"))

            }
            "2" -> {
                initHeadView("知识产权")
                getCounsultDetail(2,this)
                web_consultdetail_info.loadUrl(RichTextInfoUtil.getIntroductionRitchText("9", "2"))
            }

            "3" -> {
                initHeadView("法务咨询")
                getCounsultDetail(3,this)
                
                web_consultdetail_info.loadUrl(RichTextInfoUtil.getIntroductionRitchText("9", "3"))
            }

            "4" -> {
                initHeadView("综合咨询")
                getCounsultDetail(4,this)

                web_consultdetail_info.loadUrl(RichTextInfoUtil.getIntroductionRitchText("9", "4"))
            }
        }

        // The listener is set before the detail response arrives. A tap before that point finds
        // customerServiceVO null and only shows the toast.
        btn_consultdetail_bottom.setOnClickListener {
            if(customerServiceVO == null){
                XUtils.showFailureToast("暂无客服信息")
                return@setOnClickListener
            }
            // This second check rejects service info whose accountId is null or "", so the in-app
            // option below always receives a non-empty id.
            if(TextUtils.isEmpty(customerServiceVO?.accountId)){
                XUtils.showFailureToast("暂无客服信息")
                return@setOnClickListener
            }
            val shareInfoDialog = ShareInfoDialogFragment.getInstance()
            shareInfoDialog.show(supportFragmentManager, "")
            shareInfoDialog.setOnShareInfoClick(object : ShareInfoDialogFragment.OnShareInfoCLick {
                override fun OnAppClick() {
                    // The friend request is sent only when addNotLoginInterceptor returns true.
                    if (addNotLoginInterceptor()) {
                        addFriendApply(customerServiceVO?.accountId.toString())
                    }
                }

                override fun OnWxClick() {
                    // wechat and wechatCode are passed as they are, so either extra may be null.
                    startActivity(Intent(this@ConsultDetailActivity,WechatServiceActivity::class.java).putExtra("params_id",customerServiceVO?.wechat).putExtra("params_str",customerServiceVO?.wechatCode))
                }

            })

        }

    }

    private fun addFriendApply(accountId: String) {
        // If the logged-in chat account already equals the service account, only a toast is shown
        // and no request is made.
        if (NimUIKit.getAccount() == accountId) {
            XUtils.showFailureToast("您已是当前客服")
        } else {
            // If getInstance returns null, the safe call skips the request without any message.
            HttpCall.getInstance(mActivity)?.run {
                //请求添加好友
                sendFriendApply(mutableMapOf<String, Any>().apply {
                    put("friendAccountId", accountId)
                }, object : Observer<Boolean> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    // A chat session opens only when the server emits true. A false result does
                    // nothing.
                    override fun onNext(b: Boolean) {
                        if (b) {
                            //成功
                            SessionHelper.startP2PSession(mActivity, accountId)
                        }
                    }

                    override fun onError(e: Throwable) {
                        // Only failures that are not HttpCall.ApiException show the toast here.
                        if (e !is HttpCall.ApiException) XUtils.showFailureToast("添加好友失败")
                    }

                    override fun onComplete() {
                    }
                })
            }
        }
    }

    /**
     * 查看详情
     */
    fun getCounsultDetail(type:Int,activity: AppCompatActivity){
        // The type is sent under the "type" key. Each onNext overwrites customerServiceVO, and
        // onError only logs, so any earlier value stays in place.
        HttpCall.getInstance(activity)?.getConsultDetail(
            mutableMapOf<String, Any>().apply {
                put("type", type)
            }, object : io.reactivex.Observer<ConsultDetailVo> {
                override fun onSubscribe(d: Disposable) {


                }

                override fun onNext(result: ConsultDetailVo) {
                    customerServiceVO = result.customerServiceVO

                }

                override fun onError(e: Throwable) {
                    XLog.i("sss", "xxxx")

                }

                override fun onComplete() {


                }

            }
        )
    }

}
