/*
 * Binds a label row for the manage page with the name and the "(count)" text, using the same row
 * layout as the plain list. Unlike that list, it shows the check image and hides the right-side
 * image. The check image follows the item's isCheck flag, so when the activity flips the flag and
 * calls notifyItemChanged, the row redraws as chosen or unchosen.
 */
package com.welmedor.app.activity.msg.lable

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welmedor.app.R
import com.welmedor.app.bean.QueryLabelsVo

class ContactLableManageListAdapter(data: List<QueryLabelsVo>):
    BaseQuickAdapter<QueryLabelsVo, BaseViewHolder>(R.layout.item_contactlable,data) {
    override fun convert(helper: BaseViewHolder, item: QueryLabelsVo) {
        helper.setText(R.id.tv_item_contactlable_name,item.labelName)
        helper.setText(R.id.tv_item_contactlable_nums,"("+item.count+")")
        helper.setVisible(R.id.img_item_contactlable_chose,true)
        helper.setVisible(R.id.img_item_contactlable_right,false)
        if(item.isCheck){
            helper.setImageResource(R.id.img_item_contactlable_chose,R.drawable.ic_payway_chosed)
        } else {
            helper.setImageResource(R.id.img_item_contactlable_chose,R.drawable.ic_payway_unchose)
        }
    }
}
