/*
 * Checks the brand customer-service list. openAs first logs in 13900000009 and marks that account
 * as a brand service on the server. Unless that same number is wanted, it then logs in the given
 * user. Finally it opens BrandServiceActivity, waits for the single listed service and taps its
 * add button. Another user is taken to a P2P chat addressed to the service's accid, while the
 * service tapping itself gets a toast and no new screen.
 */
package com.welmedor.app.activity.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.welmedor.app.AppTest;
import com.welmedor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** K7: the brand customer-service list; asking one opens a chat with it. */
@RunWith(RobolectricTestRunner.class)
public class BrandServiceActivityTest extends AppTest {

    private BrandServiceActivity openAs(String mobile) {
        loggedIn("13900000009");
        // Logging in 13900000009 first gives the server an account whose brandService flag can be
        // set.
        server.account("13900000009").brandService = true;
        // When the service itself is wanted, no second login happens, so the tap below is made by
        // the service.
        if (!mobile.equals("13900000009")) {
            loggedIn(mobile);
        }
        BrandServiceActivity activity = Robolectric.buildActivity(BrandServiceActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Exactly one row is expected, so row 0 is the service just flagged.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        Notes.row(list, 0).findViewById(R.id.btn_item_brandservice_add).performClick();
        return activity;
    }

    @Test
    public void askingAServiceOpensItsChat() {
        BrandServiceActivity activity = openAs("13800000001");
        String service = server.account("13900000009").accid;
        // The chat starts some time after the tap, so the test peeks until an intent exists and
        // only then takes it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(server.account("13900000009").nick,
                ((TextView) Notes.row(activity.findViewById(R.id.recyclerView), 0).findViewById(R.id.tv_item_brandservice_name)).getText().toString());
        // The chat is addressed to the service's accid through the account extra.
        assertEquals(service, chat.getStringExtra("account"));
    }

    @Test
    public void theServiceCannotAskItself() {
        BrandServiceActivity activity = openAs("13900000009");
        assertEquals("您已是当前客服", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
