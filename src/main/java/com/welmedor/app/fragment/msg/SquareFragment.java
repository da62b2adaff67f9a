/*
 * Pages a list of public groups from the server and lets the user search it or ask to join a
 * group. One query map is shared by the first load, search, refresh and paging: pageSize is set
 * once, searchName stays until the search changes, and currentPage is written from pageNum before
 * each request. Joining either enters the group at once or shows an approval dialog, depending on
 * the group's open status. EventBus events about leaving or joining groups reload the list from
 * page 1.
 */
package com.welmedor.app.fragment.msg;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.library.util.XLog;
import com.welmedor.app.R;
import com.welmedor.app.activity.msg.ShareGroupUtil;
import com.welmedor.app.adapter.ChatSquareAdapter;
import com.welmedor.app.base.BaseListFragment;
import com.welmedor.app.bean.GroupSquareVo;
import com.welmedor.app.bean.MessageEvent;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.util.XUtils;
import com.welmedor.app.widget.ClearEditText;
import com.welmedor.app.widget.dialog.ApplyGroupDialog;
import com.netease.nim.uikit.impl.NimUIKitImpl;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SquareFragment extends BaseListFragment<GroupSquareVo.RecordsDTO, ChatSquareAdapter> {

    private ClearEditText search_view;// 搜索群
    private String searchKey = "";
    /**
     * Holds the query parameters for every list request, so a searchName typed earlier still
     * applies when later pages load.
     */
    private Map<String, Object> map;
    private RelativeLayout emptyView;//空数据页面

    @Override
    protected int setContentView() {
        return R.layout.fragment_chat_square;
    }

    @Override
    protected void startLoad() {
        initViews();
        // The map must exist before the first request, because getGroupSquareList writes
        // currentPage into it.
        map = new HashMap<>();
        map.put("pageSize", pageSize);
        getGroupSquareList(true);
        // The isRegistered check keeps a second startLoad from registering the same subscriber
        // twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        if ("msg_exit_group".equals(messageEvent.getMsg())
                || "msg_exit_session".equals(messageEvent.getMsg()))
            refreshData();
        else if ("msg_im_self_join_result".equals(messageEvent.getMsg())) {
            refreshData();
            // Dismisses the progress popup that onNext shows while a join into a group marked "2"
            // is still pending.
            popProcess.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    protected void stopLoad() {

    }

    private void initViews() {
        search_view = mView.findViewById(R.id.search_view);

        adapter = new ChatSquareAdapter(R.layout.item_chat_square, list);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Child clicks come from the join control, so the view is cast to TextView and its
            // label can be updated later.
            TextView tv = (TextView) view;
            applyJoinGroup(list.get(position), tv);
        });

        adapter.setOnItemClickListener((adapter, view, position) ->
                ShareGroupUtil.INSTANCE.getGroupInfo(list.get(position).getGroupId(), mContext, ""));

        emptyView = mView.findViewById(com.netease.nim.uikit.R.id.empty_view);
        initRecyclerViews2(emptyView);

        setSearchListener();
    }

    private void setSearchListener() {
        search_view.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                XUtils.hindKeyBoard(getActivity());
                searchKey = search_view.getText().toString().trim();
                // A new search restarts from page 1 with the new name filter.
                map.put("searchName", searchKey);
                refreshData();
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
                if (TextUtils.isEmpty(s.toString())) {
                    // Clearing the text resets the filter to an empty string and reloads from page
                    // 1.
                    map.put("searchName", "");
                    refreshData();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void getGroupSquareList(boolean isRefresh) {
        HttpCall httpCall = HttpCall.getInstance(mActivity);
        if (httpCall == null) return;
        Observer<GroupSquareVo> observer = new Observer<GroupSquareVo>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Subscriptions are collected in disposables so that the request can be disposed
                // with the fragment.
                disposables.add(d);
            }

            @Override
            public void onNext(GroupSquareVo bean) {
                showSuccessView2(isRefresh, bean.getRecords());
            }

            @Override
            public void onError(Throwable e) {
                showErrorView2(isRefresh);
            }

            @Override
            public void onComplete() {

            }
        };
        // The page number is read at request time: after a refresh and two loadMore calls it is 3.
        map.put("currentPage", pageNum);
        httpCall.getGroupSquareList(map, observer);
    }

    private void applyJoinGroup(GroupSquareVo.RecordsDTO item, TextView tv_join_select) {
        HttpCall httpCall = HttpCall.getInstance(getActivity());
        if (httpCall == null) return;
        Observer<String> observer = new Observer<String>() {
            @Override
            public void onError(Throwable e) {
                // Every failure is logged, and only errors that are not HttpCall.ApiException get
                // the generic toast.
                XLog.i("SquareFragment", "applyJoinGroup failed: " + e.getMessage());
                // HttpCall already shows a server refusal such as "你已在群内".
                if (!(e instanceof HttpCall.ApiException)) {
                    XUtils.showFailureToast("加入失败，请稍后重试");
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(String url) {
                // Open status "1" means the user joins at once: the group leaves the list and the
                // chat screen is notified; other statuses need approval.
                if (item.getOpenStatus().equals("1")) {//自由加入
                    list.remove(item);
                    adapter.setNewData(list);
                    if (item.getGroupMark().equals("2")) {
                        // For groups marked "2", the popup waits for the "msg_im_self_join_result"
                        // event; other groups open the team chat directly.
                        popProcess.show();
                    } else
                        NimUIKitImpl.startTeamSession(mContext, item.getGroupId());

                    MessageEvent messageEvent = new MessageEvent("msg_update_chat_fragment");
                    EventBus.getDefault().post(messageEvent);
                } else {// 需要审核
                    // Shows the returned url in a dialog and marks the item as pending (status 2)
                    // locally, updating only that row's button instead of reloading the list.
                    new ApplyGroupDialog(mContext).setUrl(url).show();
                    item.setAuditStatus(2);
                    item.setAuditStatusDesc("审核中");
                    adapter.setJoinSelectView(tv_join_select, item);
                }
            }
        };
        // A separate local map, so the list query parameters are left untouched.
        Map<String, Object> map = new HashMap<>();
        map.put("groupId", item.getGroupId());
        httpCall.applyJoinGroup(map, observer);
    }

    @Override
    protected void loadMore() {
        // The page number is incremented before the request, so each loadMore asks for the next
        // page.
        pageNum++;
        getGroupSquareList(false);
    }

    @Override
    protected void refresh() {
        refreshData();
    }

    private void refreshData() {
        // Resets paging to the first page; the search filter in the map is kept.
        pageNum = 1;
        getGroupSquareList(true);
    }

}
