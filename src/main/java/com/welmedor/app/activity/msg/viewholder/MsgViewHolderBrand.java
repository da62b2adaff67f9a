/*
 * Shows a brand shared in a chat message as a card. inflateContentView looks up the logo, name,
 * price, country and tag views, and bindContentView casts the message attachment to
 * BrandAttachment and fills those views. onItemClick opens the brand's detail screen using the
 * attachment kept by the last bind, so a click needs a prior bind.
 */
package com.welmedor.app.activity.msg.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

import com.welmedor.app.R;
import com.welmedor.app.activity.commerce.BrandDetailInfoActivity;
import com.welmedor.app.util.FlexBoxFillUtil;
import com.welmedor.app.util.GlideUtil;
import com.google.android.flexbox.FlexboxLayout;
import com.netease.nim.uikit.business.session.extension.BrandAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

public class MsgViewHolderBrand extends MsgViewHolderBase {

    private ImageView iv_avatar;
    private TextView tv_name;
    private TextView tv_price;
    private TextView tv_country;
    private FlexboxLayout flexBox_tags;
    private BrandAttachment attachment;

    public MsgViewHolderBrand(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void inflateContentView() {
        iv_avatar = view.findViewById(R.id.iv_avatar);
        tv_name = view.findViewById(R.id.tv_name);
        tv_price = view.findViewById(R.id.tv_price);
        tv_country = view.findViewById(R.id.tv_country);
        flexBox_tags = view.findViewById(R.id.flexBox_tags);
    }

    @Override
    public void bindContentView() {
        // The cast assumes the message carries a BrandAttachment; any other attachment type throws
        // ClassCastException here.
        attachment = (BrandAttachment) message.getAttachment();
        GlideUtil.setImage(attachment.getLogoUrl(), iv_avatar, R.mipmap.icon_default_avatar);
        tv_name.setText(attachment.getBrandName());
        tv_price.setText(attachment.getBrandPrice());
        tv_country.setText(attachment.getBrandCountry());
        // Cleared first so that binding again does not add this message's categories to tags left
        // from an earlier bind. With a null or empty category list the box stays empty.
        flexBox_tags.removeAllViews();
        if (attachment.getMainCategoryList() != null && attachment.getMainCategoryList().size() > 0) {
            for (String category : attachment.getMainCategoryList()) {
                // Each category becomes one grey rounded text view, added in list order.
                flexBox_tags.addView(FlexBoxFillUtil.createTextView(category,
                        R.color.color_666,
                        R.drawable.bg_gary666_radius_20dp_nocontent,
                        view.getContext()));
            }
        }
    }

    @Override
    public void onItemClick() {
        super.onItemClick();
        BrandDetailInfoActivity.Companion.start(view.getContext(), attachment.getBrandId());
    }

    @Override
    public int getContentResId() {
        return R.layout.item_message_brand;
    }

}
