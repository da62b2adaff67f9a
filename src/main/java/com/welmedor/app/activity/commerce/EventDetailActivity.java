/*
 * Shows one event fetched by the id in the launch intent, and drives signing up, cancelling and
 * sharing from that data. Each onResume and each pull-to-refresh calls activityDetail, whose
 * observer hands the result to updateView. updateView copies values into fields (joinAuth,
 * customerType, friendlyTips, shareUrl, name, time, address, url) and sets the sign-up button's
 * text, colours and clickability from the progress and sign-up status codes. onClick later reads
 * those fields and the button's displayed text to choose between the sign-up screen, a
 * members-only prompt and the cancel-reason picker. Two tabs switch between the process text and
 * an intro web view, and an R.id.iv_right click opens a share dialog.
 */
package com.welmedor.app.activity.commerce;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.base.library.util.XLog;
import com.welmedor.app.R;
import com.welmedor.app.activity.community.Share2ChatActivity;
import com.welmedor.app.activity.my.VipEnterActivity;
import com.welmedor.app.base.BaseActivity;
import com.welmedor.app.bean.ActivityDetailVO;
import com.welmedor.app.bean.ShareBean;
import com.welmedor.app.bean.SignUpResultVo;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.util.GlideUtil;
import com.welmedor.app.util.RichTextInfoUtil;
import com.welmedor.app.util.XUtils;
import com.welmedor.app.widget.PopupShare;
import com.welmedor.app.widget.ScrollWebView;
import com.welmedor.app.widget.dialog.CommonDeletePop;
import com.welmedor.app.widget.dialog.ShareInfoDialogFragment;
import com.welmedor.app.widget.dialog.SureCancelDialog;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopupext.popup.CommonPickerPopup;
import com.netease.nim.uikit.business.session.extension.EventAttachment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 活动
 */
