/*
 * Shows an own-IM group's announcement from the cached group info and, after a two-tap edit flow
 * in onSure, saves new text through the HTTP API. On success it updates the cached GroupInfo and
 * returns the text. The author's nickname comes from the user-info provider. The time is stored as
 * a millisecond string and formatted by TimeToolKit. Whether the edit action is visible depends on
 * the current user's role in the group.
 */
package com.welmedor.app.imtest_logic.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welmedor.app.R;
import com.welmedor.app.base.BaseActivity;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.imtest_logic.bean.Announcement;
import com.welmedor.app.imtest_logic.bean.GroupInfo;
import com.welmedor.app.imtest_logic.bean.UserInfo;
import com.welmedor.app.imtest_logic.util.IMHelper;
import com.welmedor.app.imtest_logic.util.TimeToolKit;
import com.welmedor.app.util.XUtils;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * The announcement of an own-IM group. The owner and admins (roles 1 and 10) may edit it; the
 * saved text goes back to the caller under "announce".
 */
public class IMAnnounceActivity extends BaseActivity {
    /**
     * Key of the result extra: the trimmed text the user typed, not the server's copy.
     */
    public static final String ANNOUNCE = "announce";
    private static final String GROUP_ID = "group_id";
    private String groupId;
    private EditText et_announce;
    private TextView tv_sure;
    /**
     * Stays false until the first tap on the header action, which lets onSure tell the edit tap
     * from the save tap.
     */
    private boolean isEdit;

    public static void start(Context context, String groupId) {
        context.startActivity(new Intent(context, IMAnnounceActivity.class).putExtra(GROUP_ID, groupId));
    }

    /**
     * Only this entry point delivers the saved text back through onActivityResult with
     * requestCode. With start() the result is dropped.
     */
    public static void startActForResult(Activity activity, int requestCode, String groupId) {
        activity.startActivityForResult(new Intent(activity, IMAnnounceActivity.class).putExtra(GROUP_ID, groupId), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_announce);
        groupId = getIntent().getStringExtra(GROUP_ID);
        initHeadView("群公告", "编辑", v -> onSure());
        tv_sure = findViewById(R.id.tv_sure);
        et_announce = findViewById(R.id.et_announce);
        // The field is read-only until the user taps the edit action.
        et_announce.setEnabled(false);
        int role = IMHelper.getInstance().getMemberInfoProvider().getMyInfoInGroup(groupId).getGroupRole();
        // INVISIBLE rather than GONE keeps the header layout the same for members without edit
        // rights.
        tv_sure.setVisibility(role == 1 || role == 10 ? View.VISIBLE : View.INVISIBLE);
        GroupInfo group = IMHelper.getInstance().getGroupInfoProvider().getTeam(groupId);
        Announcement an = group.getAnnouncement();
        // With no announcement or blank content, the author and time header is hidden and only the
        // hint shows.
        if (an == null || TextUtils.isEmpty(an.getContent())) {
            findViewById(R.id.ll_head).setVisibility(View.GONE);
            et_announce.setHint("暂无群公告");
        } else {
            et_announce.setText(an.getContent());
            UserInfo by = IMHelper.getInstance().getUserInfoProvider().getUserInfo(an.getBy());
            ((TextView) findViewById(R.id.tv_nickname)).setText(by.getImNick());
            // The time is epoch milliseconds held as a string, so it is parsed only when it is
            // non-empty and all digits. Otherwise the time view is left unset.
            if (!TextUtils.isEmpty(an.getTime()) && TextUtils.isDigitsOnly(an.getTime())) {
                ((TextView) findViewById(R.id.tv_time)).setText(TimeToolKit.getDateHuman(Long.parseLong(an.getTime())));
            }
        }
    }

    /**
     * The first tap switches to edit mode (label 完成, field enabled, keyboard shown) and returns.
     * Every later tap validates and saves.
     */
    private void onSure() {
        if (!isEdit) {
            isEdit = true;
            tv_sure.setText("完成");
            et_announce.setEnabled(true);
            XUtils.showKeyBoard(et_announce);
            return;
        }
        // Trimmed, so whitespace-only input counts as empty and is rejected.
        String content = et_announce.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            XUtils.showFailureToast("群公告不能为空");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("announcement", content);
        HttpCall.getInstance(this).updateGroupAnnouncement(params, new Observer<Announcement>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Announcement announcement) {
                // The server's returned Announcement is stored in the cached group, so the next
                // open shows the new author and time.
                GroupInfo group = IMHelper.getInstance().getGroupInfoProvider().getTeam(groupId);
                group.setAnnouncement(announcement);
                IMHelper.getInstance().getGroupInfoProvider().updateGroupInfo(group);
                XUtils.showSuccessToast("保存成功");
                setResult(RESULT_OK, new Intent().putExtra(ANNOUNCE, content));
                finish();
            }

            @Override
            public void onError(Throwable e) {
                // On failure the screen stays in edit mode with the text kept, so the user can tap
                // save again.
                XUtils.showFailureToast(e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
