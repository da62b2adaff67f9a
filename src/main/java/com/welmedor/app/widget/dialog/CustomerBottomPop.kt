/*
 * Shows a bottom popup that lists a room's online audience members and lets a viewer open one
 * member's account details. On creation it fetches the list from HttpCall.queryOnlineMemberList by
 * roomId and puts it in LiveCustomersAdapter; pull-to-refresh repeats the same fetch. Tapping a
 * member fetches that account's info by account id and liveId. On success it opens
 * AudienceInfoPop, whose remind event goes out through lisenter and closes this popup. On failure
 * it opens AudienceOperPop, whose detail click shows LiveDetailDialogFragment through
 * fragmentManger.
 */
package com.welmedor.app.widget.dialog

import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.library.util.XLog
import com.welmedor.app.R
import com.welmedor.app.adapter.LiveCustomersAdapter
import com.welmedor.app.bean.AccountInfoVo
import com.welmedor.app.bean.OnlineMemberVo
import com.welmedor.app.http.HttpCall
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.netease.nim.uikit.common.util.log.LogUtil
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.pop_layout_customers.view.*

/**
 * 观众
 */
class CustomerBottomPop(
    context: Context,
    var fragmentManger: FragmentManager,
    var liveId: String,
    private var roomId: String,
    private var adminFlag: Int?,
    private var vistorFlg: Int
) :
    BottomPopupView(context) {
    // Created with no data on first use in onCreate; each successful list fetch replaces its
    // contents through setNewData.
    private val mAdapter: LiveCustomersAdapter by lazy { LiveCustomersAdapter(null) }
    override fun getMaxHeight(): Int {
        // The popup is capped at two thirds of the app height, using integer division; for
        // example, 1800 gives 1800 - 600 = 1200, and 1801 gives 1801 - 600 = 1201.
        return XPopupUtils.getAppHeight(context) - XPopupUtils.getAppHeight(context) / 3
    }

    override fun getImplLayoutId(): Int {
        return R.layout.pop_layout_customers
    }

    override fun onCreate() {
        super.onCreate()
        ry_pop_customer.layoutManager = LinearLayoutManager(context)
        ry_pop_customer.adapter = mAdapter
        // A tap may lead to a network request, so the checks below decide whether any request is
        // sent.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            // 游客不能查看观众资料
            if (vistorFlg == 2) {
                return@setOnItemClickListener
            }
            if (mAdapter.data.isNotEmpty()) {
                // Members whose admin is exactly 2 are ignored; a null admin or any other value
                // goes on to the account lookup.
                if (mAdapter.data[position].admin != null && mAdapter.data[position].admin == 2) {
                } else {
                    getAccountInfo(mAdapter.data[position].accountId)
                }
            }
        }
        refresh_pop_customer_list.setOnRefreshListener {
            getOnlineMemeberList()
        }
        getOnlineMemeberList()
    }

    // Does nothing if HttpCall.getInstance returns null; otherwise the result is handled on the
    // observer below.
    private fun getAccountInfo(accountId: String?) {
        val httpCallInstance = HttpCall.getInstance(context)
        if (httpCallInstance != null) {
            val observer = object : Observer<AccountInfoVo> {
                override fun onSubscribe(d: Disposable) {
                    LogUtil.i("sss", "xxxx")
                }

                override fun onNext(t: AccountInfoVo) {
                    val audienceInfoPop = AudienceInfoPop(
                        context,
                        accountId.toString(),
                        t,
                        adminFlag,
                        liveId,
                        roomId
                    )
                    XPopup.Builder(context).asCustom(audienceInfoPop).show()
                    // The listener is attached after show(); it passes the string on to this
                    // popup's own listener and then dismisses this list popup.
                    audienceInfoPop.setOnAudienceRemindListener {
                        lisenter.invoke(it)
                        dismiss()
                    }
                }

                override fun onError(e: Throwable) {
                    // Fallback when the info request fails, shown as type 3 with empty strings for
                    // the other three arguments.
                    val audienceOperPop = AudienceOperPop(
                        context,
                        3,
                        "","","")
                    audienceOperPop.setOnDetailClickListener {
                          LiveDetailDialogFragment.getInstance(liveId.toString())
                                .show(fragmentManger, "")
                    }
                    XPopup.Builder(context).asCustom(audienceOperPop).show()
                }

                override fun onComplete() {
                    LogUtil.i("sss", "xxxx")
                }
            }
            // The info request sends the tapped account, liveId as the group, and infoType 3.
            val param: MutableMap<String, Any> = HashMap()
            param["accountId"] = accountId.toString()
            param["groupId"] = liveId
            param["infoType"] = 3
            httpCallInstance.getOtherAccountInfoVO2(param, observer)
        }
    }

    // By default this does nothing, so remind events are dropped until setOnAudienceRemindListener
    // replaces it.
    var lisenter: (String) -> Unit = {}

    private fun getOnlineMemeberList() {
        val httpCallInstance = HttpCall.getInstance(context)
        if (httpCallInstance != null) {
            val observer = object : Observer<List<OnlineMemberVo>> {
                override fun onSubscribe(d: Disposable) {
                    XLog.i("sss", "xxxx")
                }

                override fun onNext(t: List<OnlineMemberVo>) {
                    XLog.i("sss", "xxxx")

                    mAdapter.setNewData(t)
                    // Refreshing is finished on both success and error, so the pull indicator
                    // stops either way; onComplete does not touch it.
                    refresh_pop_customer_list.finishRefresh()
                }

                override fun onError(e: Throwable) {
                    XLog.i("sss", "xxxx")
                    refresh_pop_customer_list.finishRefresh()
                }

                override fun onComplete() {
                }
            }
            val param: MutableMap<String, Any> = HashMap()
            param["roomId"] = roomId
            httpCallInstance.queryOnlineMemberList(param, observer)
        }
    }

    fun setOnAudienceRemindListener(e: (String) -> Unit) {
        this.lisenter = e
    }

}
