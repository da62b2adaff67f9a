/*
 * Reaches screens through the commerce tab's list by the text shown on a view. shown finds the
 * single view whose whole text equals a word. open climbs to the nearest ancestor with a click
 * listener, taps it and builds the started screen. next does the same from any screen. The tests
 * cover the brand list, the membership page with its application form and confirmation dialog, and
 * a member-only event that routes a non-member to the membership page. shown assigns main, which
 * open then reads for the started intent, so shown must run before open.
 */
package com.welmedor.app.activity.commerce;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.welmedor.app.R;
import com.welmedor.app.Screens;
import com.welmedor.app.activity.MainActivity;
import com.welmedor.app.activity.my.ApplyVipEntyActivity;
import com.welmedor.app.activity.my.VipEnterActivity;
import com.welmedor.app.fragment.commerce.CommerceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** From the commerce tab: the brand list (C3), joining as a member (C13) and a member-only event (C11). */
@RunWith(RobolectricTestRunner.class)
public class CommerceTabTest extends CommerceTestBase {

    /**
     * Assigned by shown and read by open, which takes the started intent from this activity.
     */
    private MainActivity main;

    /** Opens the main screen on the commerce tab and finds the view of its list that shows the word. */
    private View shown(String word) {
        main = Screens.main();
        // The commerce fragment may not be attached right after the activity is set up, so the
        // test polls for it before looking it up.
        waitUntil(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CommerceFragment));
        Fragment commerce = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CommerceFragment).findFirst().get();
        RecyclerView list = commerce.requireView().findViewById(R.id.recyclerView);
        ArrayList<View> found = new ArrayList<>();
        waitUntil(() -> {
            // Measuring and laying out the list at 1000 by 4000 pixels makes the RecyclerView bind
            // enough rows for their text to be searched. This is redone on every poll because rows
            // can arrive between polls.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 4000);
            found.clear();
            list.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
            // findViewsWithText matches any text that contains the word, ignoring case, so views
            // whose text only contains it are dropped. The wait ends only when exactly one exact
            // match remains; for example, two rows both showing 品牌 would keep it polling.
            found.removeIf(v -> !word.equals(((TextView) v).getText().toString()));
            return found.size() == 1;
        });
        return found.get(0);
    }

    /** Taps the view (or, for a list row, the row) and starts the screen it opens. */
    private <A extends Activity> A open(View tapped, Class<A> screen) {
        while (!tapped.hasOnClickListeners()) tapped = (View) tapped.getParent();
        // The loop above walks up from the found text view to its first ancestor with a click
        // listener, for example from a row's label to the whole row.
        tapped.performClick();
        // Started intents are read from main, so open only serves taps made on the main screen.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Same check as open, but it reads the intent from any given screen, for chains that go past
     * the main screen.
     */
    private static <A extends Activity> A next(Activity from, Class<A> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void brandShortcutListsTheBrands() {
        BrandActivity brands = open(shown("品牌"), BrandActivity.class);
        RecyclerView list = brands.findViewById(R.id.recyclerView);
        // More than one item is needed because the brand checked sits at position 1.
        waitUntil(() -> list.getAdapter().getItemCount() > 1);
        // Laying the list out binds its rows, so findViewHolderForAdapterPosition returns a holder
        // instead of null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        assertEquals("花漾", ((TextView) list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.tv_item_brand_name)).getText().toString());
    }

    @Test
    public void joinShortcutShowsTheMembershipAndItsForm() {
        loggedIn("13800000091");
        VipEnterActivity vip = open(shown("加入会员"), VipEnterActivity.class);
        TextView tag = vip.findViewById(R.id.tv_vipenter_tag);
        waitUntil(() -> tag.getText().length() > 0);
        assertEquals("零售权益", tag.getText().toString());
        TextView accept = vip.findViewById(R.id.tv_vipenter_accept);
        assertEquals("立即入会", accept.getText().toString());
        // Accepting opens the application form, which next builds from the intent that
        // VipEnterActivity started.
        accept.performClick();
        ApplyVipEntyActivity form = next(vip, ApplyVipEntyActivity.class);

        // All five text fields are filled, so the only thing missing on the first submit is the
        // sales channel choice.
        for (int id : new int[]{R.id.et_apply_vipentery_name, R.id.et_apply_vipentery_wechat,
                R.id.et_apply_vipentery_position, R.id.et_apply_vipentery_city, R.id.et_apply_vipentery_shop}) {
            ((TextView) form.findViewById(id)).setText("填写");
        }
        // without a sales channel the form asks for one, unless the user says the shop has none
        form.findViewById(R.id.btn_apply_vipentry_submit).performClick();
        // No dialog so far in this test proves the first submit did not reach the confirmation
        // step.
        assertNull(ShadowDialog.getLatestDialog());
        form.findViewById(R.id.rb_apply_vipentry_noflg).performClick();
        form.findViewById(R.id.btn_apply_vipentry_submit).performClick();
        // The second submit, after choosing rb_apply_vipentry_noflg, shows the confirmation
        // dialog. The dialog is recognised by its accept and reject labels.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("确定", ((TextView) dialog.findViewById(R.id.tv_accept)).getText().toString());
        assertEquals("取消", ((TextView) dialog.findViewById(R.id.tv_reject)).getText().toString());
    }

    /** A member-only event sends a user who is no member to the membership page (C11). */
    @Test
    public void memberOnlyEventOffersTheMembership() {
        loggedIn("13800000093");
        EventDetailActivity event = open(shown("会员专享品牌对接会"), EventDetailActivity.class);
        TextView signUp = event.findViewById(R.id.tv_signUp);
        // The sign-up label is set once the event has loaded, so the test waits for it before
        // tapping.
        waitUntil(() -> "立即报名".equals(signUp.getText().toString()));
        event.findViewById(R.id.ll_signUp).performClick();
        // For a user who is not a member, the tap shows a dialog. Accepting it starts
        // VipEnterActivity, which next then builds.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_accept).performClick();
        VipEnterActivity vip = next(event, VipEnterActivity.class);
        TextView tag = vip.findViewById(R.id.tv_vipenter_tag);
        waitUntil(() -> "零售权益".contentEquals(tag.getText()));
    }
}
