/*
 * Shows the user's groups in a vertical list. onCreate inflates the layout and binds an
 * InviteFriendAdapter to teamList. It then asks HttpCall for the group list with no query
 * parameters. When the response arrives, teamList is refilled in place and the adapter is told to
 * redraw. The activity and the adapter share that one list instance, so the response handler and
 * the click handler both index the same data that is on screen.
 */
package com.welmedor.app.activity.msg;

import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welmedor.app.R;
import com.welmedor.app.adapter.InviteFriendAdapter;
import com.welmedor.app.base.BaseActivity;
import com.welmedor.app.bean.MyGroupVo;
import com.welmedor.app.http.HttpCall;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的群聊
 */
public class InviteFriendActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * The adapter is given this exact instance in initViews, so the list must be changed in place.
     * Assigning a new list here would leave the adapter drawing the old one.
     */
    private List<MyGroupVo.RecordsDTO> teamList = new ArrayList<>();
    private InviteFriendAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_group);
        initViews();
        // initViews must run before the request, because the response handler calls
        // adapter.notifyDataSetChanged and adapter is only assigned in initViews.
        getMyGroupList();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new InviteFriendAdapter(R.layout.item_invite_friend, teamList);
        recyclerView.setAdapter(adapter);
        initListener();
    }

    private void initListener() {
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The position maps straight into teamList because the adapter displays that same
            // list.
            MyGroupVo.RecordsDTO item = teamList.get(position);
            view.getId();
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
    private void getMyGroupList() {
        HttpCall instance = HttpCall.getInstance(this);
        // When getInstance returns null, no request is sent and the list stays empty.
        if (instance != null) {
            // Passing null sends no search or paging parameters, unlike the paged call in
            // MyGroupActivity.
            instance.getMyGroupList(null, new Observer<MyGroupVo>() {
                @Override
                public void onSubscribe(Disposable d) {
                    LogUtil.i("sss", "xxxx");
                }

                @Override
                public void onNext(MyGroupVo myGroup) {
                    LogUtil.i("sss", "xxxx");
                    // Each response replaces the whole list rather than appending to it.
                    // getRecords must not be null, because ArrayList.addAll throws
                    // NullPointerException on a null collection.
                    teamList.clear();
                    teamList.addAll(myGroup.getRecords());
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.i("sss", "xxxx");
                }

                @Override
                public void onComplete() {
                    LogUtil.i("sss", "xxxx");
                }
            });
        }
    }
}
