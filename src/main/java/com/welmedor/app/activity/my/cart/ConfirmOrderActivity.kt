/*
 * Shows a pre-order for confirmation and lets the user set a delivery address, accept a protocol,
 * create the order and pay for it. The pre-order arrives from start() as JSON and goes into
 * initView, which fills the views and installs listeners bound to that pre-order. The two address
 * pages report back through result launchers: one refreshes the pre-order from the server and the
 * other replaces it outright. Payment runs from creatOrder to a PayBottomPop sheet to PayUtils,
 * and closing the sheet without paying asks for the pay result, which leads to the order detail or
 * the order list. paramAddressId, confirmOrderId and isPaying carry state between these callbacks.
 */
package com.welmedor.app.activity.my.cart

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.welmedor.app.R
import com.welmedor.app.activity.my.order.AddressChangeActivity
import com.welmedor.app.activity.my.order.AddressEditActivity
import com.welmedor.app.activity.my.order.OrderActivity
import com.welmedor.app.activity.my.order.OrderDetailActivity
import com.welmedor.app.activity.my.order.PayBottomPop
import com.welmedor.app.base.BaseActivity
import com.welmedor.app.bean.DirectPurchaseDTO
import com.welmedor.app.bean.OrderCreatVo
import com.welmedor.app.bean.OrderDetailVO
import com.welmedor.app.bean.OrderPayResultVo
import com.welmedor.app.bean.PayWayVo
import com.welmedor.app.bean.PreOrderByCartVo
import com.welmedor.app.http.HttpCall
import com.welmedor.app.manager.UserInfoManager
import com.welmedor.app.util.GsonUtil
import com.welmedor.app.util.PayUtils
import com.welmedor.app.util.XUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_confirmorder.*

/**
 * Description:确认订单
 */
class ConfirmOrderActivity : BaseActivity() {

    // Read from the "params_str4" extra, defaulting to 0, and sent unchanged as "carFlag" when the
    // order is created.
    private var carFlag = 0
    private var isCheckProtocol = false//是否选择了协议
    // Set to true once a payment method is picked in the sheet. While it is true, dismissing the
    // sheet does not query the pay result.
    private var isPaying = false

    companion object {
        /**
         * The pre-order goes in as JSON under "params_str" and the flag under "params_str4".
         * onCreate reads those same keys back, so the two places must agree.
         */
        fun start(activity: Activity, data: PreOrderByCartVo, carFlag: Int) {
            activity.startActivity(Intent(activity, ConfirmOrderActivity::class.java).putExtra("params_str", GsonUtil.Object2Json2(data)).putExtra("params_str4", carFlag))
        }
    }

    // An empty value means there is no address. creatOrder then refuses to send, and the address
    // area opens the add page instead of the change page.
    private var paramAddressId = ""//收货地址
    // Stays empty until the create call returns an order. The create onError checks it to decide
    // whether an order already exists.
    private var confirmOrderId = ""//生成订单id
    // Holds the pre-order taken from the intent. initView's parameter shadows this field, so later
    // refreshes never replace it.
    private var mPreOrderByCartVo = PreOrderByCartVo()
    // Built once and reused, with each initView call only swapping its data.
    private val mAdapter: ConfirmOrderAdapter by lazy { ConfirmOrderAdapter(null) }

