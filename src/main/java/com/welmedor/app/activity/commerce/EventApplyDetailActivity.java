/*
 * Shows one event sign-up record, fetched by the id passed through start. onCreate reads the id
 * extra, binds the views and their click listeners in initViews, then calls signUpResult. When a
 * record arrives, signUpResult fills the screen through updateView. updateView also keeps the
 * WeChat id and phone in fields, which onClick later reads to copy the WeChat id or place a call.
 */
package com.welmedor.app.activity.commerce;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.base.library.util.XLog;
import com.welmedor.app.R;
import com.welmedor.app.base.BaseActivity;
import com.welmedor.app.bean.SignupLogVO;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.util.GlideUtil;
import com.welmedor.app.util.XUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class EventApplyDetailActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Extra key for the record id; start writes it and onCreate reads it back as a String.
     */
    public static final String ID="id";
    private ImageView iv_top;
    private TextView tv_activityTime,tv_signUpTime,tv_place,tv_weChat,tv_phone,tv_copy,tv_cancle_reason;
    /**
     * wechat and phone stay null until a record arrives. TextUtils.isEmpty treats null as empty,
     * so taps made before then do nothing.
     */
    private String id,wechat,phone;
    private  ConstraintLayout cl_cancle_reason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_apply_detail);
        id = getIntent().getStringExtra(ID);
        initViews();
        signUpResult();
    }
    private void initViews(){
        initHeadView("报名记录详情");
        iv_top= findViewById(R.id.iv_top);
        tv_signUpTime= findViewById(R.id.tv_signUpTime);
        tv_activityTime= findViewById(R.id.tv_activityTime);
        tv_phone= findViewById(R.id.tv_phone);
        tv_place= findViewById(R.id.tv_place);
        tv_weChat= findViewById(R.id.tv_weChat);
        tv_copy= findViewById(R.id.tv_copy);
        tv_cancle_reason= findViewById(R.id.tv_cancle_reason);
        cl_cancle_reason = findViewById(R.id.cl_cancle_reason);

        tv_copy.setOnClickListener(this);
        tv_phone.setOnClickListener(this);
    }

    public static void start( Context context,String id) {
        Intent intent = new Intent(context, EventApplyDetailActivity.class);
        intent.putExtra(ID, id);
        context.startActivity(intent);
    }

    private void signUpResult(){
        // With a null HttpCall no request is sent, and the screen keeps its layout defaults.
        HttpCall instance = HttpCall.getInstance(mActivity);
        if (instance!=null){
            Observer<SignupLogVO> observer=new Observer<SignupLogVO>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(SignupLogVO data) {
                    XLog.i("sss","xxxx");
                    updateView(data);
                }

                @Override
                public void onError(Throwable e) {
                    XLog.i("sss","xxxx");
                }

                @Override
                public void onComplete() {
                }
            };
            Map<String, Object> params = new HashMap<>();
            // A missing extra leaves id null; HashMap accepts a null value, so the null is still
            // put under the id key.
            params.put("id",id);
            instance.signUpResult(params,observer);
        }
    }

    private void updateView(SignupLogVO bean) {
        wechat = bean.getWechat();
        phone = bean.getPhone();
        GlideUtil.setImage(bean.getActivityImgUrl(),iv_top,  R.mipmap.default_img);
        tv_activityTime.setText(bean.getActivityTime());
        tv_place.setText(bean.getAddress());
        tv_signUpTime.setText(bean.getSignupTime());
        tv_phone.setText(bean.getPhone());
        tv_weChat.setText(bean.getWechat());
        // The cancel-reason block is made visible only for status 5; for any other status it keeps
        // the visibility set in the layout.
        if (bean.getStatus().equals("5")){
            cl_cancle_reason.setVisibility(View.VISIBLE);
            tv_cancle_reason.setText("活动取消原因："+ bean.getReason());
        }
    }

    @Override
    public void onClick(View v) {
        // initViews registers only the WeChat copy label and the phone label, so only these two
        // ids reach this switch.
        switch (v.getId()){
            case R.id.tv_copy:
                if (!TextUtils.isEmpty(wechat)) {
                    XUtils.clipboardCopyText(mContext,wechat);
                }
                break;

            case R.id.tv_phone:
                if (!TextUtils.isEmpty(phone)) {
                    XUtils.callPhone(mContext,phone);
                }
                break;
        }
    }


}
