/*
 * Shows the details of one member-plan order. start() puts the order id into the "params_str"
 * extra, and onCreate reads it back and passes it to getMemberRecordDetail. That method requests
 * the record through HttpCall and hands the reply to initView, which fills the views and binds the
 * two customer-service rows. The content views stay at their layout defaults until the reply
 * arrives.
 */
package com.welmedor.app.activity.my.pay

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.welmedor.app.R
import com.welmedor.app.base.BaseActivity
import com.welmedor.app.bean.MemberRecordsDetailVO
import com.welmedor.app.http.HttpCall
import com.welmedor.app.util.AddFriendUtil
import com.welmedor.app.util.XUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 会员规格订单记录详情
 * */
class MemberOrderDetailActivity : BaseActivity() {

    companion object {
        /**
         * The extra key must match the one onCreate reads. The id is passed through unchanged and
         * becomes the orderId request field.
         */
        fun start(activity: Activity, orderId: String) {
            activity.startActivity(
                    Intent(activity, MemberOrderDetailActivity::class.java).putExtra("params_str", orderId)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_member_orderdetail)
        initHeadView("订单详情")

        // If the extra is missing, getStringExtra returns null and Kotlin's toString() turns it
        // into the text "null", which is then sent as the orderId.
        getMemberRecordDetail(intent.getStringExtra("params_str").toString())
    }


    private fun getMemberRecordDetail(orderId: String) {
        // getInstance can yield null, as the safe call shows. In that case no request is made and
        // the screen keeps its layout defaults.
        val httpCall = HttpCall.getInstance(mActivity)
        httpCall?.let { call ->
            call.getMemberRecordsDetail(HashMap<String, Any>().run {
                // run returns the map itself, so the filled map is the value passed as the request
                // parameters. orderId is its only entry.
                this["orderId"] = orderId
                this
            }, object : Observer<MemberRecordsDetailVO> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                // A server refusal is already shown by HttpCall; only a network failure is told here.
                override fun onError(e: Throwable) {
                    // The isFinishing check stops a toast from appearing after the user has
                    // already left this screen.
                    if (!isFinishing && e !is HttpCall.ApiException) XUtils.showFailureToast("加载失败")
                }

                override fun onNext(bean: MemberRecordsDetailVO) {
                    // All rendering happens here. Each emitted record fills the same views again.
                    initView(bean)
                }

            })
        }
    }

    /**
     * customerType 3, 4 or 5 makes one of three hidden sections visible and sets its validity
     * text. For example, a validDataDesc of "12个月" shows "12个月(有效期)". Any other value leaves all
     * three sections hidden, but the common order fields below are still filled.
     */
    @SuppressLint("SetTextI18n")
    private fun initView(bean: MemberRecordsDetailVO) {
        // 开通类型 3开通零售会员 4开通第三方服务 5开通品牌及代理商
        when (bean.customerType) {
            3 -> {
                findViewById<View>(R.id.layout_member_orderdetail_retail).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_layout_orderdetail_retail_date).text = bean.validDataDesc + "(有效期)"
            }
            4 -> {
                findViewById<View>(R.id.layout_member_orderdetail_third).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_layout_orderdetail_third_date).text = bean.validDataDesc + "(有效期)"
            }
            5 -> {
                findViewById<View>(R.id.layout_member_orderdetail_brand).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_layout_orderdetail_date).text = bean.validDataDesc + "(有效期)"
            }
        }
        findViewById<TextView>(R.id.tv_member_orderdetail_tel).text = bean.mobile
        findViewById<TextView>(R.id.tv_member_orderdetail_money).text = bean.dealWithPrice
        findViewById<TextView>(R.id.tv_member_orderdetail_orderno).text = bean.orderId
        findViewById<TextView>(R.id.tv_member_orderdetail_way).text = bean.payChannelDesc
        // Only the "ALIPAY" and "WXPAY" channel codes change the icon. Any other channel keeps
        // whatever image the layout sets.
        if ("ALIPAY" == bean.payChannel) {
            findViewById<ImageView>(R.id.img_member_orderdetail_way).setImageResource(R.drawable.ic_alipay)
        } else if ("WXPAY" == bean.payChannel) {
            findViewById<ImageView>(R.id.img_member_orderdetail_way).setImageResource(R.drawable.ic_wechat)
        }
        findViewById<TextView>(R.id.tv_member_orderdetail_time).text = bean.createTime
        // Both click listeners capture this bean, so taps use the values from the most recent
        // load.
        findViewById<LinearLayout>(R.id.ll_member_orderdetail_customer_service).setOnClickListener { AddFriendUtil.addFriend(this@MemberOrderDetailActivity, bean.customerServiceId.toString()) }
        findViewById<LinearLayout>(R.id.ll_member_orderdetail_customer_tel).setOnClickListener { XUtils.callPhone(mContext, bean.customerServicePhone) }

    }
}
