/*
 * Runs the two-step purchase of a member plan. onCreate requests a pre-order with no parameters.
 * The reply sets the title, the visible plan section and the price text, and it binds the confirm
 * button. Confirm sends that reply's price and customerType to create the order. If the order
 * needs payment, a PayBottomPop sheet collects a channel, a PayWayVo(2, orderId) is saved through
 * UserInfoManager, and PayUtils.orderPay is started. Otherwise the member records screen opens.
 */
package com.welmedor.app.activity.my.pay

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.base.library.util.XLog
import com.welmedor.app.R
import com.welmedor.app.activity.my.MemberRecordsActivity
import com.welmedor.app.activity.my.order.PayBottomPop
import com.welmedor.app.base.BaseActivity
import com.welmedor.app.bean.CreatMemberOrderVo
import com.welmedor.app.bean.MemberPreOrderVO
import com.welmedor.app.bean.OrderCreatVo
import com.welmedor.app.bean.PayWayVo
import com.welmedor.app.http.HttpCall
import com.welmedor.app.manager.UserInfoManager
import com.welmedor.app.util.PayUtils
import com.lxj.xpopup.XPopup
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 *  会员开通支付方式*/
class MemberPayWayActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payway)
        // No intent extras are read. The pre-order reply alone decides which plan this screen
        // sells.
        createMemberPreOrder()
    }


    //对应关系：零售=3、第三方=4、品牌和代理商=5
    private fun createMemberPreOrder() {
        val httpCall = HttpCall.getInstance(mActivity)
        httpCall?.let { call ->
            call.creartMemberPreOrder(HashMap<String, Any>().run {
                // The map stays empty, so the pre-order request carries no fields.
                this
            }, object : Observer<MemberPreOrderVO> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {
                    XLog.i("sss", "xxxx")
                }

                override fun onNext(t: MemberPreOrderVO) {
                    initView(t)
                }

            })
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initView(bean: MemberPreOrderVO) {
        // customerType 3, 4 or 5 sets the head title and shows the matching section with its
        // validity text and price. Any other value leaves the title unset by this method and all
        // sections hidden, but the confirm button below is still bound.
        when (bean.customerType) {
            3 -> {
                initHeadView("开通零售会员")
                findViewById<View>(R.id.layout_payway_retail).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_layout_payway_retail_date).text = bean.validDataDesc + "(有效期)"
                findViewById<TextView>(R.id.tv_layout_payway_retail_money).text = bean.dealWithPrice
            }
            4 -> {
                initHeadView("开通第三方服务")
                findViewById<View>(R.id.layout_payway_third).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_layout_payway_third_date).text = bean.validDataDesc + "(有效期)"
                findViewById<TextView>(R.id.tv_layout_payway_third_money).text = bean.dealWithPrice
            }
            5 -> {
                initHeadView("开通品牌/代理商")
                findViewById<View>(R.id.layout_payway_brand).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_layout_payway_brand_date).text = bean.validDataDesc + "(有效期)"
                findViewById<TextView>(R.id.tv_layout_payway_brand_money).text = bean.dealWithPrice
            }
        }
        // The listener captures the pre-order's price and type, so the order that is created uses
        // exactly the values the pre-order reply supplied.
        findViewById<Button>(R.id.btn_payway_confirm).setOnClickListener { createMemberOrder(bean.dealWithPrice, bean.customerType) }
    }


    //对应关系：零售=3、第三方=4、品牌和代理商=5
    private fun createMemberOrder(dealWithPrice: String?, customerType: Int?) {
        val httpCall = HttpCall.getInstance(mActivity)
        httpCall?.let { call ->
            call.creartMemberOrder(HashMap<String, Any>().run {
                // Both values are sent as text. For example, customerType 5 becomes "5". A null
                // price or type is sent as the text "null".
                this["dealWithPrice"] = dealWithPrice.toString()
                this["customerType"] = customerType.toString()
                this
            }, object : Observer<CreatMemberOrderVo> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {
                    XLog.i("sss", "xxxx")
                }

                override fun onNext(t: CreatMemberOrderVo) {
                    // isNeedPay chooses between the payment sheet and going straight to the
                    // records screen.
                    if (t.isNeedPay) {
                        PayBottomPop(this@MemberPayWayActivity.mContext, dealWithPrice.toString())
                                .apply {
                                    // isDestroyOnDismiss(true) releases the sheet once it is
                                    // dismissed, so every tap on confirm builds a fresh
                                    // PayBottomPop.
                                    XPopup.Builder(this@MemberPayWayActivity.mContext)
                                            .isDestroyOnDismiss(true)
                                            .asCustom(this)
                                            .show()
                                    this.setOnPayListener(object : (Int) -> Unit {
                                        // p1 is the channel value reported by the sheet. It is
                                        // handed unchanged to PayUtils.orderPay.
                                        override fun invoke(p1: Int) {

                                            // The PayWayVo is stored before orderPay is called, so
                                            // it already exists when the payment flow starts.
                                            UserInfoManager.getInstance().savePayWayInfo(PayWayVo(2, t.orderId))
                                            // The payment uses the orderId and payMoney returned
                                            // by the order call. It does not use the pre-order's
                                            // dealWithPrice, which is only the amount shown in the
                                            // sheet.
                                            val vo = OrderCreatVo()
                                            vo.orderId = t.orderId
                                            vo.payMoney = t.payMoney

                                            PayUtils.orderPay(vo, p1, this@MemberPayWayActivity) {
                                            }
                                        }
                                    })
                                }
                    } else {
                        // When the order needs no payment, the flow skips the sheet and opens
                        // MemberRecordsActivity directly.
                        startActivity(Intent(this@MemberPayWayActivity.mActivity, MemberRecordsActivity::class.java))
                    }
                }

            })
        }
    }
}
