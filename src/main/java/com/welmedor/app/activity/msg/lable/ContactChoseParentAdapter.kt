/*
 * Shows each ContactParentVO as a titled section that holds a nested SwipeRecyclerView of its
 * contactVo members, bound with ContactChoseListAdapter. A tap on a member row switches that
 * member's checkStatus between 0 and 2 in place and refreshes only that row. It then reports
 * (section position, row position) to the callback given to setOnItemStatusChangeListener. Both
 * callbacks start as no-ops, so a tap before registration changes the status silently.
 */
package com.welmedor.app.activity.msg.lable

import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welmedor.app.R
import com.welmedor.app.bean.ContactParentVO
import com.yanzhenjie.recyclerview.SwipeRecyclerView

class ContactChoseParentAdapter(labellist: MutableList<ContactParentVO>?):
        BaseQuickAdapter<ContactParentVO, BaseViewHolder>(R.layout.item_chosecontact_parent, labellist) {


    private var removeListener:(parentPos:Int, childPos:Int) -> Unit = { _, _ -> }
    private var itemStatusChangeListener:(parentPos:Int, childPos:Int) -> Unit = { _, _ -> }
    override fun convert(helper: BaseViewHolder, item: ContactParentVO) {
        helper.setText(R.id.tv_item_chosecontact_parent_title,item.categoryName)
        // A fresh child adapter is built on every bind, so the click listener below captures this
        // section's data and holder.
        val contactChildAdapter = ContactChoseListAdapter(item.contactVo)
        helper.getView<SwipeRecyclerView>(R.id.ry_item_chosecontact_parent).apply {
            // The previous adapter is detached before this recycled view is reconfigured. The new
            // one is attached only after its click listener is set.
            adapter = null
            layoutManager = LinearLayoutManager(mContext)
            contactChildAdapter.setOnItemClickListener { _, _, position ->
                //选中与不选中
                if (contactChildAdapter.data[position].checkStatus == 1){
                    return@setOnItemClickListener
                }

                // This is a two-way switch: 0 becomes 2, and 2 becomes 0. For example, tapping row
                // 3 of section 1 at status 0 sets 2 and reports (1, 3).
                if (contactChildAdapter.data[position].checkStatus == 0){
                    contactChildAdapter.data[position].checkStatus = 2
                }else{
                    contactChildAdapter.data[position].checkStatus = 0
                }

                contactChildAdapter.notifyItemChanged(position)
                // The section position is read when the tap happens, not when the section was
                // bound.
                itemStatusChangeListener(helper.adapterPosition,position)
            }

            adapter = contactChildAdapter
        }
    }

    fun setOnRemoveListener(block:(parentPos:Int, childPos:Int) -> Unit) {
        removeListener = block
    }

    fun setOnItemStatusChangeListener(block:(parentPos:Int, childPos:Int) -> Unit) {
        itemStatusChangeListener = block
    }
}
