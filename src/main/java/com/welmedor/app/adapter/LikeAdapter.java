/*
 * Binds a like notification to a row with the liker's avatar and nickname, a time line prefixed
 * with a fixed phrase, and a summary of the liked content shown either as text or as a cover
 * image.
 */
package com.welmedor.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welmedor.app.R;
import com.welmedor.app.bean.CircleLikesVo;
import com.welmedor.app.util.GlideUtil;
import com.welmedor.app.widget.CircleImageView;
import com.welmedor.app.widget.RoundImageView;

import java.util.List;

public class LikeAdapter extends BaseQuickAdapter<CircleLikesVo.ImCircleLikesVOListDTO, BaseViewHolder> {


    public LikeAdapter(@LayoutRes int layoutResId, @Nullable List<CircleLikesVo.ImCircleLikesVOListDTO> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CircleLikesVo.ImCircleLikesVOListDTO like) {
        Context context = helper.itemView.getContext();

        // 头像
        CircleImageView iconView = helper.getView(R.id.img_icon);
        String icon = like.getAccountIcon();
        GlideUtil.setImage(icon, iconView, R.mipmap.icon_default_avatar);

        int position = helper.getAdapterPosition();
        // 昵称 / 时间
        helper.setText(R.id.tv_name, like.getNickName());
        // The phrase and the release time are concatenated with no separator, so the time string
        // follows the phrase directly.
        helper.setText(R.id.tv_time, "赞了你的内容" + like.getReleaseTime());

        // 展现内容类型 1：文字内容 2：图片内容;  摘要
        RoundImageView cover = helper.getView(R.id.iv_summary);
        TextView tvSummary = helper.getView(R.id.tv_summary);

        // Content type 1 shows the text summary; any other value shows the main picture, with
        // default_img as the fallback resource. Each branch sets both visibilities, so a recycled
        // row switches cleanly between the two kinds.
        if (like.getContentType()==1) {
            cover.setVisibility(View.GONE);
            tvSummary.setVisibility(View.VISIBLE);
            tvSummary.setText(like.getTextContent());
        } else {
            tvSummary.setVisibility(View.GONE);
            cover.setVisibility(View.VISIBLE);
            GlideUtil.setImage(like.getMainPictureUrl(), cover,R.mipmap.default_img);
        }
    }
}
