/*
 * Shows a team's latest announcement and lets members who are not Normal replace it. onCreate
 * reads the announcement JSON and the group id from the intent, looks up the user's own
 * membership, and fills the header and text from the parsed announcement. A tv_sure tap enters
 * edit mode. A second tap validates the text and asks for confirmation. It then writes the
 * announcement to the IM team and, only after that succeeds, to the app server. The text kept in
 * content is shared by every step, and a successful server save returns it as the activity result
 * and closes the page.
 */
package com.welmedor.app.activity.msg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.welmedor.app.R;
import com.welmedor.app.base.BaseActivity;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.util.GlideUtil;
import com.welmedor.app.util.XUtils;
import com.welmedor.app.widget.CircleImageView;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.team.helper.AnnouncementHelper;
import com.netease.nim.uikit.business.team.model.Announcement;
import com.netease.nim.uikit.common.CommonUtil;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * 群公告
 */
public class AnnounceActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Intent keys. ANNOUNCE carries the stored announcement JSON going in and the plain saved text
     * in the result going out; GROUP_ID carries the team id.
     */
    public static final String ANNOUNCE = "announce";
    public static final String GROUP_ID = "group_id";
    private CircleImageView iv_avatar;
    private String announce;
    private TextView tv_nickName;
    private TextView tv_time;
    private TextView tv_sure;
    private EditText et_announce;
    /**
     * False while viewing and true while editing. It flips when a tv_sure click enters edit mode.
     */
    private boolean isEdit;
    /**
     * Trimmed text captured on the saving tap; updateAnnounce, syncAnnouncement2MyServer and the
     * result intent all read it.
     */
    private String content;
    private String groupId;
    /**
     * The current user's membership in groupId, loaded in onCreate and read again by
     * setAnnouncement to choose the empty-announcement text.
     */
    private TeamMember memberMe;
    private ConstraintLayout ll_head;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announce);
        announce = getIntent().getStringExtra(ANNOUNCE);
        groupId = getIntent().getStringExtra(GROUP_ID);
        // initViews must run first because every later step writes to its views. loadMyInfoInTeam
        // must precede setAnnouncement, whose empty branch reads memberMe.
        initViews();
        loadMyInfoInTeam();
        setListener();
        // setText in here fires the text watcher, but isEdit is still false, so the button state
        // is left alone.
        setAnnouncement();
    }

    private void initViews() {
        initHeadView("群公告");
        tv_sure = findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(this);
        tv_sure.setText("编辑");
        ll_head = findViewById(R.id.ll_head);
        iv_avatar = findViewById(R.id.iv_avatar);
        tv_nickName = findViewById(R.id.tv_nickname);
        tv_time = findViewById(R.id.tv_time);
        et_announce = findViewById(R.id.et_announce);
    }

    private void setListener() {
        et_announce.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only edit mode drives the button: empty text disables it with the bg_blue2_r4
                // look, and any text enables it. The check is on untrimmed text, so "  " enables
                // the button and onClick then rejects it after trimming.
                if(isEdit){
                    if(TextUtils.isEmpty(s.toString())){
                        tv_sure.setBackground(getDrawable(R.drawable.bg_blue2_r4));
                        tv_sure.setEnabled(false);
                    }else{
                        tv_sure.setBackground(getDrawable(R.drawable.bg_blue_r4));
                        tv_sure.setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void loadMyInfoInTeam() {
        memberMe = NimUIKit.getTeamProvider().getTeamMember(groupId, NimUIKit.getAccount());
        // Normal members never see tv_sure, so they cannot enter edit mode; every other member
        // type keeps it.
        if(memberMe.getType() == TeamMemberType.Normal){
            tv_sure.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Plain launch, so no caller receives the RESULT_OK intent set after a save; startActForResult
     * is the variant whose caller gets the saved text back.
     */
    public static void start(Context context, String json, String groupId) {
        Intent intent = new Intent(context, AnnounceActivity.class);
        intent.putExtra(ANNOUNCE, json);
        intent.putExtra(GROUP_ID, groupId);
        context.startActivity(intent);
    }

    public static void startActForResult(Activity context,int requestCode,String json, String groupId) {
        final Intent intent = new Intent();
        intent.setClass(context, AnnounceActivity.class);
        intent.putExtra(ANNOUNCE, json);
        intent.putExtra(GROUP_ID, groupId);
        context.startActivityForResult(intent,requestCode);
    }


    private void setAnnouncement() {
        // A non-empty string is parsed for its latest entry; if that yields null the method
        // returns, leaving the header and text as laid out.
        if (!TextUtils.isEmpty(announce)) {
            Announcement an = AnnouncementHelper.getLastAnnouncement(groupId, announce);
            if (an == null) {
                return;
            }
            et_announce.setText(an.getContent());
            UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(an.getCreator());
            GlideUtil.setImage(userInfo.getAvatar(),iv_avatar,R.mipmap.icon_default_avatar);
            tv_nickName.setText(userInfo.getName());
            tv_time.setText(CommonUtil.getTimeForDateTime(an.getTime()));
        } else{
            //没有群公告
            ll_head.setVisibility(View.GONE);
            // With no announcement the header is hidden. Normal members get the placeholder as
            // real text, while others get only a hint, so the field stays empty for typing.
            if(memberMe.getType() == TeamMemberType.Normal){
                et_announce.setText("暂无群公告");
            }else {
                et_announce.setHint("请输入群公告");
            }


        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_sure) {
            if (isEdit) {
                XUtils.hindKeyBoard(this);
                // Trimming means "  hi " is saved as "hi", and whitespace-only input stops at the
                // toast below while staying in edit mode.
                content = et_announce.getText().toString().trim();
                if(TextUtils.isEmpty(content)){
                    XUtils.showFailureToast("群公告不能为空");
                    return;
                }
                // The save itself starts only from the dialog's accept button.
                showDialog();
                return;
            } else {
                tv_sure.setText("完成");
                tv_sure.setTextColor(getResources().getColor(R.color.white));
                tv_sure.setBackground(getDrawable((R.drawable.bg_blue_r4)));
                et_announce.setEnabled(true);
                XUtils.showKeyBoard(et_announce);
            }
            // Reached only when entering edit mode. The saving path returns above, so isEdit stays
            // true while the save is pending.
            isEdit = !isEdit;
        }
    }

    private void showDialog() {
        // Confirmation dialog. Accept dismisses it and starts updateAnnounce; reject only
        // dismisses, leaving the edited text and edit mode as they were.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_sure_cancel, null);
        AlertDialog dialog = builder.create();
        dialog.setView(view, 0, 0, 0, 0);
        TextView tv_accept = view.findViewById(R.id.tv_accept);
        tv_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                updateAnnounce();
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
        tv_title.setText(getString(R.string.shi_fou_que_ren_xiu_gai));
        dialog.show();
    }

    /**
     * Second step, run only after the IM team update succeeded. onComplete toasts, returns the
     * text and closes. onError logs (a network error also toasts), and the page stays open.
     */
    private void syncAnnouncement2MyServer() {
        HttpCall instance = HttpCall.getInstance(this);
        if (instance == null) {
            return;
        }
        Observer<com.welmedor.app.imtest_logic.bean.Announcement> observer = new Observer<com.welmedor.app.imtest_logic.bean.Announcement>() {
            @Override
            public void onSubscribe(Disposable d) {
                LogUtil.i("sss", "xxxx");
            }

            @Override
            public void onNext(com.welmedor.app.imtest_logic.bean.Announcement announcement) {
                LogUtil.i("sss", "xxxx");
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.i("sss", "xxxx");
                // ApiException errors get no toast here; any other Throwable shows the failure
                // toast.
                if (!(e instanceof HttpCall.ApiException)) {
                    XUtils.showFailureToast("保存失败");
                }
            }

            @Override
            public void onComplete() {
                XUtils.showSuccessToast("保存成功");
                Intent intent = new Intent();
                // The result holds the plain trimmed text under ANNOUNCE, not the JSON that came
                // in under the same key.
                intent.putExtra(ANNOUNCE,content);
                setResult(RESULT_OK,intent);
                finish();
            }
        };
        // The server receives the same trimmed content that was just written to the IM team.
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("announcement", content);
        instance.updateGroupAnnouncement(params, observer);
    }

    private void updateAnnounce() {
        // The new JSON is built from the received announcement string, a fixed title and the
        // trimmed content, then written to the team's Announcement field through the IM
        // TeamService.
        String announceJson = AnnouncementHelper.makeAnnounceJson(announce, "群公告", content);
        NIMClient.getService(TeamService.class).updateTeam(groupId, TeamFieldEnum.Announcement, announceJson)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                       //存到自己服务器
                        syncAnnouncement2MyServer();
                    }

                    @Override
                    public void onFailed(int code) {
                        ToastHelper.showToast(AnnounceActivity.this, String.format(getString(R.string.update_failed), code));
                        // isEdit is still true here, so the next tap attempts the save again.
                        tv_sure.setEnabled(true);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        XUtils.showFailureToast("保存失败");
                        tv_sure.setEnabled(true);
                    }
                });
    }

}
