package com.welmedor.app.imtest_logic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.ml.scan.HmsScan;
import com.welmedor.app.R;
import com.welmedor.app.activity.MainActivity;
import com.welmedor.app.activity.msg.ShareGroupDetailActivity;
import com.welmedor.app.bean.InvitationCodeVo;
import com.welmedor.app.bean.MessageEvent;
import com.welmedor.app.fragment.msg.ChatAndSquareFragment;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.imtest.bean.MsgProtoBuf.msg_protocol;
import com.welmedor.app.imtest_logic.ImTestBase;
import com.welmedor.app.imtest_logic.bean.IMsg;
import com.welmedor.app.imtest_logic.util.IMHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** M8: the own IM's group chat, opened from the messages tab; M6: joining a group by its QR code. */
@RunWith(RobolectricTestRunner.class)
public class TeamMessageActivityTest extends ImTestBase {
    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void on(MessageEvent event) {
        events.add(event.getMsg() + ":" + event.getContent());
    }

    /** A text sent in a chat that holds notices pulled while away gets the server's ack: its id and the sent state. */
    @Test
    public void sentTextIsAckedAfterNoticesPulledWhileAway() {
        String bob = loggedIn("13900000002").getAccid();
        String carol = loggedIn("13900000003").getAccid();
        String me = loggedIn("13900000001").getAccid();
        String group = server.im.createGroup("闺蜜群", bob, me);
        server.im.addToGroup(group, carol);
        TeamMessageActivity chat = openChat(startOnMessagesTab(), group);
        List<IMsg> shown = ((MsgAdapter) ((RecyclerView) chat.findViewById(R.id.recyclerView)).getAdapter()).getData();
        waitUntil(() -> !shown.isEmpty());

        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("大家好");
        chat.findViewById(R.id.buttonSendMessage).performClick();
        IMsg sent = shown.get(shown.size() - 1);
        assertEquals("大家好", sent.getMessageContent());
        waitUntil(() -> sent.getMsgSendStatus() == 1);
        List<msg_protocol> stored = server.im.socket.messages(Long.parseLong(group));
        assertEquals(Long.valueOf(stored.get(stored.size() - 1).getMessageId()), sent.getMessageId());
    }

    /** The code the group's QR page shows lets me into a group that otherwise only takes requests. */
    @Test
    public void scannedQrCodeLetsMeIntoAGroupThatTakesRequests() {
        String bob = loggedIn("13900000002").getAccid();
        String group = server.im.createGroup("品牌VIP群", bob);
        server.msg.addOwnGroup(group, "品牌VIP群", 2);
        AtomicReference<Object> page = new AtomicReference<>();
        HttpCall.getInstance(RuntimeEnvironment.getApplication()).getInvitationCode(Collections.singletonMap("groupId", group), observer(page));
        waitUntil(() -> page.get() != null);
        String qrCode = ((InvitationCodeVo) page.get()).getInvitationQrCodeUrl();

        loggedIn("13900000001");
        EventBus.getDefault().register(this);
        MainActivity main = startOnMessagesTab();
        // The camera scanner's answer to the messages tab's scan button.
        fragment(main.getSupportFragmentManager(), ChatAndSquareFragment.class)
                .onActivityResult(200, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", new HmsScan(qrCode)));
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ShareGroupDetailActivity.class.getName(), detail.getComponent().getClassName());
        Robolectric.buildActivity(ShareGroupDetailActivity.class, detail).setup().get()
                .findViewById(R.id.btn_share_groupdetail_join).performClick();
        waitUntil(() -> events.contains("msg_im_self_join_result:" + group));
        EventBus.getDefault().unregister(this);
        assertTrue(IMHelper.getInstance().getMemberInfoProvider().isMyGroup(group));
    }
}
