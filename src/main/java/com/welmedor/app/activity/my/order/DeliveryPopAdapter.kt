/*
 * Renders one tracking entry (message and time) in the detail screen's list and highlights the
 * newest one. The list sits under a header view added in DeliveryInfoActivity, so data index 0
 * appears at layout position 1.
 */
package com.welmedor.app.activity.my.order

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welmedor.app.R
import com.welmedor.app.bean.AllTrackInfo

class DeliveryPopAdapter(data: MutableList<AllTrackInfo>?) :
    BaseQuickAdapter<AllTrackInfo, BaseViewHolder>(
        R.layout.item_delivery, data
    ) {
    override fun convert(helper: BaseViewHolder, item: AllTrackInfo) {
        helper.setText(R.id.tv_item_delivery_msg, item.context)
        helper.setText(R.id.tv_item_delivery_time, item.time)

        // position 0 is the header, so position 1 is the latest track entry
        if (helper.layoutPosition == 1) {
            // setGone with true means visible, so the latest entry shows the blue marker and
            // color_333333 text; every other row shows the grey marker with color_999999. Both
            // branches set all three properties, which resets recycled rows.
            helper.setGone(R.id.img_item_delivery_blue, true)
            helper.setGone(R.id.img_item_delivery_gary, false)
            helper.setTextColor(R.id.tv_item_delivery_msg, ContextCompat.getColor(mContext,R.color.color_333333))
        }else{
            helper.setGone(R.id.img_item_delivery_blue, false)
            helper.setGone(R.id.img_item_delivery_gary, true)
            helper.setTextColor(R.id.tv_item_delivery_msg, ContextCompat.getColor(mContext,R.color.color_999999))
        }

    }
}
