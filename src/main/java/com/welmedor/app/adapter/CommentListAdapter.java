/*
 * Binds each comment record to a list row: avatar, nickname, time and comment text, then a summary
 * of the commented content shown as either text or a cover image, and an author badge. Taps on the
 * reply view reach the host through the adapter's child click listener, registered at the end of
 * every bind.
 */
package com.welmedor.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welmedor.app.R;
import com.welmedor.app.bean.CircleCommentVo;
import com.welmedor.app.util.GlideUtil;
import com.welmedor.app.widget.CircleImageView;
import com.welmedor.app.widget.RoundImageView;

import java.util.List;

public class CommentListAdapter extends BaseQuickAdapter<CircleCommentVo.ImCircleCommentVOListDTO, BaseViewHolder> {


    public CommentListAdapter(@LayoutRes int layoutResId, @Nullable List<CircleCommentVo.ImCircleCommentVOListDTO> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CircleCommentVo.ImCircleCommentVOListDTO comment) {
        Context context = helper.itemView.getContext();

        // 头像
        CircleImageView iconView = helper.getView(R.id.img_icon);
        int position = helper.getAdapterPosition();
        String icon = comment.getAccountIcon();
        // Rows are recycled, so every bind sets each view again, including the avatar, rather than
        // only when data is present.
        GlideUtil.setImage(icon, iconView, R.mipmap.icon_default_avatar);


        // 昵称 / 时间 / 内容
        helper.setText(R.id.tv_name, comment.getNickName());
        helper.setText(R.id.tv_time, comment.getReleaseTime());
        helper.setText(R.id.tv_content, comment.getCommentContent());

        // 展现内容类型 1：文字内容 2：图片内容;  摘要
        TextView tvSummary = helper.getView(R.id.tv_summary);
        RoundImageView cover = helper.getView(R.id.iv_summary);

        // 处理摘要显示的状态
        if (comment.getContentType()==1) {
            tvSummary.setText(comment.getTextContent());
            tvSummary.setVisibility(View.VISIBLE);
            cover.setVisibility(View.GONE);
        } else {
            GlideUtil.setImage(comment.getMainPictureUrl(), cover,R.mipmap.icon_default_avatar);
            tvSummary.setVisibility(View.GONE);
            cover.setVisibility(View.VISIBLE);
        }

        // 作者标识 & 回复
        TextView tvAuthor = helper.getView(R.id.tv_author);

        // The badge is visible only when isAuthor is exactly "1"; null, empty or any other string
        // hides it. The empty check runs first, so equals is never called on null.
        if (TextUtils.isEmpty(comment.getIsAuthor())){
            tvAuthor.setVisibility(View.GONE);
        } else if(comment.getIsAuthor().equals("1")){
            tvAuthor.setVisibility(View.VISIBLE);
        }else {
            tvAuthor.setVisibility(View.GONE);
        }

        // Registers tv_reply for the adapter's child click callback; the handler set by the host
        // decides what a reply does.
        helper.addOnClickListener(R.id.tv_reply);
    }
}
