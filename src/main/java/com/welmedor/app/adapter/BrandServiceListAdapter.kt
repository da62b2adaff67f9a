/*
 * Binds each customer service entry to an item_brandservice row, loading its icon with the default
 * image as placeholder and showing its name.
 */
package com.welmedor.app.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welmedor.app.R
import com.welmedor.app.bean.CustomerServiceVO
import com.welmedor.app.util.GlideUtil
import com.welmedor.app.widget.RoundImageView

class BrandServiceListAdapter(data: List<CustomerServiceVO>) :
    BaseQuickAdapter<CustomerServiceVO, BaseViewHolder>(R.layout.item_brandservice, data) {
    override fun convert(helper: BaseViewHolder, item: CustomerServiceVO) {
        GlideUtil.setImage(item.iconUrl, helper.getView<RoundImageView>(R.id.iv_item_brandservice), R.mipmap.default_img)
        helper.setText(R.id.tv_item_brandservice_name,item.name)
        // Clicks on the add button go to the adapter's item-child click listener, so the hosting
        // screen decides what adding does.
        helper.addOnClickListener(R.id.btn_item_brandservice_add)
    }
}
