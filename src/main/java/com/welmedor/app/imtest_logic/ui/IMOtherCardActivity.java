/*
 * Shows another user's profile card reached from a group, with actions that depend on friendship
 * and group roles. onCreate reads the account and group id from the Intent and looks up both
 * users' group membership once. getAccountInfo runs on every resume, fills the views and stores
 * friendType, which the send button's click handler later reads. The overflow icon opens a popup
 * whose layout depends on memberMe and memberOther, so both must be loaded before it is tapped.
 * Report, friend-request and kick actions each send one HttpCall request built from account and
 * groupId.
 */
package com.welmedor.app.imtest_logic.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;

import com.welmedor.app.R;
import com.welmedor.app.activity.PhotoViewActivity;
import com.welmedor.app.activity.msg.ApplyFriendActivity;
import com.welmedor.app.activity.msg.lable.ReMarkAndLableActivity;
import com.welmedor.app.activity.my.OtherHomeActivity;
import com.welmedor.app.base.BaseActivity;
import com.welmedor.app.bean.AccountInfoVo;
import com.welmedor.app.config.SessionHelper;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.imtest_logic.bean.MemberInfo;
import com.welmedor.app.imtest_logic.helper.MemberInfoProvider;
import com.welmedor.app.imtest_logic.helper.UserInfoProvider;
import com.welmedor.app.imtest_logic.util.IMHelper;
import com.welmedor.app.util.GlideUtil;
import com.welmedor.app.util.XUtils;
import com.welmedor.app.widget.CircleImageView;
import com.google.android.flexbox.FlexboxLayout;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @file 聊天对象投名片
 */
