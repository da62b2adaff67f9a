/*
 * Robolectric tests that log a user in against the server set up by AppTest, build MainActivity
 * and check three paths through it. The first feeds a camera-permission denial and then a scan
 * result into the activity. It follows the group link that result opens until the user is a team
 * member. The second delivers a P2P NIM message and waits for the Messages tab's badge. The third
 * turns a push payload's click intent into a MainActivity launch and checks that the activity
 * forwards to the chat.
 */
package com.welmedor.app.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.huawei.hms.ml.scan.HmsScan;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.activity.msg.ShareGroupDetailActivity;
import com.welmedor.app.fragment.msg.ChatAndSquareFragment;
import com.welmedor.app.widget.RedDotView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The main screen's joins: results handed on to its tabs, the Messages tab's unread badge, a NIM push's deep link. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {
    private MainActivity main;

    /**
     * Builds a new MainActivity into the field and selects the tab at index 2. Idling the looper
     * lets that tab's fragment be created with a view; callers then use main.
     */
    private View messagesTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChatAndSquareFragment) return f.getView();
        }
        throw new AssertionError("no Messages tab");
    }

    /**
     * A depth-first search of the view tree for the first RedDotView. It returns null when the
     * tree has none.
     */
    private static RedDotView badge(View view) {
        if (view instanceof RedDotView) return (RedDotView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RedDotView found = badge(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** M1, M6: the camera permission and the scan come back through the activity to the tab; a group's code joins it. */
    @Test
    public void aScannedGroupCodeJoinsTheGroup() {
        String me = loggedIn("13800000081").getAccid();
        // Creates a team on the server; the returned team id goes into the scanned link below.
        String team = server.msg.addTeam("品牌VIP群", "mt_owner", 2);
        View page = messagesTab();
        page.findViewById(R.id.iv_select).performClick();
        // The first tap, made before the permission is granted, asks for the camera with request
        // code 300.
        assertEquals(300, shadowOf(main).getLastRequestedPermission().requestCode);
        // The permission intent is taken off the queue so the wait further down sees only the
        // screen the scan opens.
        shadowOf(main).getNextStartedActivity(); // the system's permission dialog
        // No real dialog answers the request, so the denial is delivered by hand. The toast
        // asserted next is the activity's response to it.
        main.onRequestPermissionsResult(300, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("没有相机权限,您可能无法使用相机", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        page.findViewById(R.id.iv_select).performClick();

        // The link carries the team id and the invitation code the server issued for that team, so
        // the join below can succeed on the server.
        String code = "https://api.app.example/im/group/join?groupMark=1&groupId=" + team
                + "&invitationCode=" + server.msg.invitationCode(team);
        // The link is delivered as the scanner's result with request code 200. The assertions
        // below expect it to start the group's detail screen.
        shadowOf(main).callOnActivityResult(200, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", new HmsScan(code)));
        // The screen may start only after a network reply, so the looper is run until an intent is
        // queued.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ShareGroupDetailActivity.class.getName(), next.getComponent().getClassName());
        ShareGroupDetailActivity detail = Robolectric.buildActivity(ShareGroupDetailActivity.class, next).setup().get();
        detail.findViewById(R.id.btn_share_groupdetail_join).performClick();
        // The join counts as done once NIM's team service returns a member entry for this user.
        // Otherwise waitUntil fails after ten seconds.
        waitUntil(() -> NIMClient.getService(TeamService.class).queryTeamMemberBlock(team, me) != null);
    }

    /** M1, M2: a NIM message received shows as the Messages tab's badge. */
    @Test
    public void messagesTabShowsTheUnreadCount() {
        String me = loggedIn("13800000082").getAccid();
        messagesTab();
        // The badge sits inside the tab's custom view, so it is found by searching that view's
        // tree.
        RedDotView badge = badge(((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(2).getCustomView());
        // A freshly logged-in user starts with the badge hidden.
        assertEquals(View.GONE, badge.getVisibility());
        // Delivers a P2P message from the account mt_friend to this user through NIM's message
        // service.
        NIMClient.getService(MsgService.class).receive(new IMMessage(me, SessionTypeEnum.P2P, "mt_friend", "在吗", null));
        // The count arrives asynchronously, so the looper is run until the badge shows. One
        // message gives the text 1.
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
    }

    /** R4: tapping a NIM push opens the main screen through its deep link, and that opens the chat. */
    @Test
    public void aNimPushOpensItsChat() throws Exception {
        String me = loggedIn("13800000083").getAccid();
        IMMessage received = new IMMessage(me, SessionTypeEnum.P2P, "mt_friend", "在吗", null);
        // The push payload is built from the message by the UI kit's custom push content provider.
        Map<String, Object> payload = NimUIKit.getCustomPushContentProvider().getPushPayload(received);
        // The tap target is the intent: URI stored under hwField, then click_action, then intent.
        String uri = ((JSONObject) payload.get("hwField")).getJSONObject("click_action").getString("intent");
        Intent tap = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
        Application app = RuntimeEnvironment.getApplication();
        // Resolving through the package manager checks that the manifest routes the intent to
        // MainActivity, not just that the string names it.
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        // Built from the tap intent, MainActivity starts the chat during setup. The sender is
        // passed as the account extra.
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("mt_friend", chat.getStringExtra("account"));
    }
}
