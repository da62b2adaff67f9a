// Stand-in for the NetEase NIM UIKit: a session screen. It lists the session's messages (custom
// ones through their registered view holders), sends text, offers the session's actions, and
// follows messages as they come and go.
package com.netease.nim.uikit.business.session.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.main.CustomPushContentProvider;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.SessionCustomization;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMessageActivity extends AppCompatActivity {
    public static final String EXTRA_ACCOUNT = "account";
    protected String sessionId;
    private final BaseMultiItemFetchLoadAdapter adapter = new BaseMultiItemFetchLoadAdapter();
    private final List<BaseAction> actions = new ArrayList<>();
    private RecyclerView list;
    private EditText input;

    protected abstract SessionTypeEnum getSessionType();

    protected abstract SessionCustomization getCustomization();

    private final Observer<List<IMMessage>> incoming = messages -> {
        for (IMMessage m : messages) {
            show(m);
        }
    };
    private final Observer<IMMessage> sent = this::show;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionId = getIntent().getStringExtra(EXTRA_ACCOUNT);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(UserInfoHelper.getUserTitleName(sessionId, getSessionType()));
        root.addView(title);
        list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout actionBar = new LinearLayout(this);
        SessionCustomization customization = getCustomization();
        if (customization != null && customization.actions != null) {
            Container container = new Container(this, sessionId, getSessionType());
            for (BaseAction action : customization.actions) {
                action.setContainer(container);
                action.setIndex(actions.size());
                actions.add(action);
                Button button = new Button(this);
                button.setText(action.getTitleId());
                button.setOnClickListener(v -> action.onClick());
                actionBar.addView(button);
            }
        }
        root.addView(actionBar);
        LinearLayout inputBar = new LinearLayout(this);
        input = new EditText(this);
        inputBar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(v -> sendText());
        inputBar.addView(send);
        root.addView(inputBar);
        setContentView(root);

        MsgService service = NIMClient.getService(MsgService.class);
        // This stub loads the whole history at once with a blocking query, whereas the UIKit's
        // message list loads it page by page with asynchronous queries.
        adapter.setNewData(service.querySessionMessagesBlock(sessionId, getSessionType()));
        scrollToEnd();
        // This stub sets the chatting account when the screen is created and clears it only when
        // the screen is destroyed, whereas the UIKit's message fragment sets it on resume and
        // clears it on pause.
        service.setChattingAccount(sessionId, getSessionType());
        service.clearUnreadCount(sessionId, getSessionType());
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incoming, true);
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(sent, true);
    }

    @Override
    protected void onDestroy() {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incoming, false);
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(sent, false);
        NIMClient.getService(MsgService.class).setChattingAccount(null, SessionTypeEnum.None);
        super.onDestroy();
    }

    private void show(IMMessage message) {
        if (sessionId != null && sessionId.equals(message.getSessionId()) && message.getSessionType() == getSessionType()) {
            adapter.addData(message);
            scrollToEnd();
        }
    }

    private void scrollToEnd() {
        if (adapter.getItemCount() > 0) {
            list.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    private void sendText() {
        String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        input.setText("");
        sendMessage(MessageBuilder.createTextMessage(sessionId, getSessionType(), text));
    }

    /** Sends a message of this session (chat room messages through the chat room service). */
    public void sendMessage(IMMessage message) {
        CustomPushContentProvider push = NimUIKit.getCustomPushContentProvider();
        if (push != null) {
            message.setPushContent(push.getPushContent(message));
            message.setPushPayload(push.getPushPayload(message));
        }
        InvocationFuture<Void> future = message instanceof ChatRoomMessage
                ? NIMClient.getService(ChatRoomService.class).sendMessage((ChatRoomMessage) message, false)
                : NIMClient.getService(MsgService.class).sendMessage(message, false);
        future.setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {
                if (code != 200) {
                    ToastHelper.showToast(BaseMessageActivity.this, "发送失败 code:" + code);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int index = (requestCode >> 8) - 1;
        if (index >= 0 && index < actions.size()) {
            actions.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }
}
