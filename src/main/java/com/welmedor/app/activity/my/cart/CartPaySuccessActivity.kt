/*
 * Shows the outcome of an order payment and routes the user to the matching order screen. onCreate
 * closes the ordering and payment screens, wires two buttons, reads a pay error code from the
 * launching intent's data URI, then asks for the pay result of the order id that UserInfoManager
 * holds. The answer is stored in mOrderPayResultVo, fills in the hint, amount and icon, and may
 * run a jump that onCreate left pending. openJumpPage picks the target screen from the stored
 * orderType and payStatus, clears the stored pay-way info and finishes; for LIVE_ITEM it first
 * requests the order detail, and the detail screen opens when that request answers.
 */
package com.welmedor.app.activity.my.cart

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.base.library.util.XAppManager
import com.welmedor.app.R
import com.welmedor.app.activity.my.ApplyVipEntyActivity
import com.welmedor.app.activity.my.order.OrderActivity
import com.welmedor.app.activity.my.order.OrderDetailActivity
import com.welmedor.app.activity.my.pay.MemberOrderDetailActivity
import com.welmedor.app.activity.my.pay.MemberPayWayActivity
import com.welmedor.app.activity.my.pay.MemberRecordDetailActivity
import com.welmedor.app.base.BaseActivity
import com.welmedor.app.bean.MessageEvent
import com.welmedor.app.bean.OrderDetailVO
import com.welmedor.app.bean.OrderPayResultVo
import com.welmedor.app.http.HttpCall
import com.welmedor.app.manager.UserInfoManager
import com.welmedor.app.util.GsonUtil

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.HashMap

import org.greenrobot.eventbus.EventBus

class CartPaySuccessActivity : BaseActivity() {

    /**
     * Holds the latest pay-result answer. Until that answer arrives it is a fresh default object,
     * so a tap on view order before then routes by that object's orderType.
     */
    private var mOrderPayResultVo = OrderPayResultVo()

    /**
     * Set in onCreate when the intent URI carries an errCode other than 0000. Cleared and acted on
     * once in onNext; it stays set if the request fails or is never sent.
     */
    private var mJumpPending = false

