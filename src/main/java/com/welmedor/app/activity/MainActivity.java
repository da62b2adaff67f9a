package com.welmedor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welmedor.app.R;
import com.welmedor.app.activity.my.LoginActivity;
import com.welmedor.app.adapter.MainFragmentAdapter;
import com.welmedor.app.base.BaseActivity;
import com.welmedor.app.bean.MainTab;
import com.welmedor.app.fragment.commerce.CommerceFragment;
import com.welmedor.app.fragment.community.CommunityFragment;
import com.welmedor.app.fragment.msg.ChatAndSquareFragment;
import com.welmedor.app.fragment.my.MyFragment;
import com.welmedor.app.imtest_logic.util.IMEvents;
import com.welmedor.app.manager.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: the main tabs. Opened from the launcher with nobody logged in, it hands over to
 * LoginActivity; start(context, tab) opens it on a tab after a login, or as a guest.
 */
public class MainActivity extends BaseActivity {
    private static final String EXTRA_TAB = "tab";

    private ViewPager viewPager;
    private TabLayout tabLayout;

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
        if (!getIntent().hasExtra(EXTRA_TAB) && !UserInfoManager.getInstance().isLogin()) {
            LoginActivity.start(mActivity);
        } else if (UserInfoManager.getInstance().isLogin()) {
            IMEvents.start(this);
        }
    }

    private void initTabs() {
        String[] names = getResources().getStringArray(R.array.main_tab);
        List<MainTab> tabs = new ArrayList<>();
        tabs.add(new MainTab(names[0], R.drawable.tab_commerce, new CommerceFragment()));
        tabs.add(new MainTab(names[1], R.drawable.selector_tab_community, new CommunityFragment()));
        tabs.add(new MainTab(names[2], R.drawable.selector_tab_msg, new ChatAndSquareFragment()));
        tabs.add(new MainTab(names[3], R.drawable.tab_my, new MyFragment()));
        MainFragmentAdapter adapter = new MainFragmentAdapter(getSupportFragmentManager(), mContext, tabs);
        viewPager.setOffscreenPageLimit(Math.max(tabs.size(), 1));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(adapter.getView(i));
        }
        int tab = getIntent().getIntExtra(EXTRA_TAB, 0);
        if (tab < tabs.size()) viewPager.setCurrentItem(tab);
    }
}
