/*
 * Binds contact rows for a share picker: the name, the avatar with a default image, and a
 * selection marker. The marker appears only when isShowCircle is set, and its icon follows
 * isSelected. setSearchMode stores a search term and flag that convert reads on every later bind.
 * In search mode, the plain name set first is replaced by a copy with one range coloured red1.
 */
package com.welmedor.app.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welmedor.app.R;
import com.welmedor.app.bean.ContactVo;
import com.welmedor.app.util.GlideUtil;
import com.welmedor.app.widget.CircleImageView;

import java.util.List;

public class ShareChatAdapter extends BaseQuickAdapter<ContactVo, BaseViewHolder> {

    /**
     * Public counter that this class never reads or changes; callers keep its value.
     */
    public int selectCount = 0;

    public ShareChatAdapter(int layoutResId, List<ContactVo> data) {
        super(layoutResId, data);
    }

    private String searchName;
    private boolean isSearchMode;

    /**
     * Stores the values only. Rows already on screen keep their old text until the adapter rebinds
     * them.
     */
    public void setSearchMode(String searchName, boolean isSearchMode) {
        this.searchName = searchName;
        this.isSearchMode = isSearchMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactVo item) {
        Context context = helper.itemView.getContext();
        TextView tvTitle = helper.getView(R.id.tv_name);
        tvTitle.setText(item.name);
        CircleImageView bg = helper.getView(R.id.iv_contacts_avatar);
        GlideUtil.setImage(item.avatar, bg, R.mipmap.icon_default_avatar);
        ImageView ivSelected = helper.getView(R.id.iv_selected);
        if (item.isShowCircle) {
            ivSelected.setVisibility(View.VISIBLE);
            if (item.isSelected) {
                ivSelected.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_selected));
            } else {
                ivSelected.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_un_select));
            }
        } else {
            ivSelected.setVisibility(View.GONE);
        }

        // Runs after the plain setText above, so the spanned text overwrites it. searchName must
        // be non-null here because setTextViewSpannable reads its length.
        if (isSearchMode) {
            setTextViewSpannable(context, tvTitle, item.name);
        }
    }


    private void setTextViewSpannable(Context context, TextView tv, String msg) {


        SpannableString msp = new SpannableString(msg);
        int matchIndex = 0;
        // Keeps the last match found at an index above 0. With none, matchIndex stays 0 and the
        // span covers the first searchName.length() characters. Example: "abcab" searched for "ab"
        // gives 3, which colours characters 3 to 5.
        for (int i = 0; i < msg.length(); i++) {
            // Limits i to positions where a full copy of searchName could still start. Example:
            // msg "abcab" and searchName "ab" allow i from 0 to 3.
            if (i <= msg.length() - searchName.length()) {
                if (msg.indexOf(searchName, i) > 0) {
                    matchIndex = msg.indexOf(searchName, i);
                }
            }
        }

        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the range uncoloured. The
        // range always has searchName's length and starts at matchIndex.
        msp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red1)), matchIndex, matchIndex + searchName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(msp);
    }
}
