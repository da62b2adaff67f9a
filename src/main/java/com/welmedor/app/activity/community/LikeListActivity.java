/*
 * Lists the likes received by the signed-in account, paged by a cursor instead of a page number. A
 * refresh sends an empty lastLikesId. Loading more sends the likesId of the last listed item.
 * refresh and loadMore differ only in the isRefresh flag they pass. The observer hands the inner
 * like list or the failure to the base list helpers.
 */
package com.welmedor.app.activity.community;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.base.library.util.XLog;
import com.welmedor.app.R;
import com.welmedor.app.adapter.LikeAdapter;
import com.welmedor.app.base.BaseListActivity;
import com.welmedor.app.bean.CircleLikesVo;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.manager.UserInfoManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 *   喜欢列表页
 */
public class LikeListActivity extends BaseListActivity<CircleLikesVo.ImCircleLikesVOListDTO,LikeAdapter>  {

    private RelativeLayout emptyView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_list);

        initViews();

        getLikesDetailList(true);
    }

    private void initViews() {

        emptyView = findViewById(R.id.empty_view);

        initHeadView("收到的赞");

        // The adapter wraps the inherited list field, so the cursor below reads that same list.
        adapter = new LikeAdapter(R.layout.item_like,list);

        initRecyclerViewsWithEmptyView(emptyView, "暂无数据");

    }


    private void getLikesDetailList(final boolean isRefresh){
        // The instance is obtained with this activity. When it is null, nothing is requested.
        HttpCall httpcall = HttpCall.getInstance(this);
        if (null != httpcall) {
            Observer<CircleLikesVo> observer = new Observer<CircleLikesVo>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(CircleLikesVo circleLikesVo) {


                    // Only the nested like list is passed on; the surrounding CircleLikesVo fields
                    // are not used here.
                    showSuccessView2(isRefresh,circleLikesVo.getImCircleLikesVOList());


                }

                @Override
                public void onError(Throwable e) {
                    XLog.i("sss","xxxx");
                    showErrorView2(isRefresh);
                }

                @Override
                public void onComplete() {

                }
            };



            Map<String,Object> map = new HashMap<>();
            // The account id comes from the UserInfoManager singleton, so the likes are those of
            // the signed-in user.
            map.put("accountId", UserInfoManager.getInstance().getId());
            // A following page starts after the last like already listed.
            map.put("lastLikesId", isRefresh ? "" : list.get(list.size() - 1).getLikesId());
            map.put("pageSize", pageSize);
            httpcall.getLikesDetailList(map, observer);
        }
    }


    @Override
    protected void loadMore() {
        // This reaches list.get(list.size() - 1) inside getLikesDetailList. It therefore expects
        // at least one loaded like.
        getLikesDetailList(false);
    }

    @Override
    protected void refresh() {
        getLikesDetailList(true);
    }
}
