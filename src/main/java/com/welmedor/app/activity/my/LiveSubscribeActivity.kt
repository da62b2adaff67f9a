/*
 * Shows a paged list of live-stream appointments and opens a detail screen for the tapped row.
 * onCreate builds the adapter over the inherited list, wires the empty view and back button, and
 * then requests the first page. refresh and loadMore change the inherited pageNum and call the
 * same fetch. The fetch's isRefresh flag is passed through to the base-class success and error
 * handlers.
 */
package com.welmedor.app.activity.my

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import com.welmedor.app.R
import com.welmedor.app.adapter.LiveSubscribeAdapter
import com.welmedor.app.base.BaseListActivity
import com.welmedor.app.bean.LiveAppointmentVO
import com.welmedor.app.http.HttpCall
import com.welmedor.app.util.GsonUtil
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 *  描述：直播预约活动
 */
class LiveSubscribeActivity : BaseListActivity<LiveAppointmentVO,LiveSubscribeAdapter>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_subscribe)
        initHeadView("直播预约")
        adapter = LiveSubscribeAdapter(list)
        // The tapped row is serialised to JSON and sent under the "params_str" extra, which the
        // detail screen parses back into a LiveAppointmentVO.
        adapter.setOnItemClickListener { adapter, view, position ->
            startActivity(Intent(this,LiveSubscribeDetailActivity::class.java).putExtra("params_str",
                GsonUtil.Object2Json2(list.get(position))))
        }
        initRecyclerViewsWithEmptyView(findViewById<RelativeLayout>(R.id.empty_view),"暂无数据")
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        getLiveAppointmentList(true)
    }

    /**
     * Sends the current pageNum and pageSize as currentPage and pageSize; if HttpCall.getInstance
     * returns null, no request is made and no view is updated.
     */
    private fun getLiveAppointmentList(isRefresh:Boolean) {
        var httpCall = HttpCall.getInstance(mActivity)
        if (httpCall != null) {
            val observer = object : Observer<List<LiveAppointmentVO>> {
                override fun onComplete() {
                }
                override fun onSubscribe(d: Disposable) {
                }
                override fun onNext(appointments: List<LiveAppointmentVO>) {
                    showSuccessView2(isRefresh, appointments)
                }
                override fun onError(e: Throwable) {
                    showErrorView2(isRefresh)
                }
            }
            val map = hashMapOf<String,Any>()
            map["currentPage"] = pageNum
            map["pageSize"] = pageSize
            httpCall.getLiveAppointmentList(map, observer)
        }
    }
    override fun loadMore() {
        // pageNum is raised before the request, so after a refresh sets page 1, two loadMore calls
        // ask for page 2 and then page 3.
        pageNum++
        getLiveAppointmentList(false)
    }
    override fun refresh() {
        pageNum=1
        getLiveAppointmentList(true)
    }
}
