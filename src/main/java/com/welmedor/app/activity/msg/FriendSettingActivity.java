/*
 * Shows a friend-settings screen whose one action sends a delete-friend request for the account id
 * passed in the start intent, then closes once the server answers true.
 */
package com.welmedor.app.activity.msg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welmedor.app.R;
import com.welmedor.app.base.BaseActivity;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.util.XUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * 好友设置 for one account: delete the friend. The screen closes once the server agrees.
 */
public class FriendSettingActivity extends BaseActivity {
    public static final String ACCOUNT_ID = "accountId";

    public static void start(Activity activity, String accountId) {
        activity.startActivity(new Intent(activity, FriendSettingActivity.class).putExtra(ACCOUNT_ID, accountId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_setting);
        initHeadView("好友设置");
        findViewById(R.id.tv_delete_friend).setOnClickListener(v -> deleteFriend());
    }

    /**
     * Does nothing when HttpCall.getInstance gives no instance. The friend id is read from the
     * intent at tap time; without that extra, the request carries a null id.
     */
    private void deleteFriend() {
        HttpCall instance = HttpCall.getInstance(this);
        if (instance == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("friendAccountId", getIntent().getStringExtra(ACCOUNT_ID));
        instance.deleteFriend(params, new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean ok) {
                // On a false answer nothing is shown and the screen stays open.
                if (ok) {
                    XUtils.showSuccessToast("删除成功");
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                // ApiException errors get no toast here; any other failure shows the generic
                // message. The screen stays open either way.
                if (!(e instanceof HttpCall.ApiException)) {
                    XUtils.showFailureToast("删除失败");
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
