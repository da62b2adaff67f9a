/*
 * Binds group members into rows: nickname, avatar with a default image, a role label for the owner
 * and managers, and a letter header on the first regular-member row for each letter. The activity
 * calls setSearchMode before setNewData, so rows bound in search mode paint the matched part of
 * the nickname red. Headers are found through getPositionForSection, which scans the adapter's
 * data from the top on every bind.
 */
package com.welmedor.app.imtest_logic.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welmedor.app.R;
import com.welmedor.app.imtest_logic.bean.IMGroupMember;
import com.welmedor.app.util.GlideUtil;
import com.welmedor.app.widget.CircleImageView;

import java.util.List;

public class IMGroupMemberAdapter extends BaseQuickAdapter<IMGroupMember, BaseViewHolder> {

    private boolean isSearchMode;
    /**
     * Set together with isSearchMode by setSearchMode; it is the key to highlight.
     */
    private String searchName;

    public IMGroupMemberAdapter(int layoutResId, List<IMGroupMember> data) {
        super(layoutResId, data);
    }

    public void setSearchMode(String name, boolean isSearchMode) {
        this.searchName = name;
        this.isSearchMode = isSearchMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, IMGroupMember item) {
        Context context = helper.itemView.getContext();
        TextView tv_name = helper.getView(R.id.tv_name);
        tv_name.setText(item.getTeamNick());

        CircleImageView iv_avatar = helper.getView(R.id.iv_avatar);
        GlideUtil.setImage(item.getAvatar(), iv_avatar, R.mipmap.icon_default_avatar);

        String roleName = "";
        //设置头部的索引
        TextView category = helper.getView(R.id.tv_category);
        int type = item.getType();
        // Compared with the first index of this letter's section so the header shows only on that
        // row.
        int position = helper.getAdapterPosition();
        // Owner (1) and manager (10) rows never carry a letter header.
        if (type == 10) {
            category.setVisibility(View.GONE);
            roleName = "管理员 ";
        } else if (type == 1) {
            category.setVisibility(View.GONE);
            roleName = "群主 ";
        } else {
            String firstLetter = item.getFirstLetter();
            // This is -1 when no regular member matches, and -1 never equals a position, so the
            // header stays hidden.
            int mSection = getPositionForSection(firstLetter);
            if (position == mSection) {
                category.setVisibility(View.VISIBLE);
                category.setText(firstLetter.toUpperCase());
            } else {
                category.setVisibility(View.GONE);
            }
        }

        helper.setText(R.id.tv_role, roleName);
        helper.addOnClickListener(R.id.tv_delete);

        if (isSearchMode) {
            setTextViewSpannable(context, tv_name, item.getTeamNick());
        }
    }

    private void setTextViewSpannable(Context context, TextView tv, String sourceStr) {
        // Ends as the last match found past index 0, or 0 when the only match is at the start.
        // Example: "abab" with key "ab": i=1 finds 2, so n=2 and the second "ab" turns red; "abc"
        // with "ab" keeps n=0.
        int n = 0;
        for (int i = 0; i < sourceStr.length(); i++) {
            // Skips start positions where the key could no longer fit.
            if (i <= sourceStr.length() - searchName.length()) {
                if (sourceStr.indexOf(searchName, i) > 0) {
                    n = sourceStr.indexOf(searchName, i);
                }
            }
        }

        SpannableString spannableString = new SpannableString(sourceStr);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.red1));
        // Rows shown in search mode contain searchName, so n plus its length stays inside the
        // text.
        spannableString.setSpan(colorSpan, n, n + searchName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setText(spannableString);
    }

    /**
     * 获取列表中首字母首次出现的位置
     */
    public int getPositionForSection(String section) {
        // Owner and manager rows are skipped, so a letter's section starts at its first regular
        // member.
        for (int i = 0; i < getItemCount(); i++) {
            String firstLetter = mData.get(i).getFirstLetter().toUpperCase();
            int type = mData.get(i).getType();

            if (type == 20 || type == 30) {
                if (section.equals(firstLetter)) {
                    return i;
                }
            }
        }
        return -1;
    }
}
