/*
 * Binds refund image URLs into item_refund_img rows, loading each through GlideUtil with a default
 * placeholder and reporting taps on its delete icon as child clicks.
 */
package com.welmedor.app.activity.my.order

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welmedor.app.R
import com.welmedor.app.util.GlideUtil

class RefundImgAdapter(data : List<String>?) : BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_refund_img,data){
    override fun convert(helper: BaseViewHolder, item: String) {
        GlideUtil.setImage(item,helper.getView<ImageView>(R.id.img_item_refund_img),R.mipmap.default_img)
        helper.addOnClickListener(R.id.img_item_refund_delete)
    }
}
