/*
 * Binds a like record to a simple row of avatar, nickname and release time, passing the default
 * avatar resource to the loader for the icon.
 */
package com.welmedor.app.adapter;

import android.content.Context;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welmedor.app.R;
import com.welmedor.app.bean.CircleLikesVo;
import com.welmedor.app.util.GlideUtil;
import com.welmedor.app.widget.CircleImageView;

import java.util.List;

public class LikeListAdapter extends BaseQuickAdapter<CircleLikesVo.ImCircleLikesVOListDTO, BaseViewHolder> {


    public LikeListAdapter(@LayoutRes int layoutResId, @Nullable List<CircleLikesVo.ImCircleLikesVOListDTO> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CircleLikesVo.ImCircleLikesVOListDTO item) {
        Context context = helper.itemView.getContext();

        // 头像
        CircleImageView iconView = helper.getView(R.id.img_icon);

        String icon = item.getAccountIcon();
        GlideUtil.setImage(icon, iconView, R.mipmap.icon_default_avatar);

        int position = helper.getAdapterPosition();
        // 昵称 / 时间
        helper.setText(R.id.tv_name, item.getNickName());
        // The release time is shown exactly as delivered, with no prefix phrase added.
        helper.setText(R.id.tv_time, item.getReleaseTime());
    }
}
