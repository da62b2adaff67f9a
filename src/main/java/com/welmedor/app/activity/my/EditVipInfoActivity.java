/*
 * Edits a member's profile. The launch intent carries a member id and a header image URL. onCreate
 * shows the image, then starts two independent requests: one prefills the form from the stored
 * member detail, and the other loads the main-business options into mainBusinessList. Tapping the
 * main-business field opens a bottom list of those options and keeps the chosen option's code in
 * mainBusiness. Submitting checks the text fields in order, copies them into the parameter fields
 * and posts them through submitMemberDetail.
 */
package com.welmedor.app.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.base.library.util.XLog;
import com.welmedor.app.R;
import com.welmedor.app.base.BaseActivity;
import com.welmedor.app.bean.ChannelVO;
import com.welmedor.app.bean.MemberDetail;
import com.welmedor.app.bean.SubmitMemberDetailVo;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.manager.UserInfoManager;
import com.welmedor.app.util.GlideUtil;
import com.welmedor.app.util.XUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑资料-会员
 */
public class EditVipInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys shared by start and onCreate; a caller that uses other keys leaves
     * onCreate reading null.
     */
    public static final String ID = "id";
    public static final String URL = "url";
    /**
     * Read from the intent before initViews, which loads it into the top image.
     */
    private String url;  //背景图
    private String id;  //会员ID

    //上传资料
    private EditText et_level;  //店铺等级
    private EditText et_link;  //店铺链接
    private EditText et_name;   //姓名
    private EditText et_phone;  //手机号
    private EditText et_wechat; //微信号
    private EditText et_position; //职位
    private EditText et_company; //公司
    private EditText et_city; //业务所属市
    private TextView et_mainbusiness; //主营业务


    //主营业务单选
    private RadioGroup radioGroup;
    private RadioButton rb_agent, rb_onLine, rb_inLine;
    private RadioGroup radioGroup2;
    private RadioButton rb_brand, rb_mcn;

    //主营业务列表
    private List<ChannelVO> mainBusinessList=new ArrayList<>();

    //提交参数
    private String name;
    private String phone;
    private String wechat;
    private String position;
    private String company;
    private String formCity;
    private String mainBusiness;
    private String level, link;


    //会员中心顶部View
    private ImageView iv_top;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_vip_info);

        // The extras are read before initViews because the header image load needs url.
        id = getIntent().getStringExtra(ID);
        url = getIntent().getStringExtra(URL);

        initViews();
        // Both requests start here without waiting for each other; the member detail fills the
        // text fields, while the main-business list only feeds the picker.
        getMemberDetail();

        //获取主营业务
        getMainBusinessType();

    }

    /**
     * 获取主营业务
     */
    private void getMainBusinessType(){

        // Uses mActivity as the HttpCall context; if getInstance returns null, nothing is
        // requested and the option list stays empty.
        HttpCall httpCall = HttpCall.getInstance(mActivity);
        if (null != httpCall) {
            Observer<List<ChannelVO>> observer = new Observer<List<ChannelVO>>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(List<ChannelVO> vos) {
                   // Appends the options in server order. Until this arrives, or if it fails, the
                   // picker popup has no entries.
                   mainBusinessList.addAll(vos);
                }

                @Override
                public void onError(Throwable e) {
                    XLog.i("sss", "xxxx");
                    if (!(e instanceof HttpCall.ApiException)) {
                        XUtils.showFailureToast("获取主营业务失败");
                    }
                }

                @Override
                public void onComplete() {
                }
            };

            // The request is sent with an empty parameter map.
            Map<String,Object> map=new HashMap<>();
            httpCall.getMainBusiness(map,observer);
        }
    }


    /**
     * Starts this screen with the member id and header image URL as extras, using the given
     * context directly with no extra intent flags.
     */
    public static void start(Context context, String id, String url) {

        Intent starter = new Intent(context, EditVipInfoActivity.class);
        starter.putExtra(ID, id);
        starter.putExtra(URL, url);
        context.startActivity(starter);

    }

    private void initViews() {

        initHeadView("会员资料");

        //提交
        findViewById(R.id.tv_submit).setOnClickListener(this);


        //顶部背景图
        iv_top = findViewById(R.id.iv_top);
        GlideUtil.setImage(url, iv_top, R.mipmap.default_img);

        //编辑资料
        et_level = findViewById(R.id.et_level);
        et_link = findViewById(R.id.et_link);

        et_name = findViewById(R.id.et_name);
        et_phone = findViewById(R.id.et_phone);
        // The phone comes from the logged-in user and is made unfocusable so it cannot be typed
        // into; getMemberDetail may later replace it with the member's stored mobile.
        et_phone.setFocusable(false);  //不可获取焦点
        et_phone.setText(UserInfoManager.getInstance().getPhone());

        et_wechat = findViewById(R.id.et_wechat);
        et_position = findViewById(R.id.et_position);
        et_company = findViewById(R.id.et_company);
        et_city = findViewById(R.id.et_city);
        // A TextView used as a picker: its click opens the option popup in onClick instead of
        // taking typed text.
        et_mainbusiness = findViewById(R.id.et_mainbusiness); //放在点击事件中选择
        et_mainbusiness.setOnClickListener(this);

    }

    /**
     * RadioGroup初始
     */
    private void initRadioGroup() {

        rb_agent = findViewById(R.id.rb_agent);
        rb_onLine = findViewById(R.id.rb_onLine);
        rb_inLine = findViewById(R.id.rb_inLine);
        rb_brand = findViewById(R.id.rb_brand);
        rb_mcn = findViewById(R.id.rb_mcn);

        radioGroup = findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_onLine:  //线上零售
                        if (rb_onLine.isChecked()) {
                            radioGroup2.clearCheck();
                        }
                        mainBusiness = "线上零售商";
                        break;

                    case R.id.rb_inLine: //线下
                        if (rb_inLine.isChecked()) {
                            radioGroup2.clearCheck();
                        }
                        mainBusiness = "线下零售商";
                        break;
                    case R.id.rb_brand:
                        if (rb_brand.isChecked()) {
                            radioGroup2.clearCheck();
                        }
                        mainBusiness = "品牌方";
                        break;
                }
            }
        });

        radioGroup2 = findViewById(R.id.radioGroup2);
        radioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.rb_agent: //代理商
                        if (rb_agent.isChecked()) {
                            radioGroup.clearCheck();
                        }
                        mainBusiness = "MCN红人";
                        break;
                    case R.id.rb_mcn: //MCN红人
                        if (rb_mcn.isChecked()) {
                            radioGroup.clearCheck();
                        }
                        mainBusiness = "代理商";
                        break;

                }
            }
        });
    }


    /**
     * 提交会员资料
     */
    private void submitMemberDetail() {


        // Builds the request from the fields filled in onClick, so it must only run after the
        // checks there have set them.
        HttpCall httpCall = HttpCall.getInstance(mActivity);
        if (null != httpCall) {
            Observer<SubmitMemberDetailVo> observer = new Observer<SubmitMemberDetailVo>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                // A successful result is only logged; the screen stays open and shows no message.
                @Override
                public void onNext(SubmitMemberDetailVo memberDetailVo) {

                    XLog.i("sss", "xxxx");
                }

                @Override
                public void onError(Throwable e) {
                    XLog.i("sss", "xxxx");
                    // ApiException errors get no toast here; other errors show the retry message,
                    // and the entered values stay in the form.
                    if (!(e instanceof HttpCall.ApiException)) {
                        XUtils.showFailureToast("提交失败，请重试");
                    }
                }

                @Override
                public void onComplete() {
                }
            };

            //封装参数
            Map<String, Object> params = new HashMap<>();
            // The company text is sent as both shopName and companyName, while businessType,
            // brandName and applyCustomerType go as empty strings.
            params.put("realName", name);
            params.put("wechat", wechat);
            params.put("companyPosition", position);
            params.put("shopName", company);
            params.put("shopLinkUrl", link);
            params.put("shopLevel", level);
            params.put("shopCity", formCity);
            params.put("businessType", "");
            params.put("companyName", company);
            params.put("brandName", "");

            // Carries the dropdown code picked in the popup; it stays null if the user never picks
            // an option.
            params.put("mainBusiness", mainBusiness);
            params.put("applyCustomerType", "");

            httpCall.submitMemberDetail(params, observer);
        }
    }


    /**
     * 获取会员资料
     */
    private void getMemberDetail() {

        HttpCall httpCall = HttpCall.getInstance(mActivity);
        if (null != httpCall) {
            Observer<MemberDetail> observer = new Observer<MemberDetail>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(MemberDetail memberDetailVO) {

                    XLog.i("sss", "xxxx");

                    updateViews(memberDetailVO);

                }

                @Override
                public void onError(Throwable e) {
                    XLog.i("sss", "xxxx");
                    if (!(e instanceof HttpCall.ApiException)) {
                        XUtils.showFailureToast("获取会员资料失败");
                    }
                }

                @Override
                public void onComplete() {
                }
            };

            httpCall.getMemberDetail(observer);
        }
    }

    /**
     * 刷新UI
     *
     * @param memberDetailVO
     */
    private void updateViews(MemberDetail memberDetailVO) {

        // The form is filled only when the member already has a real name saved; otherwise the
        // blank fields and the phone from UserInfoManager remain. Level and link are never filled
        // here, so they must be typed on each edit.
        if (!TextUtils.isEmpty(memberDetailVO.getRealName())) {
            et_name.setText(memberDetailVO.getRealName());
            et_phone.setText(memberDetailVO.getMobile());
            et_city.setText(memberDetailVO.getShopCity());
            et_wechat.setText(memberDetailVO.getWechat());
            et_position.setText(memberDetailVO.getCompanyPosition());
            et_company.setText(memberDetailVO.getCompanyName());
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.et_mainbusiness:


                // Builds display labels in the same order as mainBusinessList so a selected
                // position maps back to its option. For example, picking the third label (position
                // 2) stores mainBusinessList.get(2).getDropDownCode().
                List<String> descList=new ArrayList<>();

                for (ChannelVO vo:mainBusinessList){

                    descList.add(vo.getDropDownDesc());
                }

                String[] arr = descList.toArray(new String[descList.size()]);

                new XPopup.Builder(mActivity).maxHeight(800).asBottomList("",arr,new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        // The field shows the label, while mainBusiness keeps the option's code,
                        // which is the value submitMemberDetail sends.
                        et_mainbusiness.setText(text);
                        mainBusiness=mainBusinessList.get(position).getDropDownCode();
                    }
                }).show();

                break;


            case R.id.tv_submit: //提交

                // Each field is trimmed and checked in screen order. The first empty one shows its
                // own toast and returns, so at most one message appears and no request is sent.
                // For example, a blank WeChat with name and phone filled stops at the WeChat
                // toast, and position, company, city, level and link are not read.
                name = et_name.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    XUtils.showFailureToast("请填写姓名");
                    return;
                }

                phone = et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    XUtils.showFailureToast("请填写手机号");
                    return;
                }

                wechat = et_wechat.getText().toString().trim();
                if (TextUtils.isEmpty(wechat)) {
                    XUtils.showFailureToast("请填写微信号");
                    return;
                }

                position = et_position.getText().toString().trim();
                if (TextUtils.isEmpty(position)) {
                    XUtils.showFailureToast("请填写公司职位");
                    return;
                }

                company = et_company.getText().toString().trim();
                if (TextUtils.isEmpty(company)) {
                    XUtils.showFailureToast("请填写公司名称");
                    return;
                }

                formCity = et_city.getText().toString().trim();
                if (TextUtils.isEmpty(formCity)) {
                    XUtils.showFailureToast("请填写所在城市");
                    return;
                }

                level = et_level.getText().toString().trim();
                if (TextUtils.isEmpty(level)) {
                    XUtils.showFailureToast("请填写店铺等级");
                    return;
                }

                link = et_link.getText().toString().trim();
                if (TextUtils.isEmpty(link)) {
                    XUtils.showFailureToast("请填写店铺链接");
                    return;
                }

                // Reached only when all eight text fields are non-empty after trimming.
                submitMemberDetail();

                break;
        }
    }

}
