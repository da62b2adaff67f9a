/*
 * Binds an activity record to a card with name, cover image, a VIP tag, time, address and a status
 * label. The label text comes from progressDesc, while the code in progressStatus only picks the
 * label's background.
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
import com.welmedor.app.bean.ActivityDetailVO;
import com.welmedor.app.util.GlideUtil;
import com.welmedor.app.widget.RoundAngleImageView;

import java.util.List;

public class EventAdapter extends BaseQuickAdapter<ActivityDetailVO, BaseViewHolder> {


    public EventAdapter(@LayoutRes int layoutResId, @Nullable List<ActivityDetailVO> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ActivityDetailVO item) {
        Context context = helper.itemView.getContext();

        //活动名称
        helper.setText(R.id.tv_name, item.getName());

        //活动封面图
        RoundAngleImageView roundImg = helper.getView(R.id.roundAngleImageView);
        GlideUtil.setImage(item.getImgUrl(), roundImg, R.mipmap.default_img);

        //是否VIP活动
        TextView vipTxt = helper.getView(R.id.tv_vip);
        // A joinAuth of "1" shows the VIP tag. Other values use INVISIBLE rather than GONE, so the
        // tag keeps its space and the row layout does not shift.
        if(item.getJoinAuth().equals("1"))
            vipTxt.setVisibility(View.VISIBLE);
        else
            vipTxt.setVisibility(View.INVISIBLE);

        //活动时间
        helper.setText(R.id.tv_time, item.getActivityTime());

        //活动地址
        helper.setText(R.id.tv_place, item.getAddress());

        //活动状态
        TextView tvStatus = helper.getView(R.id.tv_status);
        String status = item.getProgressStatus();
        // Status "0" gets the bg_blue5 background, "1" gets bg_blue, and any other code gets the
        // gray one. Every branch sets a background, so a recycled row never keeps the previous
        // item's colour.
        if(status.equals("0")){
            tvStatus.setBackground(context.getResources().getDrawable(R.drawable.bg_blue5_r20));
        }
        else if(status.equals("1")){
            tvStatus.setBackground(context.getResources().getDrawable(R.drawable.bg_blue_r20));
        }
        else{
            tvStatus.setBackground(context.getResources().getDrawable(R.drawable.bg_gray_r20));
        }
        // The text is set separately from the colour, so a status code outside 0 and 1 still shows
        // its own description, on the gray background.
        helper.setText(R.id.tv_status, item.getProgressDesc());
    }
}
