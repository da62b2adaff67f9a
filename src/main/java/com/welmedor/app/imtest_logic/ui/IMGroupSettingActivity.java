/*
 * Shows and edits the settings of one group chat, whose id arrives as the "account" intent extra
 * and is kept in sessionId. onCreate first reads local data from IMHelper's member, user and group
 * providers. That data fills my group nickname, the group header, the avatar grid and the top,
 * shield and mute switches. onCreate then fetches the server group detail that the share actions
 * need. User actions open other screens (announcement and nickname edits come back through
 * onActivityResult), call HttpCall endpoints, or post EventBus MessageEvents carrying sessionId so
 * other parts of the app can react. The fields team, groupDetailVo, groupName and groupAvator are
 * filled while loading and read later by the share and report handlers.
 */
package com.welmedor.app.imtest_logic.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.library.util.XLog;
import com.welmedor.app.R;
import com.welmedor.app.activity.community.Share2ChatActivity;
import com.welmedor.app.activity.msg.EditMyNickNameActivity;
import com.welmedor.app.activity.msg.MyCardActivity;
import com.welmedor.app.adapter.SingleCircleImageAdapter;
import com.welmedor.app.base.BaseActivity;
import com.welmedor.app.bean.GroupMember;
import com.welmedor.app.bean.ImGroupDetailVo;
import com.welmedor.app.bean.MessageEvent;
import com.welmedor.app.bean.ShareBean;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.imtest_logic.bean.Announcement;
import com.welmedor.app.imtest_logic.bean.GroupInfo;
import com.welmedor.app.imtest_logic.bean.MemberInfo;
import com.welmedor.app.imtest_logic.bean.UserInfo;
import com.welmedor.app.imtest_logic.helper.GroupInfoProvider;
import com.welmedor.app.imtest_logic.helper.MemberInfoProvider;
import com.welmedor.app.imtest_logic.helper.UserInfoProvider;
import com.welmedor.app.imtest_logic.listener.ISessionTopService;
import com.welmedor.app.imtest_logic.util.IMHelper;
import com.welmedor.app.manager.UserInfoManager;
import com.welmedor.app.util.GlideUtil;
import com.welmedor.app.util.ReportUserUtil;
import com.welmedor.app.util.XUtils;
import com.welmedor.app.widget.CircleImageView;
import com.welmedor.app.widget.PopupShare;
import com.welmedor.app.widget.dialog.CommonDeletePop;
import com.welmedor.app.widget.dialog.ShareInfoDialogFragment;
import com.lxj.xpopup.XPopup;
import com.netease.nim.uikit.business.session.extension.GroupShareAttachment;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements View.OnClickListener so that initViews can register this activity itself for every
 * clickable settings row and for the header icon.
 */
