/*
 * Binds reply rows in a comment detail list. Each row shows the replier's name and the name of the
 * person replied to, the text and time, and one author badge for each of them. Avatar taps go to
 * the adapter's child click listener.
 */
package com.welmedor.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welmedor.app.R;
import com.welmedor.app.bean.CircleCommentVo;
import com.welmedor.app.util.GlideUtil;
import com.welmedor.app.widget.CircleImageView;

import java.util.List;

public class CommentDetailAdapter extends BaseQuickAdapter<CircleCommentVo.ImCircleCommentVOListDTO, BaseViewHolder> {
    public CommentDetailAdapter(int layoutResId, @Nullable List<CircleCommentVo.ImCircleCommentVOListDTO> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CircleCommentVo.ImCircleCommentVOListDTO item) {
        Context context = helper.itemView.getContext();
        CircleImageView iv_avatar = helper.getView(R.id.iv_avatar);
        int selectPosition = helper.getAdapterPosition();
        GlideUtil.setImage(item.getAccountIcon(), iv_avatar, R.mipmap.icon_default_avatar);

        TextView tv_author = helper.getView(R.id.tv_author);
        TextView tv_author2 = helper.getView(R.id.tv_author2);

        helper.setText(R.id.tv_name, item.getNickName());
        helper.setText(R.id.tv_name2, item.getReplyAccountNickName());
        helper.setText(R.id.tv_comment, item.getCommentContent());

        helper.setText(R.id.tv_time, item.getReleaseTime());

        // Each badge shows only when its flag is "1"; null, empty or any other value hides it, so
        // a recycled row never keeps an old badge.
        if (!TextUtils.isEmpty(item.getIsAuthor())) {
            if (item.getIsAuthor().equals("1")) {
                tv_author.setVisibility(View.VISIBLE);
            } else {
                tv_author.setVisibility(View.GONE);
            }
        } else {
            tv_author.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getIsAuthorForReply())) {
            if (item.getIsAuthorForReply().equals("1")) {
                tv_author2.setVisibility(View.VISIBLE);
            } else {
                tv_author2.setVisibility(View.GONE);
            }
        } else {
            tv_author2.setVisibility(View.GONE);
        }

        // Registered on every bind so the child click listener gets avatar taps with this row's
        // position.
        helper.addOnClickListener(R.id.iv_avatar);
    }
}
