/*
 * Lists customer-service accounts page by page and lets the user add one as a friend, opening a
 * chat when the server accepts. Paging state, the list, the adapter and the success and error
 * views come from BaseListActivity. refresh resets to page 1 and loadMore moves on one page, and
 * both go through getBrandServiceList. The item button reads the account at the clicked position
 * and passes it to addFriendApply.
 */
package com.welmedor.app.activity.community

import android.os.Bundle
import android.widget.RelativeLayout

import com.welmedor.app.R
import com.welmedor.app.adapter.BrandServiceListAdapter
import com.welmedor.app.base.BaseListActivity
import com.welmedor.app.bean.CustomerServiceVO
import com.welmedor.app.config.SessionHelper
import com.welmedor.app.http.HttpCall
import com.welmedor.app.util.XUtils
import com.netease.nim.uikit.api.NimUIKit

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 品牌服务列表
 */
class BrandServiceActivity : BaseListActivity<CustomerServiceVO, BrandServiceListAdapter>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_brand_service)
        initHeadView("客服列表")
        // The adapter is built over the base class's list, so position in the click handler
        // indexes that same list.
        adapter = BrandServiceListAdapter(list)
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.btn_item_brandservice_add -> {
                    val accountId = list[position].accountId
                    addFriendApply(accountId)
                }
            }
        }
        initRecyclerViewsWithEmptyView(findViewById<RelativeLayout>(R.id.empty_view), "暂无客服信息")
        getBrandServiceList(true)

    }

    private fun addFriendApply(accountId: String) {
        // If the account is the one signed in to NimUIKit, the user only sees a toast and no
        // request is sent.
        if(NimUIKit.getAccount() == accountId){
            XUtils.showFailureToast("您已是当前客服")
            return
        }

        val instance = HttpCall.getInstance(mActivity) ?: return
        instance.sendFriendApply(hashMapOf("friendAccountId" to accountId), object : Observer<Boolean> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            // Errors are ignored, so the user sees no message and no chat opens.
            override fun onError(e: Throwable) {

            }

            override fun onNext(t: Boolean) {
                // The chat opens only when the server answers true. False does nothing.
                if(t){
                    SessionHelper.startP2PSession(mActivity,accountId)
                }
            }
        })
    }

    /**
     * 获取品牌服务列表
     */
    private fun getBrandServiceList(isRefresh: Boolean) {
        val instance = HttpCall.getInstance(mActivity) ?: return
        // Sends whatever pageNum holds, so refresh and loadMore set it before calling.
        instance.getBrandSereviceList(hashMapOf("currentPage" to pageNum, "pageSize" to pageSize), object : Observer<List<CustomerServiceVO>> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onError(e: Throwable) {
                // isRefresh is passed unchanged to both the error and the success handler.
                showErrorView2(isRefresh)
            }

            override fun onNext(serviceVos: List<CustomerServiceVO>) {
                showSuccessView2(isRefresh, serviceVos)
            }

        })
    }

    override fun loadMore() {
        // Incremented before the request, so it asks for the page after the last one loaded.
        pageNum++
        getBrandServiceList(false)
    }

    override fun refresh() {
        pageNum = 1
        getBrandServiceList(true)
    }
}
