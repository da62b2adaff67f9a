/*
 * Binds product entries to rows with the first product image, the title and the price range with a
 * currency sign in front.
 */
package com.welmedor.app.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welmedor.app.R;
import com.welmedor.app.bean.BrandProductListVo;
import com.welmedor.app.util.GlideUtil;

import java.util.List;

public class BrandProductListAdapter extends BaseQuickAdapter<BrandProductListVo, BaseViewHolder> {
    public BrandProductListAdapter(int layoutResId, @Nullable List<BrandProductListVo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, BrandProductListVo item) {
        //产品图片
        ImageView img_product = helper.getView(R.id.img_item_product);
        // picUrl may hold several URLs separated by semicolons and only the first is used, so
        // "a.jpg;b.jpg" gives "a.jpg". Null or empty gives an empty string, which is passed to
        // GlideUtil with the default image.
        String logoUrl = item.getPicUrl()==null||item.getPicUrl().length()<=0?"":item.getPicUrl().split(";")[0];

        GlideUtil.setImage(logoUrl,img_product,R.mipmap.default_img);
        helper.setText(R.id.tv_item_product_title,item.getTitle());
        helper.setText(R.id.tv_item_product_price,"￥"+item.getPriceRange());
    }
}
