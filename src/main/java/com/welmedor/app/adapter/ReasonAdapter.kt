/*
 * Binds each reason to a row with its text and a check mark that shows only when the item is
 * checked.
 */
package com.welmedor.app.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welmedor.app.R
import com.welmedor.app.bean.ChoseReasonVo

class ReasonAdapter(data: List<ChoseReasonVo>?) : BaseQuickAdapter<ChoseReasonVo, BaseViewHolder>(R.layout.item_reason, data) {


    override fun convert(helper: BaseViewHolder, item: ChoseReasonVo) {
        helper.setText(R.id.tv_item_reason, item.reason)
        // setGone shows the view when isChecked is true and hides it otherwise.
        helper.setGone(R.id.img_item_reason_check, item.isChecked)
    }
}
