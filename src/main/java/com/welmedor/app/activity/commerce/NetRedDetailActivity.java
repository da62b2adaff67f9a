/*
 * Shows one net-red profile chosen by the "params_id" extra. onCreate binds the views, shows a
 * progress indicator for a fixed second and requests the profile. initDate then fills the platform
 * list and icons, the text fields, the rich-text page, fan ages, tag and region chips, and the
 * contact button. The list and button listeners capture the NetRed object, so copying an account
 * or contacting customer service uses the data from the response that bound them.
 */
package com.welmedor.app.activity.commerce;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welmedor.app.R;
import com.welmedor.app.adapter.NetRedPlatListAdapter;
import com.welmedor.app.base.BaseActivity;
import com.welmedor.app.bean.NetRed;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.util.AddFriendUtil;
import com.welmedor.app.util.FlexBoxFillUtil;
import com.welmedor.app.util.GlideUtil;
import com.welmedor.app.util.RichTextInfoUtil;
import com.welmedor.app.util.XUtils;
import com.welmedor.app.widget.CircleImageView;
import com.welmedor.app.widget.ScrollWebView;
import com.welmedor.app.widget.dialog.ShareInfoDialogFragment;
import com.google.android.flexbox.FlexboxLayout;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetRedDetailActivity extends BaseActivity {

    private CircleImageView imgAvatar;
    private TextView tvName;
    private TextView tvCompany;
    private TextView tvFans;
    private TextView tvPrice;
    private TextView tvAge;
    private FlexboxLayout platLayout;
    private FlexboxLayout tagsLayout;
    private FlexboxLayout areaLayout;
    private RecyclerView ryNetRedPlat;
    private Button btnContact;
    private NetRedPlatListAdapter adapter;
    private ScrollWebView webview_netred_detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_red_detail);
        initHeadView("红人详情");
        imgAvatar = findViewById(R.id.tv_netred_detail_avatar);
        tvName = findViewById(R.id.tv_netred_detail_name);
        tvCompany = findViewById(R.id.tv_netred_detail_company);
        tvFans = findViewById(R.id.tv_netred_detail_fans);
        tvPrice = findViewById(R.id.tv_netred_detail_price);
        tvAge = findViewById(R.id.tv_netred_detail_age);
        platLayout = findViewById(R.id.flex_netred_detail_plat);
        tagsLayout = findViewById(R.id.flex_netred_detail_tags);
        areaLayout = findViewById(R.id.flexBox_netred_detail_address);
        ryNetRedPlat = findViewById(R.id.ry_netred_detail_plat);
        btnContact = findViewById(R.id.btn_netred_detail_contact);
        webview_netred_detail = findViewById(R.id.webview_netred_detail);
        processShow();
        // A main-thread Handler dismisses the progress indicator after 1000 ms, independent of
        // when or whether the request finishes.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            processDismiss();
        }, 1000);
        getNetRedDetailInfo(getIntent().getStringExtra("params_id"));
    }


    private void getNetRedDetailInfo(String params_id) {
        HttpCall netCall = HttpCall.getInstance(mActivity);

        if (netCall != null) {
            Observer<NetRed> observer = new Observer<NetRed>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(NetRed netRed) {
                    initDate(netRed);
                }

                @Override
                public void onError(Throwable e) {
                    // ApiException failures show no toast here; other errors show a retry message
                    // and leave the views empty.
                    if (!(e instanceof HttpCall.ApiException)) XUtils.showFailureToast("加载失败，请稍后重试");
                }

                @Override
                public void onComplete() {
                }
            };
            Map map = new HashMap();
            map.put("id", params_id);
            netCall.getFavoriteDetail(map, observer);
        }
    }

    /**
     * The platform list feeds both the RecyclerView and the icon row, so each platform appears in
     * both places in the same order.
     */
    private void initDate(NetRed netRed) {
        ryNetRedPlat.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new NetRedPlatListAdapter(R.layout.item_netred_plat, netRed.getFavoritePlatformVOList());
        ryNetRedPlat.setAdapter(adapter);
        // The copy button copies the account of the platform at the tapped position to the
        // clipboard.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.tv_item_netred_platcopy) {
                XUtils.copyToClipboard("客服二维码", netRed.getFavoritePlatformVOList().get(position).getAccount(), mActivity);
            }
        });

        GlideUtil.setImage(netRed.getPortraitUrl(), imgAvatar, R.mipmap.icon_default_avatar);
        tvName.setText(netRed.getName());
        tvCompany.setText("机构：" + netRed.getAffiliation());
        tvFans.setText(netRed.getFansNumbers());
        // A missing price range is shown as "￥0.00"; otherwise the raw string gets the "￥" prefix.
        if (netRed.getPriceRange() == null) {
            tvPrice.setText("￥" + "0.00");
        } else {
            tvPrice.setText("￥" + netRed.getPriceRange());
        }

        webview_netred_detail.loadUrl(RichTextInfoUtil.INSTANCE.getIntroductionRitchText("4",getIntent().getStringExtra("params_id")));

        // Each age is followed by a space, so ["18-24", "25-30"] becomes "18-24 25-30 ". A null
        // list leaves the text view unchanged.
        if (netRed.getFansAgeList() != null) {
            StringBuilder sb = new StringBuilder();
            List<String> fansAgeList = netRed.getFansAgeList();
            for (String s : fansAgeList) {
                sb.append(s + " ");
            }
            tvAge.setText(sb.toString());
        }

        platLayout = findViewById(R.id.flex_netred_detail_plat);
        // Each chip row is cleared before filling, so a second call to initDate replaces the chips
        // instead of appending to them.
        platLayout.removeAllViews();
        for (NetRed.FavoritePlatformVOListDTO vo : netRed.getFavoritePlatformVOList()) {
            platLayout.addView(FlexBoxFillUtil.creatImageView(vo.getIconUrl(), R.mipmap.default_img, mActivity));
        }

        tagsLayout = findViewById(R.id.flex_netred_detail_tags);
        tagsLayout.removeAllViews();
        for (String tag : netRed.getMainCategoryList()) {
            tagsLayout.addView(FlexBoxFillUtil.createTextView(tag, R.color.black, R.drawable.bg_gary666_radius_20dp_nocontent, mActivity));
        }

        areaLayout = findViewById(R.id.flexBox_netred_detail_address);
        areaLayout.removeAllViews();
        String fansRegions = netRed.getFansRegions();
        // Regions arrive as one semicolon-separated string: "A;B" gives two chips, and null gives
        // none.
        String[] split = fansRegions == null ? new String[0] : fansRegions.split(";");
        for (String address : split) {
            areaLayout.addView(FlexBoxFillUtil.createTextView(address, R.color.black, R.drawable.bg_gray2_r20, mActivity));
        }

        btnContact.setOnClickListener(view -> {
            // Without customer-service data the dialog is not opened, and a toast explains why.
            if(netRed.getCustomerServiceVO()==null){
                XUtils.showFailureToast("暂无客服信息");
                return;
            }
            ShareInfoDialogFragment shareInfo = ShareInfoDialogFragment.getInstance();
            shareInfo.show(getSupportFragmentManager(), "");
            shareInfo.setOnShareInfoClick(new ShareInfoDialogFragment.OnShareInfoCLick() {
                @Override
                public void OnAppClick() {
                    // Adding the in-app friend goes ahead only when addNotLoginInterceptor returns
                    // true.
                    if(addNotLoginInterceptor()){
                        AddFriendUtil.INSTANCE.addFriend(mActivity, netRed.getCustomerServiceVO().getAccountId());
                    }
                }

                @Override
                public void OnWxClick() {
                    // The WeChat screen receives the wechat value as "params_id" and the wechat
                    // code as "params_str".
                    startActivity(new Intent(NetRedDetailActivity.this, WechatServiceActivity.class)
                            .putExtra("params_id", netRed.getCustomerServiceVO().getWechat())
                            .putExtra("params_str",netRed.getCustomerServiceVO().getWechatCode()));
                }
            });
        });
    }
}
