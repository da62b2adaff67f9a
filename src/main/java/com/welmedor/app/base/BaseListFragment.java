/*
 * Shared paging logic for list fragments. initRecyclerViews2 looks up the views in mView and
 * connects the layout manager, optional header and adapter. It also sends pull-to-refresh and
 * load-more to the abstract refresh and loadMore. A subclass answers with showSuccessView2 or
 * showErrorView2 using the same isRefresh flag; these end the animation, update list and the
 * adapter, and show or hide the empty view. Requests added to disposables are ended when the view
 * is destroyed.
 */
package com.welmedor.app.base;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.welmedor.app.R;
import com.welmedor.app.util.NetworkUtils;
import com.welmedor.app.util.XUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list page: the layout holds recyclerView inside smartRefreshLayout, and empty_view
 * (with tv_empty_msg) shown while the list is empty. Subclasses set adapter on list (and may set
 * headView or layoutManager) before initRecyclerViews*, and load pages in refresh and loadMore.
 */
public abstract class BaseListFragment<T, A extends BaseQuickAdapter> extends BaseFragment {
    /**
     * Page to request next; this class never reads or changes it.
     */
    protected int pageNum = 1;
    /** A load-more page with fewer items than this ends paging. */
    protected int pageSize = 20;

    protected SmartRefreshLayout smartRefreshLayout;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    protected A adapter;
    protected List<T> list = new ArrayList<>();
    protected View headView;
    protected View emptyView;
    /** Requests of the shown view: cleared with it, so no late answer reaches a view that is gone. */
    protected final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * clear, unlike dispose, leaves the container open for new requests if the fragment creates
     * its view again. It runs before super so requests stop while the view still exists.
     */
    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }

    /**
     * The text is set only when the chosen empty view contains a tv_empty_msg.
     */
    protected void initRecyclerViewsWithEmptyView(View emptyView, String emptyText) {
        initRecyclerViews2(emptyView);
        TextView msg = this.emptyView == null ? null : this.emptyView.findViewById(R.id.tv_empty_msg);
        if (msg != null) msg.setText(emptyText);
    }

    /**
     * Views are found through mView, so this must run after the fragment's layout has been
     * inflated into mView.
     */
    protected void initRecyclerViews2(View emptyView) {
        this.emptyView = emptyView != null ? emptyView : mView.findViewById(R.id.empty_view);
        recyclerView = mView.findViewById(R.id.recyclerView);
        smartRefreshLayout = mView.findViewById(R.id.smartRefreshLayout);
        // A layout manager the subclass set beforehand is kept; otherwise a vertical
        // LinearLayoutManager is used.
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(mContext);
        }
        recyclerView.setLayoutManager(layoutManager);
        // When headView is set, adapter must already be set, since addHeaderView is called on it
        // before setAdapter.
        if (headView != null) {
            adapter.addHeaderView(headView);
        }
        recyclerView.setAdapter(adapter);
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> refresh());
        smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadMore());
    }

    protected void showErrorView2(boolean isRefresh) {
        // The toast appears only when there is no network; other errors end without a message.
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            XUtils.showToast(netWorkError);
        }
        if (isRefresh) {
            smartRefreshLayout.finishRefresh();
        } else {
            // A failed load-more marks the footer as having no more data, which stops further
            // load-more; the empty view shows only if nothing was loaded before.
            smartRefreshLayout.finishLoadMoreWithNoMoreData();
        }
        showEmpty();
    }

    /**
     * E lets a page typed as a subtype of T be added directly, for example a List of a subclass
     * into a list of its base type.
     */
    protected <E extends T> void showSuccessView2(boolean isRefresh, List<E> list) {
        // A refresh replaces the list and a load-more appends to it; a null page adds nothing.
        if (isRefresh) {
            smartRefreshLayout.finishRefresh();
            this.list.clear();
        }
        if (list != null) {
            this.list.addAll(list);
        }
        if (!isRefresh) {
            // For example, with pageSize 20, a load-more returning 7 items ends paging, while one
            // returning exactly 20 allows another load. Refresh results never change this state.
            if (list == null || list.size() < pageSize) {
                smartRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                smartRefreshLayout.finishLoadMore();
            }
        }
        adapter.notifyDataSetChanged();
        showEmpty();
    }

    private void showEmpty() {
        if (emptyView != null) {
            emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    protected abstract void refresh();

    protected abstract void loadMore();
}