public class IMOtherCardActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key that start() writes and onCreate reads back, so both sides agree on it.
     */
    public final static String GROUP_ID = "group_id";
    private TextView tv_home;
    private EditText et_tag;
    private CircleImageView iv_avatar;
    private FlexboxLayout flexboxLayout;
    private TextView tv_nick_name, tv_nick_showname, tv_tagAndName, tv_size, tv_position, tv_desc, tv_company, tv_phone;
    private TextView tv_send;
    private MemberInfoProvider memberInfoProvider;
    private UserInfoProvider userInfoProvider; // 用户信息提供者
    private String account;
    /**
     * The profile strings are cached from the latest account-info response. ju_bao and bei_zhu
     * hold string resources loaded in onCreate; showDialog compares its title against bei_zhu.
     */
    private String company, nickName, desc, position, avatar, mobile,ju_bao,bei_zhu;
    /**
     * Stays 0 until the first account-info response arrives, so a tap on the send button before
     * then opens the friend-apply screen.
     */
    private int friendType = 0; // 好友状态
    /**
     * Set once in onCreate from the member provider and read only by showSelectDialog to pick the
     * popup layout.
     */
    private MemberInfo memberMe; // 本人信息
    private MemberInfo memberOther;
    private String groupId; // 群id
    private ImageView iv_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_card);
        // account is passed to every request and to every screen started from here; groupId is
        // used for the membership lookup, the report and the kick.
        account = getIntent().getStringExtra("account");
        groupId = getIntent().getStringExtra(GROUP_ID);
        memberInfoProvider = IMHelper.getInstance().getMemberInfoProvider();
        userInfoProvider = IMHelper.getInstance().getUserInfoProvider();
        // Loaded before any dialog can open, because showDialog routes its confirm action by
        // comparing its title with bei_zhu.
        ju_bao=getString(R.string.ju_bao);
        bei_zhu=getString(R.string.bei_zhu);
        initViews();
        // Runs only here, so the group roles are not re-read when the screen resumes.
        loadTeamMemberInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume rather than once, so the card is fetched again each time the user
        // returns, for example from a screen started by this one.
        getAccountInfo();
    }

    private void loadTeamMemberInfo() {
        this.memberMe = memberInfoProvider.getMyInfoInGroup(groupId);
        this.memberOther = memberInfoProvider.getMember(account,groupId);
    }

    private void initViews() {
        initHeadView("名片");
        tv_tagAndName = (TextView) findViewById(R.id.tv_tagAndName);
        tv_home = (TextView) findViewById(R.id.tv_home);
        tv_tagAndName.setOnClickListener(this);
        tv_home.setOnClickListener(this);
        flexboxLayout = (FlexboxLayout) findViewById(R.id.flexbox_layout);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setOnClickListener(this);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        iv_avatar = (CircleImageView) findViewById(R.id.iv_avatar);
        iv_avatar.setOnClickListener(this);
        tv_nick_showname = (TextView) findViewById(R.id.tv_nick_showname);
        tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_position = (TextView) findViewById(R.id.tv_position);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);
        et_tag = (EditText) findViewById(R.id.et_tag);
        tv_size = (TextView) findViewById(R.id.tv_size);
        // The counter starts at 0, and the watcher below keeps it in step with the text.
        tv_size.setText(getResources().getString(R.string.tag_size, 0));
        et_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cursor is made visible only once the user taps the field.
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
                // Counts the trimmed length, so "  ab " shows 2.
                tv_size.setText(getResources().getString(R.string.tag_size, et_tag.getText().toString().trim().length()));
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_tagAndName:
                ReMarkAndLableActivity.Companion.start(mActivity, account);
                break;
            case R.id.iv_right:
                showSelectDialog(view);
                break;
            case R.id.tv_home:
                OtherHomeActivity.start(mActivity, account);
                break;
            case R.id.tv_send:
                // friendType comes from the last response. A value of 1 opens a chat; any other
                // value, including the default 0, opens the apply screen. While setStatusView has
                // disabled the button, no click arrives here.
                if (friendType == 1) { // 已经是好友
                    SessionHelper.startP2PSession(mContext, account);
                } else {
                    ApplyFriendActivity.start(mActivity, account);
                }
                break;
            case R.id.iv_avatar:
                // avatar is null until the first response, so a tap before then does nothing. A
                // one-item list is opened at index 0.
                if (!TextUtils.isEmpty(avatar)) {
                    ArrayList<String> imgUrl = new ArrayList<>();
                    imgUrl.add(avatar);
                    PhotoViewActivity.startImageList(mContext, 0, imgUrl);
                }
                break;
        }
    }

    private void showSelectDialog(View view) {
        View contentView;
        // 群主（1），或管理员（10）对普通成员（20）时，使用可踢人的菜单
        if (memberMe.getGroupRole() == 1 || memberMe.getGroupRole() == 10 && memberOther.getGroupRole()==20) {
            contentView = LayoutInflater.from(this).inflate(R.layout.dialog_my_card, null);
        } else {
            contentView = LayoutInflater.from(this).inflate(R.layout.dialog_my_card2, null);
        }
        PopupWindow popWnd = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popWnd.setFocusable(true);
        popWnd.setOutsideTouchable(true);
        // Restores full window alpha on every way the popup closes, including outside taps and the
        // item handlers below.
        popWnd.setOnDismissListener(() -> XUtils.changeWindowAlpha(1f, this));
        TextView tv_ju_bao = contentView.findViewById(R.id.tv_ju_bao);
        // The popup is dismissed before the dialog opens, so the dialog does not sit behind it.
        tv_ju_bao.setOnClickListener(v -> {
            popWnd.dismiss();
            showDialog(ju_bao);
        });
        //踢出群聊
        contentView.findViewById(R.id.tv_delete_member).setOnClickListener(v -> {
            popWnd.dismiss();
            showDeleteDialog();
        });
        // Dims the window while the popup is open; the dismiss listener above undoes it.
        XUtils.changeWindowAlpha(0.7f, this);
        // Drops the popup below the icon, aligned to its end edge.
        popWnd.showAsDropDown(view, 0, 0, Gravity.END);
    }

    /**
     * 举报的弹窗
     */
    private void showDialog(String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Uses the friend-apply layout for any title; only tv_title changes.
        View view = View.inflate(this, R.layout.dialog_apply_friend, null);
        AlertDialog dialog = builder.create();
        dialog.setView(view, 0, 0, 0, 0);
        EditText et_msg = view.findViewById(R.id.et_msg);
        TextView tv_accept = view.findViewById(R.id.tv_accept);
        tv_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The title decides the action: if it equals bei_zhu, the text is sent as a friend
                // request, otherwise as a report. The dialog is closed first in both cases.
                if (title.equals(bei_zhu))
                    sendFriendApply(et_msg.getText().toString());
                else
                    accusationUser(et_msg.getText().toString());
            }
        });
        TextView tv_reject = view.findViewById(R.id.tv_reject);
        tv_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText(title);
        TextView tv_size = view.findViewById(R.id.tv_size);
        // The counter starts at 0 and is updated by the watcher below.
        tv_size.setText(getResources().getString(R.string.brief_size, 0));
        et_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_msg.setCursorVisible(true);
            }
        });
        et_msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the trimmed length, like the tag counter.
                tv_size.setText(getResources().getString(R.string.brief_size, et_msg.getText().toString().trim().length()));
            }
        });
        // The keyboard is requested in onShow, after et_msg is attached to the shown dialog
        // window.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_msg, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        dialog.show();
    }

    /**
     * 踢人提示框
     */
    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_sure_cancel, null);
        AlertDialog dialog = builder.create();
        dialog.setView(view, 0, 0, 0, 0);
        TextView tv_accept = view.findViewById(R.id.tv_accept);
        tv_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                kickMember();
            }
        });
        TextView tv_reject = view.findViewById(R.id.tv_reject);
        tv_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView tv_title = view.findViewById(R.id.tv_title);
        // nickName is filled by getAccountInfo; the text is formatted at the moment the dialog
        // opens.
        tv_title.setText(String.format(getString(R.string.shi_fou_que_ren_jiang_xx), nickName));
        dialog.show();
    }
    /**
     * 举报
     */
    private void accusationUser(String content) {
        // If getInstance returns null, the request is skipped and nothing is shown.
        HttpCall instance = HttpCall.getInstance(this);
        if (instance != null) {
            Observer<Boolean> observer = new Observer<Boolean>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }

                @Override
                public void onNext(@NonNull Boolean bool) {
                    if (bool) {
                        // The success toast appears only when the server emits true.
                        XUtils.showSuccessToast("举报成功");
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    // Shows the failure toast for any error except HttpCall.ApiException.
                    if (!(e instanceof HttpCall.ApiException)) XUtils.showFailureToast("举报失败");
                }

                @Override
                public void onComplete() {

                }
            };
            Map<String, Object> params = new HashMap<>();
            params.put("accusationAccountId", account);
            params.put("content", content);
            params.put("groupId",groupId);
            instance.accusationUser(params, observer);
        }
    }
    /**
     * 删除成员接口
     */
    private void kickMember() {
        // The observer does nothing in any callback, so this screen's views stay as they were
        // after the request.
        HttpCall instance = HttpCall.getInstance(this);
        if (instance != null) {
            Observer<Boolean> observer = new Observer<Boolean>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }

                @Override
                public void onNext(@NonNull Boolean bool) {

                }

                @Override
                public void onError(@NonNull Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            };
            Map<String, Object> params = new HashMap<>();
            params.put("accountId", account);
            params.put("groupId", groupId);
            instance.kickMember(params, observer);
        }
    }


    // 提交好友申请
    private void sendFriendApply(String applyDesc) {
        HttpCall instance = HttpCall.getInstance(this);
        if (instance != null) {
            Observer<Boolean> observer = new Observer<Boolean>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }

                @Override
                public void onNext(@NonNull Boolean bool) {
                    // A toast is shown for each emitted value, whatever the Boolean is.
                    XUtils.showSuccessToast("发送成功");
                }

                @Override
                public void onError(@NonNull Throwable e) {

                }

                @Override
                public void onComplete() {
                    // onComplete puts the button in the same state as status 2 in setStatusView;
                    // on error the button is left unchanged. The next resume sets it again from
                    // the server's friendType.
                    tv_send.setText("已经发送好友请求");
                    tv_send.setBackground(getDrawable(R.drawable.bg_gray_r20));
                    tv_send.setEnabled(false);

                }
            };
            Map<String, Object> params = new HashMap<>();
            params.put("friendAccountId", account);
            params.put("applyDesc", applyDesc);
            instance.sendFriendApply(params, observer);
        }
    }

    /**
     * Builds the Intent with the two extras that onCreate reads.
     */
    public static void start(Context context, String account, String groupId) {
        Intent intent = new Intent(context, IMOtherCardActivity.class);
        intent.putExtra("account", account);
        intent.putExtra(GROUP_ID, groupId);
        context.startActivity(intent);
    }

    //获取用户信息
    private void getAccountInfo() {
        HttpCall instance = HttpCall.getInstance(this);
        if (instance != null) {
            Observer<AccountInfoVo> observer = new Observer<AccountInfoVo>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }

                @Override
                public void onNext(@NonNull AccountInfoVo vo) {
                    // For company, signature and position, an empty value leaves both the field
                    // and its view text as they were.
                    if (!TextUtils.isEmpty(vo.getImCompany())) {
                        company = vo.getImCompany();
                        tv_company.setText(company);
                    }
                    if (!TextUtils.isEmpty(vo.getImSign())) {
                        desc = vo.getImSign();
                        tv_desc.setText(desc);
                    }

                    // If a remark name is set, it becomes the main name and the original nickname
                    // is shown with a prefix in tv_nick_name. Otherwise only the nickname is
                    // shown. tv_nick_name is made visible only in the remark branch and is never
                    // hidden here.
                    if (TextUtils.isEmpty(vo.getFriendNoteName())){
                        if (!TextUtils.isEmpty(vo.getImNick())) {
                            nickName = vo.getImNick();
                            tv_nick_showname.setText(nickName);
                        }
                    }else{
                        tv_nick_name.setVisibility(View.VISIBLE);
                        nickName = vo.getFriendNoteName();
                        tv_nick_showname.setText(nickName);
                        if (!TextUtils.isEmpty(vo.getImNick())) {
                            tv_nick_name.setText("原昵称："+vo.getImNick());
                        }
                    }
                    if (!TextUtils.isEmpty(vo.getImPosition())) {
                        position = vo.getImPosition();
                        tv_position.setText(position);
                    }
                    // avatar is overwritten even when empty; GlideUtil is given a default
                    // placeholder.
                    avatar = vo.getIconUrl();
                    GlideUtil.setImage(avatar, iv_avatar, R.mipmap.default_img);
                    mobile = vo.getMobile();
                    if (!TextUtils.isEmpty(mobile)) {
                        tv_phone.setText(mobile);
                    }
                    // INVISIBLE keeps the row's space. Any other flag shows it again.
                    if (vo.getShowMobileFlag() == 0) {
                        tv_phone.setVisibility(View.INVISIBLE);
                    } else {
                        tv_phone.setVisibility(View.VISIBLE);
                    }

                    // The tags are cleared first because this runs on every resume; without it
                    // they would be added again each time. Only identities with selectType 1
                    // become tags.
                    flexboxLayout.removeAllViews();
                    for (int i = 0; i < vo.getIdentityList().size(); i++) {
                        AccountInfoVo.IdentityListDTO identityListDTO = vo.getIdentityList().get(i);
                        if (identityListDTO.getSelectType() == 1) {
                            flexboxLayout.addView(createTextView(identityListDTO.getIdentityName()));
                        }
                    }
                    // friendType is stored before the button is redrawn, so the click handler and
                    // the button text agree.
                    friendType = vo.getFriendType();
                    setStatusView(friendType, tv_send);
                }

                @Override
                public void onError(@NonNull Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            };
            Map<String, Object> params = new HashMap<>();
            params.put("accountId", account);

            instance.getOtherAccountInfoVO(params, observer);
        }
    }

    /**
     * Status codes: 0 can add, -1 adding forbidden, 1 friend, 2 request pending, 3 rejected, 4
     * waiting period. Other values leave the button unchanged. 0, 1 and 3 enable the button, so a
     * request answered while the screen was away can be acted on.
     */
    private void setStatusView(int status, TextView tv_send) {
        if (status == 0) {
            tv_send.setText(R.string.jia_wei_hao_you);
            tv_send.setBackground(getDrawable(R.drawable.bg_blue_r20));
            tv_send.setEnabled(true);
        } else if (status == -1) { //设置成无法添加好友状态
            tv_send.setText("该用户禁止添加好友");
            tv_send.setBackground(getDrawable(R.drawable.bg_gray_r20));
            tv_send.setEnabled(false);
        } else if (status == 1) {
            // Status 1 sets the text and visibility but keeps the button's previous background.
            tv_send.setText("去聊天");
            tv_send.setVisibility(View.VISIBLE);
            tv_send.setEnabled(true);
        } else if (status == 2) {
            tv_send.setText("已经发送好友请求");
            tv_send.setBackground(getDrawable(R.drawable.bg_gray_r20));
            tv_send.setEnabled(false);
        } else if (status == 3) {
            tv_send.setText("拒绝了你的好友请求,再次申请");
            tv_send.setBackground(getDrawable(R.drawable.bg_blue_r20));
            tv_send.setEnabled(true);
        } else if (status == 4) { //设置成无法添加好友状态
            tv_send.setText("15天后可以申请加好友");
            tv_send.setBackground(getDrawable(R.drawable.bg_gray_r20));
            tv_send.setEnabled(false);
        }
    }

    /**
     * 创建一个TextView使其专门用于加入到 FlexboxLayout 中。
     */
    private TextView createTextView(String text) {
        TextView txt = new TextView(this);
        txt.setGravity(Gravity.CENTER);
        txt.setText(text);
        // setTextSize(float) uses sp units, so this is 12sp.
        txt.setTextSize(12);
        txt.setTextColor(getResources().getColor(R.color.blue));
        txt.setBackgroundResource(R.drawable.bg2_blue2_r20);
        int verticalPadding = XUtils.dp2px(2f);
        int horizontalPadding = XUtils.dp2px(8f);
        // Relative padding lets start and end follow the layout direction: 8dp on the sides and
        // 2dp above and below.
        ViewCompat.setPaddingRelative(txt, horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int horizontalMargin = XUtils.dp2px(6f);
        // 6dp on the start, top and end, and 0 at the bottom, which spaces the tags within a
        // wrapped row.
        params.setMargins(horizontalMargin, XUtils.dp2px(6f), horizontalMargin, 0);
        txt.setLayoutParams(params);
        return txt;
    }
}
