/*
 * Shows the account page: a header that depends on login state, a cart-count badge, a list of
 * entries that open other screens, and a toolbar that fades as the app bar collapses. startLoad
 * binds the views and then fills the header. onResume rebuilds the header once loading has
 * happened, and it refreshes the cart count. When the user is logged in, account info is fetched
 * half a second later and fills the name, avatar and member fields. It also writes the name and
 * avatar back into UserInfoManager. Entries that need a login pass through the base class's
 * addNotLoginInterceptor before their screen opens.
 */
package com.welmedor.app.fragment.my;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.base.library.util.XLog;
import com.welmedor.app.R;
import com.welmedor.app.activity.commerce.EventApplyRecordActivity;
import com.welmedor.app.activity.msg.MyCardActivity;
import com.welmedor.app.activity.my.ContactUsActivity;
import com.welmedor.app.activity.my.FeedbackActivity;
import com.welmedor.app.activity.my.LiveSubscribeActivity;
import com.welmedor.app.activity.my.LoginActivity;
import com.welmedor.app.activity.my.MemberRecordsActivity;
import com.welmedor.app.activity.my.PersonInfoActivity;
import com.welmedor.app.activity.my.SettingActivity;
import com.welmedor.app.activity.my.VipEnterActivity;
import com.welmedor.app.activity.my.cart.CartActivity;
import com.welmedor.app.activity.my.order.AddressActivity;
import com.welmedor.app.activity.my.order.OrderActivity;
import com.welmedor.app.base.BaseFragment;
import com.welmedor.app.bean.AccountInfoVo;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.manager.UserInfoManager;
import com.welmedor.app.util.GlideUtil;
import com.welmedor.app.widget.CircleImageView;
import com.google.android.material.appbar.AppBarLayout;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

