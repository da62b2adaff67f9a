/*
 * Binds one order card: brand, status text, total price, a nested list of its goods and the action
 * buttons allowed by orderStatus. The nested list gets a new OrderChildListAdapter on every bind.
 * Tapping a goods picture opens CartGoodsDetailActivity for that goods, and tapping any goods row
 * loads the whole order through getOrderDetail, which opens OrderDetailActivity. The seven action
 * buttons are only shown or hidden here; their clicks go to the hosting screen's child-click
 * listener.
 */
package com.welmedor.app.activity.my.order

import android.annotation.SuppressLint
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welmedor.app.R
import com.welmedor.app.activity.my.cart.CartGoodsDetailActivity
import com.welmedor.app.bean.OrderListVO
import com.welmedor.app.widget.XLinearLayoutManager

class OrderListAdapter(data: MutableList<OrderListVO>?) : BaseQuickAdapter<OrderListVO, BaseViewHolder>(R.layout.item_order_parent, data) {
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: OrderListVO) {
        helper.setText(R.id.tv_item_order_parent_name, item?.brandName)
        helper.setText(R.id.tv_item_order_parent_status, item?.statusDesc)
        helper.setText(R.id.tv_item_order_parent_money, item?.itemTotalPrice)

        // The layout manager and adapter are replaced on each bind, so a recycled card never keeps
        // the goods of the order it showed before.
        val rcOrderChild = helper.getView<RecyclerView>(R.id.ry_item_order_parent_child)
        rcOrderChild.layoutManager = XLinearLayoutManager(mContext)
        val adapter = OrderChildListAdapter(item.detailVoList)
        rcOrderChild.adapter = adapter
        // position indexes this order's goods, so adapter.data[position] is the tapped one; the
        // picture is the only view OrderChildListAdapter registers for child clicks.
        adapter.setOnItemChildClickListener { childAdapter: BaseQuickAdapter<out Any?, out BaseViewHolder?>?, view: View?, position: Int ->
            if(view?.id == R.id.img_item_confirm_order_child){
                CartGoodsDetailActivity.start(mContext, adapter.data[position].liveItemId.toString())
            }
        }

        // The tapped position is ignored: every goods row of the card loads the detail of the same
        // order, item.id.
        adapter.setOnItemClickListener { ada, v, position ->
            getOrderDetail(item.id, mContext)
        }

        // These literal strings equal the constants in OrderListAdapterKt. Every branch sets all
        // seven buttons, so no visibility survives from a recycled card. UNPAID shows pay, cancel
        // and change address; PAYED shows apply after-sales; UNRECEIVED shows check logistics and
        // confirm receipt; RECEIVED shows check logistics; CLOSED shows delete records. Anything
        // else, such as REFUND or null, hides all seven.
        when (item?.orderStatus) {
            "UNPAID" //未支付
            -> {
                // setVisible(id, true) makes a button visible, while setGone(id, false) removes it
                // from the layout, so a hidden button takes no space.
                helper.setVisible(R.id.btn_item_order_parent_go_pay, true)
                helper.setVisible(R.id.btn_item_order_parent_cancel_order, true)
                helper.setVisible(R.id.btn_item_order_parent_change_address, true)
                helper.setGone(R.id.btn_item_order_parent_apply_aftersales, false)
                helper.setGone(R.id.btn_item_order_parent_check_logistics, false)
                helper.setGone(R.id.btn_item_order_parent_confirm_receipt, false)
                helper.setGone(R.id.btn_item_order_parent_delete_records, false)
            }
            "PAYED" //已支付
            -> {
                helper.setVisible(R.id.btn_item_order_parent_apply_aftersales, true)
                helper.setGone(R.id.btn_item_order_parent_go_pay, false)
                helper.setGone(R.id.btn_item_order_parent_cancel_order, false)
                helper.setGone(R.id.btn_item_order_parent_change_address, false)
                helper.setGone(R.id.btn_item_order_parent_check_logistics, false)
                helper.setGone(R.id.btn_item_order_parent_confirm_receipt, false)
                helper.setGone(R.id.btn_item_order_parent_delete_records, false)
            }
            "UNRECEIVED" //未收货
            -> {
                helper.setVisible(R.id.btn_item_order_parent_check_logistics, true)
                helper.setVisible(R.id.btn_item_order_parent_confirm_receipt, true)
                helper.setGone(R.id.btn_item_order_parent_go_pay, false)
                helper.setGone(R.id.btn_item_order_parent_cancel_order, false)
                helper.setGone(R.id.btn_item_order_parent_change_address, false)
                helper.setGone(R.id.btn_item_order_parent_apply_aftersales, false)
                helper.setGone(R.id.btn_item_order_parent_delete_records, false)
            }
            "RECEIVED" //已收货
            -> {
                helper.setVisible(R.id.btn_item_order_parent_check_logistics, true)
                helper.setGone(R.id.btn_item_order_parent_go_pay, false)
                helper.setGone(R.id.btn_item_order_parent_cancel_order, false)
                helper.setGone(R.id.btn_item_order_parent_change_address, false)
                helper.setGone(R.id.btn_item_order_parent_apply_aftersales, false)
                helper.setGone(R.id.btn_item_order_parent_confirm_receipt, false)
                helper.setGone(R.id.btn_item_order_parent_delete_records, false)
            }
            "CLOSED" //已关闭
            -> {
                helper.setGone(R.id.btn_item_order_parent_go_pay, false)
                helper.setGone(R.id.btn_item_order_parent_cancel_order, false)
                helper.setGone(R.id.btn_item_order_parent_change_address, false)
                helper.setGone(R.id.btn_item_order_parent_apply_aftersales, false)
                helper.setGone(R.id.btn_item_order_parent_check_logistics, false)
                helper.setGone(R.id.btn_item_order_parent_confirm_receipt, false)
                helper.setGone(R.id.btn_item_order_parent_delete_records, true)
            }
            else -> {
                helper.setGone(R.id.btn_item_order_parent_go_pay, false)
                helper.setGone(R.id.btn_item_order_parent_cancel_order, false)
                helper.setGone(R.id.btn_item_order_parent_change_address, false)
                helper.setGone(R.id.btn_item_order_parent_apply_aftersales, false)
                helper.setGone(R.id.btn_item_order_parent_check_logistics, false)
                helper.setGone(R.id.btn_item_order_parent_confirm_receipt, false)
                helper.setGone(R.id.btn_item_order_parent_delete_records, false)
            }
        }
        // All seven are registered whatever their visibility; a child-click listener set on this
        // adapter receives the clicked view, whose id tells the buttons apart.
        helper.addOnClickListener(R.id.btn_item_order_parent_apply_aftersales)
        helper.addOnClickListener(R.id.btn_item_order_parent_go_pay)
        helper.addOnClickListener(R.id.btn_item_order_parent_cancel_order)
        helper.addOnClickListener(R.id.btn_item_order_parent_change_address)
        helper.addOnClickListener(R.id.btn_item_order_parent_confirm_receipt)
        helper.addOnClickListener(R.id.btn_item_order_parent_delete_records)
        helper.addOnClickListener(R.id.btn_item_order_parent_check_logistics)
    }
}
