/*
 * Binds each GroupMember to one contact row in a chooser list. The avatar is loaded through
 * GlideUtil with a default-avatar fallback, and the name comes from teamNick. The selection icon's
 * image and enabled state follow checkStatus: 0 and 2 are the two states a user can switch
 * between, and 1 shows a separate drawable with the icon disabled.
 */
package com.welmedor.app.activity.msg.lable

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welmedor.app.R
import com.welmedor.app.bean.GroupMember
import com.welmedor.app.util.GlideUtil

class ContactChoseListAdapter(contactList: MutableList<GroupMember>)
    : BaseQuickAdapter<GroupMember, BaseViewHolder>(R.layout.item_chosecontact, contactList){
    override fun convert(helper: BaseViewHolder, item: GroupMember) {
        GlideUtil.setImage(item.avatar,
                helper.getView(R.id.img_item_chosecontact_avator),R.mipmap.icon_default_avatar)
        helper.setText(R.id.tv_item_chonsecontact_name,item.teamNick)
        // There is no else branch, so any other checkStatus keeps the icon image and enabled state
        // from whatever row this recycled holder showed before.
        when(item.checkStatus){
            0 ->{
                helper.setImageResource(R.id.img_item_chosecontact_chose,R.drawable.ic_payway_unchose)
                helper.getView<ImageView>(R.id.img_item_chosecontact_chose).isClickable =true
                helper.getView<ImageView>(R.id.img_item_chosecontact_chose).isEnabled =true
            }
            // Status 1 is fixed. The icon is made unclickable here, and
            // ContactChoseParentAdapter's row-click handler also returns early for it.
            1 ->{
                helper.setImageResource(R.id.img_item_chosecontact_chose,R.drawable.ic_payway_chosed_no)
                helper.getView<ImageView>(R.id.img_item_chosecontact_chose).isClickable =false
                helper.getView<ImageView>(R.id.img_item_chosecontact_chose).isEnabled =false
            }
            2 ->{
                helper.setImageResource(R.id.img_item_chosecontact_chose,R.drawable.ic_payway_chosed)
                helper.getView<ImageView>(R.id.img_item_chosecontact_chose).isClickable =true
                helper.getView<ImageView>(R.id.img_item_chosecontact_chose).isEnabled =true

            }
        }
    }

}
