/*
 * Lists membership records with an icon per customer type, a status text and color per audit
 * status, the time, the payment amount and four action buttons. The audit status also toggles the
 * bottom bar and some buttons through setGone. Clicks on the four buttons reach the adapter's
 * item-child click listener.
 */
package com.welmedor.app.adapter

import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welmedor.app.R
import com.welmedor.app.bean.MeberLogsVo

class MemberLogsAdapter(list: List<MeberLogsVo>) :
    BaseQuickAdapter<MeberLogsVo, BaseViewHolder>(R.layout.item_memberlogs, list) {
    override fun convert(holder: BaseViewHolder, item: MeberLogsVo) {
        // customerType 3, 4 and 5 each pick their own icon; any other value sets no image.
        when(item.customerType){
            3->{
                holder.getView<ImageView>(R.id.img_item_memberlogs_name).setImageResource(R.mipmap.icon_member_retail)
            }
            4->{
                holder.getView<ImageView>(R.id.img_item_memberlogs_name).setImageResource(R.mipmap.icon_member_third)
            }
            5->{
                holder.getView<ImageView>(R.id.img_item_memberlogs_name).setImageResource(R.mipmap.icon_member_brand)
            }
        }
        holder.setText(R.id.tv_item_memberlogs_status,item.auditStatusDesc)
        // setGone(id, flag) switches a view between visible and gone according to the flag. "-1"
        // and "10" pass true for the bottom bar, while "1", "2" and "11" pass false. Only "10"
        // sets the pay and change-info buttons.
        when(item.auditStatus){
            "-1"->{
                holder.setTextColor(R.id.tv_item_memberlogs_status,ContextCompat.getColor(mContext,R.color.red1))
                holder.setGone(R.id.rl_item_memberlogs_bottom,true)
                holder.setGone(R.id.btn_item_memberlogs_edit,true)
            }
            "1"->{
                holder.setTextColor(R.id.tv_item_memberlogs_status,ContextCompat.getColor(mContext,R.color.blue))
                holder.setGone(R.id.rl_item_memberlogs_bottom,false)
            }
            "2"->{
                holder.setTextColor(R.id.tv_item_memberlogs_status,ContextCompat.getColor(mContext,R.color.green))
                holder.setGone(R.id.rl_item_memberlogs_bottom,false)
            }
            "10"->{
                holder.setTextColor(R.id.tv_item_memberlogs_status,ContextCompat.getColor(mContext,R.color.red1))
                holder.setGone(R.id.rl_item_memberlogs_bottom,true)
                holder.setGone(R.id.btn_item_memberlogs_edit,true)
                holder.setGone(R.id.btn_item_memberlogs_pay,true)
                holder.setGone(R.id.btn_item_memberlogs_changeinfo,true)
            }
            "11"->{
                holder.setTextColor(R.id.tv_item_memberlogs_status,ContextCompat.getColor(mContext,R.color.red1))
                // This replaces the auditStatusDesc text set above, so for "11" the fixed label
                // wins over the server description; it must stay after that call.
                holder.setText(R.id.tv_item_memberlogs_status,"订单取消")
                holder.setGone(R.id.rl_item_memberlogs_bottom,false)
            }
        }
        holder.setText(R.id.tv_item_memberlogs_time,item.createTime)
        holder.setText(R.id.tv_item_memberlogs_money,item.payMoney)
        // Each id registered here reports clicks to the adapter's item-child click listener, where
        // the view id tells the screen which action was tapped.
        holder.addOnClickListener(R.id.btn_item_memberlogs_edit,R.id.btn_item_memberlogs_cancel,R.id.btn_item_memberlogs_changeinfo,R.id.btn_item_memberlogs_pay)
    }
}
