/*
 * Binds group rows with an icon and a name, and in search mode colours the matched part of the
 * name. setSearchMode only stores the keyword and the flag, so it must run before rows are bound;
 * it does not refresh rows that are already shown.
 */
package com.welmedor.app.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welmedor.app.R;
import com.welmedor.app.bean.MyGroupVo;
import com.welmedor.app.util.GlideUtil;

import java.util.List;

public class MyGroupAdapter extends BaseQuickAdapter<MyGroupVo.RecordsDTO, BaseViewHolder> {

    /**
     * Keyword to highlight in group names; it is read only while isSearchMode is true.
     */
    private String searchName;

    private boolean isSearchMode;

    public MyGroupAdapter(int layoutResId, @Nullable List<MyGroupVo.RecordsDTO> data) {
        super(layoutResId, data);
    }

    public void setSearchMode(String searchName, boolean isSearchMode) {
        this.searchName = searchName;
        this.isSearchMode = isSearchMode;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MyGroupVo.RecordsDTO item) {
        Context context = helper.itemView.getContext();
        ImageView iv_head = helper.getView(R.id.iv_head);
        GlideUtil.setImage(item.getGroupIcon(), iv_head, R.mipmap.icon_default_avatar);
        TextView tv_groupName = helper.getView(R.id.tv_groupName);
        tv_groupName.setText(item.getGroupName());
        // The plain name is set first and then replaced by the styled text when searching, so a
        // row recycled out of search mode loses the highlight.
        if (isSearchMode) {
            setTextViewSpannable(context, tv_groupName, item.getGroupName());
        }
    }

    /**
     * keywordPosition ends at the last match that starts after index 0, or stays 0 when there is
     * none. Example: content "abab" and keyword "b": the loop sees matches at 1 and 3 and keeps 3,
     * so the final "b" turns red.
     */
    private void setTextViewSpannable(Context context, TextView textView, String content) {
        int keywordPosition = 0;
        for (int i = 0; i < content.length(); i++) {
            if (i <= content.length() - searchName.length() && content.indexOf(searchName, i) > 0) {
                keywordPosition = content.indexOf(searchName, i);
            }
        }
        SpannableString styledText = new SpannableString(content);
        styledText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red1)), keywordPosition, keywordPosition + searchName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(styledText);
    }
}
