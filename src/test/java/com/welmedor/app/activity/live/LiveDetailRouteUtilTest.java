/*
 * Opens the launcher's live through Screens.openLive and inspects its room fragment. The guest
 * test checks the room name, the visitor flag and that the NIM account in use is registered as a
 * visitor. The signed-in test books the live, then opens it a second time to see that the booking
 * is kept.
 */
package com.welmedor.app.activity.live;

import static org.junit.Assert.*;

import android.widget.TextView;

import com.netease.nim.uikit.api.NimUIKit;
import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.Screens;
import com.welmedor.stub.server.LiveEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** L1, L2 (the commerce tab's live opens its room; a guest gets a NIM visitor account) and L4 (book a live). */
@RunWith(RobolectricTestRunner.class)
public class LiveDetailRouteUtilTest extends AppTest {

    @Test
    public void guestOpensTheLiveAsAVisitor() {
        LiveBaseActivity live = Screens.openLive(Screens.main());
        LiveInfoFragment room = Screens.room(live);
        assertEquals("新品发布直播", ((TextView) room.requireView().findViewById(R.id.tv_live_house_name)).getText().toString());
        assertEquals(2, live.getVistorFlg());
        assertTrue(LiveEndpoints.of(server).isVisitor(NimUIKit.getAccount()));
    }

    @Test
    public void bookingALiveMarksTheButtonAndStays() {
        loggedIn("13800000021");
        TextView book = Screens.room(Screens.openLive(Screens.main())).requireView().findViewById(R.id.tv_live_subscribe);
        assertEquals("立即预约", book.getText().toString());
        book.performClick();
        // Booking updates the button only after the backend answers, so the test waits for the new
        // text.
        waitUntil(() -> "已预约".contentEquals(book.getText()));
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());

        // A freshly opened room shows 已预约 too, so the booked state comes from the backend rather
        // than from the old view.
        TextView again = Screens.room(Screens.openLive(Screens.main())).requireView().findViewById(R.id.tv_live_subscribe);
        assertEquals("已预约", again.getText().toString());
    }
}
