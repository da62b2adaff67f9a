/*
 * Pages through the commerce activity list and feeds the base list fragment. refresh and loadMore
 * both go through liveList, which asks HttpCall.activityList for one page, drops rows whose
 * activity type is 1, and reports success or error with the isRefresh flag of the caller. pageNum
 * and pageSize come from the base class. A tap fetches the activity's detail first and only then
 * starts the live room.
 */
package com.welmedor.app.fragment.community;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welmedor.app.R;
import com.welmedor.app.activity.live.LiveBaseActivity;
import com.welmedor.app.activity.live.LiveDetailRouteUtil;
import com.welmedor.app.adapter.LiveListAdapter;
import com.welmedor.app.base.BaseListFragment;
import com.welmedor.app.bean.ActivityDetailVO;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.manager.UserInfoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * The lives page beside the community feed: the live items of the activity list; a row opens its
 * live room as the commerce home does (a guest is registered by device id first).
 */
public class LiveFragment extends BaseListFragment<ActivityDetailVO, LiveListAdapter> {

    @Override
    protected int setContentView() {
        return R.layout.fragment_live;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter wraps the base class's list field, so list.get(i) in the click handler reads
        // the same row the adapter shows at position i.
        adapter = new LiveListAdapter(list);
        adapter.setOnItemClickListener((adapter, v, i) ->
                LiveDetailRouteUtil.INSTANCE.getDetail(mActivity, list.get(i).getId(), detail -> {
                    if (UserInfoManager.getInstance().isLogin()) {
                        // A logged-in user is started with -1 in the slot where a guest gets a
                        // visitor value.
                        LiveBaseActivity.Companion.start(detail, mActivity, -1);
                    } else {
                        // A guest is registered by device id first, and the room starts with the
                        // visitor value from that call.
                        LiveDetailRouteUtil.INSTANCE.registerByDeviceId(mActivity, visitor -> {
                            LiveBaseActivity.Companion.start(detail, mActivity, visitor);
                            // Returning null satisfies the callback's Unit result when it is
                            // called from Java.
                            return null;
                        });
                    }
                    return null;
                }));
        // No header view is passed; the text is shown while the list is empty.
        initRecyclerViewsWithEmptyView(null, "暂无直播");
    }

    @Override
    protected void startLoad() {
        // The first load is a refresh, so it starts at page 1.
        refresh();
    }

    @Override
    protected void stopLoad() {
    }

    @Override
    protected void refresh() {
        // Refresh always restarts at page 1, whatever pageNum was before.
        pageNum = 1;
        liveList(true);
    }

    @Override
    protected void loadMore() {
        // pageNum moves forward before the request is sent. For example, after a refresh sets it
        // to 1, the first load-more asks for page 2.
        pageNum++;
        liveList(false);
    }

    private void liveList(boolean isRefresh) {
        HttpCall instance = HttpCall.getInstance(mActivity);
        // getInstance returns null only when mActivity is null; the load is then dropped with no
        // success or error view.
        if (instance == null) return;
        Map<String, Object> map = new HashMap<>();
        // currentPage is 1-based: refresh sends 1, and each load-more sends the next number.
        map.put("pageSize", pageSize);
        map.put("currentPage", pageNum);
        instance.activityList(map, new Observer<List<ActivityDetailVO>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(List<ActivityDetailVO> page) {
                List<ActivityDetailVO> lives = new ArrayList<>();
                for (ActivityDetailVO item : page) {
                    // Rows with activity type 1 are filtered out here, on the client. A page can
                    // therefore show fewer rows than pageSize even when the server returned a full
                    // page, or none at all.
                    if (item.getActivityType() != 1) lives.add(item);
                }
                // The filtered rows go to the base class together with the flag that refresh or
                // loadMore chose.
                showSuccessView2(isRefresh, lives);
            }

            @Override
            public void onError(Throwable e) {
                // Failures from the request or from parsing arrive here on the main thread, with
                // the same flag.
                showErrorView2(isRefresh);
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
