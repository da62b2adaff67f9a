/*
 * Binds group-square records to rows with icon, name, intro, a mark badge and a join button whose
 * colours follow the audit status. Taps on the join view go to the adapter's child click listener.
 * setJoinSelectView is public and can restyle a single button on its own.
 */
package com.welmedor.app.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welmedor.app.R;
import com.welmedor.app.bean.GroupSquareVo;
import com.welmedor.app.util.GlideUtil;
import com.welmedor.app.widget.CircleImageView;

import java.util.List;

public class ChatSquareAdapter extends BaseQuickAdapter<GroupSquareVo.RecordsDTO, BaseViewHolder> {

    public ChatSquareAdapter(int layoutResId, @Nullable List<GroupSquareVo.RecordsDTO> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, GroupSquareVo.RecordsDTO item) {
        CircleImageView imageView = helper.getView(R.id.iv_avatar);
        GlideUtil.setImage(item.getGroupIcon(), imageView, R.mipmap.default_img);
        helper.setText(R.id.tv_groupName, item.getGroupName());
        helper.setText(R.id.tv_groupIntro, item.getGroupIntro());
        TextView tv_join_select = helper.getView(R.id.tv_join_select);
        // Registers the join view for the adapter's child click callback; the tap is not handled
        // here.
        helper.addOnClickListener(R.id.tv_join_select);
        // The mark is hidden unless groupMark equals "1".
        helper.setGone(R.id.tv_mark, !item.getGroupMark().equals("1"));
        setJoinSelectView(tv_join_select, item);
    }

    public void setJoinSelectView(TextView tv_join_select, GroupSquareVo.RecordsDTO item) {
        // Status 1 gives a blue background with white text, 2 a white background with blue text,
        // and any other value green with white text. The label always comes from auditStatusDesc,
        // not from the number.
        int status = item.getAuditStatus();
        if (status == 1) {
            tv_join_select.setBackground(mContext.getDrawable(R.drawable.bg_blue_r15));
            tv_join_select.setTextColor(mContext.getResources().getColor(R.color.white));
        } else if (status == 2) {
            tv_join_select.setBackground(mContext.getDrawable(R.drawable.bg_white));
            tv_join_select.setTextColor(mContext.getResources().getColor(R.color.blue));
        } else {
            tv_join_select.setBackground(mContext.getDrawable(R.drawable.bg_green_radius_15dp));
            tv_join_select.setTextColor(mContext.getResources().getColor(R.color.white));
        }
        tv_join_select.setText(item.getAuditStatusDesc());
    }
}
