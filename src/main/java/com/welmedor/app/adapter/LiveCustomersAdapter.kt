/*
 * Shows each online member as a row with a round avatar, falling back to the default avatar image,
 * and the member's nickname. The adapter accepts a null list, which the base adapter replaces with
 * an empty one.
 */
package com.welmedor.app.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welmedor.app.R
import com.welmedor.app.bean.OnlineMemberVo
import com.welmedor.app.util.GlideUtil
import com.welmedor.app.widget.CircleImageView

class LiveCustomersAdapter(data: List<OnlineMemberVo>?) : BaseQuickAdapter<OnlineMemberVo, BaseViewHolder>(R.layout.item_livecustomer, data) {
    override fun convert(helper: BaseViewHolder, item: OnlineMemberVo) {
        GlideUtil.setImage(item.iconUrl, helper.getView<CircleImageView>(R.id.img_item_live_customer_head), R.mipmap.icon_default_avatar)
        helper.setText(R.id.tv_item_live_customer_name, item.imNick)
    }
}
