/*
 * Used for the goods list of a refund; unlike the other order adapters, it binds no text beyond
 * the title and registers no click views.
 */
package com.welmedor.app.activity.my.order

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welmedor.app.R
import com.welmedor.app.bean.RefundDetailItemInfo
import com.welmedor.app.util.GlideUtil

/**
 * Binds one refunded goods row: the first ';'-separated picture and the title. Without a picture,
 * the default image is shown.
 */
class OrderRefundDetailAdapter(data: MutableList<RefundDetailItemInfo>?) :
    BaseQuickAdapter<RefundDetailItemInfo, BaseViewHolder>(R.layout.item_orderdetail_refund, data) {
    override fun convert(helper: BaseViewHolder, item: RefundDetailItemInfo) {
        // A non-empty picUrl always splits into at least one part, so listPic[0] exists;
        // "a.jpg;b.jpg" shows "a.jpg".
        if (!item.picUrl.isNullOrEmpty()) {
            val listPic = arrayListOf<String>()
            item.picUrl?.split(";")?.forEach {
                listPic.add(it)
            }
            GlideUtil.setImage(listPic[0], helper.getView<ImageView>(R.id.img_item_order_detail_refund), R.mipmap.default_img)
        } else {
            // Setting the image in both branches keeps a recycled row from showing the previous
            // picture.
            GlideUtil.setImage("", helper.getView<ImageView>(R.id.img_item_order_detail_refund), R.mipmap.default_img)
        }
        helper.setText(R.id.tv_item_order_detail_refund_name, item.title)
    }

}