public class EventDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which start stores the event id and onCreate reads it back;
     * updateView reads the same extra by the literal "id", which equals this value.
     */
    public static final String ID = "id";
    /**
     * Event id from the intent: sent as "id" when loading details and as "activityId" when
     * cancelling, and passed on to the sign-up and share screens. If the extra is absent it is
     * null and goes into the request maps as is.
     */
    private String id;

    /**
     * Hidden by updateView when joinAuth is "2"; this class never makes it visible again, so it
     * stays hidden for later refreshes.
     */
    private TextView tv_vip;
    private LinearLayout ll_signUp;
    private LinearLayout ll_time;
    private TextView tv_signUpTimeStatus;
    private TextView tv_signUpTime;
    /**
     * Its text also acts as state: onClick compares it with "立即报名" and "取消报名" to pick an action,
     * so changing these labels in updateView changes what a tap does.
     */
    private TextView tv_signUp;
    private TextView tv_signUpStatus;//审核中

    private TextView tv_process;
    private TextView tv_name;
    private TextView tv_time;
    private TextView tv_place;
    private ImageView iv_top;

    private TextView tab_process;
    private TextView tab_intro;
    private NestedScrollView scroll_eventdetail;
    private View view_eventdetail_line;
    private LinearLayout ll_eventdetail_top2;
    private RelativeLayout rl_eventdetail_topimg;
    private TextView tv_event_detail_processflg;
    private TextView tv_event_detail_introflg;
    private View view_eventdetail;
    private SmartRefreshLayout refresh_eventdetail;
    private ScrollWebView webview_eventdetail;

    /**
     * Cover image url, used for the top image, the sign-up screen and both share paths.
     */
    private String url;
    /**
     * address and time hold the share-specific values (getShareAddress, getShareTime), not the
     * ones shown in tv_place and tv_time.
     */
    private String address;
    private String name;
    private String time;
    private int customerType;//会员类型 0=普通会员 1=核心会员 2=共建会员3=发起人
    private String  signupStatus;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        id = getIntent().getStringExtra(ID);

        // Views are only bound here; data is loaded in onResume, which follows onCreate, so the
        // details load on first entry and again on every return, for example from the VIP or
        // sign-up screen.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityDetail();
    }

    private void initViews() {
        // Passes this activity as the click listener together with the share icon.
        initHeadView("活动详情", R.mipmap.icon_share, this);

        tv_vip = findViewById(R.id.tv_vip);

        ll_signUp = findViewById(R.id.ll_signUp);
        ll_signUp.setOnClickListener(this);

        ll_time = findViewById(R.id.ll_time);
        tv_signUpTimeStatus = findViewById(R.id.tv_signUpTimeStatus);
        tv_signUpTime = findViewById(R.id.tv_signUpTime);
        tv_signUp = findViewById(R.id.tv_signUp);
        tv_signUpStatus = findViewById(R.id.tv_signUpStatus);

        tv_process = findViewById(R.id.tv_process);
        tv_name = findViewById(R.id.tv_name);
        tv_time = findViewById(R.id.tv_time);
        tv_place = findViewById(R.id.tv_place);
        iv_top = findViewById(R.id.iv_top);

        tab_process = findViewById(R.id.tab_process);
        tab_process.setOnClickListener(this);
        tab_intro = findViewById(R.id.tab_intro);

        tab_intro.setOnClickListener(this);

        scroll_eventdetail = findViewById(R.id.scroll_eventdetail);
        view_eventdetail_line = findViewById(R.id.view_eventdetail_line);
        view_eventdetail = findViewById(R.id.view_eventdetail);
        ll_eventdetail_top2 = findViewById(R.id.ll_eventdetail_top2);
        rl_eventdetail_topimg = findViewById(R.id.rl_eventdetail_topimg);

        tv_event_detail_processflg = findViewById(R.id.tv_event_detail_processflg);
        tv_event_detail_introflg = findViewById(R.id.tv_event_detail_introflg);
        refresh_eventdetail = findViewById(R.id.refresh_eventdetail);

        webview_eventdetail = findViewById(R.id.webview_eventdetail);

        // Underline drawn under the selected tab. setCompoundDrawables draws nothing for a
        // drawable without bounds, so bounds are set here, and onClick resets them to 50x10 before
        // each use.
        line_bottom = getResources().getDrawable(R.drawable.orange_gradient);
        line_bottom.setBounds(0, 0, line_bottom.getMinimumWidth(), line_bottom.getMinimumHeight());

        // Pull-to-refresh reuses the same load; its observer calls finishRefresh in onNext,
        // onError and onComplete, so the spinner stops whether the request succeeds or fails.
        refresh_eventdetail.setOnRefreshListener(refreshLayout -> activityDetail());
    }

    /**
     * Entry point for other screens; the id ends up under the ID extra read in onCreate.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, EventDetailActivity.class);
        intent.putExtra(ID, id);
        context.startActivity(intent);
    }

    /**
     * Offers four fixed reasons; the chosen string, not its position, is sent as the reason, so
     * picking "不想去了" sends reason "不想去了".
     */
    private void showSingleAlertDialog() {
        CommonPickerPopup commonPickerPopup = new CommonPickerPopup(EventDetailActivity.this);
        ArrayList<String> list = new ArrayList<>();
        list.add("时间冲突");
        list.add("活动不感兴趣");
        list.add("不想去了");
        list.add("其他原因");
        commonPickerPopup.setPickerData(list);
        commonPickerPopup.setCommonPickerListener((position, str) -> {
            signupCancel(str);
        });

        new XPopup.Builder(EventDetailActivity.this).asCustom(commonPickerPopup).show();
    }

    //提示会员弹窗
    private void showOpenVipDialog() {
        SureCancelDialog sureCancelDialog = new SureCancelDialog(mActivity);
        // Touching outside does not dismiss the prompt, so it is closed through its accept or
        // reject listener.
        sureCancelDialog.setCanceledOnTouchOutside(false);
        sureCancelDialog.show();
        sureCancelDialog.setTitle("此活动为会员专属，请先开通会员");
        sureCancelDialog.getTv_content().setVisibility(View.GONE);
        sureCancelDialog.setAcceptListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sureCancelDialog.dismiss();
                // When the user comes back, onResume reloads the details, so customerType and
                // joinAuth reflect any membership change before the next sign-up tap.
                startActivity(new Intent(mContext, VipEnterActivity.class));
            }
        });

        sureCancelDialog.setRejectListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sureCancelDialog.dismiss();
            }
        });

    }

    /**
     * Set at the end of updateView; onClick treats an equal-to-"" value as no tip and goes
     * straight to the membership check, otherwise it shows the tip first.
     */
    private String friendlyTips;
    private void activityDetail() {
        // If getInstance returns null, no request is made and the screen keeps its previous
        // contents.
        HttpCall httpCall = HttpCall.getInstance(mActivity);
        if (httpCall != null) {
            Observer<ActivityDetailVO> observer = new Observer<ActivityDetailVO>() {

                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(ActivityDetailVO value) {
                    XLog.i("sss", "xxxx");
                    // updateView runs before finishRefresh, so the spinner stops only after the
                    // new values are on screen.
                    updateView(value);
                    refresh_eventdetail.finishRefresh();
                }

                @Override
                public void onError(Throwable e) {
                    refresh_eventdetail.finishRefresh();
                    XLog.i("sss", "xxxx");
                }

                @Override
                public void onComplete() {
                    refresh_eventdetail.finishRefresh();
                }
            };
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("id", id);
            httpCall.activityDetail(params, observer);
        }
    }

    /**
     * Sends the event id as "activityId" and the reason text picked in showSingleAlertDialog.
     */
    private void signupCancel(String str) {
        HttpCall httpCall = HttpCall.getInstance(mActivity);
        if (httpCall != null) {
            Observer<Boolean> observer = new Observer<Boolean>() {

                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Boolean value) {
                    XLog.i("sss", "xxxx");
                    // Only a true result leaves this screen. A false result changes nothing on
                    // screen, and a network error shows a short message (a refusal is toasted by
                    // HttpCall).
                    if (value) {
                        SignUpResultVo signUpResultVo = new SignUpResultVo();
                        // The result screen receives a result object with only its status set to
                        // "4"; finish then closes this screen so it is not shown again on back.
                        signUpResultVo.setStatus("4");
                        EventApplyResultActivity.start(mActivity, signUpResultVo);
                        finish();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    XLog.i("sss", "xxxx");
                    if (!(e instanceof HttpCall.ApiException)) {
                        Toast.makeText(mActivity, "取消报名失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onComplete() {
                }
            };
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("activityId", id);
            params.put("reason", str);
            httpCall.signupCancel(params, observer);
        }
    }

    /**
     * Built on the first WeChat share and reused, so its ShareBean keeps the title, time, address,
     * link and image captured then, even after a refresh changes the fields.
     */
    private PopupShare sharePopup;

    private void updateView(ActivityDetailVO value) {
        address = value.getShareAddress();
        name = value.getName();
        time = value.getShareTime();
        customerType = value.getCustomerType();
        // joinAuth "2" hides the VIP tag here; in onClick, "1" combined with customerType below 3
        // leads to the members-only prompt instead of signing up.
        joinAuth = value.getJoinAuth();
        shareUrl = value.getSharedLinkUrl();
        if (joinAuth.equals("2")) {//不需要开通会员，可以参加
            tv_vip.setVisibility(View.GONE);
        }
        url = value.getImgUrl();

        tv_name.setText(value.getName());
        tv_time.setText(value.getActivityTime());
        tv_place.setText(value.getAddress());
        tv_process.setText(value.getProcess());
        // Loads the introduction as rich text by type "3" and the raw intent extra, independent of
        // the fetched value.
        webview_eventdetail.loadUrl(RichTextInfoUtil.INSTANCE.getIntroductionRitchText("3",
                getIntent().getStringExtra("id")));
        GlideUtil.setImage(url, iv_top, R.mipmap.default_img);
        // These three texts are defaults that each progressStatus branch below partly overwrites;
        // for progressStatus "1" the start-end range is replaced by the end time alone.
        tv_signUp.setText(value.getProgressDesc());
        tv_signUpStatus.setText(value.getSignupStatusDesc());
        tv_signUpTime.setText(value.getSignupStartTime() + "-" + value.getSignupEndTime());
        signupStatus = value.getSignupStatus();//报名状态 1=审核中 2=报名成功 3=报名失败
        String progressStatus = value.getProgressStatus();//活动进度状态 0=活动未开始1=开始报名2=报名结束3=活动结束4=活动取消

        //按活动进度设置报名按钮状态
        if (progressStatus.equals("0")) {
            // Not started: shows the sign-up start time, and the button is not clickable.
            tv_signUpTime.setText(value.getSignupStartTime());
            tv_signUp.setText("即将开始");
            tv_signUpTimeStatus.setText("开始报名时间");
            tv_signUp.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            tv_signUpStatus.setVisibility(View.GONE);
            ll_signUp.setClickable(false);
            ll_signUp.setBackground(getResources().getDrawable(R.drawable.bg_blue5_r20));
        } else if (progressStatus.equals("1")) {
            // Sign-up open: clickable with "立即报名", unless signupStatus is "1" or "2", where the
            // label becomes "取消报名" so onClick opens the cancel picker. A signupStatus of "3" keeps
            // "立即报名".
            tv_signUpTime.setText(value.getSignupEndTime());
            tv_signUp.setText("立即报名");
            tv_signUpTimeStatus.setText("截至报名时间");
            tv_signUp.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            tv_signUpStatus.setVisibility(View.GONE);
            ll_signUp.setClickable(true);
            ll_signUp.setBackground(getResources().getDrawable(R.drawable.bg_blue_r20));
            if (signupStatus.equals("1")) {//1审核中
                tv_signUp.setText("取消报名");
                tv_signUpStatus.setText("审核中");
                tv_signUpStatus.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
                tv_signUp.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
                tv_signUpStatus.setVisibility(View.VISIBLE);
                ll_signUp.setBackground(getResources().getDrawable(R.drawable.border_blue_r20));
            } else if (signupStatus.equals("2")) {//2报名成功
                tv_signUp.setText("取消报名");
                tv_signUpStatus.setText("报名成功");
                tv_signUpStatus.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
                tv_signUp.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
                tv_signUpStatus.setVisibility(View.VISIBLE);
                ll_signUp.setClickable(true);
                ll_signUp.setBackground(getResources().getDrawable(R.drawable.border_blue_r20));
            }

        } else if (progressStatus.equals("2")) {
            // Sign-up closed: the button is not clickable and its label "报名结束" matches neither
            // label onClick checks; the status line shows review, success or failure for
            // signupStatus 1, 2 or 3.
            tv_signUpTime.setText(value.getSignupEndTime());
            tv_signUp.setText("报名结束");
            tv_signUpTimeStatus.setText("截至报名时间");
            tv_signUp.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            tv_signUpStatus.setVisibility(View.GONE);
            ll_signUp.setClickable(false);
            ll_signUp.setBackground(getResources().getDrawable(R.drawable.bg_gray_r20));
            if (signupStatus.equals("1")) {//1审核中
                tv_signUpStatus.setText("审核中");
                tv_signUp.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                tv_signUpStatus.setVisibility(View.VISIBLE);
            } else if (signupStatus.equals("2")) {//2报名成功
                tv_signUpStatus.setText("报名成功");
                tv_signUp.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                tv_signUpStatus.setVisibility(View.VISIBLE);
            }else if (signupStatus.equals("3")) {//3报名失败
                tv_signUpStatus.setText("报名失败");
                tv_signUp.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                tv_signUpStatus.setVisibility(View.VISIBLE);
            }
        } else if (progressStatus.equals("3")) {
            // Event ended: also hides ll_time, which this class never shows again, so it stays
            // hidden after a refresh.
            tv_signUpTime.setText(value.getSignupEndTime());
            tv_signUp.setText("活动结束");
            tv_signUp.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            tv_signUpStatus.setVisibility(View.GONE);
            ll_time.setVisibility(View.GONE);
            ll_signUp.setClickable(false);
            ll_signUp.setBackground(getResources().getDrawable(R.drawable.bg_gray_r20));
        } else if (progressStatus.equals("4")) {
            // Event cancelled: same layout as the ended case, with its own label.
            tv_signUpTime.setText(value.getSignupEndTime());
            tv_signUpTime.setText(value.getSignupEndTime());
            tv_signUp.setText("活动取消");
            tv_signUp.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            tv_signUpStatus.setVisibility(View.GONE);
            ll_time.setVisibility(View.GONE);
            ll_signUp.setClickable(false);
            ll_signUp.setBackground(getResources().getDrawable(R.drawable.bg_gray_r20));
        }

        // Stored last; onClick reads it on the next sign-up tap.
        friendlyTips = value.getFriendlyTips();

    }


    private Drawable line_bottom;
    /**
     * Link passed to the WeChat share popup when it is first built.
     */
    private String shareUrl;
    private String joinAuth;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_signUp:
                // The sign-up button does nothing unless addNotLoginInterceptor returns true.
                if (addNotLoginInterceptor()) {
                    if (tv_signUp.getText().toString().trim().equals("立即报名")) {

                        // Example: joinAuth "1" with customerType 2 gives 2 < 3 and shows the
                        // member prompt; customerType 3 passes and opens SignUpActiveActivity with
                        // id and url.
                        if(friendlyTips.equals("")){
                            if(joinAuth.equals("1")
                                    &&customerType<3
                            ){
                                showOpenVipDialog();
                            }else {
                                SignUpActiveActivity.Companion.start(mActivity, id,url);
                            }
                        }else {
                            // The tip is shown in a confirm popup that touching outside does not
                            // close; only its confirm callback continues to the same membership
                            // check as the no-tip path.
                            CommonDeletePop commonDeletePop = new CommonDeletePop(mContext,"确定","取消",friendlyTips);
                            new XPopup.Builder(this)
                                    .dismissOnTouchOutside(false)
                                    .asCustom(commonDeletePop).show();
                            commonDeletePop.setOnCommonListener(new Function0<Unit>() {
                                @Override
                                public Unit invoke() {
                                    if(joinAuth.equals("1")
                                            &&customerType<3
                                    ){
                                        showOpenVipDialog();
                                    }else {
                                        SignUpActiveActivity.Companion.start(mActivity, id,url);
                                    }
                                    // Kotlin's Function0<Unit> is implemented from Java here, and
                                    // its invoke returns null.
                                    return null;
                                }
                            });
                        }

                    } else if (tv_signUp.getText().toString().trim().equals("取消报名")) {
                        showSingleAlertDialog();
                    }
                }
                break;

            case R.id.tab_intro:

                // Selects the intro tab: underlines it, clears the other tab's underline, hides
                // the process text and shows the web view.
                line_bottom.setBounds(0, 0, 50, 10);
                tab_intro.setCompoundDrawables(null, null, null, line_bottom);
                tab_process.setCompoundDrawables(null, null, null, null);
                tab_process.setTextColor(getResources().getColor(R.color.color_666));
                tab_intro.setTextColor(getResources().getColor(R.color.color_333333));
                tv_event_detail_processflg.setVisibility(View.GONE);
                tv_process.setVisibility(View.GONE);
                tv_event_detail_introflg.setVisibility(View.VISIBLE);
                webview_eventdetail.setVisibility(View.VISIBLE);

                break;
            case R.id.tab_process:
                // Mirror of the intro case: underlines the process tab, shows the process text and
                // hides the web view.
                line_bottom.setBounds(0, 0, 50, 10);
                tab_process.setCompoundDrawables(null, null, null, line_bottom);
                tab_intro.setCompoundDrawables(null, null, null, null);
                tab_intro.setTextColor(getResources().getColor(R.color.color_666));
                tab_process.setTextColor(getResources().getColor(R.color.color_333333));
                tv_event_detail_processflg.setVisibility(View.VISIBLE);
                tv_process.setVisibility(View.VISIBLE);
                tv_event_detail_introflg.setVisibility(View.GONE);
                webview_eventdetail.setVisibility(View.GONE);
                break;
            case R.id.iv_right:
                // One dialog offers two targets: in-app chat (OnAppClick) and WeChat (OnWxClick).
                ShareInfoDialogFragment shareInfoDialogFragment = ShareInfoDialogFragment.getInstance();
                shareInfoDialogFragment.show(getSupportFragmentManager(), "");
                shareInfoDialogFragment.setOnShareInfoClick(new ShareInfoDialogFragment.OnShareInfoCLick() {
                    @Override
                    public void OnAppClick() {
                        // Built from fields filled by updateView, so before the first load
                        // finishes they are still null.
                        EventAttachment attachment = new EventAttachment();

                        attachment.setActivityId(id);
                        attachment.setActivityAddr(address);
                        attachment.setActivityImgUrl(url);
                        attachment.setActivityName(name);
                        attachment.setActivityTime(time);

                        Share2ChatActivity.start(mActivity, attachment);
                    }

                    @Override
                    public void OnWxClick() {
                        // The image is captured from iv_top as a bitmap when the popup is first
                        // built, so it shows whatever the top image displays at that moment.
                        if (sharePopup == null){
                            ShareBean shareBean = new ShareBean();
                            shareBean.setmImgUrl("");
                            shareBean.setShareUrl(shareUrl);
                            shareBean.setTitle(name);
                            shareBean.setBitmap(XUtils.convertViewToBitmap(iv_top));
                            shareBean.setTime(time);
                            shareBean.setAddress(address);
                            sharePopup = new PopupShare(mActivity, shareBean);
                        }

                        sharePopup.show(v, mActivity);
                    }
                });
                break;
        }
    }
}
