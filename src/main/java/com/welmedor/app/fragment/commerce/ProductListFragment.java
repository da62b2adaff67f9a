/*
 * Shows a brand's products as a two-column paged grid. newInstance stores the brand id. startLoad
 * sets up the grid, the adapter and the empty view, then requests the first page. refresh and
 * loadMore change the inherited pageNum and call getProductInfo, which sends the brand id, page
 * and page size and passes the result to the base class's showSuccessView2 or showErrorView2.
 * Tapping a product opens GoodsDetailActivity with that product's id.
 */
package com.welmedor.app.fragment.commerce;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.base.library.util.XLog;
import com.welmedor.app.activity.commerce.GoodsDetailActivity;
import com.welmedor.app.adapter.BrandProductListAdapter;
import com.welmedor.app.base.BaseListFragment;
import com.welmedor.app.bean.BrandProductListVo;
import com.welmedor.app.http.HttpCall;
import com.netease.nim.uikit.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductListFragment extends BaseListFragment<BrandProductListVo, BrandProductListAdapter> {
    private View emptyView;

    /**
     * The brand id is read back as brandId for every page request.
     */
    public static ProductListFragment newInstance(String brandId) {
        ProductListFragment fragment = new ProductListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("params_id", brandId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void loadMore() {
        // pageNum is raised before the request, so the next call asks for the following page and
        // passes false to signal that this is not a refresh.
        pageNum++;
        getProductInfo(false);
    }

    @Override
    protected void refresh() {
        pageNum = 1;
        getProductInfo(true);
    }

    @Override
    protected void startLoad() {
        initView();
    }

    private void initView() {
        emptyView = mView.findViewById(R.id.empty_view);
        // The two-column grid is assigned to the inherited layoutManager field before the recycler
        // setup call below.
        layoutManager = new GridLayoutManager(mContext, 2);
        adapter = new BrandProductListAdapter(com.welmedor.app.R.layout.item_product, list);
        adapter.setOnItemClickListener((adapter, view, i) -> {
            // The id comes from the fragment's own list at the tapped position and is passed on
            // under params_id.
            startActivity(new Intent(mContext, GoodsDetailActivity.class).putExtra("params_id", list.get(i).getId()));
        });
        // The empty view gets a fixed placeholder text for when the brand has no products.
        initRecyclerViewsWithEmptyView(emptyView, "暂无商品");
        // This first request does not reset pageNum itself, so it uses whatever value pageNum has
        // at this point.
        getProductInfo(true);
    }

    private void getProductInfo(boolean isRefresh) {
        HttpCall instance = HttpCall.getInstance(mActivity);
        if (instance != null) {
            Observer<List<BrandProductListVo>> observer = new Observer<List<BrandProductListVo>>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                }

                @Override
                public void onNext(List<BrandProductListVo> data) {
                    showSuccessView2(isRefresh, data);
                }

                @Override
                public void onError(Throwable throwable) {
                    XLog.i("sss", "xxxx");
                    showErrorView2(isRefresh);
                }

                @Override
                public void onComplete() {
                }
            };
            Map<String, Object> map = new HashMap<>();
            // Without arguments, brandId is left out of the request entirely rather than sent as
            // null.
            if (getArguments() != null) {
                map.put("brandId",getArguments().getString("params_id"));
            }
            map.put("currentPage", pageNum);
            map.put("pageSize", pageSize);
            // The observer carries the isRefresh flag through to the base class, so it knows how
            // to show the returned page or the failure.
            instance.getBrandProduct(map, observer);
        }
    }

    @Override
    protected int setContentView() {
        return com.welmedor.app.R.layout.fragment_productlist;
    }

    @Override
    protected void stopLoad() {

    }
}
