/*
 * Shows each cart group (a brand) as a row with a check icon and a nested swipeable list of that
 * group's goods, whose adapter is rebuilt on every bind from item.shCartVOList. Taps inside the
 * nested list go one of two ways. Check taps and swipe-deletes are passed to host listeners as
 * (parent position, child position). Minus and plus taps change the child's goodsCount in place,
 * refresh that child row, send a one-step change through updateGoodsCount and post a
 * "msg_cart_count" MessageEvent.
 */
package com.welmedor.app.activity.my.cart

import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welmedor.app.R
import com.welmedor.app.bean.MessageEvent
import com.welmedor.app.bean.ShoppingCartListVO
import com.lxj.xpopup.util.XPopupUtils
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import org.greenrobot.eventbus.EventBus

class CartListAdapter(data: MutableList<ShoppingCartListVO>?) :
    BaseQuickAdapter<ShoppingCartListVO, BaseViewHolder>(R.layout.item_cartlist_parent, data) {
    override fun convert(helper: BaseViewHolder, item: ShoppingCartListVO) {
        helper.setText(R.id.tv_item_cartlist_parent_name, item.brandName)
        // Top-area taps are only registered here; they reach whatever item-child click listener
        // the host sets on this adapter.
        helper.addOnClickListener(R.id.cl_item_carlist_parent_top)
        if(item.isCheck){
           helper.setImageDrawable(R.id.img_item_cartlist_parent_chose,ContextCompat.getDrawable(mContext,R.drawable.ic_payway_chosed))
        }else{
            helper.setImageDrawable(R.id.img_item_cartlist_parent_chose,ContextCompat.getDrawable(mContext,R.drawable.ic_payway_unchose))
        }
        // A fresh child adapter is made on each bind, so count edits live only in the entries of
        // childrenAdapter.data, not in any adapter state.
        val childrenAdapter=CartListChildrenAdapter(item.shCartVOList)
        val swipeRecyclerView=helper.getView<SwipeRecyclerView>(R.id.ry_item_carlist_parent_child)
        // SwipeRecyclerView rejects a menu creator or menu click listener while an adapter is
        // attached, so the recycled view's adapter is cleared first and the new one is attached
        // last, after all setup.
        swipeRecyclerView.adapter=null
        swipeRecyclerView.layoutManager=LinearLayoutManager(mContext)
        swipeRecyclerView.setSwipeMenuCreator(mSwipeMenuCreator)
        // helper.adapterPosition is read at click time, so it gives the group's current position;
        // bridge.position is the child row inside that group.
        swipeRecyclerView.setOnItemMenuClickListener { bridge,_ ->
            bridge.closeMenu()
            removeListener.invoke(helper.adapterPosition,bridge.position)
        }
        //子item点击事件
        childrenAdapter.setOnItemChildClickListener { adapter, view, position ->
            when(view.id){
                R.id.img_item_cartlist_children_check->{
                    val listOfData = (adapter as CartListChildrenAdapter).data
                    // An empty child list means there is nothing to check, so no event is sent.
                    if(listOfData.isEmpty()){
                        return@setOnItemChildClickListener
                    }
                    // The icon is not changed here; it changes only when the rows are bound again
                    // with updated isCheck values.
                    checkItemListener.invoke(helper.adapterPosition,position)//单个子item商品选中
                }
                R.id.imgbtn_item_cartlist_children_sub->{//点击减少
                    if (childrenAdapter.data[position].goodsCount.toString().isNotEmpty()) {
                        var goodsCount=childrenAdapter.data[position].goodsCount.toString().toInt()
                        // The count drops only while it is above minimumOrderQuantity: with a
                        // minimum of 2, a count of 3 becomes 2 and a count of 2 stays 2. A null
                        // minimum throws here.
                        goodsCount = if(goodsCount<=childrenAdapter.data[position].minimumOrderQuantity!!){
                            goodsCount
                        } else if(goodsCount>childrenAdapter.data[position].minimumOrderQuantity!!){
                            goodsCount-1
                        }else{
                            goodsCount
                        }
                        childrenAdapter.data[position].goodsCount = goodsCount
                        childrenAdapter.notifyItemChanged(position)
                        // Mode -1 tells the server to subtract one; the goodsCount argument is not
                        // read in that mode.
                        updateGoodsCount(childrenAdapter.data[position].id, childrenAdapter.data[position].liveItemId,-1,childrenAdapter.data[position].goodsCount,mContext)
                        EventBus.getDefault().post(MessageEvent("msg_cart_count"))
                    }
                }
                R.id.imgbtn_item_cartlist_children_add->{//点击增加
                    if (childrenAdapter.data[position].goodsCount.toString().isNotEmpty()) {
                        var goodsCount=childrenAdapter.data[position].goodsCount.toString().toInt()+1
                        // 99999 matches the child adapter's plus-button cap and its five-character
                        // input limit. At the cap the value is stored without a refresh, request
                        // or event.
                        if (goodsCount>99999){
                            childrenAdapter.data[position].goodsCount=99999
                            return@setOnItemChildClickListener
                        }
                        childrenAdapter.data[position].goodsCount = goodsCount
                        childrenAdapter.notifyItemChanged(position)
                        // Mode 1 asks the server to add one to the stored count.
                        updateGoodsCount(childrenAdapter.data[position].id, childrenAdapter.data[position].liveItemId,1,childrenAdapter.data[position].goodsCount,mContext)
                        EventBus.getDefault().post(MessageEvent("msg_cart_count"))
                    }
                }
            }
        }
        //子item点击事件
        childrenAdapter.setOnItemClickListener { _, _, position ->
            CartGoodsDetailActivity.start(mContext,childrenAdapter.data[position].liveItemId.toString())
        }


        swipeRecyclerView.setAdapter(childrenAdapter)
    }

    /**
     * Gives every child row one right-side delete item, 64dp wide and as tall as the row; leftMenu
     * and viewType are unused. mContext is read when a row's menu is created, not when the adapter
     * is built.
     */
    private val mSwipeMenuCreator=SwipeMenuCreator { leftMenu, rightMenu, viewType ->
        val width=XPopupUtils.dp2px(mContext,64f)
        val deleteItem=SwipeMenuItem(mContext).setBackgroundColor(ContextCompat.getColor(mContext,R.color.red1))
            .setText("删除")
            .setTextColor(ContextCompat.getColor(mContext,R.color.white))
            .setTextSize(14)
            .setWidth(width)
            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        rightMenu.addMenuItem(deleteItem)
    }

    /**
     * The default does nothing, so swipe-deletes before setOnRemoveListener are ignored.
     */
    private var removeListener:(ParentItem:Int,ChildItem:Int) ->Unit= {_,_->}

    fun setOnRemoveListener(listener:(ParentItem:Int,ChildItem:Int) ->Unit){
        removeListener=listener
    }

    /**
     * Called with the group position and the child position within that group; the default does
     * nothing.
     */
    private var checkItemListener:(ParentItem:Int,ChildItem:Int) ->Unit= {_,_->}

    fun setOnCheckItemListener(listener:(ParentItem:Int,ChildItem:Int) ->Unit){
        checkItemListener=listener
    }

}
