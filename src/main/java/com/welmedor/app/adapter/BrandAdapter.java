/*
 * Binds brand entries to list rows. Each row loads background, logo and flag images with a default
 * placeholder, fills name, company, price and country text, and rebuilds a wrapping row of
 * category tags. Tags are TextViews built in code by createTextView and added to a FlexboxLayout,
 * so their style is set here and not in a layout.
 */
package com.welmedor.app.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welmedor.app.R;
import com.welmedor.app.bean.BrandVo;
import com.welmedor.app.util.GlideUtil;
import com.welmedor.app.util.XUtils;
import com.welmedor.app.widget.HalfRoundImageView;
import com.welmedor.app.widget.RoundImageView;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

public class BrandAdapter extends BaseQuickAdapter<BrandVo, BaseViewHolder> {
    public BrandAdapter(int layoutResId, @Nullable List<BrandVo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, BrandVo item) {
        HalfRoundImageView iv_item_brand_bg = helper.getView(R.id.iv_item_brand_bg);
        GlideUtil.setImage(item.getMainPictureUrl(),iv_item_brand_bg, R.mipmap.default_img);
        RoundImageView iv_brand_logo = helper.getView(R.id.iv_item_brand_logo);
        GlideUtil.setImage(item.getLogoUrl(),iv_brand_logo,R.mipmap.default_img);
        helper.setText(R.id.tv_item_brand_name,item.getName());
        helper.setText(R.id.tv_item_brand_company,item.getCorporation());
        // The currency sign is put before the range text as given, so "100-200" shows as
        // "￥100-200".
        helper.setText(R.id.tv_item_brand_price,"￥"+item.getPriceRange());
        helper.setText(R.id.tv_item_brand_country,item.getBelongCountry());
        ImageView img_countryflg = helper.getView(R.id.img_item_brand_countryflg);
        GlideUtil.setImage(item.getNationalFlag(),img_countryflg,R.mipmap.default_img);
        FlexboxLayout flexbox = helper.getView(R.id.flexBox_item_brand);
        // Rows are recycled, so old tags are cleared before the early return below; otherwise a
        // brand with no categories would show the previous brand's tags.
        flexbox.removeAllViews();
        if (item.getMainCategoryList()==null||item.getMainCategoryList().size()==0)
            return;
        List<String> data = item.getMainCategoryList();
        for (String str : data) {
            // One tag per category string in list order; duplicate strings give duplicate tags.
            flexbox.addView(createTextView(str, mContext));
        }
    }

    private TextView createTextView(String str, Context mContext) {
        // 根据文本动态创建一个标签
        TextView textView = new TextView(mContext);
        textView.setGravity(Gravity.CENTER);
        textView.setText(str);
        textView.setTextSize(12);
        textView.setTextColor(mContext.getResources().getColor(R.color.white));
        textView.setBackgroundResource(R.drawable.bg_white_radius_20dp_nocontent);
        // dp values are converted to pixels so spacing looks the same across screen densities: 2dp
        // vertical and 8dp horizontal padding.
        int verticalPadding = XUtils.dp2px(2);
        int horizontalPadding = XUtils.dp2px(8);
        // Relative padding sets start and end, so the 8dp sides follow the layout direction.
        ViewCompat.setPaddingRelative(textView, horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        FlexboxLayout.LayoutParams flexboxLp = new FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = XUtils.dp2px(6);
        int top = XUtils.dp2px(6);
        // 6dp top and 6dp right margins, none on left or bottom, keep tags apart on a line and
        // from the line above when they wrap.
        flexboxLp.setMargins(0, top, margin, 0);
        textView.setLayoutParams(flexboxLp);

        return textView;
    }
}
