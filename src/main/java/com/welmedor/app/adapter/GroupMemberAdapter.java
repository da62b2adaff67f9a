/*
 * Binds team members to a list in which the owner and managers carry a role label and no letter
 * header, while normal members get alphabetical section headers. Letter lookup counts only normal
 * members, so a header lands on the first normal member of each letter even when an owner or
 * manager with that letter comes earlier. setSearchMode stores the search term, and convert
 * recolours the nickname on the next bind. loadAvatar and changeUrlBeforeLoad resolve an account's
 * avatar through the NIM user info provider and the NOS short-URL service.
 */
package com.welmedor.app.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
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
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.nos.NosService;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.List;

public class GroupMemberAdapter extends BaseQuickAdapter<GroupMember, BaseViewHolder> {
    private String searchName;
    private boolean isSearchMode;

    public GroupMemberAdapter(int layoutResId, @Nullable List<GroupMember> data) {
        super(layoutResId, data);
    }

    public void setSearchMode(String searchName, boolean searchMode) {
        this.searchName = searchName;
        this.isSearchMode = searchMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupMember item) {
        Context context = helper.itemView.getContext();

        // 显示信息
        TextView tvName = helper.getView(R.id.tv_name);
        tvName.setText(item.getTeamNick());

        CircleImageView iconView = helper.getView(R.id.img_icon);
        String icon = item.getAvatar();
        GlideUtil.setImage(icon, iconView, R.mipmap.icon_default_avatar);

        TextView tvCategory = helper.getView(R.id.tv_category);

        //设置群主或管理员
        String role = "";
        // role starts as "" so a normal member's row clears any role label left from a recycled
        // view. Owner and manager rows hide the letter header because they are not part of the
        // letter groups.
        TeamMemberType type = item.getType();
        if(type == TeamMemberType.Manager){
            tvCategory.setVisibility(View.GONE);
            role = "管理员 ";
        }else if(type == TeamMemberType.Owner){
            tvCategory.setVisibility(View.GONE);
            role = "群主 ";
        }else {
            int position = helper.getAdapterPosition();
            //处理分类索引是否显示并填充值
            String firstLetter = item.getFirstLetter();
            if (position == getPositionForSection(firstLetter.toUpperCase())) {
                tvCategory.setVisibility(View.VISIBLE);
                tvCategory.setText(firstLetter.toUpperCase());
            } else {
                tvCategory.setVisibility(View.GONE);
            }
        }
        // tv_role gets the role with its trailing space, or an empty string for normal members.
        helper.setText(R.id.tv_role, role);

        helper.addOnClickListener(R.id.tv_delete);

        if(isSearchMode){
            // 搜索状态，标记红色
            setTextViewSpannable(context, tvName, item.getTeamNick());
        }

    }

    /**
     * 设置单个关键字高亮显示
     */
    private void setTextViewSpannable(Context context, TextView tv, String str) {

        // Keeps the last positive index returned by indexOf over all start offsets, or 0 if there
        // is none. For "abcab" with the term "ab" this gives 3, so characters 3 and 4 turn red.
        int matchIndex=0;
        for (int i =0;i<str.length();i++){
            if(i <= str.length() - searchName.length()
                    && str.indexOf(searchName,i) > 0 ){
                matchIndex=str.indexOf(searchName,i);
            }
        }

        SpannableString spannableString = new SpannableString(str);
        ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.red1));
        spannableString.setSpan(span, matchIndex, matchIndex + searchName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannableString);
    }

    /**
     * 只在普通成员中查找分类首字母的位置
     */
    public int getPositionForSection(String section) {
        // Example: for data [Owner 'A', Normal 'A', Normal 'B'] and section "A", the result is 1,
        // not 0, because the owner is skipped. A letter with no normal member returns -1, so no
        // row shows its header.
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = mData.get(i).getFirstLetter().toUpperCase();

            if(mData.get(i).getType()==TeamMemberType.Normal){
                if (section.equals(sortStr)) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Reads the account's user info from the NIM UIKit provider. A missing record leaves url null,
     * which sends it down the empty-URL branch.
     */
    private void loadAvatar(String account, CircleImageView imageView) {
        UserInfo info = NimUIKit.getUserInfoProvider().getUserInfo(account);
        String url = null;
        if (info != null) {
            url = info.getAvatar();
        }
        changeUrlBeforeLoad(imageView, url);
    }

    private void changeUrlBeforeLoad(CircleImageView imageView, String url) {
        // A null or empty URL goes straight to the loader with the default avatar. Otherwise the
        // short NOS URL is resolved to its origin URL asynchronously, and the result arrives later
        // in onResult.
        if (TextUtils.isEmpty(url)) {
            GlideUtil.setImage(url, imageView, R.mipmap.icon_default_avatar);
        } else {
            NIMClient.getService(NosService.class).getOriginUrlFromShortUrl(url).setCallback(new RequestCallbackWrapper<String>() {
                @Override
                public void onResult(int code, String url, Throwable exception) {
                    TextUtils.isEmpty(url);
                }
            });
        }
    }
}
