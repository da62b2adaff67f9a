/*
 * Shows the user's after-sales refund records as a paged list that can be refreshed, and lets the
 * user cancel a request, delete a record or open its detail screen. getOrderList asks the server
 * for page currentPage and appends the rows to mOrderList, which the adapter wraps. Every full
 * reload first resets currentPage to 1 and clears that list. Pull-to-refresh, a successful cancel
 * or delete, a detail screen returning result 3001 and the "msg_update_order_refund" EventBus
 * message all start such a reload. Several of these paths also post "msg_update_order_number". The
 * fragment registers with EventBus in onViewCreated and unregisters in onDestroy.
 */
package com.welmedor.app.activity.my.order

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.welmedor.app.R
import com.welmedor.app.base.BaseFragment
import com.welmedor.app.bean.MessageEvent
import com.welmedor.app.bean.RefundOrderListVO
import com.welmedor.app.http.HttpCall
import com.welmedor.app.util.XUtils
import com.welmedor.app.widget.dialog.CommonDeletePop
import com.lxj.xpopup.XPopup
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.HashMap

import kotlinx.android.synthetic.main.fragment_order.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * newInstance stores the status under this key, and nothing in this class reads it back. The same
 * literal is the extra key for the record id on the row-click intent.
 */
private const val ARG_STATUS = "params_str"
class AfterSalesFragment : BaseFragment() {
    /**
     * onNext treats any page with fewer than 10 rows as the last one, which matches this value of
     * 10.
     */
    private var pageSize: Int = 10
    /**
     * This is a 1-based page index. onLoadMore raises it before requesting, and onError lowers it
     * again, so the same page is requested on retry. For example, if page 3 fails, the index goes
     * back to 2 and the next load-more asks for 3 again.
     */
    private var currentPage: Int = 1
    /**
     * This holds every loaded page. The adapter is built on this same list, so clear() followed by
     * notifyDataSetChanged() empties the screen before a reload.
     */
    private val mOrderList = mutableListOf<RefundOrderListVO>()
    private val mAdapter by lazy { OrderAfterSalesListAdapter(mOrderList) }