public class IMGroupSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The two request codes tell apart the results of the nickname editor and the announcement
     * screen in onActivityResult, so they must stay distinct.
     */
    private static final int REQUEST_CODE_NICK_NAME = 0x100;
    private static final int REQUEST_CODE_ANNOUNCE = 0x101;
    private TextView tv_exit_group,tv_nickName, tv_count, tv_groupName, tv_desc, tv_announce;
    private CircleImageView iv_avatar;
    private RelativeLayout rl_mute;

    private SwitchCompat switch_msg_top, switch_msg_shield, switch_mute_setting;
    private RecyclerView recyclerView;

    private String sessionId;
    /**
     * Grid data: up to maxCount - 1 real members followed by one empty GroupMember, which the item
     * click handler treats as the QR-code cell.
     */
    private List<GroupMember> avatars = new ArrayList<>();
    private SingleCircleImageAdapter adapter;
    /**
     * Matches the grid span of 8 set in initViews, so the avatars plus the trailing cell fit in
     * one row.
     */
    private int maxCount = 8;
    private UserInfoProvider userInfoProvider;
    private MemberInfoProvider memberInfoProvider;
    private GroupInfoProvider groupInfoProvider;
    /**
     * Group cached by the local provider; stays null when the provider has nothing for sessionId,
     * and then updateTeamInfo is never called.
     */
    private GroupInfo team;

    private String myId;
    /**
     * Filled only when the getImGroupDetail request succeeds; both share actions return early
     * while it is null.
     */
    private ImGroupDetailVo groupDetailVo;
    /**
     * Built lazily on the first WeChat share and reused afterwards, so its title, link and bitmap
     * reflect the values at that first call.
     */
    private PopupShare sharePopup;
    /**
     * Both values are copied in updateTeamInfo and stay null if no cached group was found.
     */
    private String groupAvator;
    private String groupName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_setting);
        // The group id is read under the same "account" key that start() writes. When it is
        // missing, only the views are set up and nothing is loaded.
        sessionId = getIntent().getStringExtra("account");
        memberInfoProvider = IMHelper.getInstance().getMemberInfoProvider();
        userInfoProvider = IMHelper.getInstance().getUserInfoProvider();
        groupInfoProvider = IMHelper.getInstance().getGroupInfoProvider();
        myId = UserInfoManager.getInstance().getId();

        // Views must be looked up before the loaders below, because every loader writes into them.
        initViews();
        if (sessionId == null) {
            return;
        }
        // Order matters: getGroupInfo reads team.getGroupId(), so loadTeamInfo has to run before
        // it.
        loadMyInfoInTeam();
        loadTeamInfo();
        requestTeamsData();
        getGroupInfo();
    }

    private void initViews() {
        // Passes this activity as the header listener; onClick handles the R.id.iv_right case as
        // the share action.
        initHeadView("",R.mipmap.icon_share, this);
        findViewById(R.id.tv_mark).setVisibility(View.VISIBLE);
        rl_mute = findViewById(R.id.rl_mute);
        tv_announce = findViewById(R.id.tv_announce);
        tv_exit_group = findViewById(R.id.tv_exit_group);
        tv_nickName = findViewById(R.id.tv_nickName);
        tv_count = findViewById(R.id.tv_count);
        iv_avatar = findViewById(R.id.iv_avatar);
        tv_groupName = findViewById(R.id.tv_groupName);
        tv_desc = findViewById(R.id.tv_desc);
        findViewById(R.id.ll_search_msg).setOnClickListener(this);
        findViewById(R.id.ll_edit_my_name).setOnClickListener(this);
        findViewById(R.id.tv_clear_msg).setOnClickListener(this);
        findViewById(R.id.tv_exit_group).setOnClickListener(this);
        findViewById(R.id.ll_group_member).setOnClickListener(this);
        findViewById(R.id.ll_announce).setOnClickListener(this);
        findViewById(R.id.ll_qrcode).setOnClickListener(this);
        findViewById(R.id.ll_search_report).setOnClickListener(this);
        switch_msg_shield = findViewById(R.id.switch_msg_setting);
        // setChecked calls from updateTeamInfo also fire these listeners, but the isPressed check
        // makes only real taps send requests. Without it, opening the screen would re-send the
        // stored states.
        switch_msg_shield.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.isPressed()) {
                if (isChecked) {
                    updateSessionShield(1);
                } else {
                    updateSessionShield(0);
                }
            }
        });
        switch_msg_top = findViewById(R.id.switch_msg_top);
        switch_msg_top.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.isPressed()) {
                if (isChecked) {
                    updateSessionTop(1);
                } else {
                    updateSessionTop(0);
                }
            }
        });

        switch_mute_setting = findViewById(R.id.switch_mute_setting);
        switch_mute_setting.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.isPressed()) {
                if (isChecked) {
                    // The mute endpoint takes 1 and -1 rather than 1 and 0, unlike the shield and
                    // top switches.
                    updateMuteStatus(1);
                } else {
                    updateMuteStatus(-1);
                }
            }
        });
        recyclerView = findViewById(R.id.recycler_view);
        // Span of 8 equals maxCount, so each avatar cell takes one column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 8));

    }

    private void loadMyInfoInTeam() {
        // When there is no membership record, the nickname keeps its layout text and both the exit
        // button and the mute row stay visible.
        MemberInfo myInfoInGroup = memberInfoProvider.getMyInfoInGroup(sessionId);
        if (myInfoInGroup != null) {
            // 显示群名片
            tv_nickName.setText(myInfoInGroup.getGroupNick());
            int groupRole = myInfoInGroup.getGroupRole();
            // Role 1 hides the exit button with INVISIBLE, which keeps its layout space. Role 20
            // below removes the mute row with GONE. Any other role leaves both shown.
            if (groupRole == 1) {
                //群主
                tv_exit_group.setVisibility(View.INVISIBLE);

            }
            if (groupRole == 20) {
                //群成员
                rl_mute.setVisibility(View.GONE);
            }

        }

    }

    private void setAnnouncement(Announcement announcement) {
        if (announcement == null) {
            // Fallback text used when the group has no announcement object.
            tv_announce.setText("暂无群公告");
        } else {
            tv_announce.setText(announcement.getContent());
        }
    }


    private void loadTeamInfo() {
        // Comes only from the local provider; no server request is made here.
        team = groupInfoProvider.getTeam(sessionId);
        if (team != null) {
            updateTeamInfo();
        }
    }

    private void updateTeamInfo() {
        GlideUtil.setImage(team != null ? team.getGroupIconUrl() : null, iv_avatar, R.mipmap.icon_default_avatar);
        groupAvator = team != null ? team.getGroupIconUrl() : "";
        groupName = team != null ? team.getGroupName() : "";
        tv_groupName.setText(team.getGroupName());
        tv_desc.setText(team.getGroupIntro());
        setAnnouncement(team.getAnnouncement());
        // Switches are only ever turned on here, never off, so any status other than 1 leaves the
        // layout's default state. This is enough because the method runs once on freshly inflated
        // views.
        if (team.getIsTop() == 1) {
            switch_msg_top.setChecked(true);
        }
        if (team.getShieldStatus() == 1) {
            switch_msg_shield.setChecked(true);
        }
        if (team.getMuteStatus() == 1) {
            switch_mute_setting.setChecked(true);
        }
    }

    private void requestTeamsData() {
        // A null list skips the count, the grid and the trailing QR cell altogether.
        ArrayList<MemberInfo> accounts = memberInfoProvider.getMemberList(sessionId);
        if (accounts != null) {
            int memberSize = accounts.size();
            tv_count.setText(String.format("%d人", memberSize));
            // Examples: 10 members gives maxSize 7, plus the trailing cell, so 8 cells. 8 members
            // also gives 7 + 1. 5 members gives 5 + 1 = 6 cells.
            int maxSize = memberSize >= maxCount ? maxCount - 1 : memberSize;
            for (int i = 0; i < maxSize; i++) {
                MemberInfo memberInfo = accounts.get(i);
                // One provider lookup per shown member, used to get the avatar URL stored in the
                // grid item.
                UserInfo userInfo = userInfoProvider.getUserInfo(memberInfo.getAccountId());
                GroupMember groupMember = new GroupMember();
                groupMember.setAccount(memberInfo.getAccountId());
                groupMember.setAvatar(userInfo.getIconUrl());
                avatars.add(groupMember);
            }
            // The empty item always goes last; the click handler relies on its position, not its
            // content, to open the QR-code page.
            avatars.add(new GroupMember());
            updateAvatars();
        }
    }

    private void updateAvatars() {
        // Builds a new adapter over the shared avatars list; it is called once, after
        // requestTeamsData has filled the list.
        adapter = new SingleCircleImageAdapter(R.layout.item_single_circle_image, avatars);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            GroupMember groupMember = avatars.get(position);
            switch (view.getId()) {
                case R.id.iv_avatar:
                    // The last position is the empty trailing item, so it is checked first; this
                    // means getAccount() below is only called on real members.
                    if (position == avatars.size() - 1) {
                        IMGroupQRCodeActivity.start(mContext, sessionId);
                    } else {
                        String account = groupMember.getAccount();
                        // My own avatar opens my card screen; any other member opens their card
                        // with the group id for context.
                        if (account.equals(myId)) {
                            MyCardActivity.start(mContext);
                        } else {
                            IMOtherCardActivity.start(mContext, account, sessionId);
                        }
                    }
                    break;
            }
        });
    }

    /**
     * @param sessionId 群id
     */
    public static void start(Activity from, String sessionId) {
        // Writes the group id under "account", the key that onCreate reads back.
        Intent intent = new Intent();
        intent.setClass(from, IMGroupSettingActivity.class);
        intent.putExtra("account", sessionId);
        from.startActivity(intent);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_right:
                //分享
                ShareInfoDialogFragment shareFragment = ShareInfoDialogFragment.getInstance("去聊天", "微信");
                shareFragment.show(getSupportFragmentManager(), "");
                shareFragment.setOnShareInfoClick(new ShareInfoDialogFragment.OnShareInfoCLick() {
                    @Override
                    public void OnAppClick() {
                        // Until the server detail has loaded, tapping this option does nothing.
                        if (groupDetailVo == null) {
                            return;
                        }
                        GroupShareAttachment shareAttachment = new GroupShareAttachment();
                        shareAttachment.setGroupName(groupName);
                        shareAttachment.setGroupIcon(groupAvator);
                        shareAttachment.setGroupId(team.getGroupId());
                        shareAttachment.setGroupMark("2");
                        // The invitation code comes from the server detail, while the name and
                        // icon come from the cached team copied in updateTeamInfo.
                        shareAttachment.setInvitationCode(groupDetailVo.getInvitationCode());
                        Share2ChatActivity.start(mActivity, shareAttachment);
                    }

                    @Override
                    public void OnWxClick() {
                        showWXShareDialog(view);

                    }
                });
                break;
            case R.id.ll_announce:
                // Both editors are started for a result; onActivityResult writes their returned
                // text into the matching row.
                IMAnnounceActivity.startActForResult(mActivity, REQUEST_CODE_ANNOUNCE, sessionId);
                break;
            case R.id.ll_edit_my_name:
                EditMyNickNameActivity.startActForResult(mActivity, REQUEST_CODE_NICK_NAME, sessionId, "account_group");
                break;
            case R.id.ll_group_member:
                IMGroupMemberActivity.start(mContext, sessionId);
                break;
            case R.id.ll_qrcode:
                IMGroupQRCodeActivity.start(mContext, sessionId);
                break;
            case R.id.ll_search_msg:
                IMChatHistoryActivity.start(mContext, sessionId, 1);
                break;
            case R.id.ll_search_report:
                showReportDialog("举报");
                break;
            case R.id.tv_clear_msg:
                // The confirm callback is attached after show() and runs only when the popup's
                // confirm action invokes it.
                CommonDeletePop commonDeletePop = new CommonDeletePop(mContext, getString(R.string.que_ding), getString(R.string.qu_xiao),
                        getString(R.string.sure_clear_msg));
                new XPopup.Builder(mContext).asCustom(commonDeletePop).show();
                commonDeletePop.setOnCommonListener(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        // The success toast is shown before the event is posted; the actual
                        // clearing is left to whatever subscribes to "msg_clear_group_msg".
                        XUtils.showSuccessToast(getString(R.string.clear_msg_success));
                        deleteGroupMsg();
                        return null;
                    }
                });
                break;
            case R.id.tv_exit_group:
                CommonDeletePop commonDeletePop1 = new CommonDeletePop(mContext, getString(R.string.que_ding), getString(R.string.qu_xiao),
                        getString(R.string.shan_chu_hou));
                new XPopup.Builder(mContext).asCustom(commonDeletePop1).show();
                commonDeletePop1.setOnCommonListener(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        // Leaving the group only happens after the user confirms in the popup.
                        exitGroup();
                        return null;
                    }
                });
                break;
        }
    }

    /**
     * Fetches the server-side group detail, whose invitation code and QR link the share actions
     * need. A failure is only printed, so both share options keep returning early.
     */
    private void getGroupInfo() {
        HttpCall instance = HttpCall.getInstance(this);
        if (instance != null) {
            Observer<ImGroupDetailVo> observer = new Observer<ImGroupDetailVo>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(ImGroupDetailVo imGroupDetailVo) {
                    groupDetailVo = imGroupDetailVo;
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onComplete() {

                }
            };
            Map<String, Object> param = new HashMap<>();
            // Uses the cached team's group id rather than sessionId, the value sent by the other
            // endpoints in this class.
            param.put("groupId", team.getGroupId());
            instance.getImGroupDetail(param, observer);
        }

    }

    /**
     * WeChat share: the link is the invitation QR-code URL from the server detail, the title is
     * groupName, and the image is a bitmap taken from the avatar view.
     */
    private void showWXShareDialog(View view) {
        if (groupDetailVo == null) {
            return;
        }
        if (sharePopup == null) {
            ShareBean shareBean = new ShareBean();
            shareBean.setmImgUrl("");
            shareBean.setShareUrl(groupDetailVo.getInvitationQrCodeUrl());
            shareBean.setTitle(groupName);
            // Captures whatever iv_avatar shows at the moment of the first share; if the image is
            // still loading, that state is what gets shared.
            Bitmap bitmap = XUtils.convertViewToBitmap(iv_avatar);
            shareBean.setBitmap(bitmap);
            shareBean.setTime("");
            shareBean.setAddress("");
            sharePopup = new PopupShare(mActivity, shareBean);
        }
        //分享
        sharePopup.show(view, mActivity);
    }

    /**
     * Builds a report dialog from the apply-friend layout. Its title comes from the argument and
     * its hint asks for a report reason.
     */
    private void showReportDialog(String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View root = View.inflate(this, R.layout.dialog_apply_friend, null);
        AlertDialog dialog = builder.create();
        dialog.setView(root, 0, 0, 0, 0);
        EditText et_msg = root.findViewById(R.id.et_msg);
        et_msg.setHint("请填写举报原因");
        TextView tv_accept_sure = root.findViewById(R.id.tv_accept);
        tv_accept_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the raw, untrimmed text together with the team's group id, which is passed
                // in two argument positions; the dialog closes right after the call.
                ReportUserUtil.INSTANCE.toReport(team.getGroupId(), et_msg.getText().toString(),
                        team.getGroupId(), IMGroupSettingActivity.this);
                dialog.dismiss();
            }
        });
        TextView tv_reject_cancel = root.findViewById(R.id.tv_reject);
        tv_reject_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView tv_title = root.findViewById(R.id.tv_title);
        tv_title.setText(title);
        TextView tv_size = root.findViewById(R.id.tv_size);
        // The counter starts at 0, and afterTextChanged then shows the trimmed length; for example
        // "  abc " shows 3.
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
                tv_size.setText(getResources().getString(R.string.brief_size,
                        et_msg.getText().toString().trim().length()));
            }
        });
        // The keyboard is requested in the show callback, once the dialog window is up, rather
        // than before dialog.show().
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(et_msg, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        dialog.show();

    }

    /**
     * 更改群禁言状态
     *
     * @param isEnable 1 ==禁言 -1==开放
     */
    private void updateMuteStatus(int isEnable) {
        // Sends groupId as sessionId with the new muteStatus. A true result has no effect and
        // errors are only logged, so the switch keeps the user's new position whatever the
        // outcome.
        HttpCall instance = HttpCall.getInstance(this);
        if (instance != null) {
            Observer<Boolean> observer = new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Boolean aBoolean) {
                    if (aBoolean) {

                    }

                }

                @Override
                public void onError(Throwable e) {
                    XLog.i("sss", "xxxx");
                }

                @Override
                public void onComplete() {

                }
            };
            Map<String, Object> param = new HashMap<>();
            param.put("groupId", sessionId);
            param.put("muteStatus", isEnable);
            instance.updateMuteStatus(param, observer);

        }
    }

    /**
     * 退群
     */

    private void exitGroup() {
        // Only a true result posts the exit event and closes this screen. A false result or an
        // error leaves the screen open with no message.
        HttpCall instance = HttpCall.getInstance(mActivity);
        if (instance != null) {
            Observer<Boolean> observer = new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Boolean aBoolean) {
                    if (aBoolean) {
                        exitSession();
                        finish();
                    }
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            };
            Map<String, Object> param = new HashMap<>();
            param.put("groupId", sessionId);
            instance.quitGroup(param, observer);
        }

    }

    /**
     * 修改置顶状态
     *
     * @param traitStatus 1==置顶 0==不置顶
     */
    private void updateSessionTop(int traitStatus) {
        // Goes through IMHelper instead of HttpCall; the top-status event is posted only from the
        // success callback.
        IMHelper.getInstance().updateSessionTop(traitStatus,sessionId, new ISessionTopService() {
            @Override
            public void onSessionTopSuccess() {
                updateStickTopSession(traitStatus);
            }
        });

    }

    private void updateSessionShield(int enable) {
        // A true result posts the shield event, a false result does nothing, and an error shows a
        // failure toast. In every case the switch keeps the position the user chose.
        HttpCall instance = HttpCall.getInstance(mActivity);
        if (instance != null) {
            Observer<Boolean> observer = new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Boolean aBoolean) {
                    if (aBoolean) {
                        updateForbidSession(enable);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    XUtils.showFailureToast("修改失败");
                }

                @Override
                public void onComplete() {

                }
            };
            Map<String, Object> param = new HashMap<>();
            param.put("sessionType", 1);
            param.put("sessionId", sessionId);
            param.put("enable", enable);
            instance.updateSessionShield(param, observer);

        }

    }

    //1==屏蔽 0==正常
    private void updateForbidSession(int enable) {
        // Listeners receive the status in the event's position field and the group id in its
        // content field.
        MessageEvent messageEvent = new MessageEvent("msg_im_self_forbid");
        messageEvent.setPosition(enable);
        messageEvent.setContent(sessionId);
        EventBus.getDefault().post(messageEvent);
    }

    //置顶 1 非置顶 0
    private void updateStickTopSession(int enable) {
        // Same layout as the shield event: position carries 1 or 0 and content carries sessionId.
        MessageEvent messageEvent = new MessageEvent("msg_im_self_stick_top");
        messageEvent.setPosition(enable);
        messageEvent.setContent(sessionId);
        EventBus.getDefault().post(messageEvent);
    }

    //退出该群
    private void exitSession() {
        // Carries only the group id; it is posted just before this screen finishes after a
        // successful quit.
        MessageEvent messageEvent = new MessageEvent("msg_exit_group");
        messageEvent.setContent(sessionId);
        EventBus.getDefault().post(messageEvent);
    }

    //清空群聊天记录
    private void deleteGroupMsg() {
        MessageEvent messageEvent = new MessageEvent("msg_clear_group_msg");
        messageEvent.setContent(sessionId);
        EventBus.getDefault().post(messageEvent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the visible text is updated; team keeps its old nickname and announcement values. A
        // canceled editor leaves both rows unchanged.
        if (requestCode == REQUEST_CODE_NICK_NAME && resultCode == RESULT_OK) {
            tv_nickName.setText(data.getStringExtra("NICK_NAME"));
        } else if (requestCode == REQUEST_CODE_ANNOUNCE && resultCode == RESULT_OK) {
            tv_announce.setText(data.getStringExtra("announce"));
        }
    }
}
