/*
 * Runs a paged list of activities under a header that holds a banner and ten shortcut entries.
 * startLoad builds the header and adapter, then fetches banner type 2 and the first page. refresh
 * repeats both from page 1, while loadMore only requests the next page; pageNum and pageSize are
 * inherited from the base list class. Each page arrives through an RxJava observer that hands the
 * data or the failure, together with the refresh flag, to showSuccessView2 or showErrorView2. Row
 * taps open an event screen or a live screen, and header taps go through onClick to other screens.
 */
package com.welmedor.app.fragment.commerce;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.base.library.util.XLog;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.welmedor.app.activity.commerce.BrandActivity;
import com.welmedor.app.activity.commerce.ConsultDetailActivity;
import com.welmedor.app.activity.commerce.EventDetailActivity;
import com.welmedor.app.activity.commerce.FactoryActivity;
import com.welmedor.app.activity.commerce.NetRedActivity;
import com.welmedor.app.activity.commerce.ResearchActivity;
import com.welmedor.app.activity.commerce.RetailActivity;
import com.welmedor.app.activity.live.LiveBaseActivity;
import com.welmedor.app.activity.live.LiveDetailRouteUtil;
import com.welmedor.app.activity.my.VipEnterActivity;
import com.welmedor.app.adapter.EventNewAdapter;
import com.welmedor.app.base.BaseListFragment;
import com.welmedor.app.bean.ActivityDetailVO;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.manager.UserInfoManager;
import com.welmedor.app.util.BannerJumpUtil;
import com.netease.nim.uikit.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommerceFragment extends BaseListFragment<ActivityDetailVO, EventNewAdapter> implements View.OnClickListener {
    private TextView tv_detect;
    private TextView tv_property;
    private TextView tv_legal;
    private TextView tv_consult;
    private TextView tv_joinUs;
    private TextView tv_commerce_brand;
    private TextView tv_commerce_hot;
    private TextView tv_retail;
    private TextView tv_factory;
    private TextView tv_research;
    private ConvenientBanner convenientBanner;
    private View emptyView;

    @Override
    protected void loadMore() {
        // pageNum is raised before the request, so the first loadMore after a refresh asks for
        // currentPage 2, and false marks the result as a further page.
        pageNum++;
        activityList(false);
    }

    @Override
    protected void refresh() {
        // Refresh resets to page 1 and reloads the banner as well as the list, so both parts of
        // the screen are renewed together.
        pageNum = 1;
        BannerJumpUtil.INSTANCE.getBannerInfo(2,convenientBanner, (AppCompatActivity)mActivity);
        activityList(true);
    }

    @Override
    protected void startLoad() {
        // initViews must run first because it creates the header that holds convenientBanner;
        // fetching the banner before that would pass a null banner.
        initViews();
        BannerJumpUtil.INSTANCE.getBannerInfo(2,convenientBanner, (AppCompatActivity)mActivity);
        activityList(true);
    }

    private void initViews() {
        setHeadView();
        adapter = new EventNewAdapter(list);
        // Rows with activityType 1 open the event detail screen by id; every other type first
        // fetches live detail and then opens the live screen.
        adapter.setOnItemClickListener((adapter, view, i) -> {
            if(list.get(i).getActivityType()==1){
                ActivityDetailVO item = (ActivityDetailVO) adapter.getData().get(i);
                EventDetailActivity.start(mActivity,item.getId());
            }else{
                // The nested callbacks return null because they implement Kotlin function types
                // that expect a return value.
                LiveDetailRouteUtil.INSTANCE.getDetail(mActivity,list.get(i).getId(),videoLiveDetailVO -> {
                    // A logged-in user starts the live screen with -1; a guest is first registered
                    // by device id and the returned visitor flag is passed instead.
                    if(UserInfoManager.getInstance().isLogin()){
                        LiveBaseActivity.Companion.start(videoLiveDetailVO,mActivity,-1);
                    }else{
                        LiveDetailRouteUtil.INSTANCE.registerByDeviceId(mActivity,visitorFlag -> {
                            LiveBaseActivity.Companion.start(videoLiveDetailVO,mActivity,visitorFlag);
                            return null;
                        });
                    }
                    return null;
                });
            }
        });
        // R here is imported from the uikit library, so empty_view resolves there; app ids are
        // written with com.welmedor.app.R in full.
        emptyView = mView.findViewById(R.id.empty_view);
        // The adapter and the header must exist before this recycler setup call, which takes the
        // empty view as its placeholder.
        initRecyclerViews2(emptyView);
    }

    private void setHeadView() {
        // The header is inflated with no parent and without attaching, and it is stored in the
        // inherited headView field.
        headView = LayoutInflater.from(mContext).inflate(com.welmedor.app.R.layout.layout_head_commerce, null, false);
        convenientBanner = headView.findViewById(com.welmedor.app.R.id.convenientBanner);
        tv_detect = headView.findViewById(com.welmedor.app.R.id.tv_detect);
        tv_property = headView.findViewById(com.welmedor.app.R.id.tv_property);
        tv_legal = headView.findViewById(com.welmedor.app.R.id.tv_legal);
        tv_consult = headView.findViewById(com.welmedor.app.R.id.tv_consult);
        tv_joinUs = headView.findViewById(com.welmedor.app.R.id.tv_joinUs);
        tv_commerce_brand = headView.findViewById(com.welmedor.app.R.id.tv_commerce_brand);
        tv_commerce_hot = headView.findViewById(com.welmedor.app.R.id.tv_commerce_hot);
        tv_retail = headView.findViewById(com.welmedor.app.R.id.tv_retail);
        tv_factory = headView.findViewById(com.welmedor.app.R.id.tv_factory);
        tv_research = headView.findViewById(com.welmedor.app.R.id.tv_research);
        // The first five entries register the fragment itself and the last five use a method
        // reference; both routes end in the same onClick switch.
        tv_detect.setOnClickListener(this);
        tv_property.setOnClickListener(this);
        tv_legal.setOnClickListener(this);
        tv_consult.setOnClickListener(this);
        tv_joinUs.setOnClickListener(this);
        tv_commerce_brand.setOnClickListener(this::onClick);
        tv_commerce_hot.setOnClickListener(this::onClick);
        tv_retail.setOnClickListener(this::onClick);
        tv_factory.setOnClickListener(this::onClick);
        tv_research.setOnClickListener(this::onClick);
    }


    /**
     * isRefresh is captured by the observer, so the response is reported with the same flag the
     * request was made with.
     */
    private void activityList(boolean isRefresh) {
        HttpCall instance = HttpCall.getInstance(mActivity);
        // If HttpCall.getInstance returns null, no request is sent and neither the success view
        // nor the error view is shown.
        if (instance != null) {
            Observer<List<ActivityDetailVO>> observer = new Observer<List<ActivityDetailVO>>() {
                @Override
                public void onSubscribe(Disposable disposable) {

                }

                @Override
                public void onNext(List<ActivityDetailVO> data) {
                    // The whole page list goes to the base class, which decides from isRefresh how
                    // to show it.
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
            //调用接口的参数
            map.put("pageSize", pageSize);
            map.put("currentPage", pageNum);
            instance.activityList(map, observer);
        }
    }

    @Override
    protected int setContentView() {
        return com.welmedor.app.R.layout.fragment_commerce;
    }

    @Override
    protected void stopLoad() {

    }

    @Override
    public void onClick(View v) {
        // The ids are app resource ids written out in full, because the imported R belongs to the
        // uikit library.
        switch (v.getId()) {
            case com.welmedor.app.R.id.tv_detect:
                // The four consult entries open the same ConsultDetailActivity and differ only by
                // params_title, from "1" for tv_detect to "4" for tv_consult.
                startActivity(new Intent(mActivity, ConsultDetailActivity.class).putExtra("params_title", "1"));
                break;
            case com.welmedor.app.R.id.tv_property:
                startActivity(new Intent(mActivity, ConsultDetailActivity.class).putExtra("params_title", "2"));
                break;
            case com.welmedor.app.R.id.tv_legal:
                startActivity(new Intent(mActivity, ConsultDetailActivity.class).putExtra("params_title", "3"));
                break;
            case com.welmedor.app.R.id.tv_consult:
                startActivity(new Intent(mActivity, ConsultDetailActivity.class).putExtra("params_title", "4"));
                break;
            case com.welmedor.app.R.id.tv_joinUs:
                // This entry is the only one built from mContext instead of mActivity.
                startActivity(new Intent(mContext, VipEnterActivity.class));
                break;
            case com.welmedor.app.R.id.tv_commerce_brand:
                startActivity(new Intent(mActivity, BrandActivity.class));
                break;
            case com.welmedor.app.R.id.tv_commerce_hot:
                startActivity(new Intent(mActivity, NetRedActivity.class));
                break;
            case com.welmedor.app.R.id.tv_retail:
                startActivity(new Intent(mActivity, RetailActivity.class));
                break;
            case com.welmedor.app.R.id.tv_factory:
                startActivity(new Intent(mActivity, FactoryActivity.class));
                break;
            case com.welmedor.app.R.id.tv_research:
                startActivity(new Intent(mActivity, ResearchActivity.class));
                break;
        }
    }
}
