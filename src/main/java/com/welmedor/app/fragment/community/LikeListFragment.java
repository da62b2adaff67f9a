/*
 * Lists the users who liked one circle post, page by page, in the same layout as the comment list
 * with LikeListAdapter rows. newInstance packs two strings into the arguments and onCreate unpacks
 * them. startLoad sets the empty-list text, builds the views and requests the first page. loadMore
 * and refresh both call getLikesDetailList, whose flag chooses the first page or the next.
 */
package com.welmedor.app.fragment.community;

import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.base.library.util.XLog;
import com.welmedor.app.adapter.LikeListAdapter;
import com.welmedor.app.base.BaseListFragment;
import com.welmedor.app.bean.CircleLikesVo;
import com.welmedor.app.http.HttpCall;
import com.netease.nim.uikit.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * 点赞列表
 */
public class LikeListFragment extends BaseListFragment<CircleLikesVo.ImCircleLikesVOListDTO, LikeListAdapter> {

    /**
     * Argument keys used by newInstance and onCreate; the second holds the circle id.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_CIRCLE_ID = "param2";
    private RelativeLayout emptyView;
    private String mParam1;
    /**
     * Stays null when the fragment was created without arguments.
     */
    private String circleId;


    public static LikeListFragment newInstance(String param1, String circleId) {
        LikeListFragment fragment = new LikeListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_CIRCLE_ID, circleId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            circleId = getArguments().getString(ARG_CIRCLE_ID);
        }
    }

    @Override
    protected void loadMore() {
        getLikesDetailList(false);
    }

    @Override
    protected int setContentView() {
        return com.welmedor.app.R.layout.fragment_comment_list;
    }

    @Override
    protected void refresh() {
        getLikesDetailList(true);
    }

    @Override
    protected void startLoad() {
        // Set on the inherited text field before the views are built.
        noMoreData="暂无赞数据";
        initViews();
        getLikesDetailList(true);

    }

    @Override
    protected void stopLoad() {

    }

    private void initViews() {
        emptyView = mView.findViewById(R.id.empty_view);
        // The adapter wraps the inherited list, the same list getLikesDetailList takes its cursor
        // from.
        adapter = new LikeListAdapter(com.welmedor.app.R.layout.item_like_list, list);
        initRecyclerViews2(emptyView);
        // Pull-to-refresh is switched off after the recycler setup, so this list reloads only
        // through code.
        smartRefreshLayout.setEnableRefresh(false);

    }

    /**
     * 点赞详情列表
     */
    public void getLikesDetailList(boolean isRefresh) {
        HttpCall httpCall = HttpCall.getInstance(mActivity);
        if (httpCall == null) {
            return;
        }
        Observer observer = new Observer<CircleLikesVo>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                XLog.i("sss","xxxx");
            }

            @Override
            public void onNext(@NonNull CircleLikesVo vo) {
                // isRefresh tells the base class whether this page is a first page or a following
                // one.
                showSuccessView2(isRefresh,vo.getImCircleLikesVOList());
            }

            @Override
            public void onError(@NonNull Throwable e) {
                XLog.i("sss","xxxx");
                showErrorView2(isRefresh);
            }

            @Override
            public void onComplete() {
            }
        };
        // A new map is built for each request, so no key is carried over between pages.
        Map<String, Object> map=new HashMap();
        // Of the two arguments only circleId is sent.
        map.put("circleId", circleId);
        // A following page starts after the last like already listed.
        map.put("lastLikesId", isRefresh ? "" : list.get(list.size() - 1).getLikesId());
        // Page size comes from the inherited field shared with the base class.
        map.put("pageSize", pageSize);
        httpCall.getLikesDetailList(map,observer);
    }
}
