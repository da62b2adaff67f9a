/*
 * Binds each of the user's circles to a pick row with icon, name, intro and a select button. Taps
 * on the select button reach the host through the adapter's child click listener.
 */
package com.welmedor.app.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welmedor.app.R;
import com.welmedor.app.bean.MyGroupVo;
import com.welmedor.app.util.GlideUtil;

import java.util.List;

/**
 * 邀请加入圈子时选择圈子的adapter
 */
public class InviteFriendAdapter extends BaseQuickAdapter<MyGroupVo.RecordsDTO, BaseViewHolder> {

    public InviteFriendAdapter(@LayoutRes int layoutResId, @Nullable List<MyGroupVo.RecordsDTO> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyGroupVo.RecordsDTO item) {
        Context context = helper.itemView.getContext();

        ImageView img = helper.getView(R.id.img_icon);
        GlideUtil.setImage(item.getGroupIcon(), img,R.mipmap.icon_default_avatar);

        //圈子名字
        helper.setText(R.id.tv_groupName, item.getGroupName());

        //选中按钮
        TextView selectBtn = helper.getView(R.id.tv_join_select);
        // Text and background are set on every bind, so a recycled button always shows the blue
        // select look, whatever it showed before.
        selectBtn.setText(context.getString(R.string.xuan_ze));
        selectBtn.setBackground(context.getDrawable(R.drawable.bg_blue_r15));

        helper.setText(R.id.tv_desc, item.getGroupIntro());
        // Only the select button is registered; taps elsewhere on the row go to the item click
        // listener, if the host sets one.
        helper.addOnClickListener(R.id.tv_join_select);
    }
}
