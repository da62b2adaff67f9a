/*
 * Lists the user's member records page by page and lets each row start an action on its order. The
 * actions are opening the member-info editor, cancelling after confirmation, or paying through a
 * bottom popup, while a tap on the row body opens the record detail. The first page is fetched in
 * onResume, not onCreate, so the list reloads from page 1 on first display and whenever the user
 * returns from another screen. getMemberLogs serves onResume, refresh and loadMore alike.
 * orderCancel reloads page 1 once the server answers.
 */
package com.welmedor.app.activity.my

import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import com.welmedor.app.R
import com.welmedor.app.activity.my.order.PayBottomPop
import com.welmedor.app.activity.my.pay.MemberRecordDetailActivity
import com.welmedor.app.adapter.MemberLogsAdapter
import com.welmedor.app.base.BaseListActivity
import com.welmedor.app.bean.MeberLogsVo
import com.welmedor.app.bean.OrderCreatVo
import com.welmedor.app.bean.PayWayVo
import com.welmedor.app.http.HttpCall
import com.welmedor.app.manager.UserInfoManager
import com.welmedor.app.util.PayUtils
import com.welmedor.app.util.XUtils
import com.welmedor.app.widget.dialog.CommonDeletePop
import com.lxj.xpopup.XPopup
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 *  描述：会员记录logs
 */

class MemberRecordsActivity : BaseListActivity<MeberLogsVo, MemberLogsAdapter>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_memberreocrds)
        initHeadView("会员记录")
        adapter = MemberLogsAdapter(list)
        // Child clicks are dispatched by view id; position indexes the inherited list, which is
        // read again when a popup callback later runs.
        adapter.setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.btn_item_memberlogs_cancel -> {
                        startActivity(Intent(mContext, EditMemberInfoActivity::class.java))
                    }
                    // This button shows a confirmation popup; nothing is cancelled until the user
                    // picks the popup's second action.
                    R.id.btn_item_memberlogs_changeinfo -> {
                        val pop = CommonDeletePop(
                            mContext,
                            "我再想想",
                            "取消订单",
                            "确定要取消该订单？"
                        )
                        XPopup.Builder(mContext).asCustom(pop).show()
                        // The listener is attached after show(). The first lambda does nothing,
                        // and the second calls orderCancel with the row's orderId.
                        pop.setOnCommonListener(
                            {},
                            {
                                orderCancel(list[position].orderId)
                            }
                        )
                    }
                    R.id.btn_item_memberlogs_edit -> {
                        startActivity(Intent(mContext, EditMemberInfoActivity::class.java))
                    }
                    R.id.btn_item_memberlogs_pay -> {
                        // The row's payMoney is converted to text and given to PayBottomPop.
                        val pop = PayBottomPop(mContext, list[position].payMoney.toString())
                        // isDestroyOnDismiss(true) makes XPopup destroy the popup when it closes,
                        // so each click builds a fresh PayBottomPop.
                        XPopup.Builder(mContext)
                            .isDestroyOnDismiss(true)
                            .asCustom(pop)
                            .show()
                        // it: the pay type chosen in the popup
                        pop.setOnPayListener {
                            // The order id is saved through UserInfoManager before payment starts,
                            // so it is already stored when PayUtils.orderPay runs.
                            UserInfoManager.getInstance().savePayWayInfo(PayWayVo(2, list[position].orderId))
                            // Only orderId and payMoney are copied into the OrderCreatVo. It is
                            // handed to PayUtils.orderPay together with the chosen pay type and an
                            // empty completion callback.
                            val vo = OrderCreatVo()
                            vo.orderId = list[position].orderId
                            vo.payMoney = list[position].payMoney
                            PayUtils.orderPay(vo, it, this@MemberRecordsActivity) {
                            }
                        }
                    }
                    else -> {
                    }
                }
        }
        // Row-body taps pass the orderId as a string to MemberRecordDetailActivity.start.
        adapter.setOnItemClickListener { adapter, view, position ->
            MemberRecordDetailActivity.start(this, list[position].orderId.toString())
        }

        initRecyclerViewsWithEmptyView(findViewById<RelativeLayout>(R.id.empty_view), "暂无数据")
    }

    /**
     * Runs after onCreate and on every return to this screen, resetting to page 1 so the list is
     * rebuilt rather than appended.
     */
    override fun onResume() {
        super.onResume()
        pageNum = 1
        getMemberLogs(true)
    }


    /**
     * Sends currentPage and pageSize from the inherited fields and forwards isRefresh to
     * showSuccessView2 or showErrorView2; with a null HttpCall, nothing is requested.
     */
    private fun getMemberLogs(isRefresh: Boolean) {
        var httpCall = HttpCall.getInstance(mActivity)
        if (httpCall != null) {
            val observer = object : Observer<List<MeberLogsVo>> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(logs: List<MeberLogsVo>) {
                    showSuccessView2(isRefresh, logs)
                }

                override fun onError(e: Throwable) {
                    showErrorView2(isRefresh)
                }
            }
            val map = hashMapOf<String, Any>()
            map["currentPage"] = pageNum
            map["pageSize"] = pageSize
            httpCall.getMemberLogs(map, observer)
        }
    }

    /**
     * Shows loadingDialog before requesting; both onNext and onError dismiss it.
     */
    fun orderCancel(id: String?) {
        loadingDialog.show()
        var httpCall = HttpCall.getInstance(this)
        if (httpCall != null) {
            val observer = object : Observer<Boolean> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(boolean: Boolean) {
                    // A false result shows no toast, but the dialog is still dismissed and page 1
                    // reloaded, so the list follows the server state either way.
                    if (boolean) {
                        XUtils.showSuccessToast("取消订单成功")
                    }
                    loadingDialog.dismiss()
                    pageNum = 1
                    getMemberLogs(true)
                }

                override fun onError(e: Throwable) {
                    loadingDialog.dismiss()
                }
            }
            val map = hashMapOf<String, Any>()
            map["id"] = id.toString()
            httpCall.orderCancel(map, observer)
        }
    }


    override fun loadMore() {
        // The page is advanced before the call; for example, after onResume sets page 1, one
        // loadMore requests page 2.
        pageNum++
        getMemberLogs(false)
    }

    override fun refresh() {
        pageNum = 1
        getMemberLogs(true)
    }
}
