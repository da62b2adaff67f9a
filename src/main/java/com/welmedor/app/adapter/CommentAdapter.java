/*
 * Binds top-level circle comments. Each row shows the commenter, text, time and an author badge,
 * plus a nested list of at most two replies and a link whose text gives the total reply count.
 * Tapping a reply opens a CommentOperateDialog built on the activity passed through setmActivity,
 * so that setter is needed before reply taps can work.
 */
package com.welmedor.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welmedor.app.R;
import com.welmedor.app.bean.CircleCommentVo;
import com.welmedor.app.bean.ImCircleCommentVOListDTO;
import com.welmedor.app.util.GlideUtil;
import com.welmedor.app.widget.CircleImageView;
import com.welmedor.app.widget.dialog.CommentOperateDialog;

import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<CircleCommentVo.ImCircleCommentVOListDTO, BaseViewHolder> {
    /**
     * Used only to build the reply dialog; it stays null until setmActivity is called.
     */
    private Activity mActivity;

    public CommentAdapter(int layoutResId, @Nullable List<CircleCommentVo.ImCircleCommentVOListDTO> data) {
        super(layoutResId, data);
    }

    public void setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    protected void convert(BaseViewHolder helper, CircleCommentVo.ImCircleCommentVOListDTO item) {
        Context context = helper.itemView.getContext();
        CircleImageView iv_avatar = helper.getView(R.id.iv_avatar);
        int selectPosition = helper.getAdapterPosition();
        GlideUtil.setImage(item.getAccountIcon(), iv_avatar, R.mipmap.icon_default_avatar);
        TextView tv_author = helper.getView(R.id.tv_author);
        // The badge shows only when isAuthor is "1"; null, empty or any other value hides it.
        if (!TextUtils.isEmpty(item.getIsAuthor())){
            if (item.getIsAuthor().equals("1")) {
                tv_author.setVisibility(View.VISIBLE);
            } else {
                tv_author.setVisibility(View.GONE);
            }
        } else {
            tv_author.setVisibility(View.GONE);
        }

        helper.setText(R.id.tv_name, item.getNickName());
        helper.setText(R.id.tv_comment, item.getCommentContent());
        helper.setText(R.id.tv_time, item.getReleaseTime());

        TextView textView = helper.getView(R.id.tv_more_comment);
        List<ImCircleCommentVOListDTO> list = item.getList();
        int secondLevelCommentTotal = item.getSecondLevelCommentTotal();
        // The preview follows the server total, not the list size: with a total of 5 only the
        // first two replies are shown, and with a total of 2 the whole list is.
        List<ImCircleCommentVOListDTO> subList = secondLevelCommentTotal > 2 ? list.subList(0, 2) : list;

        setCommentNum(textView,secondLevelCommentTotal);
        helper.addOnClickListener(R.id.tv_more_comment);
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // A new child adapter is made on every bind, so a recycled row shows this item's replies.
        SecondCommentAdapter adapter = new SecondCommentAdapter(R.layout.item_second_comment, subList);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from the child adapter's data, so position indexes the visible replies, at
                // most two.
                ImCircleCommentVOListDTO subItem = (ImCircleCommentVOListDTO) adapter.getData().get(position);
                CommentOperateDialog dialog = new CommentOperateDialog(mActivity);
                dialog.updateUI(subItem);
                dialog.show();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void  setCommentNum(TextView textView,int secondLevelCommentTotal){
        // The expand link shows only when there are more than two replies; its text includes the
        // total, for example 3.
        if (secondLevelCommentTotal>2){
            textView.setVisibility(View.VISIBLE);
        }else {
            textView.setVisibility(View.GONE);
        }
        String more_comment = "展开全部" + secondLevelCommentTotal + "条回复";
        textView.setText(more_comment);
    }
}
