package com.welmedor.app.widget.dialog;

import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lxj.xpopup.XPopup;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.activity.msg.extension.CustomerChatRoomAttachment;
import com.welmedor.app.util.IMLoginUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/** L3: a line typed in the live's input goes into the chat room as the app's custom message. */
@RunWith(RobolectricTestRunner.class)
public class CustomBottomInputTest extends AppTest {
    private static final String ROOM = "20001";

    private CustomBottomInput enteredInput(AppCompatActivity activity) {
        loggedIn("13800000041");
        AtomicBoolean loggedInIm = new AtomicBoolean();
        IMLoginUtil.INSTANCE.LoginIM(() -> { loggedInIm.set(true); return null; });
        waitUntil(loggedInIm::get);
        AtomicReference<ChatRoomMember> me = new AtomicReference<>();
        NIMClient.getService(ChatRoomService.class).enterChatRoomEx(new EnterChatRoomData(ROOM), 1)
                .setCallback(new RequestCallback<EnterChatRoomResultData>() {
                    public void onSuccess(EnterChatRoomResultData r) { me.set(r.getMember()); }
                    public void onFailed(int code) { fail("enter " + code); }
                    public void onException(Throwable e) { fail(e.toString()); }
                });
        waitUntil(() -> me.get() != null);
        CustomBottomInput input = new CustomBottomInput(activity, me.get(), 0, ROOM);
        new XPopup.Builder(activity).asCustom(input).show();
        return input;
    }

    @Test
    public void typedLineIsSentToTheRoom() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CustomBottomInput input = enteredInput(activity);
        AtomicReference<ChatRoomMessage> sent = new AtomicReference<>();
        input.setOnSendMsgListener(m -> { sent.set(m); return null; });
        activity.<EditText>findViewById(R.id.ed_pop_bottom_input).setText("大家好");
        activity.<TextView>findViewById(R.id.tv_pop_bottom_input_send).performClick();
        waitUntil(() -> sent.get() != null);
        List<ChatRoomMessage> history = NIMClient.getService(ChatRoomService.class).history(ROOM);
        assertEquals("大家好", ((CustomerChatRoomAttachment) history.get(history.size() - 1).getAttachment()).getTextContent());
    }

    @Test
    public void blankLineSendsNothing() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        enteredInput(activity);
        int before = NIMClient.getService(ChatRoomService.class).history(ROOM).size();
        activity.<EditText>findViewById(R.id.ed_pop_bottom_input).setText("   ");
        activity.<TextView>findViewById(R.id.tv_pop_bottom_input_send).performClick();
        assertEquals(before, NIMClient.getService(ChatRoomService.class).history(ROOM).size());
    }
}
