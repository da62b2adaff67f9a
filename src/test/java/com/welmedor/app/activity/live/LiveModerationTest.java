/*
 * Tests moderation of the demo live, with two signed-in accounts acting against the LiveEndpoints
 * record of that live. startedWithAdmin marks the live as started and adds an admin. limitAsAdmin
 * posts an OperateLimit request with the admin's token straight to the backend, as the admin's own
 * device would. lastNotice reads the chat room history for its newest notification. Because the
 * last loggedIn call decides which account opens the live, the order of sign-ins in each test
 * matters. Results are checked on screen (toasts, popups, hints, lists) and in the record's limits
 * and reports.
 */
package com.welmedor.app.activity.live;

import static org.junit.Assert.*;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.google.android.flexbox.FlexboxLayout;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.Screens;
import com.welmedor.app.activity.msg.extension.CustomerChatRoomAttachment;
import com.welmedor.app.activity.my.LoginActivity;
import com.welmedor.app.widget.dialog.LiveManagerlDialogFragment;
import com.welmedor.stub.server.LiveEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * L8: an admin kicks a member from the audience of the commerce tab's live and releases it in the
 * live's kicked list; a muted member can't send and a kicked one is told and put out. M17: the
 * live is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveModerationTest extends AppTest {

    private LiveEndpoints.Live live() {
        // Each call looks up the same record, so changes made through one call are seen by the
        // later ones within a test.
        return LiveEndpoints.of(server).live(LiveEndpoints.DEMO_LIVE);
    }

    /** The anchor has started the live, with this account among its admins. */
    private void startedWithAdmin(String admin) {
        live().progressStatus = 2;
        live().admins.add(admin);
    }

    /** The last notification of the live's chat room. */
    private ChatRoomNotificationAttachment lastNotice() {
        List<ChatRoomMessage> history = NIMClient.getService(ChatRoomService.class).history(live().chatRoomId);
        // The history is walked from its end, so the newest notification wins; having none fails
        // the test.
        for (int i = history.size() - 1; i >= 0; i--) {
            if (history.get(i).getAttachment() instanceof ChatRoomNotificationAttachment) {
                return (ChatRoomNotificationAttachment) history.get(i).getAttachment();
            }
        }
        throw new AssertionError("no notification");
    }

    @Test
    public void adminKicksMemberAndReleasesItFromTheKickedList() {
        String member = loggedIn("13800000011").getAccid();
        // The member opens the room first so it joins the chat room and later shows in the admin's
        // audience list.
        Screens.room(Screens.openLive(Screens.main()));
        // After this call the admin is the signed-in account, and it is the admin who opens the
        // live below.
        startedWithAdmin(loggedIn("13800000012").getAccid());
        LiveBaseActivity live = Screens.openLive(Screens.main());
        LiveInfoFragment room = Screens.room(live);

        room.requireView().findViewById(R.id.view_live_house_customer).performClick();
        RecyclerView audience = Screens.rows(live.getWindow().getDecorView(), R.id.ry_pop_customer, 2);
        // The member is the first row of the audience.
        assertEquals("用户0011", ((TextView) audience.getChildAt(0).findViewById(R.id.tv_item_live_customer_name)).getText().toString());
        audience.getChildAt(0).performClick();
        // The settings icon only exists once the member's card has opened, hence the wait.
        waitUntil(() -> live.findViewById(R.id.img_audience_setting) != null);
        live.findViewById(R.id.img_audience_setting).performClick();
        live.findViewById(R.id.tv_pop_audience_oper_kicking).performClick();
        live.<Button>findViewById(R.id.btn_pop_confirm_confirm).performClick();
        waitUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        // Limits are keyed by account id, and -1 is the kick type.
        assertEquals(Integer.valueOf(-1), live().limits.get(member));
        assertEquals(NotificationType.ChatRoomMemberKicked, lastNotice().getType());
        // The kick notice names the member as its first target.
        assertEquals(member, lastNotice().getTargets().get(0));

        room.requireView().findViewById(R.id.img_live_more).performClick();
        live.findViewById(R.id.tv_pop_audience_oper_manager).performClick();
        LiveManagerlDialogFragment manager = Screens.dialog(room.getChildFragmentManager(), LiveManagerlDialogFragment.class);
        KickingFragment kicked = Screens.page(manager, KickingFragment.class);
        RecyclerView rv = Screens.rows(kicked.requireView(), R.id.recyclerView, 1);
        rv.getChildAt(0).findViewById(R.id.btn_item_live_manager_remove).performClick();
        // Removing the only kicked row empties both the list and the record's limits.
        waitUntil(() -> rv.getAdapter().getItemCount() == 0);
        assertTrue(live().limits.isEmpty());
    }

    /** Made again by the system, as on a rotation, the live's manager pages keep their room. */
    @Test
    public void managerPagesKeepTheirRoomWhenTheLiveIsMadeAgain() throws IOException {
        String member = loggedIn("13800000011").getAccid();
        startedWithAdmin(loggedIn("13800000012").getAccid());
        // The member is kicked before the admin opens the live, so the kicked list starts with one
        // row.
        limitAsAdmin("13800000012", member, -1);
        LiveBaseActivity live = Screens.openLive(Screens.main());
        LiveInfoFragment room = Screens.room(live);
        room.requireView().findViewById(R.id.img_live_more).performClick();
        live.findViewById(R.id.tv_pop_audience_oper_manager).performClick();
        Screens.page(Screens.dialog(room.getChildFragmentManager(), LiveManagerlDialogFragment.class), KickingFragment.class);

        live.recreate();
        // A condition that is always true simply runs the main looper, which lets the recreation
        // finish.
        waitUntil(() -> true);
        // The new instance is found among resumed activities by excluding the old one, since
        // recreate replaces the activity object.
        LiveBaseActivity again = (LiveBaseActivity) ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)
                .stream().filter(a -> a instanceof LiveBaseActivity && a != live).findFirst().get();
        // The manager dialog is looked up in the new room's child fragment manager, which is where
        // it is restored.
        LiveManagerlDialogFragment manager = Screens.dialog(Screens.room(again).getChildFragmentManager(), LiveManagerlDialogFragment.class);
        RecyclerView kicked = Screens.rows(Screens.page(manager, KickingFragment.class).requireView(), R.id.recyclerView, 1);
        assertEquals("用户0011", ((TextView) kicked.getChildAt(0).findViewById(R.id.tv_item_live_manage_name)).getText().toString());
    }

    /** The admin's own device asks the backend to limit a member (-1 kick, -2 mute). */
    private void limitAsAdmin(String adminMobile, String member, int type) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "live/OperateLimit").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("token", server.account(adminMobile).token);
        // The live id and chat room id come from the demo live's record; the type is -1 for a kick
        // or -2 for a mute.
        String body = "{\"liveId\":\"" + live().id + "\",\"roomId\":\"" + live().chatRoomId + "\",\"accountId\":\"" + member + "\",\"limitType\":" + type + "}";
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // Only a body containing the string code "200" counts as success; any other reply fails
        // the test here.
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"code\":\"200\""));
    }

    /** The popup the room shows when the member is limited, confirmed. */
    private String confirmNotice(LiveBaseActivity live) {
        // The popup appears only after the limit notification reaches the room.
        waitUntil(() -> live.findViewById(R.id.btn_pop_common_confirm) != null);
        String text = live.<TextView>findViewById(R.id.tv_pop_confirm_content).getText().toString();
        live.findViewById(R.id.btn_pop_common_confirm).performClick();
        return text;
    }

    @Test
    public void mutedMemberCannotSendAndAKickedOneIsToldAndPutOut() throws IOException {
        // The admin signs in first and the member last, so it is the member who opens the live.
        startedWithAdmin(loggedIn("13800000012").getAccid());
        String member = loggedIn("13800000011").getAccid();
        LiveBaseActivity live = Screens.openLive(Screens.main());
        LiveInfoFragment room = Screens.room(live);

        limitAsAdmin("13800000012", member, -2);
        assertEquals("由于主播设置，\n您暂时无法发表评论", confirmNotice(live));
        TextView speak = room.requireView().findViewById(R.id.ed_live_sendmsg);
        assertEquals("您已被管理员禁言", speak.getHint().toString());
        assertFalse(speak.isClickable());
        AtomicInteger refused = new AtomicInteger();
        // Sending straight through NIM shows that the chat room itself refuses the muted member,
        // not only the disabled input.
        NIMClient.getService(ChatRoomService.class)
                .sendMessage(ChatRoomMessageBuilder.createChatRoomCustomMessage(live().chatRoomId, new CustomerChatRoomAttachment()), false)
                .setCallback(new RequestCallback<Void>() {
                    public void onSuccess(Void v) { fail("a muted member sent"); }
                    public void onFailed(int code) { refused.set(code); }
                    public void onException(Throwable e) { fail(e.toString()); }
                });
        // Only the exact failure code 13004 ends the wait; any other code keeps it waiting until
        // waitUntil gives up.
        waitUntil(() -> refused.get() == 13004);

        limitAsAdmin("13800000012", member, -1);
        // A kick finishes the screen, but its popup stays readable until it is confirmed.
        waitUntil(live::isFinishing);
        assertEquals("由于主播设置，\n您暂时无法进入该直播间", confirmNotice(live));
    }

    @Test
    public void reportingTheLiveNeedsLoginAReasonAndADetail() {
        LiveBaseActivity guest = Screens.openLive(Screens.main());
        Screens.room(guest).requireView().findViewById(R.id.img_live_more).performClick();
        // As a guest, reporting leads to LoginActivity instead of the report page.
        Screens.click(guest, guest.findViewById(R.id.tv_pop_audience_oper_report), LoginActivity.class);

        loggedIn("13800000013");
        LiveBaseActivity live = Screens.openLive(Screens.main());
        Screens.room(live).requireView().findViewById(R.id.img_live_more).performClick();
        ReportActivity report = Screens.click(live, live.findViewById(R.id.tv_pop_audience_oper_report), ReportActivity.class);
        report.<Button>findViewById(R.id.btn_report_commit).performClick();
        assertEquals("请选择举报理由", ShadowToast.getTextOfLatestToast());
        report.<FlexboxLayout>findViewById(R.id.flexBox_report_reason).getChildAt(0).performClick();
        report.<Button>findViewById(R.id.btn_report_commit).performClick();
        assertEquals("请填写举报原因", ShadowToast.getTextOfLatestToast());
        // Both refused attempts, one with no reason and one with a reason but no detail, leave the
        // reports empty.
        assertTrue(LiveEndpoints.of(server).reports.isEmpty());

        report.<EditText>findViewById(R.id.ed_report_detail).setText("发广告");
        report.<Button>findViewById(R.id.btn_report_commit).performClick();
        waitUntil(report::isFinishing);
        assertEquals("发广告", LiveEndpoints.of(server).reports.get(0).get("content").getAsString());
        // The reported account id saved with the report is the live's own id.
        assertEquals(live().id, LiveEndpoints.of(server).reports.get(0).get("accusationAccountId").getAsString());
    }
}
