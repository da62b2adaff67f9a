/*
 * Lists LimitMemberVo entries with avatar and nickname and a remove button. Clicks on that button
 * go to the adapter's item-child click listener, which leaves the removal itself to the hosting
 * screen.
 */
package com.welmedor.app.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welmedor.app.R
import com.welmedor.app.bean.LimitMemberVo
import com.welmedor.app.util.GlideUtil
import com.welmedor.app.widget.CircleImageView

class LiveKickingAdapter(data: List<LimitMemberVo>) :
    BaseQuickAdapter<LimitMemberVo, BaseViewHolder>(R.layout.item_live_manager, data) {
    override fun convert(helper: BaseViewHolder, item: LimitMemberVo) {
        GlideUtil.setImage(
            item.iconUrl,
            helper.getView<CircleImageView>(R.id.img_item_live_manager_head),
            R.mipmap.icon_default_avatar
        )
        helper.setText(R.id.tv_item_live_manage_name, item.imNick)
        helper.addOnClickListener(R.id.btn_item_live_manager_remove)
    }
}
