/*
 * Shows a paged list of factories below a banner header. onCreate inflates the header, wraps the
 * inherited list in a FactoryListAdapter, and sets up the recycler with an empty view. It then
 * asks BannerJumpUtil to fill the banner and loads the first page. refresh and loadMore change
 * pageNum before calling getFactoryList. That method sends pageNum and pageSize and passes the
 * result or the error to the base class together with the isRefresh flag.
 */
package com.welmedor.app.activity.commerce

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import com.bigkoo.convenientbanner.ConvenientBanner
import com.chad.library.adapter.base.BaseQuickAdapter
import com.welmedor.app.R
import com.welmedor.app.adapter.FactoryListAdapter
import com.welmedor.app.base.BaseListActivity
import com.welmedor.app.bean.FactoryVo
import com.welmedor.app.http.HttpCall
import com.welmedor.app.util.BannerJumpUtil
import io.reactivex.disposables.Disposable

/**
 * 工厂
 */
class FactoryActivity : BaseListActivity<FactoryVo, FactoryListAdapter>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_factory)

        initHeadView("工厂")

        // headView is set before initRecyclerViewsWithEmptyView runs.
        headView = LayoutInflater.from(mContext).inflate(R.layout.layout_head_banner, null, false)
        // 广告栏
        val banner = headView.findViewById<ConvenientBanner<*>>(R.id.banner_head)

        // The adapter holds the same list the base class fills, so a click position indexes
        // straight into list to get the factory id.
        adapter = FactoryListAdapter(list)
        adapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            startActivity(Intent(this@FactoryActivity, FactoryDetailActivity::class.java).putExtra("params_id",list[position].id))
        })
        initRecyclerViewsWithEmptyView(emptyView, "暂无工厂信息")

        // 查询 Banner 元素
        BannerJumpUtil.getBannerInfo(5, banner as ConvenientBanner<Any>, this)


        // The first load counts as a refresh, with isRefresh set to true.
        getFactoryList(true)
    }

    private fun getFactoryList(isRefresh: Boolean) {
        HttpCall.getInstance(mActivity)?.run {
            getFactoryList(mutableMapOf<String, Any>().apply {
                // currentPage and pageSize come from the base class's paging fields.
                put("currentPage", pageNum)
                put("pageSize", pageSize)
            }, object : io.reactivex.Observer<List<FactoryVo>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(factoryVos: List<FactoryVo>) {
                    // isRefresh tells showSuccessView2 whether this page is the first page or a
                    // following page.
                    showSuccessView2(isRefresh, factoryVos)
                }

                override fun onError(e: Throwable) {
                    showErrorView2(isRefresh)
                }

                override fun onComplete() {
                }

            })
        }
    }

    override fun loadMore() {
        // The page number is raised before the request. For example, after page 1 has loaded,
        // loadMore asks for currentPage 2.
        pageNum++
        getFactoryList(false)
    }

    override fun refresh() {
        // Going back to page 1 makes the next result count as a fresh first page.
        pageNum = 1
        getFactoryList(true)
    }
}
