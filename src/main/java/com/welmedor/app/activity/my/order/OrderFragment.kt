/*
 * Shows one paged list of orders filtered by a status string and lets each row pay, change its
 * address, confirm receipt, cancel, delete, open its details or show logistics. Every full reload
 * follows the same steps: set currentPage to 1, clear mOrderList, notify the adapter, then call
 * getOrderList, which appends the server's page and hands the list back to the adapter. Confirm,
 * cancel and delete reload in the onNext of their own request. Payment reloads through the
 * PayUtils callback, and the detail and address pages reload through a 3001 activity result. The
 * fragment also reloads on the msg_confirm_updateorder EventBus message; it registers for EventBus
 * in onViewCreated and unregisters in onDestroy.
 */
package com.welmedor.app.activity.my.order

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.RecyclerView
import com.welmedor.app.R
import com.welmedor.app.base.BaseFragment
import com.welmedor.app.bean.LogisticsVO
import com.welmedor.app.bean.MessageEvent
import com.welmedor.app.bean.OrderCreatVo
import com.welmedor.app.bean.OrderDetailVO
import com.welmedor.app.bean.OrderListVO
import com.welmedor.app.bean.PayWayVo
import com.welmedor.app.bean.PreOrderByCartVo
import com.welmedor.app.http.HttpCall
import com.welmedor.app.manager.UserInfoManager
import com.welmedor.app.util.GsonUtil
import com.welmedor.app.util.PayUtils
import com.welmedor.app.util.XUtils
import com.welmedor.app.widget.XLinearLayoutManager
import com.welmedor.app.widget.dialog.CommonDeletePop
import com.lxj.xpopup.XPopup
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 订单列表子Fragment
 */
class OrderFragment : BaseFragment() {


    /**
     * Status filter sent with every list request; it is set from the "params_str" argument in
     * onViewCreated.
     */
    private var status: String = ""
    /**
     * Sent to the server as the page size; getOrderList treats any page shorter than 10 rows as
     * the last one, which matches this value.
     */
    private var pageSize: Int = 10
    /**
     * One-based page index: reset to 1 before each full reload, raised by onLoadMore, and lowered
     * again when a page request fails.
     */
    private var currentPage: Int = 1

    /**
     * Backing list shared with the adapter: pages are appended here and this same list is passed
     * to setNewData, so clearing it and notifying empties what is on screen.
     */
    private var mOrderList = mutableListOf<OrderListVO>()
    /**
     * Created on first use, which happens in onViewCreated, with mOrderList as its data.
     */
    private val mAdapter: OrderListAdapter by lazy { OrderListAdapter(mOrderList) }


    override fun setContentView(): Int {
        return R.layout.fragment_order
    }


    override fun startLoad() {
    }

    override fun stopLoad() {
    }

    override fun onResume() {
        super.onResume()
    }


    /**
     * Launcher for the order detail and address-change pages; it has to be a field so it is
     * registered before the fragment starts. A reload from page 1 and an order-count event happen
     * only when the result carries data and its result code is 3001; any other result is ignored.
     */
    private val startUpdatePage =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (null != result.data && null != result) {
                if (3001 == result.resultCode) {
                    currentPage = 1
                    mOrderList.clear()
                    mAdapter.notifyDataSetChanged()
                    getOrderList(status)

                    //更新订单数量
                    val messageEvent = MessageEvent("msg_update_order_number")
                    EventBus.getDefault().post(messageEvent)
                }
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // Reads back the status that newInstance stored under the same key.
        status = arguments?.getString("params_str").toString()

        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        view.findViewById<RecyclerView>(R.id.ry_fragment_order).layoutManager = XLinearLayoutManager(
            mContext
        )
        // Inflated without a parent, so it gets the MATCH_PARENT params below before going to the
        // adapter; otherwise it would have no layout params.
        val emptyView = LayoutInflater.from(mContext)
            .inflate(R.layout.common_layout_cart_empty_error, null)
        emptyView.findViewById<TextView>(R.id.tv_empty_msg).text = "暂无订单"
        emptyView.layoutParams = params
        mAdapter.setEmptyView(emptyView)
        view.findViewById<RecyclerView>(R.id.ry_fragment_order).adapter = mAdapter

        // Ids are read when the button is tapped, not when a popup callback runs later.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.btn_item_order_parent_go_pay -> {

                    val order = mAdapter.data[position]
                    val payPop =
                        PayBottomPop(mContext, order.itemTotalPrice.toString())
                    XPopup.Builder(mContext)
                        .isDestroyOnDismiss(true)
                        .asCustom(payPop)
                        .show()

                    payPop.setOnPayListener { payType ->
                        val orderCreatVo = OrderCreatVo()

                        orderCreatVo.orderId = order.id
                        orderCreatVo.payMoney = order.itemTotalPrice

                        // Saves a PayWayVo for this order id in UserInfoManager before payment
                        // starts.
                        val pay = PayWayVo(1, orderCreatVo.orderId)
                        UserInfoManager.getInstance().savePayWayInfo(pay)

                        activity?.let {
                            // Payment runs only while an activity is attached. The trailing lambda
                            // handed to PayUtils does the full reload and posts the order-count
                            // event.
                            PayUtils.orderPay(orderCreatVo, payType, it) {
                                //刷新
                                currentPage = 1
                                mOrderList.clear()
                                mAdapter.notifyDataSetChanged()
                                getOrderList(status)

                                //更新订单数量
                                val messageEvent = MessageEvent("msg_update_order_number")
                                EventBus.getDefault().post(messageEvent)
                            }
                        }
                    }
                }

