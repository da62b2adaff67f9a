/*
 * Shows contact shortcuts above a list of NIM friends, and refreshes the friend list and the
 * new-friend badge on every resume. The adapter draws each row from the shared friends list, so
 * changing that list needs notifyDataSetChanged.
 */
package com.welmedor.app.activity.msg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.welmedor.app.R;
import com.welmedor.app.activity.msg.lable.ContactLableActivity;
import com.welmedor.app.base.BaseActivity;
import com.welmedor.app.bean.MessageEvent;
import com.welmedor.app.config.SessionHelper;
import com.welmedor.app.util.GlideUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts of the chat tab: new friends (the NIM system messages, with their unread count), my
 * groups, contact labels, and the NIM friends; a friend opens the chat with them.
 */
public class ContactActivity extends BaseActivity {
    /**
     * Shared with the adapter, which reads rows from this same list; it is refilled in onResume.
     */
    private final List<Friend> friends = new ArrayList<>();
    private BaseQuickAdapter<Friend, BaseViewHolder> adapter;
    private TextView tvNewFriendCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        initHeadView("通讯录");
        tvNewFriendCount = findViewById(R.id.tv_new_friend_count);
        findViewById(R.id.ll_new_friend).setOnClickListener(v -> {
            // Opening new friends marks all system messages read. The posted event lets other
            // screens drop their own new-friend badge, and the badge here is then recounted, which
            // hides it.
            NIMClient.getService(SystemMessageService.class).resetSystemMessageUnreadCount();
            EventBus.getDefault().post(new MessageEvent("msg_new_friend_read"));
            showNewFriendCount();
        });
        findViewById(R.id.ll_my_group).setOnClickListener(v -> startActivity(new Intent(this, MyGroupActivity.class)));
        findViewById(R.id.ll_label).setOnClickListener(v -> startActivity(new Intent(this, ContactLableActivity.class)));
        adapter = new BaseQuickAdapter<Friend, BaseViewHolder>(R.layout.item_contact_friend, friends) {
            @Override
            protected void convert(BaseViewHolder helper, Friend item) {
                // The user info may be missing. A null avatar then falls back to the default
                // avatar image.
                UserInfo user = NimUIKit.getUserInfoProvider().getUserInfo(item.getAccount());
                GlideUtil.setImage(user == null ? null : user.getAvatar(),
                        helper.getView(R.id.iv_avatar), R.mipmap.icon_default_avatar);
                helper.setText(R.id.tv_name, UserInfoHelper.getUserTitleName(item.getAccount(), SessionTypeEnum.P2P));
            }
        };
        adapter.setOnItemClickListener((a, view, position) ->
                SessionHelper.startP2PSession(this, friends.get(position).getAccount()));
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every return, so friends added or read elsewhere show up without recreating
        // the screen.
        showNewFriendCount();
        friends.clear();
        friends.addAll(NIMClient.getService(FriendService.class).getFriends());
        adapter.notifyDataSetChanged();
    }

    private void showNewFriendCount() {
        // A blocking call, so the count is read at once on the calling thread.
        int count = NIMClient.getService(SystemMessageService.class).querySystemMessageUnreadCountBlock();
        tvNewFriendCount.setText(String.valueOf(count));
        // A zero count hides the badge instead of showing "0".
        tvNewFriendCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
