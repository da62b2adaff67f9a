/*
 * Binds each reply-comment row: the commenter's nickname with a trailing colon, the nickname of
 * the account being replied to, and the comment text. An author badge can show next to each name.
 * A badge shows only when its flag equals "1". An empty, null or any other value hides it.
 */
package com.welmedor.app.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welmedor.app.R;
import com.welmedor.app.bean.ImCircleCommentVOListDTO;

import java.util.List;

public class SecondCommentAdapter extends BaseQuickAdapter<ImCircleCommentVOListDTO, BaseViewHolder> {


    public SecondCommentAdapter(int layoutResId, List<ImCircleCommentVOListDTO> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImCircleCommentVOListDTO item) {

        helper.setText(R.id.tv_name, item.getNickName() + ":");
        TextView tvAuthor = helper.getView(R.id.tv_author);
        // TextUtils.isEmpty runs before equals, so a null flag hides the badge instead of
        // throwing. Every branch sets the visibility explicitly, because a recycled row would
        // otherwise keep the previous row's badge state.
        if (!TextUtils.isEmpty(item.getIsAuthor())) {
            if (item.getIsAuthor().equals("1")) {
                tvAuthor.setVisibility(View.VISIBLE);
            } else {
                tvAuthor.setVisibility(View.GONE);
            }
        } else {
            tvAuthor.setVisibility(View.GONE);
        }

        helper.setText(R.id.tv_name2, item.getReplyAccountNickName());
        TextView tvAuthor2 = helper.getView(R.id.tv_author2);
        // Follows the same rule as the commenter badge, but reads the reply flag and drives
        // tv_author2.
        if (!TextUtils.isEmpty(item.getIsAuthorForReply())) {
            if (item.getIsAuthorForReply().equals("1")) {
                tvAuthor2.setVisibility(View.VISIBLE);
            } else {
                tvAuthor2.setVisibility(View.GONE);
            }
        } else {
            tvAuthor2.setVisibility(View.GONE);
        }
        helper.setText(R.id.tv_comment, item.getCommentContent());
 
    }


}
