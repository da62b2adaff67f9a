/*
 * Base for paged list screens. The subclass assigns adapter, and optionally layoutManager, then
 * calls initRecyclerViews2. That method binds the views by id and routes pull-to-refresh to
 * refresh() and load-more to loadMore(). The subclass fetches data and reports back through
 * showSuccessView2 or showErrorView2 with the same isRefresh flag. Those methods close the
 * layout's refresh or load-more state and merge pages into the shared list. pageNum is never
 * changed here; subclasses advance and reset it.
 */
package com.welmedor.app.base;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.library.base.XBaseActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welmedor.app.R;
import com.welmedor.app.util.NetworkUtils;
import com.welmedor.app.util.XUtils;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**聊天群页面接口
 *  */
public abstract class BaseChatListActivity<T,K extends BaseQuickAdapter> extends XBaseActivity {

    // 列表部分处理 begin
    /**
     * 当前页码
     */
    protected int pageNum = 1;
    /**
     * A page shorter than this counts as the last page. With 20, a 13-item load-more page ends
     * with no more data.
     */
    protected int pageSize = 20;

    protected SmartRefreshLayout smartRefreshLayout;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    protected K adapter;
    /**
     * Changed in place, never reassigned, so an adapter built on this same list sees each
     * notifyDataSetChanged.
     */
    protected List<T> list = new ArrayList<>();
    // 列表部分处理 end

    protected void initRecyclerViews2() {

        recyclerView = findViewById(R.id.recyclerView);
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setNestedScrollingEnabled(false);

        // Defaults to a vertical LinearLayoutManager only when the subclass has not set one. A
        // screen wanting another layout assigns layoutManager before calling.
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(mContext);
        }
        recyclerView.setLayoutManager(layoutManager);
        // adapter must already be assigned here, because this line binds whatever the field holds
        // at this moment.
        recyclerView.setAdapter(adapter);


        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });
    }

    protected void showErrorView2(boolean isRefresh) {

        // 检查网络
        boolean isConnected = NetworkUtils.isNetworkConnected(mContext);
        // Being offline only adds a toast; the layout state below is closed either way.
        if (!isConnected) {
            XUtils.showToast(XUtils.getString(R.string.error_no_network));
        }

        if (isRefresh) {
            smartRefreshLayout.finishRefresh();
        } else {
            // 暂无更多
            smartRefreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    protected void showSuccessView2(boolean isRefresh, List<T> list) {
        if (isRefresh) {
            // 刷新
            smartRefreshLayout.finishRefresh();
            // Refresh replaces the list. A null or empty result leaves it empty and still
            // notifies, so old rows disappear.
            this.list.clear();

            if (list == null || list.size() == 0) {
                adapter.notifyDataSetChanged();
            } else {
                smartRefreshLayout.setVisibility(View.VISIBLE);
                this.list.addAll(list);
                adapter.notifyDataSetChanged();
            }
        } else {
            // 加载更多
            smartRefreshLayout.setVisibility(View.VISIBLE);
            if (list == null || list.size() == 0) {
                // 成功
                smartRefreshLayout.finishLoadMore(100, true,true);
            } else {
                // The end state is chosen before the new items are appended. A full page of 20
                // keeps load-more available.
                if (list.size() < pageSize) {
                    smartRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    smartRefreshLayout.finishLoadMore();
                }
                this.list.addAll(list);
                adapter.notifyDataSetChanged();
            }
        }
    }


    protected abstract void refresh();

    protected abstract void loadMore();
}
