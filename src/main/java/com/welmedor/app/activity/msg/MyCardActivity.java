/*
 * Profile screen with two independent halves. The account-info request fills the card: nickname,
 * company, position, sign, phone, avatar, identity tags and whether the member sections show. The
 * member-detail request fills the member fields. Both requests are fired from onResume, so the
 * data reloads after returning from the edit screens opened in onClick. The two handlers write to
 * disjoint views, so their responses may arrive in either order. Values kept in fields from the
 * last account response, mainly avatar, are read later by the click handler.
 */
package com.welmedor.app.activity.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.base.library.util.XLog;
import com.welmedor.app.R;
import com.welmedor.app.activity.PhotoViewActivity;
import com.welmedor.app.activity.my.EditMemberInfoActivity;
import com.welmedor.app.base.BaseActivity;
import com.welmedor.app.bean.AccountInfoVo;
import com.welmedor.app.bean.MemberDetail;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.util.GlideUtil;
import com.welmedor.app.util.XUtils;
import com.welmedor.app.widget.CircleImageView;
import com.google.android.flexbox.FlexboxLayout;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

/**
 * 我的资料
 */
public class MyCardActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_edit_card, tv_edit_vip;
    private TextView tv_name_vip, tv_phone_vip, tv_weChat, tv_position_vip, tv_company_vip, tv_type, tv_link, tv_level, tv_city;
    private FlexboxLayout flexboxLayout;
    private TextView tv_phone, tv_nickName, tv_company, tv_position, tv_desc;
    private CircleImageView iv_avatar;
    private RelativeLayout rl_card_member;
    private LinearLayout ll_card_member;

    /**
     * These fields cache values from the latest account response. avatar is read by onClick to
     * open the photo viewer, and nickName is written back into tv_nickName in the phone and flag
     * branches.
     */
    private String nickName, company, position, desc, avatar, mobile;
    private EditText et_tag;
    private TextView tv_size;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_card);
        initViews();
    }

    @Override
    public void onResume() {
        // Loading here rather than in onCreate re-queries both sources each time the screen
        // returns to the foreground, for example after EditCardActivity or EditMemberInfoActivity
        // finishes.
        super.onResume();
        // 获取个人信息
        getAccountInfo();
        // 获取用户信息
        getMemberDetail();
    }

    private void initViews() {
        initHeadView("我的资料");
        tv_edit_card = findViewById(R.id.tv_edit_card);
        tv_edit_card.setOnClickListener(this);

        tv_edit_vip = findViewById(R.id.tv_edit_vip);
        tv_edit_vip.setOnClickListener(this);

        tv_name_vip = findViewById(R.id.tv_name_vip);
        tv_phone_vip = findViewById(R.id.tv_phone_vip);
        tv_weChat = findViewById(R.id.tv_weChat);
        tv_position_vip = findViewById(R.id.tv_position_vip);
        tv_company_vip = findViewById(R.id.tv_company_vip);
        tv_type = findViewById(R.id.tv_type);
        tv_link = findViewById(R.id.tv_link);
        tv_level = findViewById(R.id.tv_level);
        tv_city = findViewById(R.id.tv_city);

        flexboxLayout = findViewById(R.id.flexboxLayout);
        tv_phone = findViewById(R.id.tv_phone);

        iv_avatar = findViewById(R.id.iv_avatar);
        iv_avatar.setOnClickListener(this);
        tv_nickName = findViewById(R.id.tv_nickName);
        tv_company = findViewById(R.id.tv_company);
        tv_position = findViewById(R.id.tv_position);
        tv_desc = findViewById(R.id.tv_desc);
        et_tag = findViewById(R.id.et_tag);
        tv_size = findViewById(R.id.tv_size);
        rl_card_member = findViewById(R.id.rl_card_member);
        ll_card_member = findViewById(R.id.ll_card_member);
        // The counter starts at 0 because the tag field is empty when the screen opens. tag_size
        // takes one integer format argument.
        tv_size.setText(getResources().getString(R.string.tag_size, 0));

        // A tap turns the cursor on. Nothing in this class turns it off again.
        et_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_tag.setCursorVisible(true);
            }
        });
        et_tag.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter counts the trimmed text, so typing "  ab " shows 2.
                tv_size.setText(getResources().getString(R.string.tag_size, et_tag.getText().toString().trim().length()));
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // This id comes from the uikit library's R class, not the app's own R. initViews here
            // does not register this listener on that view.
            case com.netease.nim.uikit.R.id.iv_back:
                finish();
                break;
            case R.id.tv_edit_card:
                startActivity(new Intent(mContext, EditCardActivity.class));
                break;
            case R.id.tv_edit_vip:
                startActivity(new Intent(mContext, EditMemberInfoActivity.class));
                break;
            case R.id.iv_avatar:
                // avatar stays null until the first account response arrives, so a tap before then
                // does nothing. Otherwise the viewer opens a one-item list at index 0.
                if (!TextUtils.isEmpty(avatar)) {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(avatar);
                    PhotoViewActivity.startImageList(mContext, 0, list);
                }
                break;
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyCardActivity.class));
    }

    /**
     * 查询用户信息
     */
    private void getMemberDetail() {
        // When getInstance returns null, no request is made and the member fields keep their
        // previous text.
        HttpCall instance = HttpCall.getInstance(mActivity);
        if (instance != null) {
            instance.getMemberDetail(new Observer<MemberDetail>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(MemberDetail memberDetail) {
                    updateViews(memberDetail);
                }

                @Override
                public void onError(Throwable e) {
                    XLog.i("sss", "xxxx");
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    private void updateViews(MemberDetail memberDetail) {
        // realName acts as a gate. If it is null or empty, none of the member fields are touched
        // and the text from an earlier response stays on screen.
        if (!TextUtils.isEmpty(memberDetail.getRealName())) {
            tv_name_vip.setText(memberDetail.getRealName());
            tv_phone_vip.setText(memberDetail.getMobile());
            tv_city.setText(memberDetail.getShopCity());
            tv_weChat.setText(memberDetail.getWechat());
            tv_position_vip.setText(memberDetail.getCompanyPosition());
            tv_company_vip.setText(memberDetail.getCompanyName());
            // Whenever realName is present, type, level and link are cleared to empty text on
            // every update.
            tv_type.setText("");
            tv_level.setText("");
            tv_link.setText("");
        }
    }

    /**
     * 查询个人信息
     */
    private void getAccountInfo() {
        HttpCall instance = HttpCall.getInstance(this);
        if (instance != null) {
            instance.getAccountInfoVO(new Observer<AccountInfoVo>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(AccountInfoVo accountInfoVO) {
                    // Each of these four values replaces the view text and the cached field only
                    // when it is non-empty. An empty value from the server keeps whatever was
                    // shown before.
                    if (!TextUtils.isEmpty(accountInfoVO.getImCompany())) {
                        company = accountInfoVO.getImCompany();
                        tv_company.setText(company);
                    }
                    if (!TextUtils.isEmpty(accountInfoVO.getImSign())) {
                        desc = accountInfoVO.getImSign();
                        tv_desc.setText(desc);
                    }
                    if (!TextUtils.isEmpty(accountInfoVO.getImPosition())) {
                        position = accountInfoVO.getImPosition();
                        tv_position.setText(position);
                    }
                    if (!TextUtils.isEmpty(accountInfoVO.getImNick())) {
                        nickName = accountInfoVO.getImNick();
                        tv_nickName.setText(nickName);
                    }
                    // mobile is cached even when it is empty, unlike the fields above. tv_phone
                    // text changes only when mobile is non-empty.
                    mobile = accountInfoVO.getMobile();
                    if (!TextUtils.isEmpty(mobile)) {
                        tv_phone.setText(mobile);
                        // This writes the cached nickName again. That is the value set just above,
                        // or the one kept from an earlier response when this response had no
                        // nickname.
                        tv_nickName.setText(nickName);
                    }
                    // A flag of 0 hides the phone. Any other flag shows it again.
                    if (accountInfoVO.getShowMobileFlag() == 0) {
                        tv_phone.setVisibility(View.GONE);
                        tv_nickName.setText(nickName);
                    } else {
                        tv_phone.setVisibility(View.VISIBLE);
                    }
                    // The avatar URL is stored without an emptiness check, and default_img is
                    // passed to GlideUtil together with it. The stored value decides whether the
                    // avatar click opens the viewer.
                    avatar = accountInfoVO.getIconUrl();
                    GlideUtil.setImage(avatar, iv_avatar, R.mipmap.default_img);

                    // The old chips are removed first so that repeated onResume loads do not stack
                    // duplicate tags.
                    flexboxLayout.removeAllViews();
                    // Only entries with selectType 1 become chips. For example, a list whose types
                    // are 1, 0, 1 yields two tags, in list order. getIdentityList must not return
                    // null.
                    for (int i = 0; i < accountInfoVO.getIdentityList().size(); i++) {
                        AccountInfoVo.IdentityListDTO object = accountInfoVO.getIdentityList().get(i);
                        if (object.getSelectType() == 1) {
                            flexboxLayout.addView(createTextView(object.getIdentityName()));
                        }
                    }

                    // A customerType of 3 or more shows both member sections, while 0 to 2 hides
                    // both. For example, a type of 2 hides them and a type of 3 shows them.
                    if (accountInfoVO.getCustomerType() >= 3) {
                        rl_card_member.setVisibility(View.VISIBLE);
                        ll_card_member.setVisibility(View.VISIBLE);
                    } else {
                        rl_card_member.setVisibility(View.GONE);
                        ll_card_member.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    XLog.i("sss", "xxxx");
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    /**
     * Builds one tag chip for the flexbox: centred blue 12sp text on a rounded blue background,
     * with 8dp horizontal and 2dp vertical padding and wrap-content size.
     */
    private TextView createTextView(String tag) {
        //创建一个实例
        TextView textView = new TextView(this);
        //居中显示
        textView.setGravity(Gravity.CENTER);
        //给TextView设置显示的文字
        textView.setText(tag);
        //设置字体的大小
        textView.setTextSize(12);
        //设置字体的颜色
        textView.setTextColor(getResources().getColor(R.color.blue));
        //设置TextView的背景
        textView.setBackgroundResource(R.drawable.bg2_blue2_r20);
        //设置tag的内边距px
        int py = XUtils.dp2px(2);
        int px = XUtils.dp2px(8);
        // The relative setter maps px to start and end, so the padding mirrors in right-to-left
        // layouts. Since both sides are 8dp, the result looks the same in either direction.
        ViewCompat.setPaddingRelative(textView, px, py, px, py);
        //设置标签之间的间隔，使用的 FlexboxLayout.LayoutParams
        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //定义边距dp，单位转换为px
        int margin = XUtils.dp2px(6);
        // Start, end and top margins are 6dp, and the bottom margin is 0. Neighbouring chips sit
        // 12dp apart (6 + 6), and each wrapped row is 6dp below the one above it.
        lp.setMargins(margin, XUtils.dp2px(6), margin, 0);
        //设置TextView的边距
        textView.setLayoutParams(lp);
        return textView;
    }
}
