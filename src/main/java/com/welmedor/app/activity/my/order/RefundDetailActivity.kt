/*
 * Shows one refund request: it reads the refund id passed to start, fetches the refund detail
 * through HttpCall, and initView fills the goods list, status texts, buttons and contact actions
 * from the response. A refund can be cancelled through canalRefund, or edited and re-applied by
 * opening RefundActivity through a result launcher. Both paths end by calling getRefundDetail
 * again with the stored refundId, so the screen redraws from fresh data. A loading dialog is shown
 * before each request and dismissed in onNext or onError.
 */
package com.welmedor.app.activity.my.order

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welmedor.app.R
import com.welmedor.app.activity.my.cart.CartGoodsDetailActivity
import com.welmedor.app.base.BaseActivity
import com.welmedor.app.bean.OrderDetailGoods
import com.welmedor.app.bean.RefundDetailInfoVO
import com.welmedor.app.bean.RefundDetailItemInfo
import com.welmedor.app.http.HttpCall
import com.welmedor.app.util.AddFriendUtil
import com.welmedor.app.util.GsonUtil
import com.welmedor.app.util.XUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class RefundDetailActivity : BaseActivity() {
    /**
     * Id read from the launching intent in onCreate and reused for every reload, after a cancel or
     * a return from RefundActivity.
     */
    private var refundId = ""
    /**
     * Registered as a field because the Activity Result API requires registration before the
     * activity reaches STARTED. A result without a data Intent is ignored, and only result code
     * 3001 triggers a reload.
     */
    private val startRefundPage =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult())
        { result ->
            result.data ?: return@registerForActivityResult
            when (result.resultCode) {
                3001 -> {
                    getRefundDetail(refundId)
                }
            }
        }

    companion object {
        /**
         * Pass the refund id under "params_str", which onCreate reads back.
         */
        fun start(activity: AppCompatActivity, refundId: String?) {
            val intent = Intent(activity, RefundDetailActivity::class.java)
                .putExtra("params_str",refundId)
            activity.startActivity(intent)
        }
    }

    /**
     * Created with no data; initView binds it to the list and then fills it.
     */
    private val mAdapter: OrderRefundDetailAdapter by lazy {
        OrderRefundDetailAdapter(null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refund_detail)
        findViewById<ImageView>(R.id.img_refund_detail_back).setOnClickListener { finish() }
        refundId = intent.getStringExtra("params_str").toString()
        getRefundDetail(refundId)
    }

    /**
     * Hardware back returns code 3001 with an empty Intent, which passes a non-null data check
     * like the one in startRefundPage. The toolbar back icon calls finish() directly, so it sets
     * no result.
     */
    override fun onBackPressed() {
        setResult(3001,Intent())
        super.onBackPressed()
    }

    /**
     * On success the whole screen is rebuilt through initView. On error the dialog is dismissed
     * and the views keep their previous state.
     */
    private fun getRefundDetail(id: String) {
        loadingDialog.show()
        HttpCall.getInstance(this)
            ?.refundDetail(hashMapOf<String, Any>().apply {
                put("id",id)
            },
                object : Observer<RefundDetailInfoVO> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(bean: RefundDetailInfoVO) {
                        loadingDialog.dismiss()
                        initView(bean)
                    }

                    override fun onError(e: Throwable) {
                        loadingDialog.dismiss()
                    }

                })
    }

    /**
     * Runs again on every reload, so it reassigns the layout manager, adapter and all click
     * listeners each time rather than adding to them.
     */
    private fun initView(bean :RefundDetailInfoVO){
        findViewById<RecyclerView>(R.id.ry_refund_detail_goods).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.ry_refund_detail_goods).adapter = mAdapter
        // The list holds only bean.itemInfo, so position is always 0 and the click opens that
        // item's goods detail by itemId.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            CartGoodsDetailActivity.start(this,mAdapter.data.get(position).itemId.toString())
        }
        val tempRefundList = ArrayList<RefundDetailItemInfo>()
        tempRefundList.add(bean.itemInfo)
        mAdapter.setNewData(tempRefundList)

        // Other status values match no branch and leave these views as they were. REFUND shows
        // cancel and edit with a countdown; REFUND_CANAL and REFUND_FAIL swap those for re-apply;
        // REFUND_SUCCESS hides the bottom bar and leaves the other visibilities unchanged.
        when(bean.refundStatus){
            "REFUND" -> {
                findViewById<TextView>(R.id.tv_refund_detial_status).text = "退款中"
                findViewById<TextView>(R.id.tv_refund_detial_status_hint).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.cl_refund_detail_bottom).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_refund_detail_re_refund).visibility = View.GONE
                findViewById<Button>(R.id.btn_refund_detail_cancel).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_refund_detail_edit).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_refund_detail_time).text = bean.countdownTime
                findViewById<TextView>(R.id.tv_refund_detail_money).text = bean.refundPrice
                findViewById<TextView>(R.id.tv_refund_detail_hint).text = "退款金额"
                findViewById<TextView>(R.id.tv_refund_detail_total_rmb1).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_refund_detail_money).visibility = View.VISIBLE
            }
            "REFUND_CANAL" -> {
                findViewById<TextView>(R.id.tv_refund_detial_status).text = "退款撤销"
                findViewById<TextView>(R.id.tv_refund_detial_status_hint).visibility = View.GONE
                findViewById<TextView>(R.id.tv_refund_detail_time).text = bean.createTime
                findViewById<TextView>(R.id.tv_refund_detail_hint).text = "您已撤销本次退款申请，如有问题，请联系客服"
                findViewById<TextView>(R.id.tv_refund_detail_total_rmb1).visibility = View.GONE
                findViewById<TextView>(R.id.tv_refund_detail_money).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_refund_detail_bottom).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_refund_detail_re_refund).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_refund_detail_cancel).visibility = View.GONE
                findViewById<Button>(R.id.btn_refund_detail_edit).visibility = View.GONE

            }
            "REFUND_FAIL"-> {
                findViewById<TextView>(R.id.tv_refund_detial_status).text = "退款失败"
                findViewById<TextView>(R.id.tv_refund_detail_time).text = bean.createTime
                findViewById<TextView>(R.id.tv_refund_detail_hint).text = "商家拒绝你申请的退款，如有疑问可联系客服。"
                findViewById<TextView>(R.id.tv_refund_detail_total_rmb1).visibility = View.GONE
                findViewById<TextView>(R.id.tv_refund_detail_money).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_refund_detail_bottom).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_refund_detail_re_refund).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_refund_detail_cancel).visibility = View.GONE
                findViewById<Button>(R.id.btn_refund_detail_edit).visibility = View.GONE
            }
            "REFUND_SUCCESS" -> {
                findViewById<TextView>(R.id.tv_refund_detial_status).text = "退款成功"
                findViewById<TextView>(R.id.tv_refund_detail_time).text = bean.createTime
                findViewById<TextView>(R.id.tv_refund_detail_money).text = bean.refundPrice
                findViewById<ConstraintLayout>(R.id.cl_refund_detail_bottom).visibility = View.GONE
            }
        }
        // These fields are filled the same way for every status.
        findViewById<TextView>(R.id.tv_refund_detail_info_receive).text = bean.id
        findViewById<TextView>(R.id.tv_refund_detail_info_orderno).text = bean.refundReason
        findViewById<TextView>(R.id.tv_refund_detail_info_paytime).text = bean.createTime
        findViewById<TextView>(R.id.tv_refund_detail_total).text = bean.refundPrice
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
        findViewById<LinearLayout>(R.id.ll_refund_detail_tel).setOnClickListener {
           startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${bean.customerServicePhone}")));
        }
        findViewById<LinearLayout>(R.id.ll_refund_detail_service).setOnClickListener {
            AddFriendUtil.addFriend(mActivity,bean.customerServiceId.toString())
        }
        // Cancel sends the order detail id, and the refund id is passed along only for the reload
        // that follows.
        findViewById<Button>(R.id.btn_refund_detail_cancel).setOnClickListener {
            canalRefund(bean.orderDetailId,bean.id)
        }
        // Opens RefundActivity in mode 2 and passes the current item and refund reason as JSON
        // under "params_str1". A 3001 result then reloads this screen.
        findViewById<Button>(R.id.btn_refund_detail_edit).setOnClickListener {
            startRefundPage.launch(Intent(this, RefundActivity::class.java).putExtra("params_str", 2)
                .putExtra("params_str1", GsonUtil.Object2Json2(OrderDetailGoods(
                detailStatus = bean.itemInfo.detailStatus,
                picUrl = bean.itemInfo.picUrl,
                title = bean.itemInfo.title,
                itemPrice = bean.itemInfo.itemPrice,
                dealWithPrice = bean.itemInfo.dealWithPrice,
                itemCount = bean.itemInfo.itemCount.toString(),
                orderDetailId = bean.orderDetailId,
                refundReasonImg = bean.refundReasonImg,
                refundReasonSupplement = bean.refundReasonSupplement,
            ))))
        }
        // Sends the same payload as the edit button, so re-applying opens the refund form
        // prefilled with the earlier request.
        findViewById<Button>(R.id.btn_refund_detail_re_refund).setOnClickListener {
            startRefundPage.launch(Intent(this, RefundActivity::class.java).putExtra("params_str", 2)
                .putExtra("params_str1", GsonUtil.Object2Json2(OrderDetailGoods(
                detailStatus = bean.itemInfo.detailStatus,
                picUrl = bean.itemInfo.picUrl,
                title = bean.itemInfo.title,
                itemPrice = bean.itemInfo.itemPrice,
                dealWithPrice = bean.itemInfo.dealWithPrice,
                itemCount = bean.itemInfo.itemCount.toString(),
                orderDetailId = bean.orderDetailId,
                refundReasonImg = bean.refundReasonImg,
                refundReasonSupplement = bean.refundReasonSupplement,
            ))))
        }
    }

    /**
     * The request body holds only orderDetailId. The response is cast to Boolean: true shows a
     * toast and reloads the detail, and false only dismisses the dialog.
     */
    private fun  canalRefund(orderDetailId: String,refundId: String) {
        loadingDialog.show()
        HttpCall.getInstance(this)
            ?.canalRefund(hashMapOf<String, Any>().apply {
                put("orderDetailId",orderDetailId)
            },
                object : Observer<Any> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(bean: Any) {
                        loadingDialog.dismiss()
                        if(bean as Boolean) {
                            XUtils.showSuccessToast("取消成功")
                            getRefundDetail(refundId)
                        }
                    }

                    override fun onError(e: Throwable) {
                        loadingDialog.dismiss()
                    }

                })
    }
}
