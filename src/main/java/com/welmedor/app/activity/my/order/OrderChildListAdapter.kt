/*
 * Binds one goods row inside an order card: first picture, title, "x" plus count, price and
 * after-sales status. The freight flag is hidden, and the freight text view is reused to show the
 * after-sales status in grey, or is cleared when there is none. The picture is registered for
 * child clicks, which OrderListAdapter turns into opening the goods detail.
 */
package com.welmedor.app.activity.my.order

import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welmedor.app.R
import com.welmedor.app.bean.OrderItemVo
import com.welmedor.app.util.GlideUtil

class OrderChildListAdapter(data: MutableList<OrderItemVo>?) : BaseQuickAdapter<OrderItemVo, BaseViewHolder>(R.layout.item_confirm_order_child, data) {
    override fun convert(helper: BaseViewHolder, item: OrderItemVo) {
        // A non-empty picUrl always splits into at least one part, so listPic[0] exists;
        // "a.jpg;b.jpg" shows only "a.jpg".
        if(!item.picUrl.isNullOrEmpty()) {
            val listPic = arrayListOf<String>()
            item.picUrl?.split(";")?.forEach {
                listPic.add(it)
            }
            GlideUtil.setImage(listPic[0], helper.getView<ImageView>(R.id.img_item_confirm_order_child), R.mipmap.default_img)
        } else {
            // Setting the image in both branches keeps a recycled row from showing the previous
            // goods' picture.
            GlideUtil.setImage("", helper.getView<ImageView>(R.id.img_item_confirm_order_child), R.mipmap.default_img)
        }
        helper.setText(R.id.tv_item_confirm_order_child_name, item.title)
        helper.setText(R.id.tv_item_confirm_order_child_count, "x" + item.itemCount.toString())
        helper.setText(R.id.tv_item_confirm_order_child_money, item.itemPrice)
        helper.setGone(R.id.tv_item_confirm_order_child_freight_flg, false)
        helper.setText(R.id.tv_item_confirm_order_child_refundstatus, item.afterSalesStatusDesc)
        if(!item.afterSalesStatusDesc.isNullOrEmpty()){
            helper.setTextColor(R.id.tv_item_confirm_order_child_freight, ContextCompat.getColor(mContext, R.color.color_666666))
            helper.setText(R.id.tv_item_confirm_order_child_freight, item.afterSalesStatusDesc)
        } else {
            helper.setText(R.id.tv_item_confirm_order_child_freight, "")
        }
        helper.addOnClickListener(R.id.img_item_confirm_order_child)
    }

}
