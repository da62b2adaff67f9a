/*
 * Shows a paged list of restricted members of one room and lets the user lift the restriction on
 * each row. startLoad builds the adapter over the base class's list, wires the row button to
 * removeLimite, sets up the recycler with its empty view and fetches page one. refresh and
 * loadMore change the shared pageNum before they call getList, which hands the server's answer to
 * showSuccessView2 or showErrorView2 with the isRefresh flag. A true answer from a release request
 * drops that account's row.
 */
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

class KickingFragment() :
    BaseListFragment<LimitMemberVo, LiveKickingAdapter>() {

    /** Kept in the arguments, so a fragment the system makes again keeps its room. */
    private val roomId get() = requireArguments().getString("roomId", "")

    /**
     * The room can only be set through this constructor; a fragment made with the no-argument
     * constructor and no arguments makes requireArguments throw as soon as roomId is read.
     */
    constructor(roomId: String) : this() {
        arguments = Bundle().apply { putString("roomId", roomId) }
    }

    override fun setContentView(): Int {
        return R.layout.fragment_kicking;
    }

    override fun startLoad() {
        adapter = LiveKickingAdapter(list)

        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.btn_item_live_manager_remove -> {
                    // Only the account id is taken from the clicked row; onNext finds the row
                    // again by that id.
                    removeLimite(list[position].accountId, adapter as LiveKickingAdapter, position)
                }
            }
        }

        initRecyclerViews2(requireView().findViewById<RelativeLayout>(R.id.empty_view))

        getList(true)
    }

    private fun removeLimite(accountId: String?, adapter: LiveKickingAdapter, position: Int) {
        val instance = HttpCall.getInstance(context)
        if (instance != null) {
            val listener: Observer<Boolean> =
                object : Observer<Boolean> {
                    override fun onSubscribe(d: Disposable) {
                        LogUtil.i("sss", "xxxx")
                    }

                    override fun onNext(result: Boolean) {
                        // Only a true answer removes the clicked row.
                        if (!result) return
                        XUtils.showSuccessToast("操作成功")
                        // Searching by account id instead of using the clicked position still
                        // finds the right row if the list changed while the request was out; if no
                        // row has that id any more, indexOfFirst gives -1 and nothing is removed.
                        val index = this@KickingFragment.list.indexOfFirst { it.accountId == accountId }
                        if (index >= 0) adapter.remove(index)
                    }

                    override fun onError(e: Throwable) {
                        LogUtil.i("sss", "xxxx")
                    }

                    override fun onComplete() {
                        LogUtil.i("sss", "xxxx")
                    }
                }

            val map: HashMap<String, Any> = HashMap()
            map["roomId"] = roomId
            // Kotlin's toString on a null accountId sends the text "null".
            map["accountId"] = accountId.toString()
            instance.releaseMember(map, listener)
        }
    }

    private fun getList(isRefresh: Boolean) {
        val instance = HttpCall.getInstance(context)
        if (instance != null) {
            val listener: Observer<List<LimitMemberVo>> =
                object : Observer<List<LimitMemberVo>> {
                    override fun onSubscribe(d: Disposable) {
                        LogUtil.i("sss", "xxxx")
                    }

                    override fun onNext(limitMemberVo: List<LimitMemberVo>) {
                        showSuccessView2(isRefresh, limitMemberVo)
                    }

                    override fun onError(e: Throwable) {
                        // Undoes the step loadMore took, so the next loadMore asks for the same
                        // page again: pageNum 2 becomes 3 in loadMore, falls back to 2 on failure,
                        // and the next loadMore requests 3 again. A refresh is already at page 1
                        // and is left alone.
                        if (!isRefresh) pageNum -= 1
                        LogUtil.i("sss", "xxxx")
                        showErrorView2(isRefresh)
                    }

                    override fun onComplete() {
                        LogUtil.i("sss", "xxxx")
                    }

                }

            val map: HashMap<String, Any> = HashMap()
            map["roomId"] = roomId
            map["limitType"] = -1
            map["currentPage"] = pageNum
            map["pageSize"] = pageSize
            instance.queryLimitMemberList(map, listener)
        }
    }

    override fun loadMore() {
        // The page number moves forward before the request, and onError moves it back if the
        // request fails.
        pageNum += 1
        getList(false)
    }

    override fun stopLoad() {

    }

    override fun refresh() {
        // Starts again from page 1; isRefresh true tells the success and error handlers this is a
        // reload rather than a further page.
        pageNum = 1
        getList(true)
    }

}
