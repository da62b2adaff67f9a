/*
 * Lists live appointments with their name and time and a status label whose text and color depend
 * on the status code.
 */
package com.welmedor.app.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welmedor.app.R
import com.welmedor.app.bean.LiveAppointmentVO

class LiveSubscribeAdapter(data:List<LiveAppointmentVO>) : BaseQuickAdapter<LiveAppointmentVO,BaseViewHolder>(R.layout.item_livesubscribe,data){
    override fun convert(helper: BaseViewHolder, item: LiveAppointmentVO) {
        // Status 1 gets one fixed label in color_15C585 and -1 gets another in red1. Any other
        // status sets neither the text nor the color.
        when(item.status){
            1->{
                helper.setText(R.id.tv_live_sub_status,"已预约")
                helper.setTextColor(R.id.tv_live_sub_status,ContextCompat.getColor(mContext,R.color.color_15C585))
            }
            -1->{
                helper.setText(R.id.tv_live_sub_status,"直播取消")
                helper.setTextColor(R.id.tv_live_sub_status,ContextCompat.getColor(mContext,R.color.red1))
            }
        }
        helper.setText(R.id.tv_live_sub_name,item.name)
        helper.setText(R.id.tv_live_sub_time,item.activityTime)
    }
}
