/*
 * Hosts four tab fragments in a ViewPager bound to a TabLayout, with a badge on the third tab's
 * icon. onCreate builds the tabs first, because updateUnread draws on the badge view that initTabs
 * creates. It then picks between the login screen and the logged-in IM start-up, and registers on
 * EventBus. From then on, events refresh the badge or pull stored messages, until onDestroy
 * unregisters.
 */
package com.welmedor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welmedor.app.R;
import com.welmedor.app.activity.my.LoginActivity;
import com.welmedor.app.adapter.MainFragmentAdapter;
import com.welmedor.app.base.BaseActivity;
import com.welmedor.app.bean.MainTab;
import com.welmedor.app.bean.MessageEvent;
import com.welmedor.app.config.SessionHelper;
import com.welmedor.app.fragment.commerce.CommerceFragment;
import com.welmedor.app.fragment.community.CommunityFragment;
import com.welmedor.app.fragment.msg.ChatAndSquareFragment;
import com.welmedor.app.fragment.my.MyFragment;
import com.welmedor.app.imtest_logic.util.IMEvents;
import com.welmedor.app.imtest_logic.util.IMHelper;
import com.welmedor.app.manager.UserInfoManager;
import com.welmedor.app.widget.RedDotView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: the main tabs. Opened from the launcher with nobody logged in, it hands over to
 * LoginActivity; start(context, tab) opens it on a tab after a login, or as a guest. The Messages
 * tab shows the unread count of both IMs; a NIM push's deep link (sessionID, sessionType) opens
 * that chat; a JPush "2" makes the own IM fetch what the server holds. Activity and permission
 * results that the tabs asked for through this activity are handed on to them.
 */
public class MainActivity extends BaseActivity {
    private static final String EXTRA_TAB = "tab";

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private RedDotView unreadView;

    public static void start(Context context, int tab) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_TAB, tab);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);
        initTabs();
        // A missing tab extra means the start did not come through start(context, tab). If the tab
        // extra is present but nobody is logged in, it is a guest: neither branch runs, so
        // IMEvents is not started and no pushed chat opens.
        if (!getIntent().hasExtra(EXTRA_TAB) && !UserInfoManager.getInstance().isLogin()) {
            LoginActivity.start(mActivity);
        } else if (UserInfoManager.getInstance().isLogin()) {
            IMEvents.start(this);
            openPushedSession(getIntent().getData());
        }
        EventBus.getDefault().register(this);
        // Runs after initTabs, because unreadView is only created there; before it the badge view
        // would be null.
        updateUnread();
    }

    /** The deep link of a NIM push (mixpush/DemoPushContentProvider): its session's chat. */
    private void openPushedSession(Uri data) {
        if (data == null || data.getQueryParameter("sessionID") == null) return;
        String sessionId = data.getQueryParameter("sessionID");
        // The sessionType parameter is compared as text with the Team value. Any other value, or
        // none at all, opens a one-to-one chat with sessionID as the account.
        if (String.valueOf(SessionTypeEnum.Team.getValue()).equals(data.getQueryParameter("sessionType"))) {
            SessionHelper.startTeamSession(mContext, sessionId);
        } else {
            SessionHelper.startP2PSession(mContext, sessionId);
        }
    }

    private void updateUnread() {
        // The badge shows the sum of NIM's unread count and the own IM's unread count, so either
        // source alone can light it.
        int total = NIMClient.getService(MsgService.class).getTotalUnreadCount() + IMHelper.getInstance().getUnread();
        unreadView.setBadgeCount(total);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        String msg = event.getMsg();
        // Matches on the prefix, so every event named msg_update_main_unread_ plus any suffix
        // recounts the badge.
        if (msg.startsWith("msg_update_main_unread_") || "msg_update_unread2chat".equals(msg)) {
            updateUnread();
        } else if ("msg_payload_form_server".equals(msg) && UserInfoManager.getInstance().isLogin()) {
            IMHelper.getInstance().pullOfflineMsg(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // getFragments returns only the fragments this activity's manager holds directly. Nested
        // child fragments get the result only if their parent passes it on.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initTabs() {
        String[] names = getResources().getStringArray(R.array.main_tab);
        List<MainTab> tabs = new ArrayList<>();
        tabs.add(new MainTab(names[0], R.drawable.tab_commerce, new CommerceFragment()));
        tabs.add(new MainTab(names[1], R.drawable.selector_tab_community, new CommunityFragment()));
        tabs.add(new MainTab(names[2], R.drawable.selector_tab_msg, new ChatAndSquareFragment()));
        tabs.add(new MainTab(names[3], R.drawable.tab_my, new MyFragment()));
        MainFragmentAdapter adapter = new MainFragmentAdapter(getSupportFragmentManager(), mContext, tabs);
        // Keeps every page alive, so the tab fragments keep their state while the user switches
        // tabs. The max with 1 respects ViewPager's lower bound.
        viewPager.setOffscreenPageLimit(Math.max(tabs.size(), 1));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Each tab's view comes from the adapter, which must contain an R.id.img view, since
            // the badge code below looks it up.
            tabLayout.getTabAt(i).setCustomView(adapter.getView(i));
        }
        unreadView = new RedDotView(mContext);
        // Index 2 is the Messages tab; the badge anchors to the icon inside its custom view, so
        // reordering the tab list moves the badge.
        unreadView.setTargetView(tabLayout.getTabAt(2).getCustomView().findViewById(R.id.img));
        int tab = getIntent().getIntExtra(EXTRA_TAB, 0);
        // A requested tab of 4 or more is ignored and the first tab stays selected.
        if (tab < tabs.size()) viewPager.setCurrentItem(tab);
    }
}
