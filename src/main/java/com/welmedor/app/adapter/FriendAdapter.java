/*
 * Binds group members to an alphabetical list. Each row shows a nickname, an avatar, a letter
 * header on the first row of its letter, and a delete button routed to the host. In search mode,
 * set through setSearchMode, the nickname is redrawn with the search term coloured red.
 * getPositionForSection returns the first index with a given letter, so headers mark contiguous
 * groups only when the data is ordered by first letter.
 */
package com.welmedor.app.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welmedor.app.R;
import com.welmedor.app.bean.GroupMember;
import com.welmedor.app.util.GlideUtil;
import com.welmedor.app.widget.CircleImageView;

import java.util.List;

public class FriendAdapter extends BaseQuickAdapter<GroupMember, BaseViewHolder> {
    /**
     * Read by convert, so a change here shows only when rows are rebound. When searchMode is true,
     * searchName must be non-null, because the highlight calls searchName.length().
     */
    private String searchName;
    private boolean isSearchMode;

    public FriendAdapter(int layoutResId, @Nullable List<GroupMember> data) {
        super(layoutResId, data);
    }

    public void setSearchMode(String searchName, boolean searchMode) {
        this.searchName = searchName;
        this.isSearchMode = searchMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupMember item) {
        // 显示信息
        TextView tvName = helper.getView(R.id.tv_name);
        tvName.setText(item.getTeamNick());

        CircleImageView iconView = helper.getView(R.id.img_icon);
        String icon = item.getAvatar();
        GlideUtil.setImage(icon, iconView, R.mipmap.icon_default_avatar);

        TextView tvCategory = helper.getView(R.id.tv_category);
        int position = helper.getAdapterPosition();

        //处理分类索引是否显示并填充值
        String firstLetter = item.getFirstLetter();
        // The header shows only on the row whose position matches the first list entry for this
        // letter.
        if (position == getPositionForSection(firstLetter.toUpperCase())) {
            tvCategory.setVisibility(View.VISIBLE);
            tvCategory.setText(firstLetter.toUpperCase());
        } else {
            tvCategory.setVisibility(View.GONE);
        }

        helper.addOnClickListener(R.id.tv_delete);

        // Outside search mode the plain nickname set above stays; in search mode the spannable
        // version replaces it.
        if(isSearchMode){
            // 搜索状态，标记红色
            setTextViewSpannable(mContext, tvName, item.getTeamNick());
        }

    }

    /**
     * 设置单个关键字高亮显示
     */
    private void setTextViewSpannable(Context context, TextView tv, String str) {

        // Tries every start offset i and keeps the last positive index that indexOf returns; if
        // none is found it stays 0. Example: str "abcab" and term "ab". At i=0 indexOf gives 0,
        // which is not greater than 0. At i=1 to 3 it gives 3. At i=4 the bound 4 <= 3 fails. So
        // matchIndex is 3.
        int matchIndex=0;
        for (int i =0;i<str.length();i++){
            if(i <= str.length() - searchName.length()
                    && str.indexOf(searchName,i) > 0 ){
                matchIndex=str.indexOf(searchName,i);
            }
        }

        SpannableString spannableString = new SpannableString(str);
        ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.red1));
        // The red span covers searchName.length() characters from matchIndex; with matchIndex 3
        // and a two-letter term, the range is [3,5).
        spannableString.setSpan(span, matchIndex, matchIndex + searchName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannableString);
    }

    /**
     * Scans linearly, upper-casing each item's first letter so the comparison ignores case.
     * Returns the first matching index, or -1 if no item has that letter. Every bind therefore
     * walks the list up to the match.
     */
    public int getPositionForSection(String section) {
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = mData.get(i).getFirstLetter().toUpperCase();

            if (section.equals(sortStr)) {
                return i;
            }
        }

        return -1;
    }
}
