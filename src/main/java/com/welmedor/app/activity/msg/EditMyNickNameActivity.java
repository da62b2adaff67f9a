/*
 * Lets the user change their own nickname in one group. onCreate reads the group id that
 * startActForResult put in the intent, then fills the field from the local member record if one
 * exists. save checks the trimmed text and sends it to the server. Only after the server answers
 * true does it update that same local record and return the name. So the local table never shows a
 * name the server refused.
 */
package com.welmedor.app.activity.msg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.welmedor.app.R;
import com.welmedor.app.base.BaseActivity;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.imtest_logic.bean.MemberInfo;
import com.welmedor.app.imtest_logic.helper.MemberInfoProvider;
import com.welmedor.app.imtest_logic.util.IMHelper;
import com.welmedor.app.util.XUtils;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * My nickname in an own-IM group ("account_group"). It is saved on the server, which tells the
 * group's members, and kept in this device's member table; the new name goes back to the caller
 * under NICK_NAME.
 */
public class EditMyNickNameActivity extends BaseActivity {
    /**
     * Key of the result extra: the caller finds the trimmed, saved nickname under it in the
     * RESULT_OK intent.
     */
    public static final String NICK_NAME = "NICK_NAME";
    private static final String GROUP_ID = "group_id";
    private static final String TYPE = "type";
    private EditText et_nick;
    private String groupId;

    /**
     * The request code comes back to the caller's onActivityResult along with the NICK_NAME extra.
     */
    public static void startActForResult(Activity activity, int requestCode, String groupId, String type) {
        activity.startActivityForResult(new Intent(activity, EditMyNickNameActivity.class)
                .putExtra(GROUP_ID, groupId).putExtra(TYPE, type), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_nick_name);
        groupId = getIntent().getStringExtra(GROUP_ID);
        initHeadView("我在本群的昵称", "保存", v -> save());
        et_nick = findViewById(R.id.et_nick);
        // The field is filled only when a local record of me in this group exists and has a group
        // nick; otherwise it starts empty.
        MemberInfo me = IMHelper.getInstance().getMemberInfoProvider().getMyInfoInGroup(groupId);
        if (me != null && me.getGroupNick() != null) {
            et_nick.setText(me.getGroupNick());
        }
    }

    private void save() {
        // Trimmed first, so a name of only spaces counts as empty and is rejected; for example "
        // Li  " is sent as "Li".
        String nick = et_nick.getText().toString().trim();
        if (TextUtils.isEmpty(nick)) {
            XUtils.showFailureToast("昵称不能为空");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("groupNick", nick);
        HttpCall.getInstance(this).updateGroupNick(params, new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean ok) {
                // A null or false answer counts as failure: the local record stays unchanged and
                // the screen stays open, so the user can try again.
                if (!Boolean.TRUE.equals(ok)) {
                    XUtils.showFailureToast("保存失败");
                    return;
                }
                // With no local row for me, the server change still goes back to the caller; only
                // the device table is left as it was.
                MemberInfoProvider provider = IMHelper.getInstance().getMemberInfoProvider();
                MemberInfo me = provider.getMyInfoInGroup(groupId);
                if (me != null) {
                    me.setGroupNick(nick);
                    provider.updateMemberInfo(me);
                }
                setResult(RESULT_OK, new Intent().putExtra(NICK_NAME, nick));
                finish();
            }

            @Override
            public void onError(Throwable e) {
                // Any error just shows its message; the typed text stays in the field.
                XUtils.showFailureToast(e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
