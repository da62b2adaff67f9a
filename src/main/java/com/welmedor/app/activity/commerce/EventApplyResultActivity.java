/*
 * Shows the outcome of an event sign-up from a SignUpResultVo passed in by start, without a
 * network call. onCreate reads the serialized result and binds the views and click listeners.
 * updateView then fills the image, time and place and picks the status text, color, description
 * and icon. The WeChat id and phone are kept in fields for onClick. onClick can also close this
 * screen together with SignUpActiveActivity, or open the record list.
 */
package com.welmedor.app.activity.commerce;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.library.util.XAppManager;
import com.welmedor.app.R;
import com.welmedor.app.base.BaseActivity;
import com.welmedor.app.bean.SignUpResultVo;
import com.welmedor.app.util.GlideUtil;
import com.welmedor.app.util.XUtils;

public class EventApplyResultActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Same key text as the detail screen's ID, but here it carries a Serializable SignUpResultVo
     * rather than a String id.
     */
    public static final String ID = "id";
    private ImageView iv_top,iv_status;
    private TextView tv_detail,tv_finish,tv_vip, tv_status, tv_statusDesc,tv_time, tv_place,tv_copy,tv_phone;
    private LinearLayout ll_content;
    /**
     * status holds the value from the last updateView; wechat and phone feed onClick.
     */
    private String status, wechat, phone;
    private SignUpResultVo bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_apply_result);
        // The cast relies on start having put a SignUpResultVo under ID.
        bean = (SignUpResultVo) getIntent().getSerializableExtra(ID);
        initViews();
        initHeadView("活动报名结果");
        updateView(bean);
    }

    private void initViews() {
        ll_content = findViewById(R.id.ll_content);
        tv_vip = findViewById(R.id.tv_vip);
        tv_status = findViewById(R.id.tv_status);
        tv_statusDesc = findViewById(R.id.tv_statusDesc);
        tv_time = findViewById(R.id.tv_time);
        tv_place = findViewById(R.id.tv_place);
        tv_copy = findViewById(R.id.tv_copy);
        tv_phone = findViewById(R.id.tv_phone);
        tv_finish = findViewById(R.id.tv_apply_result_finish);
        tv_detail = findViewById(R.id.tv_detail);
        iv_top= findViewById(R.id.iv_top);
        iv_status = findViewById(R.id.iv_status);

        tv_copy.setOnClickListener(this);
        tv_phone.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
        tv_detail.setOnClickListener(this);
    }
    private void updateView(SignUpResultVo vo) {
        wechat = vo.getWechat();
        phone = vo.getPhone();
        GlideUtil.setImage(vo.getActivityImgUrl(), iv_top, R.mipmap.default_img);
        tv_time.setText(vo.getActivityTime());
        tv_place.setText(vo.getAddress());
        status = vo.getStatus();
        // Only statuses 1, 4 and 2 change the status views; any other value leaves the layout's
        // own text, color and icon in place.
        if (status.equals("1")){
            tv_status.setText("审核中");
            tv_status.setTextColor(getResources().getColor(R.color.orange));
            tv_statusDesc.setText(getString(R.string.apply_checking_desc));
            iv_status.setImageResource(R.mipmap.icon_apply_checking);
        }else if (status.equals("4")){
            tv_status.setText("报名已取消");
            tv_status.setTextColor(getResources().getColor(R.color.color_999));
            tv_statusDesc.setText(getString(R.string.apply_cancel_desc));
            iv_status.setImageResource(R.mipmap.icon_apply_cancel);
            // INVISIBLE hides the content block but keeps its space, so the rest of the layout
            // does not shift.
            ll_content.setVisibility(View.INVISIBLE);
        }else if (status.equals("2")){
            //审核通过
            tv_status.setText("报名成功");
            tv_status.setTextColor(getResources().getColor(R.color.blue));
            tv_statusDesc.setText(getString(R.string.apply_success_desc));
            iv_status.setImageResource(R.mipmap.icon_apply_success);
        }
    }
    public static void start(Context context, SignUpResultVo bean) {
        Intent intent = new Intent(context, EventApplyResultActivity.class);
        intent.putExtra(ID, bean);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_apply_result_finish:
                //关闭报名页及当前页
                XAppManager.getAppManager().finishActivity(SignUpActiveActivity.class);
                finish();
                break;
            case R.id.tv_detail:
                //查看报名记录
                startActivity(new Intent(mContext, EventApplyRecordActivity.class));
                break;
            case R.id.tv_copy:
                if (!TextUtils.isEmpty(wechat)) {
                    XUtils.clipboardCopyText(mContext,wechat);
                }
                break;
            case R.id.tv_phone:
                if (!TextUtils.isEmpty(phone)) {
                    // Unlike on the detail screen, a phone tap here passes the number to
                    // XUtils.copyToClipboard instead of callPhone; an empty or missing phone is
                    // skipped.
                    XUtils.copyToClipboard("",phone,mActivity);
                }
                break;
        }
    }
}
