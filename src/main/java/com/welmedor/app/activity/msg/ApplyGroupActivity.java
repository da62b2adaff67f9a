/*
 * Joins the user to a group from an invitation. The header comes from the IM team provider when
 * groupMark is "1" and from the app server otherwise. Tapping send checks the invitation code with
 * the server. An ONLY_PERMISSION_TO_JOIN error instead offers a dialog that sends a join
 * application. Between onCreate and onDestroy the activity listens on EventBus, and on a join
 * event for its own groupId it opens that group's chat and closes.
 */
package com.welmedor.app.activity.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.base.library.util.XLog;
import com.welmedor.app.R;
import com.welmedor.app.base.BaseActivity;
import com.welmedor.app.bean.MessageEvent;
import com.welmedor.app.constants.HttpErrorCode;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.imtest_logic.bean.GroupInfo;
import com.welmedor.app.imtest_logic.ui.TeamMessageActivity;
import com.welmedor.app.util.GlideUtil;
import com.welmedor.app.util.XUtils;
import com.welmedor.app.widget.CircleImageView;
import com.netease.nim.uikit.api.NimUIKit;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Join-group screen opened from an invitation. When MARK is "1", it reads group data from the IM
 * team provider and finishes after the code check. For any other value, it queries the app server
 * and also finishes once the code check completes; the messages tab opens the chat on the own
 * IM's join result.
 */
public class ApplyGroupActivity extends BaseActivity implements View.OnClickListener {

    private String groupId;
    private String invitationCode;
    private CircleImageView iv_avatar;
    private TextView tv_groupName;
    private String url;

    /**
     * Intent keys read in onCreate; start is the method that fills all three.
     */
    public static final String GROUP_ID = "groupId";
    public static final String CODE = "invitationCode";
    public static final String MARK = "groupMark";
    private String groupMark;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_group);
        // Paired with unregister in onDestroy, so join events arrive for the whole life of the
        // page.
        EventBus.getDefault().register(this);
        groupId = getIntent().getStringExtra(GROUP_ID);
        invitationCode = getIntent().getStringExtra(CODE);
        groupMark = getIntent().getStringExtra(MARK);
        initViews();
        loadTeamInfo();
    }

    private void initViews() {
        iv_avatar = findViewById(R.id.iv_avatar);
        tv_groupName = findViewById(R.id.tv_groupName);
        findViewById(R.id.tv_send).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    private void loadTeamInfo() {
        // groupMark must be non-null because equals is called on it. Only "1" uses the IM team
        // provider; any other value queries the app server.
        if(groupMark.equals("1")){
            NimUIKit.getTeamProvider().fetchTeamById(groupId, (success, t, code) -> {
                // A failed fetch or a null team leaves the avatar and name as laid out.
                if (success && t != null) {
                    tv_groupName.setText(t.getName());
                    GlideUtil.setImage(t.getIcon(),iv_avatar,R.mipmap.icon_default_avatar);
                }
            });
        }else {
            queryGroupDetail();
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            finish();
        } else if (id == R.id.tv_send) {
            checkInvitationCode();
        }
    }

    private void queryGroupDetail() {
        HttpCall instance = HttpCall.getInstance(mActivity);
        if (instance == null) {
            return;
        }
        Observer<GroupInfo> observer = new Observer<GroupInfo>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(GroupInfo groupInfo) {
                // The server's group name and icon URL fill the header, with
                // R.mipmap.icon_default_avatar passed as the fallback image.
                tv_groupName.setText(groupInfo.getGroupName());
                GlideUtil.setImage(groupInfo.getIconUrl(), iv_avatar, R.mipmap.icon_default_avatar);
            }

            @Override
            public void onError(Throwable e) {
                // Failure only logs; the header keeps its layout defaults.
                XLog.i("sss", "xxxx");
            }

            @Override
            public void onComplete() {

            }
        };
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        instance.queryGroupDetail(params, observer);
    }

    /**
     * When MARK is "1", the returned string is toasted and the page closes. Otherwise the loading
     * dialog is shown. onComplete closes it and finishes the page in both cases; the messages tab
     * opens the chat on the own IM's join result.
     */
    private void checkInvitationCode() {
        HttpCall instance = HttpCall.getInstance(this);
        if (instance == null) {
            return;
        }
        Observer<String> observer = new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String message) {
                // For "1" the server message is toasted and the page closes at once. Otherwise the
                // loading dialog stays up until onComplete or a join event dismisses it.
                if(groupMark.equals("1")){
                    XUtils.showSuccessToast(message);
                    finish();
                }else {
                    loadingDialog.show();
                }

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                // Dismissing and finishing run on both groupMark paths.
                loadingDialog.dismiss();
                finish();

            }
        };
        Map<String, Object> params = new HashMap<>();
        params.put("invitationCode", invitationCode);
        params.put("groupId", groupId);
        instance.checkInvitationCode(params, observer);
        // The listener is set on the HttpCall instance. Of the codes it receives, only
        // ONLY_PERMISSION_TO_JOIN opens the apply dialog, using the server's message as its text;
        // other codes are ignored here.
        instance.setOnErrorListener(new HttpCall.OnErrorListener() {
            @Override
            public void OnError(int code, String message) {
                HttpErrorCode errorCode = HttpErrorCode.typeOfCode(code);
                if(errorCode == HttpErrorCode.ONLY_PERMISSION_TO_JOIN){
                    showDialog(message);
                }
            }
        });
    }

    /**
     * 拿到需要入群的群的信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only the apply-group event whose content equals this page's groupId is acted on; events
        // for other groups are ignored. The local groupId shadows the field, so the field is
        // reached through this.
        if ("msg_apply_group_info".equals(event.getMsg())) {
            String groupId = event.getContent();
            if (this.groupId.equals(groupId)) {
                loadingDialog.dismiss();
                // ThreadMode.MAIN delivers this on the main thread, so the dialog and activity
                // calls here need no posting.
                TeamMessageActivity.start(mContext,groupId);
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void showDialog(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Single-action dialog from dialog_sure. Its tv_send button dismisses it and sends the
        // join application, and tv_title shows the server message.
        View view = View.inflate(this, R.layout.dialog_sure, null);
        AlertDialog dialog = builder.create();
        dialog.setView(view, 0, 0, 0, 0);
        //发送申请
        TextView tv_sure = view.findViewById(R.id.tv_send);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                applyJoinGroup();
            }
        });
        TextView tv_content = view.findViewById(R.id.tv_title);
        tv_content.setText(message);
        dialog.show();
    }

    /**
     * Sends only groupId. Completion closes the page; onNext and onError do nothing, so a failure
     * leaves the page open.
     */
    private void applyJoinGroup() {
        HttpCall instance = HttpCall.getInstance(this);
        if (instance == null) {
            return;
        }
        Observer<String> observer = new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String flag) {
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                finish();

            }
        };
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        instance.applyJoinGroup(params, observer);
    }

    /**
     * groupMark selects the header source and the code-check behaviour; pass "1" for the
     * IM-provider path.
     */
    public static void start(Context context,String groupId, String code,String groupMark) {
        Intent intent = new Intent(context, ApplyGroupActivity.class);
        intent.putExtra(GROUP_ID, groupId);
        intent.putExtra(CODE, code);
        intent.putExtra(MARK,groupMark);
        context.startActivity(intent);
    }

}
