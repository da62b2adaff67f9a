package com.welmedor.app.imtest_logic.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huawei.hms.ml.scan.HmsScan;
import com.welmedor.app.R;
import com.welmedor.app.Screens;
import com.welmedor.app.activity.MainActivity;
import com.welmedor.app.activity.msg.SendMyCardActivity;
import com.welmedor.app.activity.msg.ShareGroupDetailActivity;
import com.welmedor.app.bean.InvitationCodeVo;
import com.welmedor.app.bean.MessageEvent;
import com.welmedor.app.bean.UserVo;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * M8: the own IM's group chat, opened from the messages tab: acks, and the "more" panel's pictures,
 * videos and my card; M6: joining a group by its QR code.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamMessageActivityTest extends ImTestBase {
    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void on(MessageEvent event) {
        events.add(event.getMsg() + ":" + event.getContent());
    }

    private String group;
    private UserVo friend;
    private TeamMessageActivity chat;

    /** Opens the chat of a group of mine from the messages tab once a friend has greeted there, and its "more" panel. */
    private void openPanel() {
        friend = loggedIn("13900000002");
        String me = loggedIn("13900000001").getAccid();
        group = server.im.createGroup("闺蜜群", me, friend.getAccid());
        MainActivity main = startOnMessagesTab();
        text(friend.getAccid(), group, "你好");
        chat = openChat(main, group);
        waitUntil(() -> shown().size() == 1);
        chat.findViewById(R.id.buttonMoreFuntionInText).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Taps an action of the panel. */
    private void tap(String action) {
        find(chat.getWindow().getDecorView(), action).performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Picks a video of 12.5 s in the album that 视频 opens; the device reads the length and a first frame this wide. */
    private void pickVideo(String name, int width) {
        tap("视频");
        Uri item = Screens.item(name, new byte[]{4, 5, 6});
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(), item),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "12500");
        Screens.Album album = Screens.album(chat, item);
        ArrayList<Photo> videos = album.answer.getParcelableArrayListExtra("keyOfEasyPhotosResult");
        ShadowMediaMetadataRetriever.addFrame(videos.get(0).path, 1, Bitmap.createBitmap(width, 18, Bitmap.Config.ARGB_8888));
        album.back();
    }

    private List<IMsg> shown() {
        return ((MsgAdapter) ((RecyclerView) chat.findViewById(R.id.recyclerView)).getAdapter()).getData();
    }

    private msg_protocol lastOnServer(int count) {
        waitUntil(() -> server.im.socket.messages(Long.parseLong(group)).size() == count);
        List<msg_protocol> sent = server.im.socket.messages(Long.parseLong(group));
        return sent.get(count - 1);
    }

    /** Of two pictures picked, the one the album takes is uploaded then sent; then a video, with its length. */
    @Test
    public void picturesAndVideosAreUploadedThenSent() throws Exception {
        openPanel();
        tap("图片");
        Screens.pick(chat, Screens.item("face.jpg", new byte[]{1, 2, 3}), Screens.item("hand.jpg", new byte[]{7}));
        assertEquals(3, shown().get(1).getMessageType());
        msg_protocol image = lastOnServer(2);
        assertEquals(3, image.getMessageType());
        assertEquals(image.getImageContent().getImageUrl(), shown().get(1).getImageContent().getImageUrl());
        assertArrayEquals(new byte[]{1, 2, 3}, served(image.getImageContent().getImageUrl()));

        pickVideo("clip.mp4", 32);
        msg_protocol sent = lastOnServer(3);
        assertEquals(4, sent.getMessageType());
        assertEquals(12, sent.getVideoContent().getLength());
        assertEquals(sent.getVideoContent().getVideoUrl(), shown().get(2).getVideoContent().getVideoUrl());
    }

    /** Two videos I send show with their covers in my chat, and in a member's who opens the group later. */
    @Test
    public void sentVideosShowInMyChatAndAMembers() throws IOException {
        openPanel();
        pickVideo("one.mp4", 32);
        pickVideo("two.mp4", 24);
        lastOnServer(3);
        coversShown();

        IMHelper.getInstance().logout();
        logInAs(friend);
        chat = openChat(startOnMessagesTab(), group);
        waitUntil(() -> shown().size() == 3);
        coversShown();
    }

    /**
     * Lays the chat out, which draws its rows, and waits until each video's cover is downloaded: its
     * own picture, once the downloads that each bind of a row starts are done.
     */
    private void coversShown() throws IOException {
        Screens.laidOut(chat.findViewById(R.id.recyclerView));
        waitUntil(() -> shown().stream().filter(m -> m.getMessageType() == 4)
                .allMatch(m -> m.getVideoContent().getLocalImageUrl() != null));
        for (IMsg video : shown().subList(1, 3)) {
            byte[] cover = served(video.getVideoContent().getImageUrl());
            waitUntil(() -> Arrays.equals(cover, read(video.getVideoContent().getLocalImageUrl())));
        }
        assertNotEquals(shown().get(1).getVideoContent().getLocalImageUrl(), shown().get(2).getVideoContent().getLocalImageUrl());
    }

    private static byte[] read(String path) {
        try {
            return Files.readAllBytes(Paths.get(path));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Let into a group while logged out, I open it (its last row the join notice) and both my texts arrive. */
    @Test
    public void textsAfterJoiningWhileAwayAreSent() {
        String bob = loggedIn("13900000002").getAccid();
        String me = loggedIn("13900000001").getAccid();
        group = server.im.createGroup("闺蜜群", bob);
        text(bob, group, "欢迎");
        server.im.addToGroup(group, me);
        chat = openChat(startOnMessagesTab(), group);
        waitUntil(() -> !shown().isEmpty());
        for (String text : new String[]{"大家好", "我是新人"}) {
            ((EditText) chat.findViewById(R.id.editTextMessage)).setText(text);
            chat.findViewById(R.id.buttonSendMessage).performClick();
        }
        assertEquals("我是新人", lastOnServer(4).getMessageContent());
        assertEquals("大家好", server.im.socket.messages(Long.parseLong(group)).get(2).getMessageContent());
    }

    /** A text withdrawn while I was logged out shows as the withdraw notice alone, after the text before it. */
    @Test
    public void textWithdrawnWhileAwayShowsAsTheNoticeAlone() {
        UserVo me = loggedIn("13900000001");
        String bob = loggedIn("13900000002").getAccid();
        group = server.im.createGroup("闺蜜群", bob, me.getAccid());
        text(bob, group, "第一条");
        Map<String, Object> withdraw = new HashMap<>();
        withdraw.put("to", group);
        withdraw.put("messageId", text(bob, group, "第二条：发错了").getMessageId());
        AtomicReference<Object> done = new AtomicReference<>();
        HttpCall.getInstance(RuntimeEnvironment.getApplication()).withdraw(withdraw, observer(done));
        waitUntil(() -> done.get() != null);

        logInAs(me);
        chat = openChat(startOnMessagesTab(), group);
        waitUntil(() -> shown().stream().anyMatch(m -> m.getMessageType() == 30));
        assertEquals(2, shown().size());
        assertEquals("第一条", shown().get(0).getMessageContent());
        assertTrue(shown().get(1).getMessageContent().endsWith("撤回了一条消息"));
    }

    /** My card shows in my own chat as well as reaching the group. */
    @Test
    public void myCardIsShownAndSent() {
        openPanel();
        tap("名片");
        ShadowActivity.IntentForResult pickCard = shadowOf(chat).getNextStartedActivityForResult();
        SendMyCardActivity card = Robolectric.buildActivity(SendMyCardActivity.class, pickCard.intent).setup().get();
        TextView nick = card.findViewById(R.id.tv_nickName);
        waitUntil(() -> "用户0001".equals(nick.getText().toString()));
        card.findViewById(R.id.tv_send).performClick();
        shadowOf(chat).receiveResult(pickCard.intent, Activity.RESULT_OK, shadowOf(card).getResultIntent());
        assertEquals("用户0001", shown().get(1).getCardContent().getImNick());
        assertEquals("用户0001", lastOnServer(2).getCardContent().getImNick());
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
        shadowOf(main).callOnActivityResult(200, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", new HmsScan(qrCode)));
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
