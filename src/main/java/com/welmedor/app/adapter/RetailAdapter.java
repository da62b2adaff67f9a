/*
 * Binds a retail store row: logo, name, monthly sales, its cities as one line, and two wrapping
 * rows of platform icons and main-category tags built by FlexBoxFillUtil. Each list may be null or
 * empty, and in that case its part of the row stays blank.
 */
package com.welmedor.app.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welmedor.app.R;
import com.welmedor.app.bean.RetailVo;
import com.welmedor.app.bean.ShopPlatformVO;
import com.welmedor.app.util.FlexBoxFillUtil;
import com.welmedor.app.util.GlideUtil;
import com.welmedor.app.widget.RoundImageView;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

public class RetailAdapter extends BaseQuickAdapter<RetailVo, BaseViewHolder> {
    public RetailAdapter(int layoutResId, @Nullable List<RetailVo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, RetailVo item) {
        //图片
        RoundImageView img = helper.getView(R.id.img_item_retail_logo);
        // Always loaded through Glide, which cancels the recycled row's earlier load; a null URL
        // shows the default image.
        GlideUtil.setImage(item.getIconUrl(), img, R.mipmap.default_img);
        //名称
        helper.setText(R.id.tv_item_retail_name, item.getName());
        //月销量
        helper.setText(R.id.tv_item_retail_sales, "月销量：" + item.getMonthSales());
        //商品市场
        StringBuilder sb = new StringBuilder();
        // Cities are joined with a space after each one, so ["A", "B"] gives "A B ". A null or
        // empty list sets empty text, which also clears a recycled row.
        if (item.getCityNameList() != null && item.getCityNameList().size() > 0) {
            for (String adress :
                    item.getCityNameList()) {
                sb.append(adress);
                sb.append(" ");
            }
        }
        helper.setText(R.id.tv_item_retail_place, sb);
        //店铺平台图标
        FlexboxLayout flexboxLayout1 = helper.getView(R.id.flex_item_retail_plats);
        // Both flex boxes are emptied before their null checks, so a recycled row never shows the
        // previous store's icons or tags, even when this store's list is null.
        flexboxLayout1.removeAllViews();
        if (item.getShopPlatformVOList() != null && item.getShopPlatformVOList().size() > 0) {
            for (ShopPlatformVO shopPlatform :
                    item.getShopPlatformVOList()) {
                flexboxLayout1.addView(FlexBoxFillUtil.creatImageView(shopPlatform.getIconUrl(), R.mipmap.default_img, mContext));
            }
        }
        //主营类目
        FlexboxLayout flexboxLayout2 = helper.getView(R.id.flex_item_retail_tags);
        flexboxLayout2.removeAllViews();
        if (item.getMainCategoryList() != null && item.getMainCategoryList().size() > 0) {
            for (String tap :
                    item.getMainCategoryList()) {
                flexboxLayout2.addView(FlexBoxFillUtil.createTextView(tap, R.color.black, R.drawable.bg_gary666_radius_20dp_nocontent,mContext));
            }
        }
    }
}
