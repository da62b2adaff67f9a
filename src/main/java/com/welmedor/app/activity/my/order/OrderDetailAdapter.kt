/*
 * Binds one goods row of the order detail screen: first picture, title, price, count and a freight
 * label. Then one of two buttons is chosen. With an after-sales status, the status button shows
 * its description and the service button is removed. Otherwise the service button's visibility
 * follows detailStatus and the status button is removed. Both buttons are registered for child
 * clicks, for the hosting screen to handle.
 */
package com.welmedor.app.activity.my.order

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welmedor.app.R
import com.welmedor.app.bean.OrderDetailGoods
import com.welmedor.app.util.GlideUtil

class OrderDetailAdapter(data: MutableList<OrderDetailGoods>?) : BaseQuickAdapter<OrderDetailGoods, BaseViewHolder>(R.layout.item_orderdetail, data) {
    override fun convert(helper: BaseViewHolder, item: OrderDetailGoods) {
        if (!item.picUrl.isNullOrEmpty()) {
            val listPic = arrayListOf<String>()
            item.picUrl?.split(";")?.forEach {
                listPic.add(it)
            }
            GlideUtil.setImage(listPic[0], helper.getView<ImageView>(R.id.img_item_order_detail), R.mipmap.default_img)
        } else {
            GlideUtil.setImage("", helper.getView<ImageView>(R.id.img_item_order_detail), R.mipmap.default_img)
        }
        helper.setText(R.id.tv_item_order_detail_name, item.title)
        helper.setText(R.id.tv_item_order_detail_price, item.itemPrice)
        helper.setText(R.id.tv_item_order_detail_number, "x" + item.itemCount.toString())
        // This is an exact string match: "0.00" shows "包邮", while "5.00" shows the RMB string
        // resource followed by "5.00". Another spelling of zero, such as "0", takes the second
        // branch.
        if (item.postagePrice == "0.00") {
            helper.setText(R.id.tv_item_order_detail_freight, "包邮")
        } else {
            helper.setText(R.id.tv_item_order_detail_freight, mContext.getString(R.string.str_rmb) + item?.postagePrice)
        }

        if (!item.afterSalesStatus.isNullOrEmpty()) {
            helper.setGone(R.id.btn_item_order_detail_service, false)
            helper.setGone(R.id.btn_item_order_detail_refundstatus, true)
            helper.setText(R.id.btn_item_order_detail_refundstatus, item.afterSalesStatusDesc)
        } else {
            // PAYED, UNRECEIVED and RECEIVED show the service button; UNPAID, CLOSED and REFUND
            // make it invisible but keep its space. Any other value, such as REFUND_SUCCESS or
            // null, runs no branch.
            when (item?.detailStatus) {
                UNPAID -> { //未支付
                    helper.setVisible(R.id.btn_item_order_detail_service, false)
                }
                PAYED -> { //已支付
                    helper.setVisible(R.id.btn_item_order_detail_service, true)
                }
                UNRECEIVED -> { //未收货
                    helper.setVisible(R.id.btn_item_order_detail_service, true)
                }
                RECEIVED -> {//已收货
                    helper.setVisible(R.id.btn_item_order_detail_service, true)
                }
                CLOSED -> {//已关闭
                    helper.setVisible(R.id.btn_item_order_detail_service, false)
                }
                REFUND -> { //退款中
                    helper.setVisible(R.id.btn_item_order_detail_service, false)
                }
            }
            helper.setGone(R.id.btn_item_order_detail_refundstatus, false)
        }
        helper.addOnClickListener(R.id.btn_item_order_detail_service,R.id.btn_item_order_detail_refundstatus)
    }

}
