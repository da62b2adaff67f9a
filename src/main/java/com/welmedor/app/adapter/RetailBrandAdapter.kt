/*
 * Binds each brand to a row with its logo and name, loading the logo from imgUrl through GlideUtil
 * with default_img as its fallback resource.
 */
package com.welmedor.app.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welmedor.app.R
import com.welmedor.app.bean.SimpleBrandVO
import com.welmedor.app.util.GlideUtil

/**
 * 零售通-品牌名称合集-adapter
 */
class RetailBrandAdapter(data: List<SimpleBrandVO>?) : BaseQuickAdapter<SimpleBrandVO, BaseViewHolder>(R.layout.item_retailbrand, data) {
    override fun convert(helper: BaseViewHolder, item: SimpleBrandVO) {
        val imageView = helper.getView<ImageView>(R.id.img_item_retailbrand_logo)
        // The same default_img resource is passed for every brand, whatever its imgUrl.
        GlideUtil.setImage(item.imgUrl, imageView,R.mipmap.default_img)
        helper.setText(R.id.tv_item_retailbrand_name,item.name)
    }
}
