/*
 * Binds contacts into rows showing a name and an avatar taken from the NIM UI kit by session type,
 * plus a select icon when the item's isShowCircle is set. Tapping that icon flips the item's
 * isSelected, changes the public selectCount by one and passes the new count to
 * OnItemSelectedListener. setSearchMode makes later binds replace the title with item.name, with
 * the search term coloured red1.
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
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.List;

public class ShareNoteAdapter extends BaseQuickAdapter<ContactVo, BaseViewHolder> {
    private OnItemCheckListener onItemCheckListener;
    private boolean isSearchMode;
    private String searchName;
    private OnItemSelectedListener onItemSelectedListener;
    /**
     * Running total of selected items, changed by one on each toggle in convert; nothing shown
     * here resets it.
     */
    public  int selectCount = 0 ;

    public ShareNoteAdapter(int layoutResId, List<ContactVo> data) {
        super(layoutResId, data);
    }

    /**
     * Both values are read during convert, so they affect rows bound after this call.
     */
    public void setSearchMode(String searchName,boolean isSearch){
        this.searchName = searchName;
        isSearchMode = isSearch;

    }
    @Override
    protected void convert(BaseViewHolder helper, ContactVo item) {
        Context context = helper.itemView.getContext();

        TextView tv_name = helper.getView(R.id.tv_name);
        // In search mode this title is overwritten at the end of convert by the highlighted
        // item.name.
        tv_name.setText(UserInfoHelper.getUserTitleName(item.id, item.type));
        CircleImageView iv_avatar = helper.getView(R.id.iv_avatar);
        // The avatar source depends on session type: a user avatar for P2P, a team icon for Team
        // and SUPER_TEAM, with icon_default_avatar as the fallback in each case.
        if (item.type == SessionTypeEnum.P2P){
            String productPic = NimUIKit.getUserInfoProvider().getUserInfo(item.id).getAvatar();
            GlideUtil.setImage(productPic, iv_avatar, R.mipmap.icon_default_avatar);
        }else if (item.type == SessionTypeEnum.Team){
            String productPic = NimUIKit.getTeamProvider().getTeamById(item.id).getIcon();
            GlideUtil.setImage(productPic, iv_avatar, R.mipmap.icon_default_avatar);
        }else if (item.type == SessionTypeEnum.SUPER_TEAM){
            String productPic = NimUIKit.getSuperTeamProvider().getTeamById(item.id).getIcon();
            GlideUtil.setImage(productPic, iv_avatar, R.mipmap.icon_default_avatar);
        }

        ImageView iv_select = helper.getView(R.id.iv_select);
        // The icon reflects the stored isSelected on every bind, so recycled rows show the state
        // of their own item.
        if (item.isShowCircle){
            iv_select.setVisibility(View.VISIBLE);
            if (item.isSelected){
                iv_select.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_selected));
            }else {
                iv_select.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_un_select));
            }
        }else {
            iv_select.setVisibility(View.GONE);
        }
       iv_select.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // The toggle flips the model flag and redraws only this icon, without rebinding the
               // row.
               item.isSelected = !item.isSelected;
               if (item.isSelected){
                   selectCount++;
                   iv_select.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_selected));
               }else {
                   selectCount--;
                   iv_select.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_un_select));
               }
               if (onItemSelectedListener != null){
                   // The listener gets the updated total: selecting two rows and then clearing one
                   // reports 1.
                   onItemSelectedListener.setOnItemSelectedListener(selectCount);
               }
           }
       });
        if (isSearchMode){
            setTextViewSpannable(context,tv_name,item.name);
        }
    }

    /**
     * Colours one occurrence of searchName in content by keeping the last match found after
     * position 0. For content "abcab" and searchName "ab", each i from 1 to 3 finds index 3, so
     * the second "ab" is coloured. For "abc", the only match is at 0, index keeps its start value
     * 0, and that match is coloured.
     */
    private void setTextViewSpannable(Context context, TextView textView, String content) {
        int index = 0;
        for (int i = 0; i < content.length(); i++) {
            //因为需要检索字符串在content中的位置，取的最后一个，所以写成>0,如果是第一个，就写成>=0
            if (i <= content.length() - searchName.length() && content.indexOf(searchName, i) > 0){
                index = content.indexOf(searchName, i);
            }
        }
        SpannableString spannableString = new SpannableString(content);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.red1));
        // The span covers searchName.length() characters from index and is exclusive at both ends,
        // so text later inserted next to it is not coloured.
        spannableString.setSpan(foregroundColorSpan, index, index + searchName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    /**
     * Callback taking the adapter and a row position, stored by setOnItemCheckListener.
     */
    public interface OnItemCheckListener {
        void onItemCheck(ShareNoteAdapter adapter, int position);
    }
    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }
    /**
     * Receives the current selectCount after each toggle of a select icon.
     */
    public interface OnItemSelectedListener {
        void setOnItemSelectedListener(int num);
    }
    public void setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
        this.onItemCheckListener = onItemCheckListener;
    }
}
