/*
 * Lists the user's event sign-up records page by page. onCreate requests page one and builds the
 * adapter and empty view in initViews. loadMore and refresh come from the inherited list screen;
 * each sets pageNum and calls signUpList. Each observer keeps the isRefresh flag of its own
 * request, so success and failure are handled for the kind of request that made it.
 */
package com.welmedor.app.activity.commerce;

import android.os.Bundle;
import android.view.View;

import com.base.library.util.XLog;
import com.welmedor.app.R;
import com.welmedor.app.adapter.EventRecordAdapter;
import com.welmedor.app.base.BaseListActivity;
import com.welmedor.app.bean.SignUpVo;
import com.welmedor.app.http.HttpCall;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventApplyRecordActivity extends BaseListActivity<SignUpVo, EventRecordAdapter> {

    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_apply_record);
        signUpList(true);
        initViews();
    }

    private void initViews() {
        initHeadView("活动报名记录");
        emptyView = findViewById(com.netease.nim.uikit.R.id.empty_view);
        adapter = new EventRecordAdapter(R.layout.item_event_apply_result, list);
        // The lambda's adapter parameter shadows the field, so the row is taken from that
        // adapter's data. The detail label opens the record detail by id, and the update label
        // opens SignUpActiveActivity with the id and image URL. Any other child view is ignored.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            List<SignUpVo> data = adapter.getData();
            SignUpVo signUpVo = data.get(position);
            if (view.getId() == R.id.tv_detail) {
                EventApplyDetailActivity.start(mContext, signUpVo.getId());
            } else if (view.getId() == R.id.tv_update) {
                SignUpActiveActivity.Companion.start(mContext, signUpVo.getId(), signUpVo.getActivityImgUrl());
            }
        });
        initRecyclerViewsWithEmptyView(emptyView, "暂无数据");
    }


    @Override
    protected void loadMore() {
        // Worked example: at page 2, a load-more asks for page 3; if it fails, pageNum returns to
        // 2, so the next attempt asks for page 3 again.
        pageNum = pageNum + 1;
        signUpList(false);
    }

    @Override
    protected void refresh() {
        // Refresh restarts at page 1, however many pages load-more had reached.
        pageNum = 1;
        signUpList(true);
    }

    private void signUpList(boolean isRefresh) {
        HttpCall instance = HttpCall.getInstance(mActivity);
        if (instance != null) {
            Observer<List<SignUpVo>> observer = new Observer<List<SignUpVo>>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(List<SignUpVo> data) {
                    showSuccessView2(isRefresh, data);
                }

                @Override
                public void onError(Throwable e) {
                    // Errors end the refresh or load-more, and a failed load-more steps the page
                    // number back. showErrorView2 is not called, so the list keeps what it had.
                    if (isRefresh) {
                        smartRefreshLayout.finishRefresh(false);
                    } else {
                        // The guard never lets the page fall below 1.
                        if (pageNum > 1) pageNum = pageNum - 1;
                        smartRefreshLayout.finishLoadMore(false);
                    }
                    XLog.i("sss", "xxxx");
                }

                @Override
                public void onComplete() {
                }
            };
            Map<String, Object> params = new HashMap<>();
            params.put("pageSize", pageSize);
            params.put("currentPage", pageNum);
            instance.signUpList(params, observer);
        }
    }

}