                R.id.btn_item_order_parent_change_address -> {
                    //修改收获地址

                    val street = mAdapter.data[position].street
                    val receiver = mAdapter.data[position].receiver
                    val receiverPhone = mAdapter.data[position].receiverPhone
                    val orderId = mAdapter.data[position].id


                    // Only the order id, street, receiver and receiver phone are filled; every
                    // other constructor slot is passed as null.
                    val proVo = PreOrderByCartVo(null, orderId, null, null, null, null, null, street, null, null, null, receiver, receiverPhone, null, null)

                    goUpdateAddressPage(proVo)
                }

                // Uses the same detail request as an item tap, so it opens the detail page.
                R.id.btn_item_order_parent_apply_aftersales -> {
                    //申请售后
                    getOrderDetail(mAdapter.data[position].id)

                }

                // The order-count event is posted as soon as the request is started, not when it
                // returns; the list itself reloads in orderConfirm's onNext.
                R.id.btn_item_order_parent_confirm_receipt -> {
                    //确认收货
                    orderConfirm(mAdapter.data[position].id)

                    //更新订单数量
                    val messageEvent = MessageEvent("msg_update_order_number")
                    EventBus.getDefault().post(messageEvent)
                }

                // Always passes flag 1, so only the first package's details are opened from here.
                R.id.btn_item_order_parent_check_logistics -> {
                    //查看物流
                    getLogisticsInfo(mAdapter.data[position].id, 1)

                }

                R.id.btn_item_order_parent_cancel_order -> {
                    //取消订单
                    val cancelId = mAdapter.data[position].id
                    val cancel = CommonDeletePop(mContext, "我再想想", "取消订单", "确定要取消该订单？")
                    XPopup.Builder(mContext)
                        .asCustom(cancel)
                        .show()
                    // The cancel request runs from the second callback of setOnCommonListener; the
                    // first one does nothing.
                    cancel.setOnCommonListener({
                    }, {

                        orderCancel(cancelId)

                        //更新订单数量
                        val messageEvent = MessageEvent("msg_update_order_number")
                        EventBus.getDefault().post(messageEvent)
                    })


                }

