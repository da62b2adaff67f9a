/*
 * Shows one order's detail screen. onCreate parses an OrderDetailVO from the "params_str" extra
 * and passes it to initView, which fills the goods list, address and order info, sets every click
 * handler and then picks a per-status layout helper. Each server action goes through HttpCall with
 * an RxJava Observer that shows loadingDialog first and dismisses it in onNext or onError.
 * Confirm, cancel and the onResume refresh call getOrderDetail, which runs initView again with the
 * fresh bean, so initView must work when called repeatedly. Address changes and after-sales
 * requests open other screens through the two ActivityResultLaunchers.
 */
package com.welmedor.app.activity.my.order

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welmedor.app.R
import com.welmedor.app.activity.my.cart.CartGoodsDetailActivity
import com.welmedor.app.base.BaseActivity
import com.welmedor.app.bean.LogisticsVO
import com.welmedor.app.bean.OrderCreatVo
import com.welmedor.app.bean.OrderDetailGoods
import com.welmedor.app.bean.OrderDetailVO
import com.welmedor.app.bean.PayWayVo
import com.welmedor.app.bean.PreOrderByCartVo
import com.welmedor.app.bean.UpdateOrderAddress
import com.welmedor.app.http.HttpCall
import com.welmedor.app.manager.UserInfoManager
import com.welmedor.app.util.AddFriendUtil
import com.welmedor.app.util.GsonUtil
import com.welmedor.app.util.PayUtils
import com.welmedor.app.util.TimeUtils
import com.welmedor.app.util.XUtils
import com.welmedor.app.widget.dialog.CommonDeletePop
import com.lxj.xpopup.XPopup
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class OrderDetailActivity : BaseActivity() {

    // onResume时交替跳过刷新，每次切换一次
    private var skipRefresh = true

    /**
     * Set once in onCreate from the intent bean. onResume fetches only while this is non-empty.
     */
    private var orderId: String = ""

    // 待付款倒计时
    private var countDownTimer: CountDownTimer? = null

    // 更新订单地址
    private val startUpdatePage: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Acts only when the result carries data and the code is 3001. It then parses an
        // UpdateOrderAddress JSON from "params_str2" and rewrites the two address lines. The
        // info-block receiver text and the bean captured by the click handlers keep their old
        // values until the next getOrderDetail.
        if (it.data != null) {
            val data = it.data
            if (it.resultCode == 3001) {
                val address: UpdateOrderAddress = GsonUtil.json2T(data?.getStringExtra("params_str2"), UpdateOrderAddress::class.java)
                findViewById<TextView>(R.id.tv_order_detial_address_name_tel).text = "${address.receiver} ${address.receiverPhone}"
                findViewById<TextView>(R.id.tv_order_detial_address).text = address.location
            }
        }
    }

    // 申请售后
    private val startRefundPage: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.data != null) {
            it.resultCode
        }
    }

    /**
     * Created lazily with no data. initView fills it through setNewData.
     */
    private val mAdapter: OrderDetailAdapter by lazy { OrderDetailAdapter(null) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_detail)
        findViewById<ImageView>(R.id.img_order_detail_back).setOnClickListener { finish() }

        // The screen is drawn from this passed-in JSON without a network call, so the extra must
        // hold the full order detail fields used by initView.
        val bean = GsonUtil.json2T(intent.getStringExtra("params_str"), OrderDetailVO::class.java)
        this.orderId = bean.id.toString()
        initView(bean)
    }

    override fun onResume() {
        super.onResume()
        // Runs on the main thread after a 500 ms delay. The flag flips after the check in every
        // case, so a skipped resume makes the next one fetch.
        GlobalScope.launch(Dispatchers.Main) {
            delay(500)
            if (!skipRefresh) {
                if (orderId.isNotEmpty()) {
                    getOrderDetail(orderId)
                }
            }
            skipRefresh = !skipRefresh
        }
    }

    private fun initView(bean: OrderDetailVO) {
        findViewById<RecyclerView>(R.id.ry_order_detail_goods).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.ry_order_detail_goods).adapter = mAdapter
        // A row tap opens the goods detail for that row's liveItemId.
        mAdapter.setOnItemClickListener { _, _, position ->
            CartGoodsDetailActivity.start(this, mAdapter.data[position].liveItemId.toString())
        }
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.btn_item_order_detail_refundstatus -> {
                    RefundDetailActivity.start(this, mAdapter.data[position].afterSalesId)
                }
                R.id.btn_item_order_detail_service -> {
                    // Each item's own detailStatus picks the refund type passed to RefundActivity.
                    // UNPAID or PAYED gives 1; any other value, for example RECEIVED, gives 2.
                    val status = mAdapter.data[position].detailStatus

                    // 申请退款
                    if (status == "UNPAID" || status == "PAYED") {
                        goRefundPage(1, mAdapter.data[position])
                    } else {
                        goRefundPage(2, mAdapter.data[position])
                    }
                }
            }
        }
        // setNewData replaces the whole list, so a refetch does not append duplicates.
        mAdapter.setNewData(bean.detailVoList)


        // 待付款 UNPAID     已付款 PAYED  未收货 UNRECEIVED  已签收 RECEIVED  关闭 CLOSED
        countDownTimer?.cancel()
        // Together with the cancel above, this stops any timer from an earlier initView call. A
        // refetched order that is no longer UNPAID then has no countdown still writing to the
        // screen.
        countDownTimer = null
        // REFUND and any status not listed call no layout helper. Their views keep the layout
        // defaults or whatever an earlier initView call set.
        when (bean.orderStatus) {
            "REFUND" -> {
            }
            "CLOSED" -> { // 关闭
                orderWaitFailed_UI()

            }
            "UNPAID" -> { // 待付款
                orderWaitPay_UI()
                // 格式化倒计时
                countDownTimer = object : CountDownTimer(bean.expireTime?.times(1000)!!, 1000) {
                    override fun onTick(mills: Long) {
                        // Integer division drops the sub-second part. For example, 899500 ms gives
                        // 899 s, which is passed as an Int to TimeUtils.getTimeBySeconds.
                        val time = mills / 1000 // 转换成秒
                        findViewById<TextView>(R.id.tv_order_detail_time).text = "剩" + TimeUtils.getTimeBySeconds(time.toInt()) + "自动关闭"
                    }

                    override fun onFinish() {
                        // On expiry the closed layout is applied locally; the server is not asked
                        // for the new status.
                        findViewById<TextView>(R.id.tv_order_detial_status).text = "交易关闭"
                        orderWaitFailed_UI()
                    }
                }.start()
            }
            "PAYED" -> { // 待发货
                orderWaitSend_UI()

            }
            "UNRECEIVED" -> { // 待收货

                orderWaitReceive_UI()
                // A flag of 2 shows a package count summary. Any other value reads lastTrackInfo,
                // which must then be non-null.
                if (bean.multiPackageFlag == 2) { // 多包裹
                    findViewById<TextView>(R.id.tv_order_detail_deliver_hint).text = "订单已拆成多个包裹发货"
                    findViewById<TextView>(R.id.tv_order_detail_deliver_time).text = "已发货${bean.packageCount}个包裹"
                } else {
                    findViewById<TextView>(R.id.tv_order_detail_deliver_hint).text = bean.lastTrackInfo.context
                    findViewById<TextView>(R.id.tv_order_detail_deliver_time).text = bean.lastTrackInfo.time
                }
            }
            "RECEIVED" -> { // 订单完成
                orderWaitComeplete_UI()
            }
        }
        if (bean.logisticsStatus == -99) {
            // Only this value changes the hint color. Other values leave whatever color the view
            // already has.
            findViewById<TextView>(R.id.tv_order_detail_deliver_hint).setTextColor(ContextCompat.getColor(mContext, R.color.red1))
        }
        // 收货地址
        findViewById<TextView>(R.id.tv_order_detial_address_name_tel).text = "${bean.receiver} ${bean.receiverPhone}"
        findViewById<TextView>(R.id.tv_order_detial_address).text = bean.street
        // 订单信息
        findViewById<TextView>(R.id.tv_order_detail_info_brand).text = bean.brandName
        findViewById<TextView>(R.id.tv_order_detail_info_orderno).text = bean.id
        findViewById<TextView>(R.id.tv_order_detail_info_creattime).text = bean.createTime
        findViewById<TextView>(R.id.tv_order_detail_info_paytime).text = bean.payTime
        findViewById<TextView>(R.id.tv_order_detail_info_mark).text = bean.remark

        // Combines name and phone on one line with the street on the next, for the info block's
        // receiver row.
        findViewById<TextView>(R.id.tv_order_detail_info_receive).text = "${bean.receiver},${bean.receiverPhone}\n${bean.street}"
        findViewById<TextView>(R.id.tv_order_detail_total).text = bean.itemTotalPrice

        // 复制单号
        findViewById<Button>(R.id.btn_order_detail_copy).setOnClickListener {
            // Copies using both the bean id and the text currently shown in the order number view.
            XUtils.copyToClipboard(bean.id, findViewById<TextView>(R.id.tv_order_detail_info_orderno).text.toString(), mActivity)
        }
        // 修改地址
        findViewById<Button>(R.id.btn_order_detail_change_address).setOnClickListener {
            // PreOrderByCartVo is built by position. Only the order id, street, receiver and phone
            // are filled, so the argument order must match its constructor.
            goUpdateAddressPage(PreOrderByCartVo(
                    null,
                    bean.id,
                    null,
                    null,
                    null,
                    null,
                    null,
                    bean.street,
                    null,
                    null,
                    null,
                    bean.receiver,
                    bean.receiverPhone,
                    null,
                    null
            ))
        }
        // 删除订单
        findViewById<Button>(R.id.btn_order_detail_delete).setOnClickListener {
            // Uses the bean captured by this initView call. A later initView call replaces the
            // listener with one for the new bean.
            orderDelete(bean.id)
        }
        // 确认收货
        findViewById<Button>(R.id.btn_order_detail_confirm).setOnClickListener {
            orderConfirm(bean.id)
        }

        // 取消订单
        findViewById<Button>(R.id.btn_order_detail_cancel).setOnClickListener {
            // The popup is shown before its listener is set. Only the second callback does
            // anything, calling orderCancel.
            val popView = CommonDeletePop(mContext, "我再想想", "取消订单", "确定要取消该订单？")
            XPopup.Builder(mContext).asCustom(popView).show()
            popView.setOnCommonListener({

            }, {
                orderCancel(bean.id)
            })
        }
        // 去付款
        findViewById<Button>(R.id.btn_order_detail_pay).setOnClickListener {
            // The price text comes from itemTotalPrice, and the popup is destroyed when dismissed,
            // so each tap builds a new one.
            val popView = PayBottomPop(mContext, bean.itemTotalPrice.toString())
            XPopup.Builder(mContext).isDestroyOnDismiss(true).asCustom(popView).show()
            popView.setOnPayListener {
                val bean1 = OrderCreatVo()
                bean1.orderId = bean.id
                bean1.payMoney = bean.itemTotalPrice
                // The pay-way info is saved for this order id before PayUtils.orderPay is called
                // with the value the pay listener passes in.
                UserInfoManager.getInstance().savePayWayInfo(PayWayVo(1, bean1.orderId))
                PayUtils.orderPay(bean1, it, this) {

                }
            }
        }

        // 查询物流信息
        findViewById<ConstraintLayout>(R.id.cl_order_detail_deliver_status).setOnClickListener {
            // Both the delivery-status area and the view-delivery button run the same lookup with
            // the order's multiPackageFlag.
            getLogisticsInfo(bean.id, bean.multiPackageFlag)
        }
        // 查看物流
        findViewById<Button>(R.id.btn_order_detail_delivery).setOnClickListener {
            getLogisticsInfo(bean.id, bean.multiPackageFlag)
        }


        // 拨打电话
        findViewById<LinearLayout>(R.id.ll_order_detail_tel).setOnClickListener {
            // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
            this.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${bean.customerServicePhone}")))
        }

        // 加客服
        findViewById<LinearLayout>(R.id.ll_order_detail_service).setOnClickListener {
            AddFriendUtil.addFriend(mActivity, bean.customerServiceId.toString())
        }
    }

    override fun onDestroy() {
        // Stopping the timer here keeps onTick and onFinish from touching views after the activity
        // is gone.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }

    override fun onBackPressed() {

        val returnIntent = Intent()
        // Every system back press returns 3001 with an empty intent. The back image calls finish()
        // directly, without setting this result.
        setResult(3001, returnIntent)
        super.onBackPressed()
    }

    // 删除订单
    private fun orderDelete(orderId: String?) {
        // onNext closes the screen whether the server returns true or false; the success toast
        // appears only for true. On error the dialog is dismissed and the screen stays.
        loadingDialog.show()
        HttpCall.getInstance(mContext)?.orderDelete(HashMap<String, Any>().apply {
            put("id", orderId.toString())
        }, object : Observer<Boolean?> {
            override fun onSubscribe(d: Disposable) {}
            override fun onError(e: Throwable) {
                loadingDialog.dismiss()
            }

            override fun onComplete() {}
            override fun onNext(aBoolean: Boolean) {
                if (aBoolean) {
                    XUtils.showSuccessToast("删除订单成功")
                }
                loadingDialog.dismiss()
                finish()
            }
        })
    }

    //获取物流信息
    private fun getLogisticsInfo(orderId: String?, multiPackageFlag: Int?) {
        // An empty list shows a toast. A flag of 1 opens the first entry alone, and a flag of 2
        // opens the whole list. Any other flag, including null, only dismisses the dialog.
        loadingDialog.show()
        val httpCall = HttpCall.getInstance(this)
        httpCall?.getLogisticsList(HashMap<String, Any>().apply {
            put("orderId", orderId.toString())
        }, object : Observer<List<LogisticsVO>?> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(logisticsVOList: List<LogisticsVO>) {
                loadingDialog.dismiss()
                if (logisticsVOList.isEmpty()) {
                    XUtils.showFailureToast("暂无物流信息")
                } else if (multiPackageFlag == 1) {
                    DeliveryInfoActivity.start(mContext, logisticsVOList[0])
                } else if (multiPackageFlag == 2) {
                    DeliveryListActivity.start(this@OrderDetailActivity, logisticsVOList)
                }
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                loadingDialog.dismiss()
            }

            override fun onComplete() {}
        })
    }

    // 确认收货
    private fun orderConfirm(orderId: String?) {
        // After any onNext result, true or false, the detail is refetched so the layout follows
        // the server's new status.
        loadingDialog.show()
        HttpCall.getInstance(this)
                ?.orderConfirm(HashMap<String, Any>().apply {
                    put("id", orderId.toString())
                }, object : Observer<Boolean?> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onError(e: Throwable) {
                        loadingDialog.dismiss()
                    }

                    override fun onComplete() {}
                    override fun onNext(aBoolean: Boolean) {
                        if (aBoolean) {
                            XUtils.showSuccessToast("确认收货成功")
                        }
                        loadingDialog.dismiss()
                        getOrderDetail(orderId)
                    }
                })
    }

    // 取消订单
    fun orderCancel(orderId: String?) {
        // The same pattern as confirm: a toast only when true, then a refetch in every onNext
        // case.
        loadingDialog.show()
        HttpCall.getInstance(this)?.orderCancel(HashMap<String, Any>().apply {
            put("id", orderId.toString())
        }, object : Observer<Boolean?> {
            override fun onSubscribe(d: Disposable) {}
            override fun onError(e: Throwable) {
                loadingDialog.dismiss()
            }

            override fun onComplete() {}
            override fun onNext(aBoolean: Boolean) {
                if (aBoolean) {
                    XUtils.showSuccessToast("取消订单成功")
                }
                loadingDialog.dismiss()
                getOrderDetail(orderId)
            }
        })
    }

    // 获取订单详情
    private fun getOrderDetail(orderId: String?) {
        // onNext redraws the whole screen through initView. onError only dismisses the dialog,
        // leaving the previous content shown.
        loadingDialog.show()
        HttpCall.getInstance(this)
                ?.orderDetail(HashMap<String, Any>().apply {
                    put("id", orderId.toString())
                }, object : Observer<OrderDetailVO> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onError(e: Throwable) {
                        loadingDialog.dismiss()
                    }

                    override fun onComplete() {}
                    override fun onNext(bean: OrderDetailVO) {
                        loadingDialog.dismiss()
                        initView(bean)
                    }
                })
    }

    /*更换地址页*/
    private fun goUpdateAddressPage(mPreOrderByCartVo: PreOrderByCartVo?) {
        // Sends the order as JSON under "params_str" and the int 3 under "params_str1". The result
        // returns to startUpdatePage.
        startUpdatePage.launch(Intent(this, AddressChangeActivity::class.java)
                .putExtra("params_str", GsonUtil.Object2Json2(mPreOrderByCartVo))
                .putExtra("params_str1", 3)
        )
    }

    /*申请售后*/
    private fun goRefundPage(type: Int, orderDetailGoods: OrderDetailGoods?) {
        // Here the type goes under "params_str" and the goods JSON under "params_str1", the
        // reverse of the address page's key use.
        startRefundPage.launch(Intent(this, RefundActivity::class.java)
                .putExtra("params_str", type)
                .putExtra("params_str1", GsonUtil.Object2Json2(orderDetailGoods))
        )
    }

    // 待付款
    private fun orderWaitPay_UI() {
        // Unpaid layout: it shows pay, cancel and the clock, and hides delivery status and pay
        // time. It leaves change-address and the countdown text untouched, so they keep their
        // current visibility.
        findViewById<TextView>(R.id.tv_order_detial_status).text = "待付款"
        findViewById<ConstraintLayout>(R.id.cl_order_detail_deliver_status).visibility = View.GONE
        // 下单信息
        findViewById<TextView>(R.id.tv_order_detail_info_paytime_flg).visibility = View.GONE
        findViewById<TextView>(R.id.tv_order_detail_info_paytime).visibility = View.GONE

        // 按钮
        findViewById<Button>(R.id.btn_order_detail_delete).visibility = View.GONE
        findViewById<Button>(R.id.btn_order_detail_pay).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.img_order_detail_clock).visibility = View.VISIBLE


        findViewById<Button>(R.id.btn_order_detail_cancel).visibility = View.VISIBLE
    }

    // 待发货
    private fun orderWaitSend_UI() {
        // Awaiting-shipment layout: it hides every action button, the clock and the countdown
        // text. It shows the remark and pay-time rows.
        findViewById<TextView>(R.id.tv_order_detial_status).text = "待发货"

        findViewById<ConstraintLayout>(R.id.cl_order_detail_deliver_status).visibility = View.GONE

        findViewById<ImageView>(R.id.img_order_detail_clock).visibility = View.GONE
        findViewById<Button>(R.id.btn_order_detail_pay).visibility = View.GONE
        findViewById<Button>(R.id.btn_order_detail_cancel).visibility = View.GONE
        findViewById<Button>(R.id.btn_order_detail_change_address).visibility = View.GONE
        findViewById<Button>(R.id.btn_order_detail_delete).visibility = View.GONE
        findViewById<TextView>(R.id.tv_order_detail_time).visibility = View.GONE

        findViewById<TextView>(R.id.tv_order_detail_info_mark_flg).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_order_detail_info_mark).visibility = View.VISIBLE

        findViewById<TextView>(R.id.tv_order_detail_info_paytime_flg).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_order_detail_info_paytime).visibility = View.VISIBLE
    }

    // 待收货
    private fun orderWaitReceive_UI() {
        // Awaiting-receipt layout: it changes only the status text, change-address and confirm.
        // Delivery status and other buttons keep their earlier visibility.
        findViewById<TextView>(R.id.tv_order_detial_status).text = "待收货"

        findViewById<Button>(R.id.btn_order_detail_change_address).visibility = View.GONE

        findViewById<Button>(R.id.btn_order_detail_confirm).visibility = View.VISIBLE
    }

    // 订单完成
    private fun orderWaitComeplete_UI() {
        // Completed layout: it hides the address block, delivery status and the action buttons. It
        // shows the receiver summary, remark and the view-delivery button.
        findViewById<TextView>(R.id.tv_order_detial_status).text = "订单完成"
        findViewById<TextView>(R.id.tv_order_detail_time).visibility = View.GONE
        findViewById<Button>(R.id.btn_order_detail_change_address).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.cl_order_detail_deliver_status).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.cl_order_detail_address).visibility = View.GONE
        findViewById<Button>(R.id.btn_order_detail_delete).visibility = View.GONE
        findViewById<Button>(R.id.btn_order_detail_confirm).visibility = View.GONE

        // 下单信息
        findViewById<TextView>(R.id.tv_order_detail_info_receive_flg).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_order_detail_info_receive).visibility = View.VISIBLE

        findViewById<TextView>(R.id.tv_order_detail_info_mark_flg).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_order_detail_info_mark).visibility = View.VISIBLE

        findViewById<Button>(R.id.btn_order_detail_delivery).visibility = View.VISIBLE
    }

    // 交易关闭
    private fun orderWaitFailed_UI() {
        // Closed layout, also applied by the countdown's onFinish. It hides the order number,
        // copy, remark, times, pay and cancel, and leaves delete as the only action shown.
        findViewById<TextView>(R.id.tv_order_detial_status).text = "交易关闭"
        findViewById<TextView>(R.id.tv_order_detail_time).visibility = View.GONE
        findViewById<Button>(R.id.btn_order_detail_change_address).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.cl_order_detail_deliver_status).visibility = View.GONE

        // 下单信息
        findViewById<TextView>(R.id.tv_order_detail_info_order_flg).visibility = View.GONE
        findViewById<TextView>(R.id.tv_order_detail_info_orderno).visibility = View.GONE

        findViewById<Button>(R.id.btn_order_detail_copy).visibility = View.GONE

        findViewById<TextView>(R.id.tv_order_detail_info_mark_flg).visibility = View.GONE
        findViewById<TextView>(R.id.tv_order_detail_info_mark).visibility = View.GONE

        findViewById<TextView>(R.id.tv_order_detail_info_creattime_flg).visibility = View.GONE
        findViewById<TextView>(R.id.tv_order_detail_info_creattime).visibility = View.GONE

        findViewById<TextView>(R.id.tv_order_detail_info_paytime_flg).visibility = View.GONE
        findViewById<TextView>(R.id.tv_order_detail_info_paytime).visibility = View.GONE

        findViewById<Button>(R.id.btn_order_detail_pay).visibility = View.GONE
        findViewById<Button>(R.id.btn_order_detail_cancel).visibility = View.GONE

        findViewById<ImageView>(R.id.img_order_detail_clock).visibility = View.GONE

        findViewById<Button>(R.id.btn_order_detail_delete).visibility = View.VISIBLE
    }
}
