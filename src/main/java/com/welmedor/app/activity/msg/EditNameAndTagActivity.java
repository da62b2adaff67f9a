/*
 * Edits the remark name and label a user keeps for another account. onCreate reads the account id,
 * sets up a header with a finish button, then fetches that account's info and fills in each field
 * that comes back non-empty. Tapping finish sends the account id and both field values to the
 * server. A true result shows a success toast, and the activity closes on completion.
 * isEditTextEmpty switches the finish button's background depending on whether both fields have
 * text.
 */
package com.welmedor.app.activity.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.library.util.XLog;
import com.welmedor.app.R;
import com.welmedor.app.base.BaseActivity;
import com.welmedor.app.bean.AccountInfoVo;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.util.XUtils;
import com.netease.nim.uikit.common.util.log.LogUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class EditNameAndTagActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_finish;
    private EditText et_name, et_tag;
    public static final String ACCOUNT = "account";
    /**
     * Id of the other account, sent as accountId when fetching and as friendAccountId when
     * updating.
     */
    private String account;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_name_and_tag);
        account = getIntent().getStringExtra(ACCOUNT);
        initViews();
        getAccountInfo();
    }


    private void initViews() {
        // Returns the header's finish view; its clicks are routed to this activity's onClick.
        tv_finish = initHeadFinishView("设置备注和标签", "完成", this);
        et_name = findViewById(R.id.et_name);
        et_tag = findViewById(R.id.et_tag);
        // Starts with the same background the both-filled state uses.
        tv_finish.setBackgroundResource(R.drawable.bg_blue_r4);
    }

    private void getAccountInfo() {
        HttpCall httpCall = HttpCall.getInstance(this);
        // With no HttpCall instance nothing is fetched and both fields stay blank.
        if (httpCall != null) {
            Observer<AccountInfoVo> observer = new Observer<AccountInfoVo>() {
                @Override
                public void onSubscribe(Disposable d) {
                    LogUtil.i("sss","xxxx");
                }

                @Override
                public void onNext(AccountInfoVo accountInfoVo) {
                    String friendNoteName = accountInfoVo.getFriendNoteName();
                    // Empty values leave the field untouched, so any text already typed is kept.
                    if (!TextUtils.isEmpty(friendNoteName)) {
                        et_name.setText(friendNoteName);
                    }
                    String friendLabel = accountInfoVo.getFriendLabel();
                    if (!TextUtils.isEmpty(friendLabel)) {
                        et_tag.setText(friendLabel);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.i("sss","xxxx");
                }

                @Override
                public void onComplete() {
                    LogUtil.i("sss","xxxx");
                }
            };
            Map<String, Object> map = new HashMap<>();
            map.put("accountId", account);
            httpCall.getOtherAccountInfoVO(map, observer);

        }
    }


    @Override
    protected void isEditTextEmpty() {
        // Only the background changes, so the button still responds to clicks when a field is
        // empty.
        if (TextUtils.isEmpty(et_name.getText()) || TextUtils.isEmpty(et_tag.getText())) {
            tv_finish.setBackgroundResource(R.drawable.bg_blue2_r4);
        } else {
            tv_finish.setBackgroundResource(R.drawable.bg_blue_r4);
        }
    }

    public static void start(Context context, String account) {
        Intent intent = new Intent(context, EditNameAndTagActivity.class);
        intent.putExtra(EditNameAndTagActivity.ACCOUNT, account);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // tv_finish is the only view handled here.
            case R.id.tv_finish:
                updateFriendNick();
                break;
        }
    }

    private void updateFriendNick() {
        HttpCall httpCall = HttpCall.getInstance(this);
        if (httpCall != null) {
            Observer<Boolean> observer = new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(Boolean aBoolean) {
                    XLog.i("sss", "xxxx");
                    // A false result shows no message, but the activity still closes in
                    // onComplete.
                    if (aBoolean) {
                        XUtils.showSuccessToast("修改成功");
                    }
                }

                @Override
                public void onError(Throwable e) {
                    XLog.i("sss", "xxxx");
                }

                // Under RxJava's contract onComplete does not follow onError, so on a failed
                // update the activity stays open.
                @Override
                public void onComplete() {
                    XLog.i("sss", "xxxx");
                    finish();
                }

            };
            Map<String, Object> map = new HashMap<>();
            map.put("friendAccountId", account);
            // Raw field text is sent untrimmed, and an empty field is sent as an empty string.
            map.put("friendNick", et_name.getText().toString());
            map.put("friendLabel", et_tag.getText().toString());
            httpCall.updateFriendNick(map, observer);

        }
    }

}
