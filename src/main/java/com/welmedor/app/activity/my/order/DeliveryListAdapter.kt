/*
 * Binds one package row: a numbered title, carrier plus code, the text and time of lastTrackInfo,
 * and a nested RecyclerView of the package's items through DeliveryChildListAdapter. The center
 * area and the copy icon are registered as child clicks for DeliveryListActivity to handle.
 */
package com.welmedor.app.activity.my.order

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welmedor.app.R
import com.welmedor.app.bean.LogisticsVO

class DeliveryListAdapter(data: MutableList<LogisticsVO>?) :
    BaseQuickAdapter<LogisticsVO, BaseViewHolder>(
        R.layout.item_delivery_list_parent, data
    ) {
    override fun convert(helper: BaseViewHolder, item: LogisticsVO) {
        // Titles are numbered from 1, e.g. adapterPosition 0 shows "包裹1".
        helper.setText(R.id.tv_item_delivery_list_title, "包裹"+ (helper.adapterPosition + 1))
        // Company and code are concatenated with no separator.
        helper.setText(
            R.id.tv_item_delivery_list_name_number,
            item.logisticsCompany + item.logisticsCode
        )
        helper.setText(R.id.tv_item_delivery_list_info, item.lastTrackInfo.context)
        helper.setText(R.id.tv_item_delivery_list_time, item.lastTrackInfo.time)
        // A fresh layout manager and child adapter are set on every bind, so a recycled row never
        // keeps the previous package's items.
        helper.getView<RecyclerView>(R.id.ry_item_delivery_list_child).run {
            layoutManager = LinearLayoutManager(mContext)
            adapter = DeliveryChildListAdapter(item.itemVoList)
        }
        helper.addOnClickListener(
            R.id.cl_item_delivery_list_center,
            R.id.img_item_delivery_list_copy
        )
    }

}
