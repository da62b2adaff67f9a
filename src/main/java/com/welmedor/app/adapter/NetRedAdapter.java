/*
 * Binds an influencer row with avatar, name, fan count, affiliation and price, plus two wrapping
 * rows built for each item: one of platform icons and one of category tags. FlexBoxFillUtil
 * creates each icon or tag view, and GlideUtil loads the images.
 */
package com.welmedor.app.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welmedor.app.R;
import com.welmedor.app.bean.NetRed;
import com.welmedor.app.util.FlexBoxFillUtil;
import com.welmedor.app.util.GlideUtil;
import com.welmedor.app.widget.CircleImageView;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

public class NetRedAdapter extends BaseQuickAdapter<NetRed, BaseViewHolder> {

    public NetRedAdapter(int layoutResId, @Nullable List<NetRed> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, NetRed item) {
        //图片
        CircleImageView img = helper.getView(R.id.tv_item_netred_avatar);
        GlideUtil.setImage(item.getPortraitUrl(), img, R.mipmap.icon_default_avatar);
        //昵称
        helper.setText(R.id.tv_item_netred_name, item.getName());
        //多平台头像
        FlexboxLayout flexBox1 = helper.getView(R.id.tv_item_netred_plat);
        // Rows are recycled, so the icons of the previously bound item are removed before this
        // item's platforms are added.
        flexBox1.removeAllViews();
        for (NetRed.FavoritePlatformVOListDTO plat :
                item.getFavoritePlatformVOList()) {
            flexBox1.addView(FlexBoxFillUtil.creatImageView(plat.getIconUrl(), R.mipmap.default_img, mContext));
        }
        //粉丝量
        helper.setText(R.id.tv_item_netred_fans, "粉丝量：" + item.getFansNumbers());
        //多类目
        if (item.getMainCategoryList() != null) {
            // When getMainCategoryList returns null this whole block is skipped, so the tag box
            // keeps whatever views it already holds.
            FlexboxLayout flexBox2 = helper.getView(R.id.tv_item_netred_tags);
            flexBox2.removeAllViews();
            for (String cagegory :
                    item.getMainCategoryList()) {
                flexBox2.addView(FlexBoxFillUtil.createTextView(cagegory, R.color.black, R.drawable.bg_gary666_radius_20dp_nocontent, mContext));
            }
        }
        //所属机构
        helper.setText(R.id.tv_item_netred_commpany, "机构：" + item.getAffiliation());
        //起始报价
        if (item.getPriceRange() == null) {
            // A null price range shows a fixed zero amount. Otherwise the range text is shown
            // after the currency sign exactly as returned, so "100-500" becomes "￥100-500".
            helper.setText(R.id.tv_item_netred_price, "￥0.00");
        } else {
            helper.setText(R.id.tv_item_netred_price, "￥" + item.getPriceRange());
        }

    }
}
