/*
 * Paged, searchable list of the user's groups, built on BaseListActivity, which supplies list,
 * adapter, pageNum, pageSize, emptyView, the showSuccessView2 and showErrorView2 helpers, and the
 * loadMore and refresh hooks. Every load goes through getMyGroupList, which sends searchName,
 * currentPage and pageSize. The opening load, the pull-to-refresh and clearing the search box all
 * reset to page 1 with no filter. The keyboard search action resets to page 1 with the typed term.
 * Only refreshing loads update shownSearch, so later pages keep the filter of the list on screen.
 * Tapping a row opens one of two chat screens, chosen by the group's mark.
 */
package com.welmedor.app.activity.msg;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.base.library.util.XLog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welmedor.app.R;
import com.welmedor.app.adapter.MyGroupAdapter;
import com.welmedor.app.base.BaseListActivity;
import com.welmedor.app.bean.MyGroupVo;
import com.welmedor.app.config.SessionHelper;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.imtest_logic.ui.TeamMessageActivity;
import com.welmedor.app.util.XUtils;
import com.welmedor.app.widget.ClearEditText;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的群聊
 */
public class MyGroupActivity extends BaseListActivity<MyGroupVo.RecordsDTO, MyGroupAdapter> {
    private ClearEditText search_view;
    /** Search term of the list on screen; later pages are asked with it. */
    private String shownSearch = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_group);
        // pageSize must be set before the first request, because it is sent as the pageSize
        // parameter.
        pageSize = 20;
        initViews();
        getMyGroupList("", false, true);
    }

    private void initViews() {
        initHeadView("我的群聊");
        search_view = findViewById(R.id.search_view);
        // The adapter is bound to the inherited list and must exist before
        // initRecyclerViewsWithEmptyView and initListener, which both use it.
        adapter = new MyGroupAdapter(R.layout.item_my_group, list);
        emptyView = findViewById(com.netease.nim.uikit.R.id.empty_view);
        initRecyclerViewsWithEmptyView(emptyView, "暂无数据");
        initListener();
    }

    private void initListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MyGroupVo.RecordsDTO myGroupVo = (MyGroupVo.RecordsDTO) adapter.getItem(position);
                // A groupMark of "1" opens a session through SessionHelper, and any other mark
                // opens TeamMessageActivity. Both receive the group id.
                if (myGroupVo.getGroupMark().equals("1")){
                    SessionHelper.startTeamSession(mContext, myGroupVo.getGroupId());
                }else {
                    TeamMessageActivity.start(mContext,myGroupVo.getGroupId());
                }
            }
        });

        // 搜索群聊列表
        search_view.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                XUtils.hindKeyBoard(this);
                // A new search restarts at page 1, and isRefresh is true, so shownSearch becomes
                // the typed term.
                pageNum = 1;
                getMyGroupList(search_view.getText().toString().trim(), true, true);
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
                // This fires only when the box becomes empty, for example after the last character
                // is deleted. It reloads the unfiltered first page. Non-empty text never searches
                // here; searching waits for the keyboard search action.
                if (TextUtils.isEmpty(s.toString())) {
                    pageNum = 1;
                    getMyGroupList("", false, true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void queryTeamList() {
        NIMClient.getService(TeamService.class).queryTeamList().setCallback(new RequestCallback<List<Team>>() {
            @Override
            public void onSuccess(List<Team> teams) {
                Log.d("", "");
            }

            @Override
            public void onFailed(int i) {
                Log.d("", "");
            }

            @Override
            public void onException(Throwable throwable) {
                Log.d("", throwable.getMessage());
            }
        });
    }

    /**
     * 获取群聊列表
     */
    private void getMyGroupList(String searchName, boolean searchMode, boolean isRefresh) {
        if (isRefresh) {
            // Only refreshing loads change shownSearch. loadMore passes shownSearch back in, so
            // the value stays the same across pages.
            shownSearch = searchName;
        }
        HttpCall instance = HttpCall.getInstance(this);
        if (instance != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("searchName", searchName);
            map.put("currentPage", pageNum);
            map.put("pageSize", pageSize);
            instance.getMyGroupList(map, new Observer<MyGroupVo>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(MyGroupVo myGroup) {
                    // The adapter receives the term and the mode of this particular request before
                    // the rows are handed on.
                    adapter.setSearchMode(searchName, searchMode);
                    // The isRefresh flag the request was made with is passed through, so the
                    // helper can tell a first page from a follow-up page.
                    showSuccessView2(isRefresh, myGroup.getRecords());
                }

                @Override
                public void onError(Throwable e) {
                    XLog.i("sss", "xxxx");
                    // The error path also receives isRefresh, so a failed follow-up page is
                    // reported differently from a failed first load.
                    showErrorView2(isRefresh);
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    @Override
    protected void loadMore() {
        // pageNum is advanced before the request, so currentPage asks for the next page. Later
        // pages are requested with the current search term, so a filtered list stays filtered.
        pageNum++;
        // For example, after searching "abc" the first loadMore sends currentPage 2, searchName
        // "abc" and searchMode true. With shownSearch empty, it sends an empty name and searchMode
        // false.
        getMyGroupList(shownSearch, !TextUtils.isEmpty(shownSearch), false);
    }

    @Override
    protected void refresh() {
        // Refresh always drops the filter: page 1 is loaded with an empty term and shownSearch
        // becomes "", even if the search box still holds text.
        pageNum = 1;
        getMyGroupList("", false, true);
    }

}
