/*
 * Binds friend-related system messages as rows with avatar, nickname, message text and one action
 * button whose label and state follow the message. convert resets the button first. For
 * friend-request notifications it then picks the label from the notification event, and for
 * incoming verify requests it picks it from the message status. setDark and setLight are the two
 * button styles: disabled grey text, or an enabled green button.
 */
package com.welmedor.app.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welmedor.app.R;
import com.welmedor.app.bean.FriendContact;
import com.welmedor.app.util.GlideUtil;
import com.welmedor.app.widget.CircleImageView;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.List;

public class NewFriendsAdapter extends BaseQuickAdapter<FriendContact, BaseViewHolder> {

    public NewFriendsAdapter(int layoutResId, @Nullable List<FriendContact> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, FriendContact item) {
        Context context = helper.itemView.getContext();
        helper.setText(R.id.tv_groupName, item.getNickName());
        CircleImageView iv_head = helper.getView(R.id.iv_head);
        GlideUtil.setImage(item.getAvatar(), iv_head, R.mipmap.icon_default_avatar);
        helper.setText(R.id.tv_msg, item.getMsg().getContent());
        TextView textView = helper.getView(R.id.tv_join_select);
        // The child click is registered on every row. While setDark has the button disabled,
        // Android does not deliver the click, so only the enabled 查看 state reaches the listener.
        helper.addOnClickListener(R.id.tv_join_select);

        SystemMessage systemMessage = item.getMsg();
        SystemMessageType type = systemMessage.getType();
        // The status is kept as its int value and compared against the SystemMessageStatus
        // constants in setStatusView.
        int status = systemMessage.getStatus().getValue();
        // The button starts empty and disabled, and is set further only for friend-request
        // messages that carry an AddFriendNotify attachment.
        setDark(context, textView, "");
        if (type == SystemMessageType.AddFriend) {
            if (systemMessage.getAttachObject() != null) {
                AddFriendNotify addFriendNotify = (AddFriendNotify) systemMessage.getAttachObject();
                AddFriendNotify.Event event = addFriendNotify.getEvent();
                // Only an incoming verify request depends on the status. Agree and reject notices
                // get fixed labels, and a direct add keeps the blank, disabled state from the
                // reset.
                if (event == AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST) {
                    setStatusView(context, textView, status);
                } else if (event == AddFriendNotify.Event.RECV_AGREE_ADD_FRIEND) {
                    setDark(context, textView, "已接受");
                } else if (event == AddFriendNotify.Event.RECV_REJECT_ADD_FRIEND) {
                    setDark(context, textView, "已拒绝");
                } else if (event == AddFriendNotify.Event.RECV_ADD_FRIEND_DIRECT) {

                }
            }
        }
    }

    /**
     * Maps the status of a pending request. init is the only actionable state and shows an enabled
     * 查看 button. declined, ignored and passed each get their own disabled label, and any other
     * value falls through to 已过期.
     */
    private void setStatusView(Context context, TextView textView, int status) {
        if (status == SystemMessageStatus.declined.getValue()) {
            setDark(context, textView, "已拒绝");
        } else if (status == SystemMessageStatus.init.getValue()) {
            setLight(context, textView, "查看");
        } else if (status == SystemMessageStatus.ignored.getValue()) {
            setDark(context, textView, "已忽略");
        } else if (status == SystemMessageStatus.passed.getValue()) {
            setDark(context, textView, "已同意");
        } else {
            setDark(context, textView, "已过期");
        }
    }

    /**
     * Setting the background to null removes the green shape that setLight may have left on a
     * recycled view.
     */
    private void setDark(Context context, TextView textView, String text) {
        textView.setBackground(null);
        textView.setEnabled(false);
        textView.setTextColor(context.getResources().getColor(R.color.color_999999));
        textView.setText(text);
    }

    private void setLight(Context context, TextView textView, String text) {
        textView.setBackground(context.getDrawable(R.drawable.bg_green_radius_15dp));
        textView.setEnabled(true);
        textView.setTextColor(context.getResources().getColor(R.color.white));
        textView.setText(text);
    }
}
