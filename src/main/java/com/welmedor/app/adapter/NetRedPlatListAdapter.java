/*
 * Binds one row per platform account of an influencer: icon, platform name, account and validity
 * end date, each label prefixed with fixed text. The copy button is registered as a child click,
 * so the host's OnItemChildClickListener receives its taps together with the row position.
 */
package com.welmedor.app.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welmedor.app.R;
import com.welmedor.app.bean.NetRed;
import com.welmedor.app.util.GlideUtil;

import java.util.List;

public class NetRedPlatListAdapter extends BaseQuickAdapter<NetRed.FavoritePlatformVOListDTO, BaseViewHolder> {

    public NetRedPlatListAdapter(int layoutResId, @Nullable List<NetRed.FavoritePlatformVOListDTO> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, NetRed.FavoritePlatformVOListDTO item) {
        ImageView imageView = helper.getView(R.id.img_item_netred);
        GlideUtil.setImage(item.getIconUrl(), imageView, R.mipmap.icon_default_avatar);
        helper.setText(R.id.tv_item_netred_platname, item.getName());
        helper.setText(R.id.tv_item_netred_platnumber, "账号：" + item.getAccount());
        // The end time is concatenated as returned, so a null value appears as the text "null".
        helper.setText(R.id.tv_item_netred_platdate, "有效期截至：" + item.getValidityPeriodEndTime());
        helper.addOnClickListener(R.id.tv_item_netred_platcopy);
    }

}
