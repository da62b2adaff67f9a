/*
 * Binds an activity sign-up record to a row with the activity name, city joined to time,
 * application time, and a status label coloured by status code. Taps on the detail and update
 * buttons are handed to the host through the adapter's child click listener.
 */
package com.welmedor.app.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welmedor.app.R;
import com.welmedor.app.bean.SignUpVo;

import java.util.List;

public class EventRecordAdapter extends BaseQuickAdapter<SignUpVo, BaseViewHolder> {


    public EventRecordAdapter(@LayoutRes int layoutResId, @Nullable List<SignUpVo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SignUpVo item) {
        Context context = helper.itemView.getContext();

        helper.setText(R.id.tv_name, item.getActivityName());
        // String concatenation joins city and time with no separator; for example, city "X" and
        // time "Y" show as "XY", and a null field prints as "null".
        helper.setText(R.id.tv_timeAndPlace, (item.getActivityCity()+item.getActivityTime()));
        helper.setText(R.id.tv_signUpTime, "申请时间:" + item.getSignUpTime());

        //详情按钮
        TextView tvDetail = helper.getView(R.id.tv_detail);
        helper.addOnClickListener(R.id.tv_detail);

        //报名状态
        TextView tvStatus = helper.getView(R.id.tv_status);
        tvStatus.setText(item.getStatusDesc());
        String status = item.getStatus();
        // Codes "1" to "5" map to blue, green, red, gray and gray. Any other code sets no colour,
        // so the label keeps whatever colour the recycled view last had.
        if(status.equals("1")){
            tvStatus.setTextColor(context.getResources().getColor(R.color.blue));
        }
        else if(status.equals("2")){
            tvStatus.setTextColor(context.getResources().getColor(R.color.green));
        }
        else if(status.equals("3")){
            tvStatus.setTextColor(context.getResources().getColor(R.color.red1));
        }
        else if(status.equals("4")){
            tvStatus.setTextColor(context.getResources().getColor(R.color.gray1));
        }
        else if(status.equals("5")){
            tvStatus.setTextColor(context.getResources().getColor(R.color.gray1));
        }

        //更新报名信息按钮
        TextView tvUpdate = helper.getView(R.id.tv_update);
        // tv_update is registered for child clicks on every row, whatever the status.
        helper.addOnClickListener(R.id.tv_update);
        if(status.equals("3")){
        }
    }
}
