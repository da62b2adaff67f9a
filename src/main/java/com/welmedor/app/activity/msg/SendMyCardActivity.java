/*
 * Shows the signed-in user's business card and hands it back to the screen that launched it for a
 * result. Every onResume fetches the account info, copies its non-empty values into both the views
 * and the card fields, and rebuilds the identity tags. The send button packs those fields into the
 * result extra "custom_msg_card" and finishes. That extra holds a CardAttachment object when the
 * launch intent's group mark is "1" and a Gson JSON string of IMsg.Card otherwise. Because data is
 * reloaded in onResume, changes made in EditCardActivity (opened from the header's right button)
 * appear on return.
 */
package com.welmedor.app.activity.msg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.base.library.util.XLog;
import com.welmedor.app.R;
import com.welmedor.app.base.BaseActivity;
import com.welmedor.app.bean.AccountInfoVo;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.imtest_logic.bean.IMsg;
import com.welmedor.app.manager.UserInfoManager;
import com.welmedor.app.util.GlideUtil;
import com.welmedor.app.util.XUtils;
import com.welmedor.app.widget.CircleImageView;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.netease.nim.uikit.business.session.extension.CardAttachment;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class SendMyCardActivity extends BaseActivity implements View.OnClickListener {

    private FlexboxLayout flexboxLayout;
    private TextView tv_phone;
    private CircleImageView iv_avatar;
    private TextView tv_nickName;
    private TextView tv_company;
    private TextView tv_position;
    private TextView tv_desc;
    private TextView tv_send;


    private EditText et_tag;
    private TextView tv_size;

    /**
     * Intent extra key shared by startActForResult, which writes it, and onCreate, which reads it.
     */
    private static final String GROUP_MARK = "group_mark";
    private String groupMark; // "1" = 返回 CardAttachment，其它 = 返回 IMsg.Card 的 JSON

    /**
     * The card values below stay null until the first successful account fetch, and they are sent
     * exactly as held at the moment the send button is pressed.
     */
    private String company;
    private String position;
    /**
     * Only shown on screen; neither sendMsg nor sendIMsg puts it into the card.
     */
    private String mobile;
    private String desc;
    private String avatar;
    private String nickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_my_card);
        // Read once here; CardAction passes "1", which selects the object form of the result.
        groupMark = getIntent().getStringExtra(GROUP_MARK);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on each resume is what brings edits from EditCardActivity into view after the
        // user comes back.
        getAccountInfo();
    }

    private void initViews() {

        // Passes this activity as the header listener; onClick below switches on the back id and
        // tv_sure alongside tv_send.
        initHeadView("名片", "编辑名片", this);

        flexboxLayout = findViewById(R.id.flexboxLayout);
        tv_phone = findViewById(R.id.tv_phone);
        iv_avatar = findViewById(R.id.iv_avatar);
        tv_nickName = findViewById(R.id.tv_nickName);
        tv_company = findViewById(R.id.tv_company);
        tv_position = findViewById(R.id.tv_position);
        tv_desc = findViewById(R.id.tv_desc);
        tv_send = findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);


        et_tag = findViewById(R.id.et_tag);
        tv_size = findViewById(R.id.tv_size);

        // Starts the counter at 0 before any text is typed, using the same tag_size format as the
        // watcher.
        tv_size.setText(getResources().getString(R.string.tag_size, 0));
        et_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cursor is made visible only once the user taps the field.
                et_tag.setCursorVisible(true);
            }
        });
        et_tag.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Counts the trimmed text, so surrounding spaces are not counted: "  ab " gives 2.
            @Override
            public void afterTextChanged(Editable editable) {
                //获取EditText的文字并且计算字符
                tv_size.setText(getResources().getString(R.string.tag_size, et_tag.getText().toString().trim().length()));
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_send:
                // "1" returns a CardAttachment object; any other mark returns JSON, so the caller
                // must read the extra in the matching form.
                if (groupMark.equals("1")) {
                    sendMsg();
                } else {
                    sendIMsg();
                }
                break;
            // The back button id comes from the uikit library's R, not the app's.
            case com.netease.nim.uikit.R.id.iv_back:
                finish();
                break;
            case R.id.tv_sure:
                Intent intent = new Intent(mContext, EditCardActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * The account id comes from UserInfoManager rather than the fetched info, so it is set even
     * when the fetch has not yet returned; the other fields may then be null.
     */
    private void sendMsg() {

        Intent intent = new Intent();

        CardAttachment cardAttachment = new CardAttachment();

        cardAttachment.setAccount(UserInfoManager.getInstance().getId());
        cardAttachment.setAvatar(avatar);
        cardAttachment.setCompany(company);
        cardAttachment.setPosition(position);
        cardAttachment.setName(nickName);
        cardAttachment.setDesc(desc);
        intent.putExtra("custom_msg_card", cardAttachment);
        // setResult must come before finish so the launcher's onActivityResult receives RESULT_OK
        // with the card.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Like sendMsg, this form carries the account id, but the card is sent as a Gson string rather
     * than an object.
     */
    private void sendIMsg() {

        Intent intent = new Intent();

        IMsg.Card card = new IMsg.Card();

        card.setAccountId(UserInfoManager.getInstance().getId());
        card.setIconUrl(avatar);
        card.setCompany(company);
        card.setPosition(position);
        card.setImNick(nickName);
        card.setSign(desc);
        // The same values map to different names here: avatar goes to iconUrl, nickName to imNick
        // and desc to sign.
        intent.putExtra("custom_msg_card", new Gson().toJson(card));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 启动名片页面，结果通过 "custom_msg_card" 返回
     */
    public static void startActForResult(Activity activity, int requestCode, String groupMark) {
        Intent intent = new Intent(activity, SendMyCardActivity.class);
        intent.putExtra(GROUP_MARK, groupMark);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Runs asynchronously; if getInstance returns null, nothing is requested and the values
     * already shown remain.
     */
    private void getAccountInfo() {

        HttpCall httpCall = HttpCall.getInstance(this);

        if (httpCall != null) {

            // Only onNext changes state; the other callbacks just log, so after an error the
            // screen keeps its previous content.
            httpCall.getAccountInfoVO(new Observer<AccountInfoVo>() {

                @Override
                public void onError(Throwable e) {
                    XLog.i("sss", "xxxx");
                }

                @Override
                public void onComplete() {
                    XLog.i("sss", "xxxx");
                }

                @Override
                public void onSubscribe(Disposable d) {
                    XLog.i("sss", "xxxx");
                }

                @SuppressLint("StringFormatInvalid")
                @Override
                public void onNext(AccountInfoVo accountInfoVo) {
                    // An empty server value never overwrites a held one: if imCompany comes back
                    // empty, the earlier company text and field are kept.
                    if (!TextUtils.isEmpty(accountInfoVo.getImCompany())) {
                        company = accountInfoVo.getImCompany();
                        tv_company.setText(company);
                    }

                    if (!TextUtils.isEmpty(accountInfoVo.getImSign())) {
                        desc = accountInfoVo.getImSign();
                        tv_desc.setText(desc);
                    }

                    if (!TextUtils.isEmpty(accountInfoVo.getImNick())) {
                        nickName = accountInfoVo.getImNick();
                        tv_nickName.setText(nickName);
                    }

                    if (!TextUtils.isEmpty(accountInfoVo.getImPosition())) {
                        position = accountInfoVo.getImPosition();
                        tv_position.setText(position);
                    }

                    // Unlike the text fields, the avatar is replaced even when empty, and
                    // GlideUtil is given default_img as the fallback image.
                    avatar = accountInfoVo.getIconUrl();
                    //设置头像
                    GlideUtil.setImage(avatar, iv_avatar, R.mipmap.default_img);

                    // mobile is always replaced, but the view text changes only when the value is
                    // non-empty.
                    mobile = accountInfoVo.getMobile();

                    if (!TextUtils.isEmpty(mobile)) {
                        tv_phone.setText(mobile);
                    }

                    // showMobileFlag 0 = 不显示手机号码
                    if (accountInfoVo.getShowMobileFlag() == 0) {
                        // INVISIBLE hides the number but keeps its space in the layout.
                        tv_phone.setVisibility(View.INVISIBLE);
                    } else {
                        tv_phone.setVisibility(View.VISIBLE);
                    }

                    // Clearing first keeps repeated resumes from stacking duplicate tags.
                    flexboxLayout.removeAllViews();

                    for (int i = 0; i < accountInfoVo.getIdentityList().size(); i++) {

                        AccountInfoVo.IdentityListDTO identityListDTO = accountInfoVo.getIdentityList().get(i);

                        // Only identities with selectType 1 become tags: a list with types 1, 0
                        // and 1 yields two tags.
                        if (identityListDTO.getSelectType() == 1) {
                            flexboxLayout.addView(createTextView(identityListDTO.getIdentityName()));
                        }

                    }
                }
            });
        }
    }

    /**
     * Builds one rounded blue tag for the flexbox; dp values go through XUtils.dp2px, with 8dp
     * horizontal and 2dp vertical padding, and 6dp margins on every side but the bottom.
     */
    private TextView createTextView(String text) {


        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        textView.setTextSize(12);
        textView.setTextColor(getResources().getColor(R.color.blue));
        textView.setBackgroundResource(R.drawable.bg2_blue2_r20);
        int verticalPadding = XUtils.dp2px(2);
        int horizontalPadding = XUtils.dp2px(8);
        // The relative form applies the horizontal padding to start and end, following the layout
        // direction.
        ViewCompat.setPaddingRelative(textView, horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int leftMargin = XUtils.dp2px(6);
        int topMargin = XUtils.dp2px(6);
        int rightMargin = XUtils.dp2px(6);
        int bottomMargin = 0;
        layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

}