    private fun openJumpPage() {
        // An orderType matching none of the three cases does nothing: the screen stays open and
        // the pay-way info is kept. Each matched branch starts its target, then clears the pay-way
        // info and finishes.
        when (mOrderPayResultVo.orderType) {
            "MEMBER" -> {
                // payStatus 1 (paid) opens the member order detail; any other value, such as 0 or
                // -1, opens the member record detail.
                if (mOrderPayResultVo.payStatus == 1) {
                    MemberOrderDetailActivity.start(
                        this@CartPaySuccessActivity,
                        mOrderPayResultVo.orderId.toString()
                    )
                    UserInfoManager.getInstance().clearPayWayInfo()
                    finish()
                } else {
                    MemberRecordDetailActivity.start(
                        this@CartPaySuccessActivity,
                        mOrderPayResultVo.orderId.toString()
                    )
                    UserInfoManager.getInstance().clearPayWayInfo()
                    finish()
                }
            }
            "BATCH" -> {
                startActivity(
                    Intent(
                        this@CartPaySuccessActivity,
                        OrderActivity::class.java
                    )
                )
                UserInfoManager.getInstance().clearPayWayInfo()
                finish()
            }
            "LIVE_ITEM" -> {
                // The detail screen is started from this request's observer, so it appears only
                // when the server answers. finish() below does not wait for that answer.
                getOrderDetail(mOrderPayResultVo.orderId)
                UserInfoManager.getInstance().clearPayWayInfo()
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_success)

        //关闭下单和支付流程中的界面
        XAppManager.getAppManager().finishActivity(ConfirmOrderActivity::class.java)
        XAppManager.getAppManager().finishActivity(CartActivity::class.java)
        XAppManager.getAppManager().finishActivity(MemberPayWayActivity::class.java)
        XAppManager.getAppManager().finishActivity(ApplyVipEntyActivity::class.java)
        XAppManager.getAppManager().finishActivity(OrderDetailActivity::class.java)

        // Closes this screen without routing and without clearing the pay-way info.
        findViewById<Button>(R.id.tv_pay_success_complete).setOnClickListener {
            finish()
        }
        // Asks listeners to refresh order data before routing.
        findViewById<Button>(R.id.tv_pay_success_order).setOnClickListener {
            EventBus.getDefault().post(MessageEvent("msg_confirm_updateorder"))
            openJumpPage()
        }

        if (intent != null) {
            try {
                val uri = intent.data
                val str = uri.toString()
                // With no data URI (every current caller) errCode is null: the order list is told
                // to refresh, and the screen stays until "view order" is tapped.
                val errCode = uri?.getQueryParameter("errCode")
                val errStr = uri?.getQueryParameter("errStr")
                // Example: errCode "0000" posts nothing and sets no jump. Any other code from a
                // URI posts the refresh and marks the jump pending.
                if (errCode != "0000") {
                    EventBus.getDefault().post(MessageEvent("msg_confirm_updateorder"))
                    // A failing pay code jumps once the pay-result request at the end of onCreate
                    // has answered, so it sees the queried mOrderPayResultVo.
                    if (uri != null) mJumpPending = true
                }
            } catch (e: Exception) {
                e.stackTrace
            }
        }
        // Reads the stored order id; a pending jump runs once the result arrives.
        getOrderPayResult(UserInfoManager.getInstance().getPayWayInfo().orderId)
    }

    /**
     * 查询支付结果
     */
    private fun getOrderPayResult(orderId: String?) {
        // With no HttpCall instance no request is sent, so the layout defaults stay in place and a
        // pending jump never runs.
        val httpCall = HttpCall.getInstance(this)
        if (httpCall != null) {
            val observer = object : Observer<OrderPayResultVo> {
                override fun onNext(bean: OrderPayResultVo) {
                    // Stored first so that openJumpPage routes by this answer, whether it runs
                    // just below or after a later tap.
                    mOrderPayResultVo = bean
                    findViewById<TextView>(R.id.tv_pay_success_money).text = bean.payMoney
                    // Statuses other than 0, 1 and -1 leave the hint and icon as the layout
                    // defines them.
                    when (bean.payStatus) {
                        0//未支付
                        -> {
                            findViewById<TextView>(R.id.tv_pay_success_hint).text = "您还有订单未支付"
                            findViewById<TextView>(R.id.tv_pay_success_rmb).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_pay_success_money).visibility =
                                View.GONE
                            findViewById<ImageView>(R.id.img_pay_success).visibility =
                                View.INVISIBLE
                        }
                        1//已支付
                        -> findViewById<TextView>(R.id.tv_pay_success_hint).text =
                            "支付成功"
                        -1//已取消
                        -> {
                            findViewById<TextView>(R.id.tv_pay_success_hint).text =
                                "您已取消支付，请及时到订单中完成支付"
                            findViewById<TextView>(R.id.tv_pay_success_rmb).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_pay_success_money).visibility =
                                View.GONE
                            findViewById<ImageView>(R.id.img_pay_success).visibility =
                                View.INVISIBLE
                        }
                    }
                    if (mJumpPending) {
                        mJumpPending = false
                        openJumpPage()
                    }
                }

                // Hides the amount and icon and sends the user to the order list.
                // mOrderPayResultVo keeps its previous value, and a pending jump is not taken.
                override fun onError(e: Throwable) {
                    findViewById<TextView>(R.id.tv_pay_success_hint).text =
                        "支付结果查询失败，请到订单中查看"
                    findViewById<TextView>(R.id.tv_pay_success_rmb).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_pay_success_money).visibility = View.GONE
                    findViewById<ImageView>(R.id.img_pay_success).visibility = View.INVISIBLE
                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onComplete() {

                }
            }

            val map = HashMap<String, Any?>()
            // The id comes straight from the stored pay-way info; toString() turns a null id into
            // the text "null".
            map["orderId"] = orderId.toString()
            httpCall.getPayResult(map, observer)
        }
    }

    private fun getOrderDetail(orderId: String?) {
        val httpCall = HttpCall.getInstance(this)
        if (httpCall != null) {
            val observer = object : Observer<OrderDetailVO> {
                // Serializes the whole detail to JSON and passes it to OrderDetailActivity under
                // params_str.
                override fun onNext(bean: OrderDetailVO) {
                    startActivity(
                        Intent(this@CartPaySuccessActivity, OrderDetailActivity::class.java)
                            .putExtra("params_str", GsonUtil.Object2Json2(bean))
                    )

                }

                // A failed detail request opens no screen.
                override fun onError(e: Throwable) {

                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onComplete() {

                }
            }

            val map = HashMap<String, Any?>()
            // The detail request sends the order id under the key id, not orderId.
            map["id"] = orderId.toString()
            httpCall.orderDetail(map, observer)
        }
    }
}
