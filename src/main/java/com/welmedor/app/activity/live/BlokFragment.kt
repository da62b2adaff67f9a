package com.welmedor.app.activity.live

import android.os.Bundle
import android.widget.RelativeLayout
import com.welmedor.app.R
import com.welmedor.app.adapter.LiveKickingAdapter
import com.welmedor.app.base.BaseListFragment
import com.welmedor.app.bean.LimitMemberVo
import com.welmedor.app.http.HttpCall
import com.welmedor.app.util.XUtils
import com.netease.nim.uikit.common.util.log.LogUtil
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Lists room members queried with limitType -2; each row's remove button calls releaseMember and
 * drops that row once the server responds.
 */
class BlokFragment : BaseListFragment<LimitMemberVo, LiveKickingAdapter> {
    override fun setContentView(): Int {
        return R.layout.fragment_kicking
    }

    override fun stopLoad() {
    }

    /** Kept in the arguments, so a fragment the system makes again keeps its room. */
    private val roomId get() = requireArguments().getString("roomId", "")

    /** Used by the system when it makes the fragment again, after rotation or process restore. */
    constructor() : super()

    /**
     * roomId is sent with every list and release request, so it must be set before startLoad runs.
     */
    constructor(roomId: String) : super() {
        arguments = Bundle().apply { putString("roomId", roomId) }
    }


    override fun startLoad() {
        adapter = LiveKickingAdapter(list)
        // The clicked row's accountId is sent; when the release call returns, the row is found
        // again by that id, since earlier removals may have shifted the positions.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.btn_item_live_manager_remove) {
                removeLimite(
                    list.get(position).accountId,
                    this.adapter,
                    position
                )
            }
        }
        // Requires the fragment view to exist already; a null view throws here.
        initRecyclerViews2(view!!.findViewById<RelativeLayout>(R.id.empty_view))
        getList(true)
    }

    private fun removeLimite(accountId: String?, adapter: LiveKickingAdapter, position: Int) {
        val retrofitManager = HttpCall.getInstance(this@BlokFragment.context)
        if (retrofitManager != null) {
            val observer: Observer<Any> = object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                    LogUtil.i("sss", "xxxx")
                }

                // The row is removed only when the server answers true.
                override fun onNext(o: Any) {
                    val value = o as Boolean
                    if (!value) return
                    XUtils.showSuccessToast("操作成功")
                    val index = this@BlokFragment.list.indexOfFirst { it.accountId == accountId }
                    if (index >= 0) adapter.remove(index)
                }

                override fun onError(e: Throwable) {
                    LogUtil.i("sss", "xxxx")
                }

                override fun onComplete() {
                    LogUtil.i("sss", "xxxx")
                }
            }
            val map = HashMap<String, Any>()
            map.put("roomId", this.roomId)
            map.put("accountId", accountId.toString())
            retrofitManager.releaseMember(map, observer)
        }

    }

    private fun getList(isRefresh: Boolean) {
        val retrofitManager = HttpCall.getInstance(this@BlokFragment.context)
        if (retrofitManager != null) {
            val observer: Observer<Any> = object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                    LogUtil.i("sss", "xxxx")
                }

                override fun onNext(o: Any) {
                    // The cast checks only that the response is a List; the element type is not
                    // verified at runtime.
                    val value = o as List<LimitMemberVo>
                    showSuccessView2<LimitMemberVo>(isRefresh, value)

                }

                override fun onError(e: Throwable) {
                    if (!isRefresh) pageNum -= 1
                    LogUtil.i("sss", "xxxx")
                    showErrorView2(isRefresh)
                }

                override fun onComplete() {
                    LogUtil.i("sss", "xxxx")
                }
            }
            val map = HashMap<String, Any>()
            map.put("roomId", this.roomId)
            // Fixed filter that selects which limited members this list shows.
            map.put("limitType", -2)
            map.put("currentPage", this.pageNum)
            map.put("pageSize", this.pageSize)

            retrofitManager.queryLimitMemberList(map, observer)
        }

    }

    override fun loadMore() {
        // The page number is advanced before the request, so getList sends the next page; a
        // failed request steps it back.
        pageNum++
        getList(false)
    }

    override fun refresh() {
        // Refresh restarts at page 1, and isRefresh true tells showSuccessView2 to replace rather
        // than append.
        pageNum = 1
        getList(true)
    }
}
