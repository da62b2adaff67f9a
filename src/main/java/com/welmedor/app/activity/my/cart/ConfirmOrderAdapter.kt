/*
 * Fills one order-confirmation row per brand with the brand name, the item count and subtotal, a
 * nested list of that brand's item snapshots and an editable remark. Typed remarks are written
 * back into the bound BrandItem, so they survive scrolling and row recycling. Each row keeps its
 * current TextWatcher as a view tag. On rebind, the old watcher is detached before the new item's
 * remark is shown, so the earlier item never receives the new item's text. The watcher is attached
 * only while the remark field has focus.
 */
package com.welmedor.app.activity.my.cart

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welmedor.app.R
import com.welmedor.app.bean.BrandItem

class ConfirmOrderAdapter(data: MutableList<BrandItem>?) :
    BaseQuickAdapter<BrandItem, BaseViewHolder>(R.layout.item_confirm_order_parent, data) {

    override fun convert(helper: BaseViewHolder, item: BrandItem) {
        helper.setText(R.id.tv_item_confirm_order_parent_name, item.brandName)
        helper.setText(R.id.tv_item_confirm_order_parent_count, "共" + item.brandItemCount + "件" + " 小计")
        helper.setText(R.id.tv_item_confirm_order_parent_money, item.brandTotalPrice)
        val mRyChild = helper.getView<RecyclerView>(R.id.ry_item_confirm_order_parent)
        // A fresh layout manager and child adapter are built on every bind, so the nested list
        // always shows this item's snapshots.
        mRyChild.layoutManager = LinearLayoutManager(mContext)
        val childAdapter = ConfirmOrderChildAdapter(item.itemSnapshotList)
        mRyChild.adapter = childAdapter
        val edRemark = helper.getView<EditText>(R.id.ed_item_confirm_order_parent_mark)
        // This caps the remark at 100 characters.
        edRemark.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100))
        (edRemark.getTag(R.id.ed_item_confirm_order_parent_mark) as? TextWatcher)?.let {
            edRemark.removeTextChangedListener(it)
        }
        // No watcher is attached at this point, so filling in the stored remark does not write
        // back into the item.
        helper.setText(R.id.ed_item_confirm_order_parent_mark, item.remark)
        // 获得焦点时监听输入并写入备注，失去焦点时移除监听
        val remarkWatcher: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Any empty input is stored as "".
                item.remark = if (s.toString().length > 0) s.toString() else ""
            }
        }
        edRemark.setTag(R.id.ed_item_confirm_order_parent_mark, remarkWatcher)
        // A view that is rebound while already focused gets no new focus event, so the watcher is
        // attached here directly.
        if (edRemark.hasFocus()) edRemark.addTextChangedListener(remarkWatcher)
        // This replaces the listener from any earlier bind, so focus changes add or remove only
        // the watcher for the current item.
        edRemark.setOnFocusChangeListener { view, b ->
            if (b) edRemark.addTextChangedListener(remarkWatcher) else edRemark.removeTextChangedListener(
                remarkWatcher
            )
        }


    }

}
