/*
 * Binds each third-party platform to a row with its icon, name and link text. The copy button's
 * clicks go to the adapter's child click listener, so whatever copying happens is done by the code
 * that sets that listener.
 */
package com.welmedor.app.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welmedor.app.R
import com.welmedor.app.bean.ShopPlatformVO
import com.welmedor.app.util.GlideUtil

/**
 * 零售通-第三方平台-适配器
 */
class RetailFlatAdapter(list: List<ShopPlatformVO>?) : BaseQuickAdapter<ShopPlatformVO, BaseViewHolder>(R.layout.item_retailflat, list) {
    override fun convert(holder: BaseViewHolder, item: ShopPlatformVO) {
        GlideUtil.setImage(item.iconUrl, holder.getView<ImageView>(R.id.img_item_retailflat_logo), R.mipmap.default_img)
        holder.setText(R.id.tv_item_retailflat_name, item.name)
        // The link is shown after a fixed prefix, so the row text is not the bare link.
        holder.setText(R.id.tv_item_retailflat_link, "链接：" + item.link)
        // Registers the copy button so taps reach OnItemChildClickListener with this row's
        // position.
        holder.addOnClickListener(R.id.tv_item_retailflat_copy)
    }
}
