/*
 * Builds each membership card from its customerType: types 3, 4 and 5 each get a fixed title,
 * benefit line, text colour and background image, while price text comes from the item. All three
 * use the same crown icon. Any other customerType matches no branch, so no view is set and a
 * recycled card keeps whatever the previous item left in it.
 */
package com.welmedor.app.adapter

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welmedor.app.R
import com.welmedor.app.bean.MemeberGradeVo

/**
 * 会员中心 - 会员等级 - cardview 适配器
 */
class VipCardAdapter(data: List<MemeberGradeVo>) : BaseQuickAdapter<MemeberGradeVo, BaseViewHolder>(R.layout.item_vipenter_cardview, data) {
    override fun convert(helper: BaseViewHolder, item: MemeberGradeVo) {
        // Each branch sets the same set of views, so adding a type means repeating all of them
        // with its own title, colour, benefits and background.
        when (item.customerType) {
            // Type 3 uses color_274573 for all five texts and the icon_bg_retail background.
            3 -> {
                helper.setImageDrawable(R.id.img_item_vipenter_logo, ContextCompat.getDrawable(mContext, R.mipmap.icon_third_crown))
                helper.setText(R.id.tv_item_vipenter_title, "零售会员")
                helper.setTextColor(R.id.tv_item_vipenter_title, ContextCompat.getColor(mContext, R.color.color_274573))
                // A null or empty priceFrontDesc is shown as an empty string, so the prefix view
                // is cleared and keeps no text from an earlier card.
                helper.setText(R.id.tv_item_vipenter_moneyflg, if (item.priceFrontDesc.isNullOrEmpty()) "" else item.priceFrontDesc)
                helper.setTextColor(R.id.tv_item_vipenter_moneyflg, ContextCompat.getColor(mContext, R.color.color_274573))
                // memberPriceDesc and validDataDesc are passed as they are, with no empty check
                // like the one used for the prefix.
                helper.setText(R.id.tv_item_vipenter_money, item.memberPriceDesc)
                helper.setTextColor(R.id.tv_item_vipenter_money, ContextCompat.getColor(mContext, R.color.color_274573))
                helper.setText(R.id.tv_item_vipenter_moneyunit, item.validDataDesc)
                helper.setTextColor(R.id.tv_item_vipenter_moneyunit, ContextCompat.getColor(mContext, R.color.color_274573))
                helper.setText(R.id.tv_item_vipenter_detail2, "品牌对接 ｜ 网络美妆博览会 ｜ 主题培训")
                helper.setTextColor(R.id.tv_item_vipenter_detail2, ContextCompat.getColor(mContext, R.color.color_274573))
                helper.setBackgroundRes(R.id.card_item_vipenter, R.mipmap.icon_bg_retail)
            }
            // Type 4 repeats the type 3 layout with color_6F2b31, its own benefit line and the
            // icon_bg_third background.
            4 -> {
                helper.setImageDrawable(R.id.img_item_vipenter_logo, ContextCompat.getDrawable(mContext, R.mipmap.icon_third_crown))
                helper.setText(R.id.tv_item_vipenter_title, "第三方服务")
                helper.setTextColor(R.id.tv_item_vipenter_title, ContextCompat.getColor(mContext, R.color.color_6F2b31))
                helper.setText(R.id.tv_item_vipenter_moneyflg, if (item.priceFrontDesc.isNullOrEmpty()) "" else item.priceFrontDesc)
                helper.setTextColor(R.id.tv_item_vipenter_moneyflg, ContextCompat.getColor(mContext, R.color.color_6F2b31))
                helper.setText(R.id.tv_item_vipenter_money, item.memberPriceDesc)
                helper.setTextColor(R.id.tv_item_vipenter_money, ContextCompat.getColor(mContext, R.color.color_6F2b31))
                helper.setText(R.id.tv_item_vipenter_moneyunit, item.validDataDesc)
                helper.setTextColor(R.id.tv_item_vipenter_moneyunit, ContextCompat.getColor(mContext, R.color.color_6F2b31))
                helper.setText(R.id.tv_item_vipenter_detail2, "上下游资源对接 ｜ 产品推荐 ｜ 游学沙龙")
                helper.setTextColor(R.id.tv_item_vipenter_detail2, ContextCompat.getColor(mContext, R.color.color_6F2b31))
                helper.setBackgroundRes(R.id.card_item_vipenter, R.mipmap.icon_bg_third)
            }
            // Type 5 repeats the same layout with color_4F3373, its own benefit line and the
            // icon_bg_brand background.
            5 -> {
                helper.setImageDrawable(R.id.img_item_vipenter_logo, ContextCompat.getDrawable(mContext, R.mipmap.icon_third_crown))
                helper.setText(R.id.tv_item_vipenter_title, "品牌/代理商")
                helper.setTextColor(R.id.tv_item_vipenter_title, ContextCompat.getColor(mContext, R.color.color_4F3373))
                helper.setText(R.id.tv_item_vipenter_moneyflg, if (item.priceFrontDesc.isNullOrEmpty()) "" else item.priceFrontDesc)
                helper.setTextColor(R.id.tv_item_vipenter_moneyflg, ContextCompat.getColor(mContext, R.color.color_4F3373))
                helper.setText(R.id.tv_item_vipenter_money, item.memberPriceDesc)
                helper.setTextColor(R.id.tv_item_vipenter_money, ContextCompat.getColor(mContext, R.color.color_4F3373))
                helper.setText(R.id.tv_item_vipenter_moneyunit, item.validDataDesc)
                helper.setTextColor(R.id.tv_item_vipenter_moneyunit, ContextCompat.getColor(mContext, R.color.color_4F3373))
                helper.setText(R.id.tv_item_vipenter_detail2, "资源对接 ｜ 主题论坛 ｜ 企业交流")
                helper.setTextColor(R.id.tv_item_vipenter_detail2, ContextCompat.getColor(mContext, R.color.color_4F3373))
                // The background is set on the card view itself, behind all the texts coloured
                // above.
                helper.setBackgroundRes(R.id.card_item_vipenter, R.mipmap.icon_bg_brand)
            }
        }
    }
}
