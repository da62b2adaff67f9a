/*
 * Binds each label row with the label's name and its count in parentheses, so a count of 5 shows
 * as "(5)". It also registers the row's check image as a child click target.
 */
package com.welmedor.app.activity.msg.lable

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welmedor.app.R
import com.welmedor.app.bean.QueryLabelsVo

class ContactLableListAdapter(data: List<QueryLabelsVo>):
    BaseQuickAdapter<QueryLabelsVo, BaseViewHolder>(R.layout.item_contactlable,data) {
    override fun convert(helper: BaseViewHolder, item: QueryLabelsVo) {
        helper.setText(R.id.tv_item_contactlable_name,item.labelName)
        helper.setText(R.id.tv_item_contactlable_nums,"("+item.count+")")
        helper.addOnClickListener(R.id.img_item_contactlable_chose)
    }
}
