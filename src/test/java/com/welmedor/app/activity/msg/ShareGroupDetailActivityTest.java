/*
 * Checks a group's card, reached from the first row of the square page in the messages tab. The
 * join button behaves by team type: a type 1 team is joined and the card closes. For a type 2 team
 * a confirmation dialog files a request, and the button then reads 审核中. A separate test files a
 * report through the card's more menu and waits for the success toast.
 */
package com.welmedor.app.activity.msg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.Screens;
import com.welmedor.app.activity.MainActivity;
import com.welmedor.app.fragment.msg.ChatAndSquareFragment;
import com.welmedor.app.fragment.msg.SquareFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** M7: a group tapped in the messages tab's square (广场) shows its card; joining a free group opens its chat, an audited one is applied for. */
@RunWith(RobolectricTestRunner.class)
public class ShareGroupDetailActivityTest extends AppTest {

    /** The group's card, opened from its row in the square. */
    private static ShareGroupDetailActivity card() {
        // The 2 passed to Screens.main is the same value the other tests use to reach the messages
        // tab.
        MainActivity main = Screens.main(2);
        Fragment tab = Screens.fragment(main.getSupportFragmentManager(), ChatAndSquareFragment.class);
        // Switches the tab to its square page before its list is read.
        tab.requireView().findViewById(R.id.tv_chat_square).performClick();
        View square = Screens.page(tab, SquareFragment.class).requireView();
        // The square's first row is the only created team, and tapping it must launch its card.
        return Screens.click(main, Screens.row(Screens.rows(square, R.id.recyclerView, 1), 0), ShareGroupDetailActivity.class);
    }

    /**
     * Opens the card and taps join at once; the result is then awaited by each test.
     */
    private static ShareGroupDetailActivity open() {
        ShareGroupDetailActivity activity = card();
        activity.findViewById(R.id.btn_share_groupdetail_join).performClick();
        return activity;
    }

    @Test
    public void joinFreeGroupOpensItsChat() {
        String me = loggedIn("13800000071").getAccid();
        // A type 1 team is joined without a dialog: the card closes and NIM lists me as a member.
        String team = server.msg.addTeam("护肤交流群", "sd_owner", 1);
        ShareGroupDetailActivity activity = open();
        assertEquals("护肤交流群", ((TextView) activity.findViewById(R.id.tv_share_groupdetail_name)).getText().toString());
        waitUntil(activity::isFinishing);
        assertEquals(me, NIMClient.getService(TeamService.class).queryTeamMemberBlock(team, me).getAccount());
    }

    @Test
    public void auditedGroupIsAppliedFor() {
        String me = loggedIn("13800000072").getAccid();
        // A type 2 team needs a request: the confirm dialog's tv_send files it, and the server
        // then holds it with state 2.
        String team = server.msg.addTeam("品牌VIP群", "sd_owner", 2);
        ShareGroupDetailActivity activity = open();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_send).performClick();
        Button join = activity.findViewById(R.id.btn_share_groupdetail_join);
        waitUntil(() -> "审核中".equals(join.getText().toString()));
        assertEquals(2, server.msg.request(team, me));
    }

    /** M17: the group is reported from the card's menu. */
    @Test
    public void groupIsReported() {
        String me = loggedIn("13800000073").getAccid();
        String team = server.msg.addTeam("护肤交流群", "sd_owner", 2);
        ShareGroupDetailActivity activity = card();
        activity.findViewById(R.id.img_share_groupdetail_more).performClick();
        // Idles the main looper so the menu is showing before its report entry is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        activity.getWindow().getDecorView().findViewById(R.id.tv_pop_attach_report).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.et_msg)).setText("发广告");
        // Submits the report with the typed reason; success is shown only by the toast.
        dialog.findViewById(R.id.tv_accept).performClick();
        waitUntil(() -> "举报成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }
}
