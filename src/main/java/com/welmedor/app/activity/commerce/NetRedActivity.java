/*
 * Lists net-red entries in pages below a banner header. onCreate builds the adapter over the
 * inherited list, sets the empty view and requests banner slot 4 and the first page. refresh
 * resets pageNum to 1 and reloads both, while loadMore increments pageNum and fetches the next
 * page. Each result or failure is handed to the base class together with the isRefresh flag.
 */
package com.welmedor.app.activity.commerce;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.welmedor.app.R;
import com.welmedor.app.adapter.NetRedAdapter;
import com.welmedor.app.base.BaseListActivity;
import com.welmedor.app.bean.NetRed;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.util.BannerJumpUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetRedActivity extends BaseListActivity<NetRed, NetRedAdapter> {
    private RelativeLayout emptyView;
    private ConvenientBanner banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_red);
        initHeadView("红人列表");
        emptyView = findViewById(com.netease.nim.uikit.R.id.empty_view);
        headView = LayoutInflater.from(mContext).inflate(R.layout.layout_head_banner, null, false);
        banner = headView.findViewById(R.id.banner_head);
        adapter = new NetRedAdapter(R.layout.item_net_red, list);
        // Tapping a row opens NetRedDetailActivity with that row's id as "params_id", the key the
        // detail screen reads.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            startActivity(new Intent(this, NetRedDetailActivity.class).putExtra("params_id",list.get(position).getId()));
        });
        initRecyclerViewsWithEmptyView(emptyView, "暂无红人信息");
        BannerJumpUtil.INSTANCE.getBannerInfo(4,banner,this);
        getNetRedList(true);
    }




    private void getNetRedList(boolean isRefresh) {
        HttpCall netCall = HttpCall.getInstance(mActivity);

        if (netCall != null) {
            Observer<List<NetRed>> observer = new Observer<List<NetRed>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(List<NetRed> list) {
                    showSuccessView2(isRefresh, list);
                }

                @Override
                public void onError(Throwable e) {
                    showErrorView2(isRefresh);
                }

                @Override
                public void onComplete() {
                }
            };
            // The page is chosen by the current pageNum and pageSize fields, so callers set
            // pageNum first; for example, a refresh followed by two loadMore calls requests
            // currentPage 3.
            Map map = new HashMap();
            map.put("currentPage",pageNum);
            map.put("pageSize",pageSize);
            netCall.getFavoriteList(map, observer);
        }
    }

    @Override
    protected void loadMore() {
        pageNum++;
        getNetRedList(false);
    }

    @Override
    protected void refresh() {
        pageNum=1;
        getNetRedList(true);
        BannerJumpUtil.INSTANCE.getBannerInfo(4,banner,this);
    }
}