/**
 * 我的
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {

    private AppBarLayout abl_fg_my;
    private TextView tv_fg_my;
    private Toolbar toolbar_fg_my;
    private TextView tv_signUp;
    private ImageView iv_settings;
    private LinearLayout ll_signUp;
    private TextView ll_cart_red;
    private ImageView img_membericon;
    private ConstraintLayout ll_info;
    private CircleImageView iv_avatar;
    private TextView tv_name;
    private TextView tv_login;
    private TextView tv_vip;
    private LinearLayout ll_join_vip;
    private LinearLayout ll_cart;
    private LinearLayout ll_address;
    private LinearLayout ll_member_records;
    private TextView tv_join, tv_timearea;
    /**
     * Login state read from UserInfoManager each time initInfoViews rebuilds the header.
     */
    private boolean isLogin;


    @Override
    protected int setContentView() {
        return R.layout.fragment_my_v2;
    }

    @Override
    protected void startLoad() {
        // Binding has to come first, because initInfoViews uses ll_info, tv_login and iv_avatar,
        // which are null until initViews assigns them.
        initViews();
        initInfoViews();
    }

    /**
     * Switches between the account block and the login prompt, based on the current login state.
     */
    private void initInfoViews() {
        isLogin = UserInfoManager.getInstance().isLogin();
        if (isLogin) {
            ll_info.setVisibility(View.VISIBLE);
            tv_login.setVisibility(View.GONE);
            // The delayed call runs on the looper of the calling thread. Each call to this method
            // schedules its own request, so two quick resumes issue two account requests.
            Handler handler = new Handler(Looper.myLooper());
            handler.postDelayed(() -> {
                getAccountInfo();
            }, 500);
        } else {
            ll_info.setVisibility(View.GONE);
            tv_login.setVisibility(View.VISIBLE);
            // Resets the avatar to the default picture so that an earlier account's image does not
            // stay after logout.
            GlideUtil.showDrawableImage(iv_avatar, R.mipmap.icon_default_avatar);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isLoad comes from the base class; the header is rebuilt only after loading, since
        // initInfoViews dereferences the bound views.
        if (isLoad) {
            initInfoViews();
        }
        // Runs on every resume, even before the first load. When logged out it hides any earlier
        // badge and returns.
        getCartNumber();
    }

    /**
     * Shows the cart count as a badge for logged-in users and hides it otherwise; the null checks
     * cover calls made before initViews has bound the badge.
     */
    private void getCartNumber() {
        if (!UserInfoManager.getInstance().isLogin()) {
            if (ll_cart_red != null) {
                ll_cart_red.setVisibility(View.GONE);
            }
            return;
        }

        HttpCall httpCall = HttpCall.getInstance(mActivity);
        // If no HttpCall is available, nothing is requested and the badge keeps whatever state it
        // had.
        if (httpCall == null) {
            return;
        }
        Observer<Integer> observer = new Observer<Integer>() {

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Integer integer) {
                if (ll_cart_red != null) {
                    // A count of 3 shows the badge with the text "3"; zero or a negative count
                    // hides it.
                    if (integer>0){
                        ll_cart_red.setVisibility(View.VISIBLE);
                        ll_cart_red.setText(integer+"");
                    }else {
                        ll_cart_red.setVisibility(View.GONE);
                    }
                }
            }
        };
        // The cart count request is sent with an empty parameter map.
        httpCall.getCartCount(new HashMap<>(), observer);
    }

    /**
     * Looks up every view from mView and registers this fragment as click listener. Views that are
     * only clicked are not kept in fields.
     */
    private void initViews() {
        ll_cart_red = mView.findViewById(R.id.ll_cart_red);
        tv_signUp = mView.findViewById(R.id.tv_signUp);
        iv_settings = mView.findViewById(R.id.iv_settings);
        abl_fg_my = mView.findViewById(R.id.abl_fg_my);
        toolbar_fg_my = mView.findViewById(R.id.toolbar_fg_my);
        tv_fg_my = mView.findViewById(R.id.tv_fg_my);
        iv_settings.setOnClickListener(this);
        mView.findViewById(R.id.ll_feedback).setOnClickListener(this);
        mView.findViewById(R.id.ll_contact).setOnClickListener(this);
        mView.findViewById(R.id.tv_my_card).setOnClickListener(this);
        mView.findViewById(R.id.ll_order).setOnClickListener(this);
        mView.findViewById(R.id.ll_live_subscribe).setOnClickListener(this);
        ll_signUp = mView.findViewById(R.id.ll_signUp);
        ll_signUp.setOnClickListener(this);
        tv_join = mView.findViewById(R.id.tv_join);
        ll_info = mView.findViewById(R.id.ll_info);
        iv_avatar = mView.findViewById(R.id.iv_avatar);
        tv_vip = mView.findViewById(R.id.tv_vip);
        tv_name = mView.findViewById(R.id.tv_name);
        tv_login = mView.findViewById(R.id.tv_login);
        ll_join_vip = mView.findViewById(R.id.ll_join_vip);
        ll_cart = mView.findViewById(R.id.ll_cart);
        ll_address = mView.findViewById(R.id.ll_address);
        tv_timearea = mView.findViewById(R.id.tv_timearea);
        img_membericon = mView.findViewById(R.id.img_membericon);
        ll_member_records = mView.findViewById(R.id.ll_member_records);
        ll_member_records.setOnClickListener(this);
        ll_join_vip.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        iv_avatar.setOnClickListener(this);
        ll_cart.setOnClickListener(this);
        ll_address.setOnClickListener(this);
        // Fetched here as well as in onResume, so the badge is filled right after binding.
        getCartNumber();
        // 滑动时切换标题栏透明度和背景色
        abl_fg_my.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the bar is fully expanded and grows more negative as it
                // collapses. alpha_offset splits the range in half. With a range of 400,
                // alpha_offset is 200. An offset of -100 gives alpha 1 - 100/200 = 0.5 on a
                // transparent background with no title. An offset of -300 gives alpha (300 -
                // 200)/200 = 0.5 on white with the title shown. The toolbar fades out over the
                // first half and back in over the second.
                int totalScrollRange = appBarLayout.getTotalScrollRange();
                int abs = Math.abs(verticalOffset);
                int alpha_offset = totalScrollRange / 2;
                if (abs < alpha_offset) {
                    tv_fg_my.setText("");
                    // The float cast keeps the ratio fractional; integer division would give only
                    // 0 or 1.
                    toolbar_fg_my.setAlpha(1 - abs / (float) alpha_offset);
                    toolbar_fg_my.setBackgroundColor(ContextCompat.getColor(mContext,R.color.transparent));
                } else {
                    tv_fg_my.setText("我的");
                    toolbar_fg_my.setAlpha(((float) (abs - alpha_offset) / alpha_offset));
                    toolbar_fg_my.setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
                }
            }
        });
    }


    @Override
    protected void stopLoad() {
    }

    /**
     * Dispatches on the clicked view's id. Settings, feedback, contact, login and join-member open
     * directly. The one-argument addNotLoginInterceptor form is given the target class and nothing
     * else is done here. The no-argument form returns a boolean that gates the start written in
     * the case.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_settings: //设置界面
                startActivity(new Intent(mContext, SettingActivity.class));
                break;
            case R.id.ll_feedback: //反馈
                startActivity(new Intent(mContext, FeedbackActivity.class));
                break;
            case R.id.ll_order: //我的订单
                addNotLoginInterceptor(OrderActivity.class);
                break;
            case R.id.ll_address: //地址
                if (addNotLoginInterceptor()) {
                    AddressActivity.Companion.start(mActivity);
                }

                break;
            case R.id.ll_signUp: //报名记录
                addNotLoginInterceptor(EventApplyRecordActivity.class);
                break;
            case R.id.iv_avatar: //我的名片
                if (addNotLoginInterceptor()) {
                    MyCardActivity.start(mContext);
                }
                break;
            case R.id.tv_my_card: //个人中心
                addNotLoginInterceptor(PersonInfoActivity.class);
                break;
            case R.id.ll_live_subscribe: //预约计划
                if (addNotLoginInterceptor()){
                    startActivity(new Intent(mActivity, LiveSubscribeActivity.class));
                }
                break;
            case R.id.ll_cart: //购物车
                if (addNotLoginInterceptor()){
                    startActivity(new Intent(mActivity, CartActivity.class));
                }
                break;
            case R.id.ll_contact: //联系我们
                startActivity(new Intent(mContext, ContactUsActivity.class));
                break;
            case R.id.tv_login: //登录
                LoginActivity.start(mContext);
                break;
            case R.id.ll_join_vip: //加入会员
                startActivity(new Intent(mContext, VipEnterActivity.class));
                break;
            case R.id.ll_member_records://会员记录
                if (addNotLoginInterceptor()){
                    startActivity(new Intent(mActivity, MemberRecordsActivity.class));
                }

                break;
        }
    }

    /**
     * Requests the account summary and fills the header from it. Called only through the delayed
     * post in initInfoViews.
     */
    private void getAccountInfo() {

        HttpCall httpCall = HttpCall.getInstance(mActivity);
        if (httpCall == null) {
            return;
        }
        Observer<AccountInfoVo> observer = new Observer<AccountInfoVo>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onError(Throwable e) {
                // A failed request is only logged; the header keeps its previous values.
                XLog.i("sss", "xxxx");
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(AccountInfoVo accountInfoVo) {
                // The nickname falls back to the mobile number when it is null or empty, and that
                // same value is shown and stored.
                String imNick = accountInfoVo.getImNick();
                if (TextUtils.isEmpty(imNick)) {
                    imNick = accountInfoVo.getMobile();
                }
                tv_name.setText(imNick);
                GlideUtil.setImage(accountInfoVo.getIconUrl(), iv_avatar, R.mipmap.icon_default_avatar);
                // Name and avatar are stored in UserInfoManager, so other code can read them from
                // there.
                UserInfoManager.getInstance().setNameAndAvatar(imNick, accountInfoVo.getIconUrl());
                tv_vip.setText(accountInfoVo.getCustomerTypeDesc());
                // The expiry text is always set; the branches below decide whether it is visible.
                tv_timearea.setText("有效期："+accountInfoVo.getMemberEndTime());
              // Type 1 shows the type description and hides the expiry line and badge. Types 3, 4
              // and 5 hide the description and show the expiry line with a badge image chosen per
              // type. Any other type leaves these views as they were, either from the layout or
              // from an earlier response.
              if (accountInfoVo.getCustomerType()==1){
                    tv_vip.setVisibility(View.VISIBLE);
                    tv_timearea.setVisibility(View.GONE);
                    img_membericon.setVisibility(View.GONE);
                }else if (accountInfoVo.getCustomerType()==3){
                    tv_vip.setVisibility(View.GONE);
                    tv_timearea.setVisibility(View.VISIBLE);
                    img_membericon.setVisibility(View.VISIBLE);
                    img_membericon.setBackgroundResource(R.mipmap.icon_member_retail);
                }else  if (accountInfoVo.getCustomerType()==4){
                    tv_vip.setVisibility(View.GONE);
                    tv_timearea.setVisibility(View.VISIBLE);
                    img_membericon.setVisibility(View.VISIBLE);
                    img_membericon.setBackgroundResource(R.mipmap.icon_member_third);
                }else  if (accountInfoVo.getCustomerType()==5){
                    tv_vip.setVisibility(View.GONE);
                    tv_timearea.setVisibility(View.VISIBLE);
                    img_membericon.setVisibility(View.VISIBLE);
                    img_membericon.setBackgroundResource(R.mipmap.icon_member_brand);
                }
              // The threshold is independent of the chain above. Type 2 gets "立即入会>" with no
              // visibility change, and type 6 gets "续费>", also with no visibility change.
              if (accountInfoVo.getCustomerType()>=3){
                  tv_join.setText("续费>");
              }else {
                  tv_join.setText("立即入会>");
              }

            }
        };
        // The account request takes no parameters; results arrive through the observer above.
        httpCall.getAccountInfoVO(observer);
    }
}
