/*
 * Binds one ItemVo per row of a nested product list. The first of the semicolon-separated icon
 * urls goes into the image view, with R.mipmap.default_img as the fallback resource, and the item
 * name fills the text view. A null or empty itemIcon passes an empty url instead.
 */
package com.welmedor.app.activity.my.order

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welmedor.app.R
import com.welmedor.app.bean.ItemVo
import com.welmedor.app.util.GlideUtil

class DeliveryChildListAdapter(data: MutableList<ItemVo>?) :
    BaseQuickAdapter<ItemVo, BaseViewHolder>(
        R.layout.item_delivery_list_child, data
    ) {
    override fun convert(helper: BaseViewHolder, item: ItemVo) {
        if (item.itemIcon.isNullOrEmpty()){
            GlideUtil.setImage("",helper.getView<ImageView>(R.id.img_item_delivery_list_child),R.mipmap.default_img)
        }else{
            // itemIcon holds several image urls separated by ";", the first one is shown
            val listImg :MutableList<String> = ArrayList()
            // Splitting a non-empty string yields at least one element, so listImg[0] below
            // exists; for example "a;b" gives ["a","b"].
            item.itemIcon?.split(";")?.forEach {
                listImg.add(it)
            }
            GlideUtil.setImage(
                listImg[0],
                helper.getView<ImageView>(R.id.img_item_delivery_list_child),
                R.mipmap.default_img
            )
        }
        helper.setText(R.id.tv_item_delivery_list_child_name,item.itemName)
    }

}
