/*
 * Binds message search results: sender name and avatar, message text and a human-readable time.
 * Sender details come from the two providers taken from the IMHelper singleton in the constructor,
 * so IMHelper must be set up before this adapter is created.
 */
package com.welmedor.app.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welmedor.app.R;
import com.welmedor.app.imtest_logic.bean.IMsg;
import com.welmedor.app.imtest_logic.bean.MemberInfo;
import com.welmedor.app.imtest_logic.bean.UserInfo;
import com.welmedor.app.imtest_logic.helper.MemberInfoProvider;
import com.welmedor.app.imtest_logic.helper.UserInfoProvider;
import com.welmedor.app.imtest_logic.util.IMHelper;
import com.welmedor.app.imtest_logic.util.TimeToolKit;
import com.welmedor.app.util.GlideUtil;
import com.welmedor.app.widget.CircleImageView;

import java.util.List;

/**
 * 搜索消息适配器
 */
public class SearchMsgAdapter extends BaseQuickAdapter<IMsg, BaseViewHolder> {

    private UserInfoProvider userInfoProvider;
    private MemberInfoProvider memberInfoProvider;

    public SearchMsgAdapter(int layoutResId, @Nullable List<IMsg> data) {
        super(layoutResId, data);
        memberInfoProvider = IMHelper.getInstance().getMemberInfoProvider();
        userInfoProvider = IMHelper.getInstance().getUserInfoProvider();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, IMsg item) {
        CircleImageView circleImageView = helper.getView(R.id.iv_head);
        // Sender and recipient are converted to strings and passed as a pair to the member lookup;
        // the sender alone is used for the user lookup.
        String from = String.valueOf(item.getFrom());
        String to = String.valueOf(item.getTo());
        // Group nickname is preferred. Otherwise the IM nickname is used when user info exists.
        MemberInfo groupUserInfo = memberInfoProvider.getMember(from, to);
        UserInfo userInfo = userInfoProvider.getUserInfo(from);
        // 会话名称

        if (groupUserInfo != null) {
            // Examples: group nick "Ann" shows "Ann"; an empty group nick with user info shows the
            // IM nickname; an empty group nick without user info shows the group nick as it is.
            String groupNick = groupUserInfo.getGroupNick();
            boolean empty = TextUtils.isEmpty(groupNick);
            helper.setText(R.id.tv_session_name, empty && userInfo != null ? userInfo.getImNick() : groupNick);
        } else {
            // With no member info, the IM nickname is used, or empty text when the user is
            // unknown, so a recycled row never keeps an old name.
            helper.setText(R.id.tv_session_name, userInfo != null ? userInfo.getImNick() : "");
        }

        // Without user info the default avatar is shown.
        GlideUtil.setImage(userInfo != null ? userInfo.getIconUrl() : null, circleImageView, R.mipmap.icon_default_avatar);


        // 消息摘要
        helper.setText(R.id.tv_digest, item.getMessageContent());
        // 日期
        helper.setText(R.id.tv_time, TimeToolKit.getDateHuman(item.getMessageTime()));
    }
}
