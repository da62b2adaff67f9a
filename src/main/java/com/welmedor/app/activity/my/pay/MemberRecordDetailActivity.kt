/*
 * Shows the detail of one membership purchase order and lets the user pay or cancel it while it is
 * unpaid. start() puts the order id in the "params_str" extra; onCreate reads it and
 * getMemberRecordDetail fetches the detail, whose onNext hands it to initView to fill the views
 * and wire every button. For unpaid orders initView runs a countdown kept in the countDownTimer
 * field, replaced on each reload and cancelled in onDestroy. Cancelling goes through orderCancel,
 * which fetches the detail again so initView redraws the screen with the new status.
 */
package com.welmedor.app.activity.my.pay

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.welmedor.app.R
import com.welmedor.app.activity.my.EditMemberInfoActivity
import com.welmedor.app.activity.my.order.PayBottomPop
import com.welmedor.app.base.BaseActivity
import com.welmedor.app.bean.MemberRecordsDetailVO
import com.welmedor.app.bean.OrderCreatVo
import com.welmedor.app.bean.PayWayVo
import com.welmedor.app.http.HttpCall
import com.welmedor.app.manager.UserInfoManager
import com.welmedor.app.util.AddFriendUtil
import com.welmedor.app.util.PayUtils
import com.welmedor.app.util.TimeUtils
import com.welmedor.app.util.XUtils
import com.welmedor.app.widget.dialog.CommonDeletePop
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class MemberRecordDetailActivity : BaseActivity() {
    /**
     * Holds the one running countdown; initView cancels the previous timer before creating a new
     * one, so a reload after cancelling never leaves two timers writing to the same views.
     */
    private var countDownTimer: CountDownTimer? = null

    companion object {
        /**
         * The extra key "params_str" must match the key onCreate reads.
         */
        fun start(activity: BaseActivity, orderId: String) {
            activity.startActivity(
                Intent(activity, MemberRecordDetailActivity::class.java).putExtra(
                    "params_str", orderId
                )
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_record_detail)
        // If the extra is absent, toString() turns the null into the text "null", and that text is
        // sent as the order id.
        getMemberRecordDetail(intent.getStringExtra("params_str").toString())
    }

    override fun onDestroy() {
        // Cancelled before super.onDestroy so no later tick or onFinish touches the views of a
        // destroyed screen.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }

    private fun getMemberRecordDetail(orderId: String) {
        HttpCall.getInstance(mActivity)
            ?.getMemberRecordsDetail(hashMapOf<String, Any>().apply { put("orderId",orderId) }, object : Observer<MemberRecordsDetailVO> {
                override fun onSubscribe(d: Disposable) {
                }

                // This can run more than once (orderCancel reloads), so initView sets every view
                // again and replaces each click listener rather than adding to it.
                override fun onNext(t: MemberRecordsDetailVO) {
                    initView(t)
                }

                override fun onError(e: Throwable) {
                    // A server refusal is already shown by HttpCall; only a network failure is told here.
                    if (!isFinishing && e !is HttpCall.ApiException) {
                        Toast.makeText(this@MemberRecordDetailActivity, "加载失败", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onComplete() {
                }
            })
    }

    private fun initView(bean: MemberRecordsDetailVO) {
        findViewById<TextView>(R.id.tv_record_detail_status).text = bean.statusDesc
        // customerType picks which one of three blocks becomes visible; this only ever sets
        // VISIBLE, so any other value leaves all three as the layout defines them.
        when (bean.customerType) {
            3 -> {
                findViewById<View>(R.id.layout_record_detail_retail).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_layout_orderdetail_retail_date).text =
                    "${bean.validDataDesc}(有效期)"
            }
            4 -> {
                findViewById<View>(R.id.layout_record_detail_third).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_layout_orderdetail_third_date).text =
                    "${bean.validDataDesc}(有效期)"
            }
            5 -> {
                findViewById<View>(R.id.layout_record_detail_brand).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_layout_orderdetail_date).text =
                    "${bean.validDataDesc}(有效期)"
            }
        }
        findViewById<TextView>(R.id.tv_record_detail_tel).text = bean.mobile
        findViewById<TextView>(R.id.tv_record_detail_money).text = bean.dealWithPrice
        findViewById<TextView>(R.id.tv_record_detail_orderno).text = bean.orderId
        // Only the exact status "UNPAID" shows the creation-time label, countdown, clock icon and
        // bottom action bar and hides the payment-way rows; any other status, null included, takes
        // the else branch.
        if (bean.orderStatus == "UNPAID") {
            findViewById<TextView>(R.id.tv_record_detail_ordertimeflg).text = "创建时间"
            findViewById<TextView>(R.id.tv_record_detail_ordertime).text = bean.createTime
            findViewById<TextView>(R.id.tv_record_detail_time).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.cl_record_detail_bottom).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_record_detail_wayflg).visibility = View.GONE
            findViewById<TextView>(R.id.tv_record_detail_way).visibility = View.GONE
            findViewById<ImageView>(R.id.img_record_detail_clock).visibility = View.VISIBLE
            countDownTimer?.cancel()
            // expireTime is read as seconds: 900 becomes 900000 ms, ticking once a second. With
            // zero or a negative value, CountDownTimer calls onFinish at once, so the order shows
            // as closed right away.
            countDownTimer = object : CountDownTimer(bean.expireTime * 1000, 1000) {
                override fun onTick(p0: Long) {
                    findViewById<TextView>(R.id.tv_record_detail_time).text =
                        "剩 ${TimeUtils.getTimeBySeconds((p0 / 1000).toInt())} 自动关闭"
                }

                // The closed state is applied to the views only; no request is made and the order
                // is not fetched again.
                override fun onFinish() {
                    findViewById<TextView>(R.id.tv_record_detail_status).text = "交易关闭"
                    findViewById<ImageView>(R.id.img_record_detail_clock).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.cl_record_detail_bottom).visibility =
                        View.GONE
                    findViewById<TextView>(R.id.tv_record_detail_time).visibility = View.GONE
                }

            }.start()
        } else {
            findViewById<TextView>(R.id.tv_record_detail_ordertimeflg).text = "下单时间"
            findViewById<TextView>(R.id.tv_record_detail_ordertime).text = bean.createTime
            findViewById<TextView>(R.id.tv_record_detail_time).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.cl_record_detail_bottom).visibility = View.GONE
            findViewById<ImageView>(R.id.img_record_detail_clock).visibility = View.GONE
        }
        // The channel text is always set, even when the unpaid branch has hidden the row; the icon
        // changes only for "ALIPAY" or "WXPAY", otherwise the layout's image stays.
        findViewById<TextView>(R.id.tv_record_detail_way).text = bean.payChannelDesc
        if (bean.payChannel == "ALIPAY") {
            findViewById<ImageView>(R.id.img_record_detail_way).setImageResource(R.drawable.ic_alipay)
        } else if(bean.payChannel == "WXPAY") {
            findViewById<ImageView>(R.id.img_record_detail_way).setImageResource(R.drawable.ic_wechat)
        }
        findViewById<LinearLayout>(R.id.ll_record_detail_customer_service).setOnClickListener {
            // A null customerServiceId becomes the text "null" through toString().
            AddFriendUtil.addFriend(mContext, bean.customerServiceId.toString())
        }
        findViewById<LinearLayout>(R.id.ll_record_detail_customer_tel).setOnClickListener {
            XUtils.callPhone(mContext, bean.customerServicePhone)
        }
        findViewById<Button>(R.id.btn_record_detail_cancel).setOnClickListener {
            val pop = CommonDeletePop(
                mContext,
                "我再想想",
                "取消订单",
                "确定要取消该订单？"
            )
            XPopup.Builder(mContext)
                .asCustom(pop)
                .show()
            // The order is cancelled from the pop's cancel callback; the confirm callback does
            // nothing.
            pop.setOnCommonListener(confirm = {

            }, cancel = {
                orderCancel(bean.orderId.toString())
            })
        }
        // Opens the member-info editor with no extras, the same as the edit button below.
        findViewById<Button>(R.id.btn_record_detail_chageinfo).setOnClickListener {
            startActivity(Intent(mContext, EditMemberInfoActivity::class.java))
        }
        findViewById<Button>(R.id.btn_record_detail_pay).setOnClickListener {
            val payBottomPop = PayBottomPop(mContext, bean.dealWithPrice.toString())
            XPopup.Builder(mContext)
                .isDestroyOnDismiss(true)
                .asCustom(payBottomPop)
                .show()
            payBottomPop.setOnPayListener {
                // The pay-way record pairs the fixed value 2 with this order id and is stored
                // before orderPay starts.
                UserInfoManager.getInstance().savePayWayInfo(PayWayVo(2, bean.orderId))
                val orderPayMent = OrderCreatVo().apply {
                    orderId = bean.orderId
                    payMoney = bean.dealWithPrice
                }
                // `it` is the payment choice PayBottomPop passes back; the trailing lambda does
                // nothing, so this screen is not reloaded here after paying.
                PayUtils.orderPay(orderPayMent, it, this, {
                })
            }
        }
        findViewById<Button>(R.id.btn_record_detail_edit).setOnClickListener {
            startActivity(Intent(mContext, EditMemberInfoActivity::class.java))
        }
        findViewById<ImageView>(R.id.img_record_detail_back).setOnClickListener {
            finish()
        }
    }

    /**
     * Shows loadingDialog until the server answers; the id is sent under the key "id", and the
     * cancel button passes the order id.
     */
    private fun orderCancel(id: String) {
        loadingDialog.show()
        HttpCall.getInstance(this)?.orderCancel(
            hashMapOf<String, Any>().apply { put("id", id) },
            object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {
                    // Dismissing here keeps a failed request from leaving the loading dialog on
                    // screen.
                    loadingDialog.dismiss()
                }

                override fun onComplete() {
                }

                override fun onNext(t: Any) {
                    // The response must be a Boolean; the success toast appears only for true, but
                    // in either case the dialog is dismissed and the detail is fetched again with
                    // the same id.
                    if (t as Boolean)
                        XUtils.showSuccessToast("取消订单成功")
                    loadingDialog.dismiss()
                    getMemberRecordDetail(id)
                }
            })
    }
}
