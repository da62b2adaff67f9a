/*
 * Pages through the brand list and shows it below a banner header. onCreate builds the header and
 * the adapter, sends item taps to the brand detail screen, then requests page one and the banner.
 * loadMore and refresh come from the inherited list screen; each sets pageNum and calls
 * getBrandListInfo. That method's observer passes each result or failure to the base class with
 * the isRefresh flag of the request that started it.
 */
package com.welmedor.app.activity.commerce;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.welmedor.app.R;
import com.welmedor.app.adapter.BrandAdapter;
import com.welmedor.app.base.BaseListActivity;
import com.welmedor.app.bean.BrandVo;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.util.BannerJumpUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 品牌列表
 */
public class BrandActivity extends BaseListActivity<BrandVo, BrandAdapter> implements View.OnClickListener {

    /**
     * Banner view inside the inflated header; BannerJumpUtil fills it in onCreate and again on
     * every refresh.
     */
    private ConvenientBanner branner;   //轮播图
    private RelativeLayout emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand);
        emptyView = findViewById(com.netease.nim.uikit.R.id.empty_view);
        headView = LayoutInflater.from(mContext).inflate(R.layout.layout_head_banner, null, false);
        branner = headView.findViewById(R.id.banner_head);
        adapter = new BrandAdapter(R.layout.item_brand, list);
        // The tapped row is looked up by position in the inherited list, which is also the list
        // handed to the adapter. Its id is sent as params_id.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            startActivity(new Intent(mActivity, BrandDetailInfoActivity.class)
                    .putExtra("params_id", list.get(position).getId()));
        });
        initRecyclerViewsWithEmptyView(emptyView,"暂无品牌信息");
        initHeadView("品牌列表");
        getBrandListInfo(true);
        BannerJumpUtil.INSTANCE.getBannerInfo(3,branner,this);//加载轮播图
    }

    /**
     * 获取列表数据
     * @param isRefresh
     */
    private void getBrandListInfo(boolean isRefresh) {
        // When getInstance returns null, no request is made and no callback runs, so the list
        // stays as it was.
        HttpCall instance = HttpCall.getInstance(mActivity);
        if (instance!=null){
            Observer<List<BrandVo>> observer=new Observer<List<BrandVo>>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(List<BrandVo> data) {
                    showSuccessView2(isRefresh,data);
                }

                @Override
                public void onError(Throwable e) {
                    showErrorView2(isRefresh);
                }

                @Override
                public void onComplete() {
                }
            };
            Map<String, Object> params = new HashMap<>();
            params.put("currentPage", pageNum);
            params.put("pageSize", pageSize);
            instance.getBrandList(params,observer);
        }
    }

    @Override
    protected void loadMore() {
        // The page number moves ahead before the request so that currentPage carries it; from page
        // 1 the next call asks for page 2.
        pageNum = pageNum + 1;
        getBrandListInfo(false);
    }

    @Override
    protected void refresh() {
        pageNum=1;
        getBrandListInfo(true);
        BannerJumpUtil.INSTANCE.getBannerInfo(3,branner,this);
    }

    @Override
    public void onClick(View v) {
    }
}
