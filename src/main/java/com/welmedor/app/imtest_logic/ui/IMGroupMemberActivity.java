/*
 * Lists a team's members with the owner first, managers next and regular members after, and lets
 * the user search, jump by letter and open a member's card. A background HandlerThread handles
 * every load: each message 0 runs requestData there, which posts the list swap to the UI thread,
 * and the callback then posts refreshView, so the swap lands before the redraw. isLoaded lets
 * pull-to-refresh queue only one reload until refreshView runs, and onPause/onResume hold back a
 * queued load while the screen is hidden. A search fills searchMembers, and clearing the box hands
 * groupMembers back to the adapter.
 */
package com.welmedor.app.imtest_logic.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welmedor.app.R;
import com.welmedor.app.activity.msg.MyCardActivity;
import com.welmedor.app.base.BaseActivity;
import com.welmedor.app.imtest_logic.bean.IMGroupMember;
import com.welmedor.app.imtest_logic.bean.MemberInfo;
import com.welmedor.app.imtest_logic.bean.UserInfo;
import com.welmedor.app.imtest_logic.helper.MemberInfoProvider;
import com.welmedor.app.imtest_logic.util.IMHelper;
import com.welmedor.app.manager.UserInfoManager;
import com.welmedor.app.util.XUtils;
import com.welmedor.app.widget.ClearEditText;
import com.welmedor.app.widget.IndexBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IMGroupMemberActivity extends BaseActivity {

    /**
     * Team id from the "account" extra set by start; used to fetch members and passed on to
     * another member's card.
     */
    private String teamId;
    /**
     * Current user's id, compared with each account to choose the local profile data and the
     * user's own card.
     */
    private String myId;
    private SwipeRefreshLayout swipeRefreshLayout;

    private IndexBar indexBar;
    private ClearEditText search_view;

    private RecyclerView recyclerView;
    private IMGroupMemberAdapter adapter;

    private String searchKey = "";

    /**
     * Full ordered member list, given to the adapter at construction and restored after a search;
     * it is only mutated inside runOnUiThread.
     */
    private List<IMGroupMember> groupMembers = new ArrayList<>();
    /**
     * Search results, cleared and refilled on each search action.
     */
    private List<IMGroupMember> searchMembers = new ArrayList<>();
    private MemberInfoProvider memberInfoProvider;

    /**
     * True once refreshView has shown a load; pull-to-refresh only queues a reload while true, and
     * sets it false until the next refreshView.
     */
    private boolean isLoaded = false;

    private HandlerThread mHandlerThread;
    private Handler mCheckMsgHandler;
    /**
     * Set in onPause when a queued load was removed, so onResume can send it again.
     */
    private boolean reloadPending = false;

    /**
     * Opens the screen for a team; the id travels under the "account" key that onCreate reads
     * back.
     */
    public static void start(Context context, String teamId) {
        Intent intent = new Intent(context, IMGroupMemberActivity.class);
        intent.putExtra("account", teamId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member);
        myId = UserInfoManager.getInstance().getId();
        teamId = getIntent().getStringExtra("account");

        memberInfoProvider = IMHelper.getInstance().getMemberInfoProvider();

        // initViews shows the progress popup and builds the adapter before initBackThread sends
        // the first load, so refreshView has a popup to dismiss and an adapter to fill.
        initViews();
        setSearchListener();
        initBackThread();
    }

    private void initViews() {
        popProcess.show();

        initHeadView("群成员");
        indexBar = findViewById(R.id.indexBar);
        // Scrolls to the first position in groupMembers whose first letter equals the tapped
        // letter, ignoring case; when none matches nothing moves.
        indexBar.setOnStrSelectCallBack((index, str) -> {
            for (int i = 0; i < groupMembers.size(); i++) {
                if (str.equalsIgnoreCase(groupMembers.get(i).getFirstLetter())) {
                    recyclerView.smoothScrollToPosition(i);
                    return;
                }
            }
        });

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new IMGroupMemberAdapter(R.layout.item_group_member, groupMembers);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from the adapter's current data, so in search mode the position maps into
                // the filtered list.
                IMGroupMember member = (IMGroupMember) adapter.getItem(position);
                String account = member.getAccount();

                // The user's own row opens their own card; any other row opens that member's card
                // with the team id.
                if (account.equals(myId)) {
                    MyCardActivity.start(mContext);
                } else {
                    IMOtherCardActivity.start(mContext, account, teamId);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once, so no pull indicator is shown while the reload
                // runs.
                swipeRefreshLayout.setRefreshing(false);
                // While a load is in flight isLoaded is false, so extra pulls add no messages.
                // Example: pull, then pull again before refreshView runs; only the first pull
                // sends message 0.
                if (isLoaded) {
                    isLoaded = false;
                    if (mCheckMsgHandler != null) {
                        mCheckMsgHandler.sendEmptyMessage(0);
                    }
                }
            }
        });
    }

    private void setSearchListener() {
        search_view = findViewById(R.id.search_view);
        search_view.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                XUtils.hindKeyBoard(mActivity);
                // Results are rebuilt from groupMembers on each search; contains is case-sensitive
                // and a blank key matches every member.
                searchMembers.clear();
                searchKey = search_view.getText().toString().trim();

                for (int i = 0; i < groupMembers.size(); i++) {
                    if (groupMembers.get(i).getTeamNick().contains(searchKey)) {
                        searchMembers.add(groupMembers.get(i));
                    }
                }

                // The mode is set before setNewData so the rows bound for the new data get the
                // highlight.
                adapter.setSearchMode(searchKey, true);
                adapter.setNewData(searchMembers);
                return true;
            }
            return false;
        });
        search_view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only an emptied box leaves search mode; editing to a new key keeps the old
                // results until search is pressed again.
                if (TextUtils.isEmpty(s.toString())) {
                    adapter.setSearchMode("", false);
                    adapter.setNewData(groupMembers);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Runs on the handler thread and builds a new member list, which replaces groupMembers, the
     * list backing the adapter, on the UI thread. refreshView then redraws the adapter there.
     */
    private void requestData() {
        List<IMGroupMember> loaded = new ArrayList<>();
        List<IMGroupMember> managers = new ArrayList<>();
        ArrayList<MemberInfo> members = memberInfoProvider.getMemberList(teamId);
        IMGroupMember owner = null;

        // A null member list leaves loaded empty, so the shown list is cleared.
        if (members != null) {
            int size = members.size();
            for (int i = 0; i < size; i++) {
                String iconUrl = null;
                String name = null;
                MemberInfo m = members.get(i);
                String id = m.getAccountId();

                // The user's own row uses the local profile avatar and name rather than the group
                // nickname.
                if (id.equals(myId)) {
                    iconUrl = UserInfoManager.getInstance().getAvatar();
                    name = UserInfoManager.getInstance().getName();
                } else {
                    UserInfo userInfo = IMHelper.getInstance().getUserInfo(id);
                    // The group nickname wins; the IM nickname fills in only when it is empty and
                    // user info exists, and without user info the avatar stays null.
                    name = m.getGroupNick();

                    if (userInfo != null) {
                        if (TextUtils.isEmpty(name)) {
                            name = userInfo.getImNick();
                        }
                        iconUrl = userInfo.getIconUrl();
                    }
                }

                // Roles: 1 = owner, 10 = manager, 20 / 30 = regular members
                int role = m.getGroupRole();
                // A later role-1 entry replaces an earlier one, so at most one owner is shown.
                if (role == 1) {
                    owner = new IMGroupMember(id, role, name);
                    owner.setAvatar(iconUrl);
                    continue;
                }
                // Any other role value is dropped from the list.
                if (role != 10 && role != 20 && role != 30) {
                    continue;
                }

                if (role == 10) {
                    IMGroupMember manager = new IMGroupMember(id, role, name);
                    manager.setAvatar(iconUrl);
                    managers.add(manager);
                    continue;
                }

                IMGroupMember member = new IMGroupMember(id, role, name);
                member.setAvatar(iconUrl);
                loaded.add(member);
            }

            // Only regular members are sorted, by IMGroupMember's natural order; managers keep
            // provider order and go in front. Example: provider order A(20), B(10), C(1), D(30),
            // E(10) gives sorted [A, D], then [B, E, A, D], then owner C at index 0: [C, B, E, A,
            // D].
            Collections.sort(loaded);
            loaded.addAll(0, managers);

            //把群主放在最前，字母排序的时候容易乱
            if (owner != null) {
                loaded.add(0, owner);
            }
        }
        // This post is queued before the callback's refreshView post from the same thread, so the
        // main looper runs the swap first.
        runOnUiThread(() -> {
            groupMembers.clear();
            groupMembers.addAll(loaded);
        });
    }

    private void refreshView() {
        // Closes the popup opened in initViews and drops any search highlight; the text in the
        // search box is left as it is.
        popProcess.dismiss();
        adapter.setSearchMode("", false);
        adapter.setNewData(groupMembers);
        // Re-enables pull-to-refresh.
        isLoaded = true;
    }

    private void initBackThread() {
        mHandlerThread = new HandlerThread("check-message-coming");
        mHandlerThread.start();
        // ChildCallback runs on the background looper, so requestData's provider calls stay off
        // the main thread and loads are handled one at a time.
        mCheckMsgHandler = new Handler(mHandlerThread.getLooper(), new ChildCallback());
        // Queues the first load.
        mCheckMsgHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCheckMsgHandler != null) {
            // Defers a queued load that has not started until onResume. A load already running
            // still posts refreshView.
            if (mCheckMsgHandler.hasMessages(0)) {
                reloadPending = true;
            }
            mCheckMsgHandler.removeMessages(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (reloadPending && mCheckMsgHandler != null) {
            reloadPending = false;
            // Sends the load that onPause removed.
            mCheckMsgHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandlerThread != null) {
            // Stops the background looper and drops any loads still queued.
            mHandlerThread.quit();
        }
    }

    class ChildCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // requestData has already posted its list swap, so refreshView sees the new list.
            requestData();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshView();
                }
            });
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // for a plain Handler.
            return false;
        }
    }
}
