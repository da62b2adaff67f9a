/*
 * Binds each factory to an item_factory row with its brand image, name, a space-joined list of
 * cities and one chip per category in a FlexboxLayout.
 */
package com.welmedor.app.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welmedor.app.R
import com.welmedor.app.bean.FactoryVo
import com.welmedor.app.util.FlexBoxFillUtil
import com.welmedor.app.util.GlideUtil
import com.welmedor.app.widget.RoundImageView
import com.google.android.flexbox.FlexboxLayout

class FactoryListAdapter(data: List<FactoryVo>) :
    BaseQuickAdapter<FactoryVo, BaseViewHolder>(R.layout.item_factory, data) {
    override fun convert(helper: BaseViewHolder, item: FactoryVo) {
        GlideUtil.setImage(
            item.image,
            helper.getView<RoundImageView>(R.id.iv_item_factory_brand),
            R.mipmap.default_img
        )
        helper.setText(R.id.iv_item_factory_name, item.name)
        // Each city is followed by one space, so ["A", "B"] gives "A B " with a trailing space,
        // and an empty list gives "".
        var place = ""
        if (item.cityList.isNotEmpty()) {
            for (i in item.cityList) {
                place += "$i "
            }
        }
        helper.setText(R.id.tv_item_factory_place, place)
        val flexBox = helper.getView<FlexboxLayout>(R.id.flex_item_factory)
        // Holders are reused, so the chips of the row's previous item are removed before the new
        // category chips are added.
        flexBox.removeAllViews()
        for (i in item.categoryList) {
            flexBox.addView(
                FlexBoxFillUtil.createTextView(
                    i,
                    R.color.black,
                    R.drawable.bg_gary666_radius_20dp_nocontent,
                    mContext
                )
            )
        }
    }
}
