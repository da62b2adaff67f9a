/*
 * Shows a bottom sheet of refund reasons and reports the one the user taps. The constructor's type
 * picks which of two fixed reason lists fills the ReasonAdapter in onCreate. A click flips that
 * item's isChecked flag, passes its reason text to the listener set through
 * setOnReasonCheckListener, then dismisses the sheet.
 */
package com.welmedor.app.widget.dialog

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welmedor.app.R
import com.welmedor.app.adapter.ReasonAdapter
import com.welmedor.app.bean.ChoseReasonVo
import com.lxj.xpopup.core.BottomPopupView

class CommobBottomListPop constructor(context: Context, private val type: Int) : BottomPopupView(context) {

    /**
     * Each instance builds its own lists, so isChecked changes on one popup never reach another.
     */
    private val reasonRefundNormal = mutableListOf<ChoseReasonVo>().apply {
        add(ChoseReasonVo("多拍，错拍，不想要"))
        add(ChoseReasonVo("与商家协商一致退款"))
        add(ChoseReasonVo("地址、联系方式等信息填写错误"))
        add(ChoseReasonVo("发货慢"))
    }

    private val reasonRefundEdit = mutableListOf<ChoseReasonVo>().apply {
        add(ChoseReasonVo("不喜欢、效果不好"))
        add(ChoseReasonVo("多拍，错拍，不想要"))
        add(ChoseReasonVo("货物与商品描述不符"))
        add(ChoseReasonVo("质量问题"))
        add(ChoseReasonVo("收到货物少件，破损或污渍"))
        add(ChoseReasonVo("商家发错货"))
        add(ChoseReasonVo("假冒品牌"))
        add(ChoseReasonVo("其他"))
    }

    companion object {
        const val NORMAL = 1
        const val EDIT = 2
    }

    private val mAdapter by lazy { ReasonAdapter(null) }

    override fun onCreate() {
        super.onCreate()

        findViewById<RecyclerView>(R.id.ry_pop_bottom_list).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.ry_pop_bottom_list).adapter = mAdapter
        // Only NORMAL and EDIT set data; any other type leaves the adapter without either list.
        when (type) {
            NORMAL -> mAdapter.setNewData(reasonRefundNormal)
            EDIT -> mAdapter.setNewData(reasonRefundEdit)
        }

        // The listener field is read when the click happens, so setOnReasonCheckListener can be
        // called before or after showing. Until it is set, the no-op default drops the reason.
        mAdapter.setOnItemClickListener { _, _, position ->
            mAdapter.data[position].isChecked = !mAdapter.data[position].isChecked
            listener(mAdapter.data[position].reason)
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.pop_bottom_list
    }

    private var listener: (content: String) -> Unit = {}

    fun setOnReasonCheckListener(e: (content: String) -> Unit) {
        this.listener = e
    }
}
