/*
 * Shows chat room members as a row of avatars loaded from each ChatRoomMember's avatar, with the
 * default avatar as placeholder.
 */
package com.welmedor.app.adapter

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welmedor.app.R
import com.welmedor.app.util.GlideUtil
import com.welmedor.app.widget.CircleImageView
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember

class LiveMemberAdapter(data: List<ChatRoomMember>?) : BaseQuickAdapter<ChatRoomMember, BaseViewHolder>(R.layout.item_live_members, data) {
    override fun convert(helper: BaseViewHolder, item: ChatRoomMember) {
        // Only the item at layout position 0 has its margins cleared to zero; other positions keep
        // the margins from the layout.
        if(helper.layoutPosition==0){
            setMargins(helper.itemView, 0, 0, 0, 0)
        }
        GlideUtil.setImage(item.avatar, helper.getView<CircleImageView>(R.id.img_item_live_member), R.mipmap.icon_default_avatar)

    }
    /**
     * Does nothing when the view's layout params carry no margins. Otherwise it sets the margins
     * in place and requests a layout so they take effect.
     */
    private fun setMargins(v: View, l: Int, t: Int, r: Int, b: Int) {
        if (v.layoutParams is ViewGroup.MarginLayoutParams) {
            val p = v.layoutParams as ViewGroup.MarginLayoutParams
            p.setMargins(l, t, r, b)
            v.requestLayout()
        }
    }
}
