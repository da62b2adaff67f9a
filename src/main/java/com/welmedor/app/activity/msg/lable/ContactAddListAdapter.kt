package com.welmedor.app.activity.msg.lable

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welmedor.app.R
import com.welmedor.app.bean.GroupMember
import com.welmedor.app.util.GlideUtil

/**
 * Members of one letter section while a label is edited: avatar, name and the tick (2 ticked, else
 * not), whose taps go to the child click listener.
 */
class ContactAddListAdapter(contactList: MutableList<GroupMember>)
    : BaseQuickAdapter<GroupMember, BaseViewHolder>(R.layout.item_chosecontact, contactList) {

    override fun convert(helper: BaseViewHolder, item: GroupMember) {
        GlideUtil.setImage(item.avatar, helper.getView(R.id.img_item_chosecontact_avator), R.mipmap.icon_default_avatar)
        helper.setText(R.id.tv_item_chonsecontact_name, item.teamNick)
        helper.setImageResource(R.id.img_item_chosecontact_chose,
            if (item.checkStatus == 2) R.drawable.ic_payway_chosed else R.drawable.ic_payway_unchose)
        helper.addOnClickListener(R.id.img_item_chosecontact_chose)
    }
}
