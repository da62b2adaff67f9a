/*
 * Fills one product row inside a brand row with the first picture, title, count, price and freight
 * label.
 */
package com.welmedor.app.activity.my.cart

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welmedor.app.R
import com.welmedor.app.bean.ItemSnapshot
import com.welmedor.app.util.GlideUtil

class ConfirmOrderChildAdapter(data: MutableList<ItemSnapshot>?) :
    BaseQuickAdapter<ItemSnapshot, BaseViewHolder>(R.layout.item_confirm_order_child, data) {

    override fun convert(helper: BaseViewHolder, item: ItemSnapshot) {
        val url = item.picUrl
        // With no picture URL the default image is shown.
        if (url.isNullOrEmpty()) {
            GlideUtil.setImage("", helper.getView<ImageView>(R.id.img_item_confirm_order_child), R.mipmap.default_img)
        } else {
            val dataList = ArrayList<String>()
            // For example, "a.jpg;b.jpg" gives [a.jpg, b.jpg] and only a.jpg is loaded. A URL
            // without ";" splits into one element, so index 0 always exists here.
            url.split(";").forEach {
                dataList.add(it)
            }
            GlideUtil.setImage(dataList[0], helper.getView<ImageView>(R.id.img_item_confirm_order_child), R.mipmap.default_img)
        }
        helper.setVisible(R.id.tv_item_confirm_order_child_freight_flg,true)
        helper.setVisible(R.id.tv_item_confirm_order_child_freight,true)
        helper.setText(R.id.tv_item_confirm_order_child_name, item.title)
        helper.setText(R.id.tv_item_confirm_order_child_count, "x" + item.itemCount)
        helper.setText(R.id.tv_item_confirm_order_child_money, item.itemPrice)
        // This is a plain string comparison. Only exactly "0.00" shows 包邮. Any other value, such
        // as "8.00", is shown after the currency symbol.
        if (item.postagePrice=="0.00") {
            helper.setText(R.id.tv_item_confirm_order_child_freight, "包邮")
        }else{
            helper.setText(R.id.tv_item_confirm_order_child_freight, mContext.getString(R.string.str_rmb) + item.postagePrice)
        }

    }

}