    // This callback only acts on AddressEditActivity's result code 3001. After a new address is
    // chosen, the pre-order is requested again from the field set in onCreate.
    private val startAddPage = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.data != null && it.resultCode == AddressEditActivity.FOR_CONFIRM_PAGE_DATA) {
            val paramAddressId = "${it.data?.getStringExtra("params_str1")}"
            val paramLoacion = it.data?.getStringExtra("params_str2")
            val paramNameTel = it.data?.getStringExtra("params_str3")
            tv_confirm_order_name_tel.visibility = View.VISIBLE
            tv_confirm_order_address.visibility = View.VISIBLE
            tv_confirm_order_addresshint.visibility = View.GONE
            // The local val shadows the field, so "this." is needed. Without it the field would
            // keep the old id and creatOrder would send it.
            this.paramAddressId = paramAddressId
            tv_confirm_order_address.text = paramLoacion
            tv_confirm_order_name_tel.text = paramNameTel

            getPreOrderInfo(mPreOrderByCartVo)
        }
    }

    // Handles the result from AddressChangeActivity. Code 3001 carries a whole pre-order as JSON
    // in "params_str1", and it is redrawn directly with no server call.
    private val startUpdatePage = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.data != null && it.resultCode == 3001) {
            val data = GsonUtil.json2T(it.data?.getStringExtra("params_str1"), PreOrderByCartVo::class.java)
            initView(data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirmorder)
        initHeadView("确认订单")

        // Falls back to 0 when the extra is absent.
        carFlag = intent.getIntExtra("params_str4", 0)
        mPreOrderByCartVo = (GsonUtil.json2T(intent.getStringExtra("params_str"), PreOrderByCartVo::class.java))
        initView(mPreOrderByCartVo)
    }

    private fun initView(mPreOrderByCartVo: PreOrderByCartVo) {

        // A null or empty addressId hides the name and address lines and shows the hint in their
        // place.
        if (mPreOrderByCartVo.addressId.isNullOrEmpty()) {
            tv_confirm_order_name_tel.visibility = View.GONE
            tv_confirm_order_address.visibility = View.GONE
            tv_confirm_order_addresshint.visibility = View.VISIBLE
        } else {
            tv_confirm_order_name_tel.visibility = View.VISIBLE
            tv_confirm_order_address.visibility = View.VISIBLE
            tv_confirm_order_addresshint.visibility = View.GONE
        }

        // A null id becomes an empty string, which keeps the rule that empty means no address.
        paramAddressId = "${mPreOrderByCartVo.addressId ?: ""}"
        tv_confirm_order_name_tel.text = "${mPreOrderByCartVo.receiver} ${mPreOrderByCartVo.receiverPhone}"
        tv_confirm_order_address.text = mPreOrderByCartVo.location

        tv_confirm_order_money.text = mPreOrderByCartVo.dealWithPrice

        ry_confirm_order_goods.layoutManager = LinearLayoutManager(this)
        ry_confirm_order_goods.adapter = mAdapter
        mAdapter.setNewData(mPreOrderByCartVo.brandItemList)

        // The box starts checked only after an order has been created at least once, because the
        // create onNext saves true.
        cb_confirm_order_protocol.isChecked = UserInfoManager.getInstance().isFirstCheck
        isCheckProtocol = UserInfoManager.getInstance().isFirstCheck

        // A tap on the row flips the flag and the checkbox. The checkbox listener then writes the
        // same value again, so the two stay equal.
        ll_confirm_order_protocol.setOnClickListener {
            isCheckProtocol = !isCheckProtocol
            cb_confirm_order_protocol.isChecked = isCheckProtocol
        }

        cb_confirm_order_protocol.setOnCheckedChangeListener { _, isChecked ->
            isCheckProtocol = isChecked
        }

        // These listeners are reinstalled on every initView call. The button and the address area
        // therefore act on the pre-order passed most recently, such as one returned by
        // AddressChangeActivity.
        btn_confirm_order_gopay.setOnClickListener {
            if (!isCheckProtocol) {
                XUtils.showFailureToast("请先勾选协议，否则无法进行操作")
                return@setOnClickListener
            }

            creatOrder(mPreOrderByCartVo)
        }

        // The choice between the add page and the change page follows paramAddressId, not the
        // pre-order's own addressId.
        cl_confirm_order_address.setOnClickListener {
            if (paramAddressId.isEmpty()) {
                goAddAddressPage()
            } else {
                goUpdateAddressPage(mPreOrderByCartVo)
            }
        }
    }

    private fun creatOrder(mPreOrderByCartVo: PreOrderByCartVo) {
        if (paramAddressId.isEmpty()) {
            XUtils.showFailureToast("您还没有收货地址")
            return
        }
        // The request sends the pre-order's fields together with the current paramAddressId. That
        // id can differ from the pre-order's addressId after an address has been picked.
        HttpCall.getInstance(this)?.creatOrder(mutableMapOf<String, Any>().apply {
            put("accountId", "${mPreOrderByCartVo.accountId}")
            put("orderType", "${mPreOrderByCartVo.orderType}")
            put("random", "${mPreOrderByCartVo.random}")
            put("addressId", paramAddressId)
            put("dealWithPrice", "${mPreOrderByCartVo.dealWithPrice}")
            put("brandItemList", mPreOrderByCartVo.brandItemList)
            put("carFlag", carFlag)
        }, object : Observer<OrderCreatVo?> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(mOrderCreatVo: OrderCreatVo) {
                // Saves the agreement so that later visits start with the protocol already
                // checked.
                UserInfoManager.getInstance().saveIsFirstCheck(true)
                // Stored before the sheet opens, so that an error after this point opens the
                // created order instead of showing a toast.
                confirmOrderId = "${mOrderCreatVo.orderId}"
                val payBottomPop = PayBottomPop(mContext, "${mOrderCreatVo.payMoney}")
                // isDestroyOnDismiss builds a new sheet for each order. On dismiss, the pay result
                // is queried only if no payment method was chosen.
                XPopup.Builder(this@ConfirmOrderActivity).isDestroyOnDismiss(true).setPopupCallback(object : SimpleCallback() {
                    override fun onDismiss(popupView: BasePopupView) {
                        super.onDismiss(popupView)
                        if (!isPaying) {
                            getOrderPayResult(mOrderCreatVo.orderId)
                        }

                    }
                }).asCustom(payBottomPop).show()
                // Saves PayWayVo with the order id before handing the order and the sheet's chosen
                // value to PayUtils.
                payBottomPop.setOnPayListener {
                    isPaying = true
                    UserInfoManager.getInstance().savePayWayInfo(PayWayVo(1, mOrderCreatVo.orderId))
                    PayUtils.orderPay(mOrderCreatVo, it, this@ConfirmOrderActivity) {

                    }
                }
            }

            // HttpCall already toasts a refusal. Once this screen has created the order (its
            // pre-order is used up) that order opens; without one nothing is queried.
            override fun onError(e: Throwable) {
                if (confirmOrderId.isNotEmpty()) getOrderDetail(confirmOrderId)
                else if (e !is HttpCall.ApiException) XUtils.showFailureToast("订单创建失败")
            }
        })
    }

    private fun getOrderDetail(confirmOrderId: String?) {
        // The dialog is closed on both success and error. On error the screen simply stays where
        // it is.
        loadingDialog.show()

        HttpCall.getInstance(this)?.orderDetail(mutableMapOf<String, Any>().apply {
            put("id", "$confirmOrderId")
        }, object : Observer<OrderDetailVO?> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(bean: OrderDetailVO) {
                loadingDialog.dismiss()
                // Passes the order detail as JSON and closes this screen, so going back does not
                // return to a pre-order that has already been used.
                startActivity(Intent(this@ConfirmOrderActivity, OrderDetailActivity::class.java).putExtra("params_str", GsonUtil.Object2Json2(bean)))
                finish()
            }

            override fun onError(e: Throwable) {
                loadingDialog.dismiss()
            }
        })
    }

    //生成预订单
    private fun getPreOrderInfo(mPreOrderByCartVo: PreOrderByCartVo) {
        // Flattens every snapshot of every brand item into one list of count and item-id pairs. A
        // null list adds nothing, so two brands with two snapshots each give four entries.
        val directPurchaseDTOS = mutableListOf<DirectPurchaseDTO>()
        mPreOrderByCartVo.brandItemList?.forEach { brandItem ->
            brandItem.itemSnapshotList?.forEach() { snap ->
                directPurchaseDTOS.add(DirectPurchaseDTO().apply {
                    this.itemCount = "${snap.itemCount}"
                    this.liveItemId = "${snap.liveItemId}".toLong()
                })
            }
        }
        HttpCall.getInstance(this)?.createPreOrderByCart(mutableMapOf<String, Any>().apply {
            put("directPurchaseList", directPurchaseDTOS)
            // The account id comes from the logged-in user, not from the pre-order.
            put("accountId", UserInfoManager.getInstance().id)
        }, object : Observer<PreOrderByCartVo?> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(mPreOrderByCartVo: PreOrderByCartVo) {
                // Redraws the screen with the server's pre-order, which also reinstalls the
                // listeners for it.
                initView(mPreOrderByCartVo)
            }

            // Errors are ignored here, so the screen keeps showing the earlier pre-order.
            override fun onError(e: Throwable) {

            }
        })
    }

    internal fun getOrderPayResult(orderId: String?) {

        HttpCall.getInstance(this)?.getPayResult(mutableMapOf<String, Any>().apply {
            put("orderId", "$orderId")
        }, object : Observer<OrderPayResultVo?> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(bean: OrderPayResultVo) {
                // Any orderType other than these two leaves the screen unchanged.
                when (bean.orderType) {
                    "LIVE_ITEM" -> {
                        //到已售详情页
                        getOrderDetail(bean.orderId)
                    }
                    "BATCH" -> {
                        //去订单中心
                        startActivity(Intent(this@ConfirmOrderActivity, OrderActivity::class.java))
                        // Closing the screen after opening the order list keeps this confirmed
                        // order off the back stack.
                        finish()
                    }
                }
            }

            override fun onError(e: Throwable) {

            }
        })
    }

    private fun goUpdateAddressPage(mPreOrderByCartVo: PreOrderByCartVo) {
        // The change page receives the pre-order as JSON plus the flag 1 in "params_str1". Its
        // reply comes back through startUpdatePage.
        startUpdatePage.launch(Intent(this@ConfirmOrderActivity, AddressChangeActivity::class.java).putExtra("params_str", GsonUtil.Object2Json2(mPreOrderByCartVo)).putExtra("params_str1", 1))
    }

    private fun goAddAddressPage() {
        // The edit page gets 1 in "params_str", and its reply is read by startAddPage only when it
        // uses code 3001.
        startAddPage.launch(Intent(this, AddressEditActivity::class.java).putExtra("params_str", 1))
    }

}
