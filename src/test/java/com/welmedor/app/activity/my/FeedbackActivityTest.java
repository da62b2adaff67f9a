/*
 * Robolectric tests for the feedback screen reached from the Me tab. One test picks a reason,
 * submits and checks both the request recorded by the server and that the screen closes. The other
 * submits without a reason and checks that nothing reaches the server and the screen stays open.
 * Both open the screen through the shared open helper.
 */
package com.welmedor.app.activity.my;

import static org.junit.Assert.*;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** B3: feedback, opened from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest extends AppTest {

    private static FeedbackActivity open() {
        return Screens.fromMe(Screens.main(), R.id.ll_feedback, FeedbackActivity.class);
    }

    @Test
    public void sendsTheChosenReasonWithTheUsersPhoneAndCloses() {
        loggedIn("13800000031");
        FeedbackActivity screen = open();
        assertEquals("13800000031", ((EditText) screen.findViewById(R.id.et_phone)).getText().toString());
        // The assertion below ties tv_select2 to feedbackType 1 in the sent request.
        screen.findViewById(R.id.tv_select2).performClick();
        ((EditText) screen.findViewById(R.id.et_msg)).setText("  扫码后闪退 ");
        screen.findViewById(R.id.tv_send).performClick();
        // Sending is asynchronous, so the screen finishing is the signal that the server call has
        // returned before the toast and the recorded request are read.
        waitUntil(screen::isFinishing);

        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        JsonObject sent = server.feedbacks.get(0);
        assertEquals(1, sent.get("feedbackType").getAsInt());
        // The message was typed with spaces around it, so this assertion requires the screen to
        // trim the text before sending.
        assertEquals("扫码后闪退", sent.get("feedbackContent").getAsString());
        assertEquals("13800000031", sent.get("mobileExtra").getAsString());
    }

    @Test
    public void withoutAReasonNothingIsSent() {
        // With no loggedIn call the screen opens for a guest, so the phone field is filled by
        // hand.
        FeedbackActivity screen = open();
        ((EditText) screen.findViewById(R.id.et_msg)).setText("建议");
        ((EditText) screen.findViewById(R.id.et_phone)).setText("13800000032");
        screen.findViewById(R.id.tv_send).performClick();

        assertEquals("请选择反馈原因", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertTrue(server.feedbacks.isEmpty());
    }
}