                R.id.btn_item_order_parent_delete_records -> {
                    //删除订单记录
                    val deleteId = mAdapter.data[position].id
                    val delete = CommonDeletePop(mContext, null, null, "确定要删除此记录吗？")
                    XPopup.Builder(mContext)
                        .asCustom(delete)
                        .show()
                    // Here the delete runs from the first callback and the second is empty, the
                    // opposite slot from the cancel popup.
                    delete.setOnCommonListener({
                        orderDelete(deleteId)

                        //更新订单数量
                        val messageEvent = MessageEvent("msg_update_order_number")
                        EventBus.getDefault().post(messageEvent)
                    }, { })
                }
            }
        }


        //查看订单详情
        mAdapter.setOnItemClickListener { adapter, view, position ->
            getOrderDetail(mAdapter.data[position].id)
        }

        // Pull-to-refresh does the full reload from page 1 and updates the order count. Load-more
        // asks for the next page and relies on getOrderList to append it.
        view.findViewById<SmartRefreshLayout>(R.id.fresh_fragment_order).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                currentPage = 1
                mOrderList.clear()
                mAdapter.notifyDataSetChanged()
                getOrderList(status)

                //更新订单数量
                val messageEvent = MessageEvent("msg_update_order_number")
                EventBus.getDefault().post(messageEvent)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // If this page fails, onError lowers currentPage again, so the next load-more asks
                // for the same page.
                currentPage += 1
                getOrderList(status)
            }
        })

        //获取订单列表
        currentPage = 1
        // First load of page 1 when the view is created.
        mOrderList.clear()
        getOrderList(status)
    }

    //多包裹标识: 1-单包裹物流详情 2-多包裹物流列表
    private fun getLogisticsInfo(id: String?, multiPackageFlag: Int?) {
        // The dialog is dismissed in onNext and onError; onSubscribe and onComplete leave it
        // alone.
        loadingDialog.show()
        HttpCall.getInstance(mContext)?.getLogisticsList(HashMap<String, Any>().apply {
            put("orderId", id.toString())
        }, object : Observer<List<LogisticsVO>> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(list: List<LogisticsVO>) {
                loadingDialog.dismiss()
                // An empty response shows a toast and opens no page.
                if (list.isEmpty()) {
                    XUtils.showFailureToast("暂无物流信息")
                } else {
                    // Flag 1 opens the first package's details and flag 2 opens the list of all
                    // packages. Any other value, null included, only closes the dialog.
                    when (multiPackageFlag) {
                        1 -> {
                            DeliveryInfoActivity.start(mContext, list[0])
                        }
                        2 -> {
                            DeliveryListActivity.start(mContext, list)
                        }
                    }
                }
            }

            override fun onError(e: Throwable) {
                loadingDialog.dismiss()
            }

            override fun onComplete() {
            }

        })
    }



    //获取订单详情并跳转详情页
    private fun getOrderDetail(id: String?) {
        loadingDialog.show()
        HttpCall.getInstance(activity)
            ?.orderDetail(HashMap<String, Any>().apply { put("id", id.toString()) }, object :
                Observer<OrderDetailVO> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(bean: OrderDetailVO) {
                    loadingDialog.dismiss()

                    // The whole OrderDetailVO goes to the page as JSON under "params_str". The
                    // page is launched through startUpdatePage, so a 3001 result reloads this
                    // list.
                    startUpdatePage.launch(Intent(activity, OrderDetailActivity::class.java).putExtra("params_str", GsonUtil.Object2Json2(bean)))
                }

                override fun onError(e: Throwable) {
                    // A failed request only closes the dialog; no message is shown.
                    loadingDialog.dismiss()
                }

                override fun onComplete() {
                }

            })
    }


    //获取订单列表
    private fun getOrderList(status: String) {
        // Sends status, pageSize and currentPage. The response is appended, never swapped in, so
        // callers must clear mOrderList first for a fresh load.
        HttpCall.getInstance(activity)?.orderList(HashMap<String, Any>().apply {
            this["status"] = status
            this["pageSize"] = pageSize
            this["currentPage"] = currentPage
        }, object :
            Observer<MutableList<OrderListVO>> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(list: MutableList<OrderListVO>) {
                mOrderList.addAll(list)

                // The rows are appended even if the view is gone, but the refresh layout and
                // adapter are touched only while a view exists, because the response may arrive
                // after the view is destroyed.
                if (null != view?.findViewById<SmartRefreshLayout>(R.id.fresh_fragment_order)) {
                    // A page shorter than 10 rows ends paging. For example, 25 orders come back as
                    // 10, 10 and 5, so the second load-more receives 5 rows and switches loading
                    // off.
                    if (list.size < 10) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.fresh_fragment_order).finishLoadMoreWithNoMoreData()
                        requireView().findViewById<SmartRefreshLayout>(R.id.fresh_fragment_order).finishRefresh()
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.fresh_fragment_order).finishLoadMore()
                        requireView().findViewById<SmartRefreshLayout>(R.id.fresh_fragment_order).finishRefresh()
                    }
                    if (mOrderList.size < 10)
                        requireView().findViewById<SmartRefreshLayout>(R.id.fresh_fragment_order).finishLoadMoreWithNoMoreData()
                    // Passes the same list object the adapter was built with, so the adapter keeps
                    // showing mOrderList.
                    mAdapter.setNewData(mOrderList)
                }
            }

            override fun onError(e: Throwable) {
                // Rolls back a failed page: if page 3 fails, currentPage returns to 2 and the next
                // load-more asks for 3 again. A failed first page stays at 1.
                if (currentPage > 1) currentPage -= 1
                if (null != view?.findViewById<SmartRefreshLayout>(R.id.fresh_fragment_order)) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.fresh_fragment_order).finishLoadMore()
                    requireView().findViewById<SmartRefreshLayout>(R.id.fresh_fragment_order).finishRefresh()
                }
            }

            override fun onComplete() {
            }

        })
    }

    //确认收货
    private fun orderConfirm(id: String?) {
        loadingDialog.show()
        HttpCall.getInstance(mContext)?.orderConfirm(HashMap<String, Any>().apply {
            this["id"] = id.toString()
        }, object : Observer<Boolean> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(s: Boolean) {
                // The list reloads from page 1 whatever the Boolean is; only the success toast
                // depends on it.
                if (s) XUtils.showSuccessToast("确认收货成功")
                loadingDialog.dismiss()
                mOrderList.clear()
                mAdapter.notifyDataSetChanged()
                currentPage = 1
                getOrderList(status)
            }

            override fun onError(e: Throwable) {
                loadingDialog.dismiss()
            }

            override fun onComplete() {
            }

        })
    }


    //订单取消
    private fun orderCancel(id: String?) {
        loadingDialog.show()
        HttpCall.getInstance(mContext)?.orderCancel(HashMap<String, Any>().apply {
            this["id"] = id.toString()
        }, object : Observer<Boolean> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(s: Boolean) {
                // Same handling as orderConfirm: the toast only on true, then a reload from page
                // 1.
                if (s) XUtils.showSuccessToast("取消订单成功")
                loadingDialog.dismiss()
                mOrderList.clear()
                mAdapter.notifyDataSetChanged()
                currentPage = 1
                getOrderList(status)
            }

            override fun onError(e: Throwable) {
                loadingDialog.dismiss()
            }

            override fun onComplete() {
            }

        })
    }


    //订单记录删除
    private fun orderDelete(id: String?) {
        loadingDialog.show()
        HttpCall.getInstance(mContext)?.orderDelete(HashMap<String, Any>().apply {
            this["id"] = id.toString()
        }, object : Observer<Boolean> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(s: Boolean) {
                // Same handling as orderConfirm: the toast only on true, then a reload from page
                // 1.
                if (s) XUtils.showSuccessToast("删除订单成功")
                loadingDialog.dismiss()
                mOrderList.clear()
                mAdapter.notifyDataSetChanged()
                currentPage = 1
                getOrderList(status)
            }

            override fun onError(e: Throwable) {
                loadingDialog.dismiss()
            }

            override fun onComplete() {
            }

        })
    }


    //跳转收货地址修改
    private fun goUpdateAddressPage(mPreOrderByCartVo: PreOrderByCartVo) {
        // Sends the partly filled PreOrderByCartVo as JSON under "params_str" and the number 3
        // under "params_str1". The page's result comes back through startUpdatePage.
        startUpdatePage.launch(Intent(mContext, AddressChangeActivity::class.java).putExtra("params_str", GsonUtil.Object2Json2(mPreOrderByCartVo)).putExtra("params_str1", 3))
    }


    /**
     * POSTING delivers on the thread that called post. Only msg_confirm_updateorder is handled;
     * other messages, including the msg_update_order_number this fragment posts itself, are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(event: MessageEvent) {
        when (event.msg) {
            "msg_confirm_updateorder" -> {
                //更新订单列表
                currentPage = 1
                mOrderList.clear()
                mAdapter.notifyDataSetChanged()
                getOrderList(status)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Registration happens in onViewCreated and removal here. The isRegistered check there
        // keeps a re-created view from registering the fragment twice.
        EventBus.getDefault().unregister(this)
    }

    companion object {

        /**
         * Stores the status under "params_str", the key onViewCreated reads it back from.
         */
        @JvmStatic
        fun newInstance(orderStatus: String) =
            OrderFragment().apply {
                arguments = Bundle().apply {
                    putString("params_str", orderStatus)
                }
            }
    }
}
