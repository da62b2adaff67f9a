/*
 * Shows the signed-in user's chat sessions as a list and reloads them from IMHelper whenever an
 * EventBus MessageEvent reports a change. Views, the adapter and the click handlers are built by
 * initViews, either at startLoad when logged in or on the first account-switch event. Each change
 * path follows the same order: write to IMHelper if needed, refill the shared list with
 * getSessions, redraw with refreshView or refreshAllView, and often report emptiness or unread
 * counts onward. A search box narrows the shown rows to tempSessions without touching list itself.
 */
package com.welmedor.app.fragment.im_self_msg;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.welmedor.app.R;
import com.welmedor.app.base.BaseListFragment;
import com.welmedor.app.bean.MessageEvent;
import com.welmedor.app.imtest_logic.bean.Session;
import com.welmedor.app.imtest_logic.listener.ISessionTopService;
import com.welmedor.app.imtest_logic.ui.SessionAdapter;
import com.welmedor.app.imtest_logic.ui.TeamMessageActivity;
import com.welmedor.app.imtest_logic.ui.widget.CustomAlertDialog;
import com.welmedor.app.imtest_logic.util.IMHelper;
import com.welmedor.app.manager.UserInfoManager;
import com.welmedor.app.util.XUtils;
import com.welmedor.app.widget.ClearEditText;
import com.welmedor.app.widget.dialog.SureCancelDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * list, adapter, recyclerView, smartRefreshLayout, mView and noMoreData are inherited from
 * BaseListFragment; list holds the full session set that every handler here refills in place.
 */
public class SessionFragment extends BaseListFragment<Session, SessionAdapter> {

    private ClearEditText search_view;
    /**
     * Holds the search hits; it is cleared and refilled on each search and then handed to the
     * adapter.
     */
    private List<Session> tempSessions = new ArrayList<>();
    private View emptyView;

    /**
     * Optional callback told after loads, deletions and some events whether the list ended up
     * empty; when null, nobody is told.
     */
    private OnSessionDataLoadedListener onSessionDataLoadedListener;
    public interface OnSessionDataLoadedListener {
        void onSessionDataLoaded(boolean noMoreData);
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_im_self_msg;
    }

    @Override
    protected void stopLoad() {

    }

    /**
     * Set once views exist, so the account-switch event builds them only if startLoad did not,
     * which keeps initViews from adding a second pair of touch listeners.
     */
    private boolean isInit = false;

    @Override
    protected void startLoad() {
        // The isRegistered check lets startLoad run more than once without a second registration,
        // which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //已登录时初始化数据
        if (UserInfoManager.getInstance().isLogin()) {
            // When logged out, nothing is set up here; a later msg_switch_account event builds the
            // views instead.
            initDatas();
        }
    }

    /**
     * list is filled first so the adapter starts with the sessions and handleMixSession reads the
     * final size.
     */
    private void initDatas(){
        isInit = true;
        ///得到Session列表
        getSessions();
        //初始化View及监听
        initViews();
        //处理混合消息各种状态
        handleMixSession();
    }

    public void setOnSessionDataLoadedListener(OnSessionDataLoadedListener listener) {
        this.onSessionDataLoadedListener = listener;
    }

    /**
     * Pull-to-refresh and load-more are switched off because the whole list is read at once; the
     * listener gets true when there are zero sessions, for example after the last one is deleted.
     */
    private void handleMixSession(){
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(false);
        if (onSessionDataLoadedListener != null) {
            onSessionDataLoadedListener.onSessionDataLoaded(list.size() == 0);
        }
    }

    /**
     * Returns the live list rather than a copy, so callers see later reloads, and any change they
     * make alters what this fragment holds.
     */
    public List<Session> getSessionList(){
        return list;
     }

