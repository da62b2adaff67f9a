/*
 * Robolectric tests for live appointments. A shared helper books the commerce tab's live in its
 * room, opens the Me tab's appointment list, checks its row and opens the detail, then waits until
 * the detail's live time is filled in. Both tests then press the copy button: one uses the
 * server's default service id, the other blanks that id on the server before booking. Each checks
 * the clipboard and any toast.
 */
package com.welmedor.app.activity.my;

import static org.junit.Assert.*;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.Screens;
import com.welmedor.app.activity.MainActivity;
import com.welmedor.stub.server.LiveEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** L5: a live booked in its room is listed in the Me tab's appointments; its detail copies the service WeChat id. */
@RunWith(RobolectricTestRunner.class)
public class LiveSubscribeActivityTest extends AppTest {

    /** Books the commerce tab's live in its room and opens the booking's detail from the Me tab. */
    private LiveSubscribeDetailActivity bookedAndOpened(MainActivity main) {
        TextView book = Screens.room(Screens.openLive(main)).requireView().findViewById(R.id.tv_live_subscribe);
        book.performClick();
        // The button text turning to 已预约 shows that the booking request has returned, so the list
        // opened next already contains the booking.
        waitUntil(() -> "已预约".contentEquals(book.getText()));
        LiveSubscribeActivity list = Screens.fromMe(main, R.id.ll_live_subscribe, LiveSubscribeActivity.class);
        RecyclerView rv = Screens.rows(list.getWindow().getDecorView(), R.id.recyclerView, 1);
        assertEquals("新品发布直播", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_live_sub_name)).getText().toString());
        assertEquals("已预约", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_live_sub_status)).getText().toString());
        // Clicking the first row itself opens the detail screen for that booking.
        LiveSubscribeDetailActivity detail = Screens.click(list, rv.getChildAt(0), LiveSubscribeDetailActivity.class);
        TextView time = detail.findViewById(R.id.tv_live_sub_detail_time_live);
        // The detail fills in after opening, and a non-empty time field shows it has loaded, so
        // the copy button acts on loaded data.
        waitUntil(() -> time.getText().length() > 0);
        return detail;
    }

    @Test
    public void bookedLiveIsListedAndItsDetailCopiesTheWeChatId() {
        loggedIn("13800000001");
        LiveSubscribeDetailActivity detail = bookedAndOpened(Screens.main());
        detail.<Button>findViewById(R.id.btn_live_sub_detail_copy).performClick();
        ClipboardManager cm = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first clip item holds the service WeChat id exactly as the server supplies it.
        assertEquals("welmedor_kf", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void copyWithoutWeChatIdShowsToastAndCopiesNothing() {
        loggedIn("13800000002");
        // Blanking the live's WeChat id on the server before booking makes the detail load an
        // empty id, so the screen must treat an empty id as unavailable.
        LiveEndpoints.of(server).live(LiveEndpoints.DEMO_LIVE).weChat = "";
        LiveSubscribeDetailActivity detail = bookedAndOpened(Screens.main());
        detail.<Button>findViewById(R.id.btn_live_sub_detail_copy).performClick();
        assertEquals("无法获取到客服微信", ShadowToast.getTextOfLatestToast());
        ClipboardManager cm = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold no clip at all, not an empty one.
        assertFalse(cm.hasPrimaryClip());
    }
}
