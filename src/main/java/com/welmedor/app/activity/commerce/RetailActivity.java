/*
 * Shows a paged list of retail entries below a banner header, and tapping an entry opens
 * RetailDetailActivity with that entry's id. onCreate builds the header and adapter, requests the
 * banner content, then loads the first page. refresh and loadMore change pageNum and call
 * getRetailList. Its observer hands either the fetched page or the failure to the base list
 * helpers, together with the isRefresh flag.
 */
package com.welmedor.app.activity.commerce;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.welmedor.app.R;
import com.welmedor.app.adapter.RetailAdapter;
import com.welmedor.app.base.BaseListActivity;
import com.welmedor.app.bean.RetailVo;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.util.BannerJumpUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *   零售
 */
public class RetailActivity extends BaseListActivity<RetailVo,RetailAdapter> {


    private RelativeLayout emptyView;

    private ConvenientBanner banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retail);
        initHeadView("零售");
        emptyView = findViewById(R.id.empty_view);
        // The header is inflated with no parent and is not attached here. The banner is then
        // looked up inside this detached header view.
        headView = LayoutInflater.from(mContext).inflate(R.layout.layout_head_banner, null, false);
        banner=headView.findViewById(R.id.banner_head);
        // The adapter wraps the inherited list field, so the position given to the click listener
        // below indexes that same list.
        adapter=new RetailAdapter(R.layout.item_retail,list);
        initRecyclerViewsWithEmptyView(emptyView, "暂无零售信息");
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // The entry's id travels under the "params_id" extra.
            startActivity(new Intent(this,RetailDetailActivity.class).putExtra("params_id",list.get(position).getId()));
        });

        // The banner content is requested with the code 6 and bound into the header banner.
        BannerJumpUtil.INSTANCE.getBannerInfo(6,banner,this);

        getRetailList(true);

    }


    /**
     * Builds the page request from pageNum and pageSize. If HttpCall.getInstance returns null, no
     * request is sent and no view helper runs.
     */
    private void getRetailList(boolean isRefresh) {

        HttpCall httpcall = HttpCall.getInstance(mActivity);
        if (null != httpcall) {
            Observer<List<RetailVo>> observer = new Observer<List<RetailVo>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(List<RetailVo> retailVo) {
                  showSuccessView2(isRefresh,retailVo);
                }

                @Override
                public void onError(Throwable e) {
                    showErrorView2(isRefresh);
                }

                @Override
                public void onComplete() {

                }
            };


            Map<String,Object> map = new HashMap<>();
            map.put("currentPage",pageNum);
            map.put("pageSize",pageSize);
            httpcall.getRetailList( map, observer);
        }
    }

    @Override
    protected void loadMore() {
        // pageNum is raised before the request, so after page 1 has loaded, this asks for
        // currentPage 2.
        pageNum++;
        getRetailList(false);
    }

    @Override
    protected void refresh() {
        // Goes back to page 1 so the reload starts from the first page.
        pageNum = 1;
        getRetailList(true);
    }
}