    companion object {
        @JvmStatic
        fun newInstance(status: String) =
            AfterSalesFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_STATUS, status)
                }
            }
    }

    override fun stopLoad() {
    }

    override fun startLoad() {
    }

    override fun setContentView(): Int {
        return R.layout.fragment_order
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The guard avoids registering twice when the view is rebuilt on a surviving fragment,
        // because EventBus throws if a subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        ry_fragment_order.layoutManager = LinearLayoutManager(mContext)
        val params= ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
        // The adapter shows this placeholder when the list is empty. The MATCH_PARENT params make
        // it fill the RecyclerView.
        val emptyView = LayoutInflater.from(mContext).inflate(R.layout.common_layout_cart_empty_error,null,)
        emptyView.findViewById<TextView>(R.id.tv_empty_msg).text = "暂无订单"
        emptyView.layoutParams = params
        mAdapter.emptyView = emptyView
        ry_fragment_order.adapter = mAdapter
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when(view.id){
                R.id.btn_item_order_after_sales_apply_undo->{//取消申请
                    var orderData =  adapter.data[position] as RefundOrderListVO
                    var orderDetailId = orderData.orderDetailId
                    canalRefund(orderDetailId)
                }
                R.id.btn_item_order_after_sales_delete->{//删除订单
                    val orderDetailId = (adapter.data[position] as RefundOrderListVO).orderDetailId
                    // The delete happens only in the confirm callback, and the second (cancel)
                    // callback does nothing. The count event is posted at once, before the delete
                    // request has answered.
                    val mPop = CommonDeletePop(mContext,content = "确定要删除此记录吗？")
                    XPopup.Builder(mContext).asCustom(mPop).show()
                    mPop.setOnCommonListener({
                        orderDelete(orderDetailId)
                        val messageEvent = MessageEvent("msg_update_order_number")
                        EventBus.getDefault().post(messageEvent)
                    },{

                    })
                }
                R.id.btn_item_order_after_sales_detail->{//售后详情
                    var orderData =  adapter.data[position] as RefundOrderListVO
                    var id = orderData.id
                    // This path does not go through startUpdatePage, so closing the detail screen
                    // from here never triggers a reload. A row click does trigger one.
                    RefundDetailActivity.start(activity as AppCompatActivity,id)
                }
            }
        }

        mAdapter.setOnItemClickListener { adapter, view, position ->
            val detailIntent = Intent(activity, RefundDetailActivity::class.java)
            var orderData =  adapter.data[position] as RefundOrderListVO
            detailIntent.putExtra("params_str",orderData.id)
            startUpdatePage.launch(detailIntent)
        }

        fresh_fragment_order.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting and clearing first makes the refreshed page replace the list instead
                // of being appended to it.
                currentPage =1
                mOrderList.clear()
                mAdapter.notifyDataSetChanged()
                getOrderList()
                val messageEvent = MessageEvent("msg_update_order_number")
                EventBus.getDefault().post(messageEvent)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                currentPage++
                getOrderList()
            }
        })
        getOrderList()
    }
    /**
     * Nothing happens if HttpCall.getInstance returns null. In that case the refresh layout is
     * never told to finish.
     */
    private fun getOrderList(){
        HttpCall.getInstance(activity)?.let { it ->
            val observer = object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(data: Any) {
                    // A response that arrives after the view is destroyed is dropped before it
                    // touches the list.
                    val view = view ?: return
                    val data = data as List<RefundOrderListVO>
                    mOrderList.addAll(data)
                    // With 7 rows, load-more is closed for good. With 10 rows, another load-more
                    // is allowed. Refresh is finished in both cases.
                    if(data.size<10){
                        view!!.findViewById<SmartRefreshLayout>(R.id.fresh_fragment_order).finishLoadMoreWithNoMoreData()
                        view!!.findViewById<SmartRefreshLayout>(R.id.fresh_fragment_order).finishRefresh()
                    }else{
                        view!!.findViewById<SmartRefreshLayout>(R.id.fresh_fragment_order).finishLoadMore()
                        view!!.findViewById<SmartRefreshLayout>(R.id.fresh_fragment_order).finishRefresh()
                    }
                    // This checks the running total. A first page of 7 also closes load-more here.
                    if(mOrderList.size<10){
                        view!!.findViewById<SmartRefreshLayout>(R.id.fresh_fragment_order).finishLoadMoreWithNoMoreData()
                    }
                    // The adapter gets back the same list it already holds, so this mainly redraws
                    // it.
                    mAdapter.setNewData(mOrderList)
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    // Page 1 is never lowered, so a failed refresh still leaves the index at 1.
                    if (currentPage > 1) currentPage--
                    val view = view ?: return
                    view!!.findViewById<SmartRefreshLayout>(R.id.fresh_fragment_order).finishLoadMore()
                    view!!.findViewById<SmartRefreshLayout>(R.id.fresh_fragment_order).finishRefresh()
                }

                override fun onComplete() {

                }
            }
            val params = HashMap<String, Any>()
            params.put("pageSize", pageSize)
            params.put("currentPage",currentPage)
            it.refundList(params, observer)
        }





    }



    /**
     * This is registered as a property initializer, so it exists before the fragment is created,
     * which the Activity Result API requires.
     */
    private val startUpdatePage = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
        if (it.data!=null){
            // The list reloads only when a result intent is present and the code is 3001.
            if(it.resultCode == 3001){
                currentPage = 1
                mOrderList.clear()
                mAdapter.notifyDataSetChanged()
                getOrderList()
                val messageEvent = MessageEvent("msg_update_order_number")
                EventBus.getDefault().post(messageEvent)
            }
        }
    }

    /**
     * This shows the loading dialog and calls removeRefund. On any successful response it reloads
     * from page 1.
     */
    internal fun orderDelete(orderDetailId: String?){
        loadingDialog.show()
        HttpCall.getInstance(mContext)?.let { it ->
            val observer = object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(data: Any) {
                    // The toast needs true, but the reload below runs even when the server answers
                    // false.
                    if(data as Boolean){
                        XUtils.showSuccessToast("删除成功")
                    }
                    loadingDialog.dismiss()
                    mOrderList.clear()
                    mAdapter.notifyDataSetChanged()
                    currentPage = 1
                    getOrderList()
                }


                override fun onError(e: Throwable) {
                    loadingDialog.dismiss()
                }

                override fun onComplete() {

                }
            }
            val params = HashMap<String, Any>()
            params.put("orderDetailId", orderDetailId.toString())
            it.removeRefund(params, observer)
        }
    }

    /**
     * Unlike orderDelete, this reloads and posts the count event only when the server answers
     * true. A false answer just closes the dialog.
     */
    private fun canalRefund(orderDetailId: String?){
        loadingDialog.show()
        HttpCall.getInstance(activity)?.let { it ->
            val observer = object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(data: Any) {
                    loadingDialog.dismiss()
                    if(data as Boolean){
                        XUtils.showSuccessToast("取消成功")
                        currentPage = 1
                        mOrderList.clear()
                        mAdapter.notifyDataSetChanged()
                        getOrderList()
                        val messageEvent = MessageEvent("msg_update_order_number")
                        EventBus.getDefault().post(messageEvent)
                    }
                }

                override fun onError(e: Throwable) {
                    loadingDialog.dismiss()
                }

                override fun onComplete() {

                }
            }
            val params = HashMap<String, Any>()
            params.put("orderDetailId", orderDetailId.toString())
            it.canalRefund(params, observer)
        }
    }

    /**
     * POSTING runs the handler on the poster's thread. The reload happens only when
     * addNotLoginInterceptor() returns true.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(messageEvent: MessageEvent){

        when(messageEvent.msg){
            "msg_update_order_refund"->{
                if(addNotLoginInterceptor()){
                    currentPage = 1
                    mOrderList.clear()
                    mAdapter.notifyDataSetChanged()
                    getOrderList()
                }
            }
        }
    }
    /**
     * Unregistering here matches the registration in onViewCreated. Events arriving after the view
     * is gone are handled by the view check in getOrderList.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
