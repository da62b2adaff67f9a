/*
 * Shows a paged research list below a banner header, in the same shape as the factory list. It
 * uses the research endpoint, banner code 7, and ResearchDetailActivity as the click target. The
 * list uses FactoryVo items with FactoryListAdapter. Unlike the factory list, refresh also reloads
 * the banner, which is why the banner view is kept in a field. loadMore only changes the page and
 * requests the list.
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
import kotlinx.android.synthetic.main.activity_research.*

class ResearchActivity : BaseListActivity<FactoryVo, FactoryListAdapter>() {
    // Kept in a field so refresh can request the banner again. It is set in onCreate before any
    // refresh can run.
    private var banner: ConvenientBanner<*>? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_research)

        initHeadView("研发")

        // The header is inflated before the recycler setup, which is also where the banner view is
        // looked up.
        headView = LayoutInflater.from(mContext).inflate(R.layout.layout_head_banner, null, false)
        // 广告栏
        banner = headView.findViewById(R.id.banner_head)

        adapter = FactoryListAdapter(list)
        adapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            startActivity(Intent(this@ResearchActivity, ResearchDetailActivity::class.java).putExtra("params_id",list[position].id))
        })
        // empty_view comes from the synthetic layout import, not from an inherited field.
        initRecyclerViewsWithEmptyView(empty_view, "暂无研发信息")

        // 查询 Banner 元素
        BannerJumpUtil.getBannerInfo(7, banner as ConvenientBanner<Any>, this)


        // The first page loads with isRefresh set to true.
        getResearchList(true)
    }

    private fun getResearchList(isRefresh: Boolean) {
        HttpCall.getInstance(mActivity)?.run {
            getResearchList(mutableMapOf<String, Any>().apply {
                // Sends the base class's current page number and page size.
                put("currentPage", pageNum)
                put("pageSize", pageSize)
            }, object : io.reactivex.Observer<List<FactoryVo>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(researchVos: List<FactoryVo>) {
                    // The research endpoint returns the same FactoryVo items as the factory list,
                    // so the same adapter displays them.
                    showSuccessView2(isRefresh, researchVos)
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
        // The page number goes up before the request. For example, after page 1, the next call
        // asks for page 2.
        pageNum++
        getResearchList(false)
    }

    override fun refresh() {
        // Resetting to page 1 makes the next result replace the list. The banner is requested
        // again before the list reload.
        pageNum = 1

        // 查询 Banner 元素
        BannerJumpUtil.getBannerInfo(7, banner as ConvenientBanner<Any>, this)
        getResearchList(true)
    }
}
