/*
 * Checks the Me tab of the main screen in two states. For a logged-in account whose server record
 * is made a member with one cart entry, it checks the name, validity line, member icon, renew
 * label and cart badge, and which screen each entry starts. For a guest, it checks the login
 * prompt and that orders lead to login while feedback does not. meTab selects the tab by its label
 * and finds the MyFragment, storing the main screen in a field that opened reads.
 */
package com.welmedor.app.fragment.my;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.Screens;
import com.welmedor.app.activity.MainActivity;
import com.welmedor.app.activity.commerce.EventApplyRecordActivity;
import com.welmedor.app.activity.my.ContactUsActivity;
import com.welmedor.app.activity.my.FeedbackActivity;
import com.welmedor.app.activity.my.LoginActivity;
import com.welmedor.app.activity.my.MemberRecordsActivity;
import com.welmedor.app.activity.my.VipEnterActivity;
import com.welmedor.app.activity.my.cart.CartActivity;
import com.welmedor.app.activity.my.order.OrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** B1: the Me tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest extends AppTest {
    /**
     * This field is set by meTab and read by opened, so each test must call meTab first.
     */
    private MainActivity main;

    /** Opens the main screen as a guest would, or after a login, and picks the "我的" tab. */
    private View meTab() {
        main = Screens.main();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // The tab is found by its label rather than by position, and a missing label ends in the
        // AssertionError below.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            if ("我的".equals(((TextView) tab.getCustomView().findViewById(R.id.name)).getText().toString())) {
                tab.select();
            }
        }
        // Idling the main looper lets the tab switch attach the fragment before the fragment list
        // is searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment) return f.getView();
        }
        throw new AssertionError("no 我的 tab");
    }

    /** Clicks an entry of the page and names the screen it opens. */
    private String opened(View page, int entry) {
        page.findViewById(entry).performClick();
        // getNextStartedActivity removes the intent from Robolectric's queue, so each call sees
        // only the screen this click started. That screen is named, not created.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsTheMemberWithCartBadgeAndOpensItsScreens() {
        loggedIn("13800000051");
        // The server account is changed after login but before the tab opens, so the page's load
        // reads these values.
        server.account("13800000051").customerType = 3;
        server.account("13800000051").memberEndTime = "2027-12-31";
        server.account("13800000051").cart.add(new JsonObject());
        View page = meTab();
        // This advances the main looper's clock by half a second, so the page's delayed posts run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TextView name = page.findViewById(R.id.tv_name);
        // The name comes from the page's load, and the lines checked after it are filled by that
        // load.
        waitUntil(() -> "用户0051".equals(name.getText().toString()));
        assertEquals("有效期：2027-12-31", ((TextView) page.findViewById(R.id.tv_timearea)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.img_membericon).getVisibility());
        assertEquals("续费>", ((TextView) page.findViewById(R.id.tv_join)).getText().toString());
        TextView badge = page.findViewById(R.id.ll_cart_red);
        // The badge has its own load, which counts the cart's single entry, so it is awaited
        // separately.
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

        assertEquals(OrderActivity.class.getName(), opened(page, R.id.ll_order));
        assertEquals(CartActivity.class.getName(), opened(page, R.id.ll_cart));
        assertEquals(EventApplyRecordActivity.class.getName(), opened(page, R.id.ll_signUp));
        assertEquals(MemberRecordsActivity.class.getName(), opened(page, R.id.ll_member_records));
        assertEquals(FeedbackActivity.class.getName(), opened(page, R.id.ll_feedback));
        assertEquals(ContactUsActivity.class.getName(), opened(page, R.id.ll_contact));

        // 续费 opens the membership page on the member's own grade, offering to renew it
        page.findViewById(R.id.ll_join_vip).performClick();
        // The intent queued by the renew entry is used to build the real VipEnterActivity, so the
        // page runs with exactly the extras the Me tab gave it.
        VipEnterActivity vip = Robolectric.buildActivity(VipEnterActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView accept = vip.findViewById(R.id.tv_vipenter_accept);
        waitUntil(() -> "续费".equals(accept.getText().toString()));
        assertEquals("零售权益", ((TextView) vip.findViewById(R.id.tv_vipenter_tag)).getText().toString());
    }

    @Test
    public void loggedOutItOffersTheLoginAndGuardsPersonalEntries() {
        // Without loggedIn, the page is seen as a guest sees it.
        View page = meTab();
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_login).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_info).getVisibility());
        // Orders are guarded and open login, while feedback opens directly even for a guest.
        assertEquals(LoginActivity.class.getName(), opened(page, R.id.ll_order));
        assertEquals(LoginActivity.class.getName(), opened(page, R.id.tv_login));
        assertEquals(FeedbackActivity.class.getName(), opened(page, R.id.ll_feedback));
    }
}