    public SessionAdapter getAdapter(){
        return adapter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so events stop reaching this fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        search_view = mView.findViewById(R.id.search_view);
        emptyView = mView.findViewById(com.netease.nim.uikit.R.id.empty_view);
        initSearchListener();

        adapter = new SessionAdapter(R.layout.item_session,list);
        initRecyclerViews2(emptyView);
        //给list添加点击事件监听器
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            // Positions index adapter.getData(), not list, so after a search a tapped row maps to
            // the filtered session rather than to the same position in the full list.
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 点击事件处理
                Session session = SessionFragment.this.adapter.getData().get(position);
                TeamMessageActivity.start(mContext,session.getSessionId());
            }
        });

        //给list添加长按事件监听器
        recyclerView.addOnItemTouchListener(new OnItemLongClickListener() {
            @Override
            public void onSimpleItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // 长按事件处理
                Session session = SessionFragment.this.adapter.getData().get(position);
                showSelectDialog(session);
            }
        });


    }

    private void showSelectDialog(Session session) {
        CustomAlertDialog dialog = new CustomAlertDialog(getActivity());
        dialog.addItem(getString(R.string.main_msg_list_delete_chatting), () -> showDeleteDialog(session));
        // An isTop of 1 means pinned; the label and the value sent both flip on it, so a pinned
        // session offers unpinning and sends 0, while an unpinned one sends 1.
        boolean wasTopped = session.getIsTop() == 1;
        dialog.addItem(getString(wasTopped ? R.string.main_msg_list_clear_sticky_on_top : R.string.main_msg_list_sticky_on_top), () -> {
            //已置顶则取消置顶，否则置顶
            if (wasTopped) {
                updateSessionTop(0, session);
            } else {
                updateSessionTop(1, session);
            }
        });
        dialog.show();
    }

    private void updateSessionTop(int value, Session session) {
        String sessionId = session.getSessionId();
        // The list is reloaded only in the success callback, so the pin order shown follows what
        // IMHelper stored.
        IMHelper.getInstance().updateSessionTop(value, sessionId, new ISessionTopService() {
            @Override
            public void onSessionTopSuccess() {
                //更新成功后刷新界面
                getSessions();//刷新数据
                refreshView(sessionId);
            }
        });
    }

    private void showDeleteDialog(Session session) {
        String sessionId = session.getSessionId();
        SureCancelDialog sureDialog = new SureCancelDialog(mActivity);
        sureDialog.setCanceledOnTouchOutside(false);
        sureDialog.show();
        sureDialog.getTv_title().setVisibility(View.GONE);
        sureDialog.setContent("删除后，将清空该会话的消息记录");
        sureDialog.setAcceptListener(v -> {
            sureDialog.dismiss();
            // After IMHelper removes the session, the list is reloaded and redrawn, the listener
            // learns whether it is now empty, and the main tab is asked to recount unread
            // messages.
            IMHelper.getInstance().deleteSessionUpdateSession(session);
            //更新界面
            getSessions();//刷新数据
            refreshView(sessionId);
            handleMixSession();
            updateMsgUnread2MainTab(sessionId);
        });
        sureDialog.setRejectListener(v -> {
            sureDialog.dismiss();
        });
      }

    private void initSearchListener() {
        //点击软键盘搜索键监听
        search_view.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard's search action filters; other actions return false so the system
            // handles them as usual.
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                XUtils.hindKeyBoard(mActivity);
                // Matching is a case-sensitive substring test of the trimmed query against each
                // name, skipping sessions with no name. With names Work, home and Workout, the
                // query " Work " keeps Work and Workout; an empty query keeps every named session.
                String searchContent = search_view.getText().toString().trim();
                tempSessions.clear();
                for (int i = 0; i < list.size(); i++) {
                    String sessionName = list.get(i).getSessionName();
                    if (!TextUtils.isEmpty(sessionName) && sessionName.contains(searchContent)) {
                        tempSessions.add(list.get(i));
                    }
                }
                // The adapter is given tempSessions, so list still holds every session for the
                // next search and for restoring when the box is emptied.
                adapter.setNewData(tempSessions);
                handled = true;
            }
            return handled;
        });

        //监听输入框变化监听 没有输入时恢复原来的结果集 显示全部结果集
        search_view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Restoring happens only when the box becomes fully empty; removing part of the
                // query leaves the old filtered rows until search is pressed again.
                if (TextUtils.isEmpty(s.toString())) {
                    adapter.setNewData(list);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 有新的消息 更新Session 列表选定位置
     */
    private void updateSessionUi(String sessionId) {
        getSessions();
        refreshView(sessionId);
        handleMixSession();
    }

    /**
     * 群消息 清除更新Session 列表在指定位置
     */
    private void clearGroupMsgUpdateSessionUi(String sessionId) {
        IMHelper.getInstance().clearMsgUpdateSessionData(sessionId);
        getSessions();
        refreshView(sessionId);
        updateMsgUnread2MainTab(sessionId);

    }

    /**
     * 群消息 消息已读 清除未读数 更新Session 列表在指定位置
     */
    private void clearGroupMsgUnread(String sessionId) {
        IMHelper.getInstance().groupMsgReadUpdateSessionData(sessionId);
         getSessions();
        refreshView(sessionId);
        updateMsgUnread2MainTab(sessionId);

    }

    /**
     * 收到获取最新的Session
     */
    //我通过EventBus类处理自身消息刷新UI
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Each event names its kind in getMsg, and most carry the affected session id in
        // getContent; this runs on the main thread because the handlers touch views.
        String msgType = event.getMsg();
        //退群 更新界面
        if ("msg_exit_group".equals(msgType)) {
            String sessionId = event.getContent();
            exitGroup(sessionId);
        } else if ("msg_clear_session_unread".equals(msgType)) {
            String sessionId = event.getContent();
            clearGroupMsgUnread(sessionId);

        } else if ("msg_im_self_stick_top".equals(msgType)) {
            String sessionId = event.getContent();
            getSessions();
            refreshView(sessionId);
        } else if ("msg_im_self_forbid".equals(msgType)) {
            String sessionId = event.getContent();
            // For the forbid event the shield value travels in the position field and is written
            // to IMHelper before reloading.
            int shield = event.getPosition();
            //更新数据库
            IMHelper.getInstance().updateSessionShield(shield, sessionId);
            getSessions();
            refreshView(sessionId);
            updateMsgUnread2MainTab(sessionId);

        } else if ("msg_switch_account".equals(msgType)) {
            // If startLoad ran while logged out, the views are built now, on the first switch.
            if (!isInit){
                initViews();
                isInit=true;
            }
            // Old search hits are dropped and the adapter is pointed back at the full list, so the
            // new account's sessions are not hidden behind an earlier filter.
            tempSessions.clear();
            getSessions();
            adapter.setNewData(list);
            refreshAllView();
            handleMixSession();
        }  else if ("msg_send_file_msg2session".equals(msgType)) {
            String sessionId = event.getContent();
            getSessions();
            refreshAllView();
        } else if ("msg_clear_group_msg".equals(msgType)) {
            String sessionId = event.getContent();
            clearGroupMsgUpdateSessionUi(sessionId);

        } else if ("msg_receive_msg2session".equals(msgType)) {
            String sessionId = event.getContent();
            updateSessionUi(sessionId);
        } else if ("msg_update_group_info2session".equals(msgType)) {
            String sessionId = event.getContent();
            getSessions();
            refreshView(sessionId);
        } else if ("msg_delete_msg2session".equals(msgType)) {
            String sessionId = event.getContent();
            getSessions();
            refreshView(sessionId);
        } else if ("msg_pull_msg2session".equals(msgType)) {
            String sessionId = event.getContent();
            getSessions();
            refreshView(sessionId);
            handleMixSession();
        }
    }

    /**
     * Posts msg_update_main_unread_from_self with the session id for whatever drives the main tab;
     * onMessageEvent here has no branch for that kind, so this fragment ignores its own post.
     */
    private void updateMsgUnread2MainTab(String sessionId) {
        //通知主页签更新未读数
        MessageEvent messageEvent = new MessageEvent("msg_update_main_unread_from_self");
        messageEvent.setContent(sessionId);
        EventBus.getDefault().post(messageEvent);
    }

    private void exitGroup(String sessionId) {
        IMHelper.getInstance().exitGroupUpdateSessionData(sessionId);
        getSessions();
        refreshView(sessionId);
        updateMsgUnread2MainTab(sessionId);
        handleMixSession();

    }

    /**
     * Hides the list container when there are zero sessions and lets setEmptyOrErrorView show
     * emptyView instead.
     */
    private void refreshView(String sessionId) {

        boolean isEmpty = list.size() == 0;
        if (isEmpty) {
            smartRefreshLayout.setVisibility(View.GONE);
        } else {
            smartRefreshLayout.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
        setEmptyOrErrorView(emptyView, noMoreData, isEmpty, false);

    }
    /**
     * Same steps as refreshView, used where no single session is named.
     */
    private void refreshAllView() {
        boolean isEmpty = list.size() == 0;
        if (isEmpty) {
            smartRefreshLayout.setVisibility(View.GONE);
        } else {
            smartRefreshLayout.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
        setEmptyOrErrorView(emptyView, noMoreData, isEmpty, false);

    }

    /**
     * Refills list in place instead of assigning a new one, so references already handed out by
     * getSessionList stay current; the order comes from IMHelper, and nothing is sorted here.
     */
    private void getSessions(){
        list.clear();
        list.addAll(IMHelper.getInstance().getSessionList());
    }

    @Override
    protected void loadMore() {
        // Load-more and refresh are disabled in handleMixSession; these overrides only end any
        // gesture the layout has already started.
        smartRefreshLayout.finishLoadMore();
    }

    @Override
    protected void refresh() {
        smartRefreshLayout.finishRefresh();
    }

}
