/*
 * Binds live-room goods to list rows. Each row shows the first image from a semicolon-separated
 * picUrl, a 1-based position number, the title, the promotion price and the minimum order
 * quantity. Two buttons are registered as child click targets for the adapter's item-child click
 * listener.
 */
package com.welmedor.app.activity.live.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welmedor.app.R
import com.welmedor.app.bean.LiveGoodsVO
import com.welmedor.app.util.GlideUtil
import com.welmedor.app.widget.RoundAngleImageView

class GoodsListAdapter(items: List<LiveGoodsVO>?) :
    BaseQuickAdapter<LiveGoodsVO, BaseViewHolder>(R.layout.item_goodslist, items) {
    override fun convert(
        helper: BaseViewHolder,
        item: LiveGoodsVO
    ) {
        val img = helper.getView<RoundAngleImageView>(R.id.img_item_goodslist)
        // When picUrl is null or empty, no image is loaded. split always returns at least one
        // element, so picList[0] exists; for "a.jpg;b.jpg" it is "a.jpg".
        if (!item.picUrl.isNullOrEmpty()) {
            val picList: MutableList<String> = ArrayList()
            if (item.picUrl!=null) {
                val strarr = item.picUrl!!.split(";").toTypedArray()
                for (i in strarr.indices) {
                    picList.add(strarr[i])
                }
            }
            GlideUtil.setImage(picList[0], img, R.mipmap.default_img)
        }
        // layoutPosition is 0-based, so the first row shows 1.
        helper.setText(R.id.tv_item_goodslist_number, "${helper.layoutPosition+1}")
        helper.setText(R.id.tv_item_goodslist_name, item.itemTitle)
        helper.setText(R.id.tv_item_goodslist_money, "${item.promotionPrice}")
        helper.setText(R.id.btn_item_goodslist_car_condition, "+${item.minimumOrderQuantity}件起购")
        helper.addOnClickListener(R.id.btn_item_goodslist_addcar)
        helper.addOnClickListener(R.id.btn_item_goodslist_car_condition)
    }
}
