/*
 * Binds each chat Session to a list row: avatar, name, a relative time, a one-line digest of the
 * last message and the unread or muted badge. The digest starts as the sender prefix plus the
 * content, may be wrapped by the mention helper, and is replaced by a saved draft when one exists.
 */
package com.welmedor.app.imtest_logic.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welmedor.app.R;
import com.welmedor.app.imtest_logic.bean.IMsg;
import com.welmedor.app.imtest_logic.bean.Session;
import com.welmedor.app.imtest_logic.emoji.MoonUtil;
import com.welmedor.app.imtest_logic.helper.TeamMemberAitHelper;
import com.welmedor.app.imtest_logic.util.IMHelper;
import com.welmedor.app.imtest_logic.util.TimeToolKit;
import com.welmedor.app.manager.SpManager;
import com.welmedor.app.manager.UserInfoManager;
import com.welmedor.app.util.GlideUtil;
import com.welmedor.app.widget.CircleImageView;

import java.util.List;

public class SessionAdapter extends BaseQuickAdapter<Session, BaseViewHolder> {
    /**
     * Read once in the constructor; a session whose id equals it never shows a draft.
     */
    private String myId;
    public SessionAdapter(int layoutResId, @Nullable List<Session> data) {
        super(layoutResId, data);
        myId = UserInfoManager.getInstance().getId();
    }
    @Override
    protected void convert(@NonNull BaseViewHolder helper, Session item) {
        updateTopView(helper, item);
        updateForbidView(helper, item);
        CircleImageView iv_avatar = helper.getView(R.id.iv_avatar);
        GlideUtil.setImage(item.getAvatar(), iv_avatar, R.mipmap.icon_default_avatar);
        TextView textView = helper.getView(R.id.tv_session_name);
        textView.setText(item.getSessionName());
        textView.setMaxEms(8);
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        TextView tv_time = helper.getView(R.id.tv_time);
        String lastMessageTime = item.getLastMessageTime();
        // An empty value or the literal text "null" gives a blank time; anything else is parsed as
        // a long and formatted by TimeToolKit.
        if(TextUtils.isEmpty(lastMessageTime)||lastMessageTime.equals("null")){
            tv_time.setText("");
        }else {
            tv_time.setText(TimeToolKit.getDateHuman(Long.parseLong(lastMessageTime)));
        }
        ImageView iv_transfer = helper.getView(R.id.iv_transfer);
        TextView tv_digest = helper.getView(R.id.tv_digest);
        tv_digest.setMaxEms(16);
        tv_digest.setLines(1);
        tv_digest.setEllipsize(TextUtils.TruncateAt.END);
        IMsg element = item.getLastMessage();
        if (element != null) {
            String preName = IMHelper.getInstance().getPreName(element);
            String digest = preName + element.getMessageContent();
            // Only a mention message whose read status is 0 gets the alert form.
            if (TeamMemberAitHelper.isAitMessage(element) && (element.getMsgReadStatus()==0)) {
                digest = TeamMemberAitHelper.getAitAlertString(digest);
            }
            // The draft check comes after the mention check, so a saved draft replaces even a
            // mention digest.
            boolean isMe = item.getSessionId().equals(myId);
            if (!isMe) {
                String draft = SpManager.getString(item.getSessionId(), "");
                if (!TextUtils.isEmpty(draft)) {
                    digest = TeamMemberAitHelper.getDraftAlertString(draft);
                }
            }
            // The transfer icon shows only for message types 3 or 4 with send status 0; every
            // other case hides it.
            if (element.getMessageType()==3||element.getMessageType()==4) {
                if (element.getMsgSendStatus() == 0) {
                    iv_transfer.setVisibility(View.VISIBLE);
                } else {
                    iv_transfer.setVisibility(View.GONE);
                }
            } else {
                iv_transfer.setVisibility(View.GONE);
            }
            MoonUtil.identifyRecentVHFaceExpressionAndTags(mContext, tv_digest, digest,
                    Color.WHITE, 0.45f);
        } else {
            // With no last message, the icon is hidden and the digest is cleared, so a reused row
            // keeps no old text.
            iv_transfer.setVisibility(View.GONE);
            MoonUtil.identifyRecentVHFaceExpressionAndTags(mContext, tv_digest, "",
                    Color.WHITE, 0.45f);
        }
    }
    private void updateTopView(BaseViewHolder parent, Session recent) {
        if(recent.getIsTop()==1){
            parent.itemView.setBackgroundResource(R.drawable.nim_recent_contact_sticky_selecter);
        }else{
            parent.itemView.setBackgroundResource(R.drawable.nim_touch_bg);
        }
    }
    private void updateForbidView(BaseViewHolder parent, Session recent) {
        TextView tvUnread = parent.getView(R.id.tv_unreadNum);
        ImageView iv_forbid = parent.getView(R.id.iv_forbid);
        ImageView iv_dot = parent.getView(R.id.iv_dot);
        int unreadCount = recent.getNotReadCount();
        int isForbid =recent.getShieldStatus();
        // When shield status is 1, a dot replaces the count and appears only if unread > 0.
        if (isForbid==1) {
            iv_dot.setVisibility(unreadCount>0?View.VISIBLE:View.GONE);
            iv_forbid.setVisibility(View.VISIBLE);
            tvUnread.setVisibility(View.GONE);
        } else {
            iv_forbid.setVisibility(View.GONE);
            iv_dot.setVisibility(View.GONE);
            tvUnread.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
            tvUnread.setText(unreadCountShowRule(unreadCount));
        }
    }
    protected String unreadCountShowRule(int unread) {
        // For example, 0 gives "0", 7 gives "7", 150 gives "99+", and a negative count gives "0".
        return unread > 0 ? (unread > 99 ? "99+" : String.valueOf(unread)) : "0";
    }
}
