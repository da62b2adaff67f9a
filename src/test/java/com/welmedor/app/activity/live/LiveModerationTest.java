package com.welmedor.app.activity.live;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.lxj.xpopup.XPopup;
import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.activity.my.LoginActivity;
import com.welmedor.app.widget.dialog.AudienceOperPop;
import com.welmedor.stub.server.LiveEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** L8: an admin kicks a member from the audience actions and releases them in the kicked list; reports (L7). */
@RunWith(RobolectricTestRunner.class)
public class LiveModerationTest extends AppTest {
    private static final String ROOM = "20001";

    private AppCompatActivity host() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void adminKicksMemberAndReleasesItFromTheKickedList() {
        String member = loggedIn("13800000011").getAccid();
        String admin = loggedIn("13800000012").getAccid();
        LiveEndpoints live = LiveEndpoints.of(server);
        live.live(LiveEndpoints.DEMO_LIVE).admins.add(admin);
        AppCompatActivity activity = host();

        AudienceOperPop pop = new AudienceOperPop(activity, 1, ROOM, LiveEndpoints.DEMO_LIVE, member);
        new XPopup.Builder(activity).asCustom(pop).show();
        activity.<TextView>findViewById(R.id.tv_pop_audience_oper_kicking).performClick();
        activity.<Button>findViewById(R.id.btn_pop_confirm_confirm).performClick();
        waitUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Integer.valueOf(-1), live.live(LiveEndpoints.DEMO_LIVE).limits.get(member));

        KickingFragment kicked = new KickingFragment(ROOM);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, kicked).commitNow();
        RecyclerView rv = kicked.requireView().findViewById(R.id.recyclerView);
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        rv.getChildAt(0).findViewById(R.id.btn_item_live_manager_remove).performClick();
        waitUntil(() -> rv.getAdapter().getItemCount() == 0);
        assertTrue(live.live(LiveEndpoints.DEMO_LIVE).limits.isEmpty());
    }

    @Test
    public void reportNeedsLoginAReasonAndADetail() {
        AppCompatActivity activity = host();
        AudienceOperPop pop = new AudienceOperPop(activity, 3, "", "", "10001");
        new XPopup.Builder(activity).asCustom(pop).show();
        activity.<TextView>findViewById(R.id.tv_pop_audience_oper_report).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        String target = loggedIn("13800000013").getAccid();
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class,
                new Intent().putExtra("params_id", target).putExtra("params_str", 3)).setup().get();
        report.<Button>findViewById(R.id.btn_report_commit).performClick();
        assertEquals("请选择举报理由", ShadowToast.getTextOfLatestToast());
        report.<FlexboxLayout>findViewById(R.id.flexBox_report_reason).getChildAt(0).performClick();
        report.<Button>findViewById(R.id.btn_report_commit).performClick();
        assertEquals("请填写举报原因", ShadowToast.getTextOfLatestToast());
        assertTrue(LiveEndpoints.of(server).reports.isEmpty());

        report.<EditText>findViewById(R.id.ed_report_detail).setText("发广告");
        report.<Button>findViewById(R.id.btn_report_commit).performClick();
        waitUntil(report::isFinishing);
        assertEquals("发广告", LiveEndpoints.of(server).reports.get(0).get("content").getAsString());
    }
}
