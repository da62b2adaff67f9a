/*
 * An editing counterpart of the chooser: each section's nested SwipeRecyclerView uses
 * ContactAddListAdapter plus a right-side swipe menu with one delete item. Choosing that item
 * closes the menu and passes (section, row) to the callback from setOnRemoveListener, which is
 * left to change the data. Tapping the selection icon switches checkStatus and notifies the status
 * callback. Tapping elsewhere on a row opens IMOtherCardActivity for that member's account.
 */
package com.welmedor.app.activity.msg.lable

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welmedor.app.R
import com.welmedor.app.imtest_logic.ui.IMOtherCardActivity
import com.welmedor.app.bean.ContactParentVO
import com.netease.nim.uikit.common.CommonUtil
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView

class ContactEditParentAdapter(labellist: MutableList<ContactParentVO>?):
        BaseQuickAdapter<ContactParentVO, BaseViewHolder>(R.layout.item_chosecontact_parent, labellist) {

    /**
     * One creator is shared by every section. The 60 dp by 56 dp size is converted to pixels with
     * mContext each time a menu is built.
     */
    private val swipeMenuCreator = SwipeMenuCreator { leftMenu, rightMenu, viewType ->
        val width = CommonUtil.dp2px(60f, mContext)
        val height = CommonUtil.dp2px(56f, mContext)
        val close = SwipeMenuItem(mContext)
                .setBackground(R.color.red1)
                .setWidth(width)
                .setHeight(height)
                .setText("删除")
                .setTextColor(ContextCompat.getColor(mContext,R.color.white))
                .setTextSize(14)
       // Only the right menu gets an item, so the delete button is revealed from the right.
       rightMenu.addMenuItem(close)
    }

    private var removeListener:(parentPos:Int, childPos:Int) -> Unit = { _, _ -> }
    private var itemStatusChangeListener:(parentPos:Int, childPos:Int) -> Unit = { _, _ -> }
    override fun convert(helper: BaseViewHolder, item: ContactParentVO) {
        helper.setText(R.id.tv_item_chosecontact_parent_title,item.categoryName)
        val contactChildAdapter = ContactAddListAdapter(item.contactVo)
        helper.getView<SwipeRecyclerView>(R.id.ry_item_chosecontact_parent).apply {
            adapter = null
            layoutManager = LinearLayoutManager(mContext)
            setSwipeMenuCreator(swipeMenuCreator)

            setOnItemMenuClickListener { menuBridge, adapterPosition ->
                menuBridge.closeMenu()
                // The row index comes from the menu bridge, not from the adapterPosition lambda
                // parameter.
                val childPos = menuBridge.position // 右侧流出的按钮的position
                // The callback receives the section position as it stands at tap time, together
                // with the row inside that section.
                removeListener(helper.adapterPosition,childPos)
            }

            // Child clicks from views other than the selection icon are ignored.
            contactChildAdapter.setOnItemChildClickListener { adapter, view, position ->

                if (view.id==R.id.img_item_chosecontact_chose){
                    // Status 0 becomes 2, and every other value, 1 included, becomes 0; this
                    // adapter has no fixed state.
                    if (contactChildAdapter.data[position].checkStatus == 0){
                        contactChildAdapter.data[position].checkStatus = 2
                    }else{
                        contactChildAdapter.data[position].checkStatus = 0
                    }

                    contactChildAdapter.notifyItemChanged(position)
                    itemStatusChangeListener(helper.adapterPosition,position)

                }
            }

            //点击item进入个人名片页面
            contactChildAdapter.setOnItemClickListener { _, _, position ->
                IMOtherCardActivity.start(mContext,contactChildAdapter.data[position].account,"")
            }

            adapter = contactChildAdapter
        }
    }

    /**
     * The callback receives (section, row) of the swiped member.
     */
    fun setOnRemoveListener(block:(parentPos:Int, childPos:Int) -> Unit) {
        removeListener = block
    }

    /**
     * Called after each icon switch, once the row has been refreshed.
     */
    fun setOnItemStatusChangeListener(block:(parentPos:Int, childPos:Int) -> Unit) {
        itemStatusChangeListener = block
    }
}
