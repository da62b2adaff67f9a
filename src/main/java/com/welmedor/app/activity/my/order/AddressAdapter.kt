/*
 * Fills one address row with the receiver and mobile joined by a space, the address text and a
 * default badge. It registers the edit icon for child clicks, which AddressActivity handles.
 */
package com.welmedor.app.activity.my.order

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welmedor.app.R
import com.welmedor.app.bean.AddressListVO

class AddressAdapter(data: MutableList<AddressListVO>?) :
    BaseQuickAdapter<AddressListVO, BaseViewHolder>(R.layout.item_address, data) {
    override fun convert(helper: BaseViewHolder, item: AddressListVO) {
        helper.setText(R.id.tv_item_address_name_tel, "${item.receiver} ${item.mobile}")
        helper.setText(R.id.tv_item_address_address,item.address)
        // Values other than 1 or 0 leave the badge as the previous bind left it.
        when(item.isDefault){
            1 -> helper.setVisible(R.id.tv_item_address_default,true)
            0 -> helper.setVisible(R.id.tv_item_address_default,false)
        }
        // Passing false keeps the check image visible.
        helper.setGone(R.id.img_item_address_check,false)
        helper.addOnClickListener(R.id.img_item_address_edit)
    }
}
