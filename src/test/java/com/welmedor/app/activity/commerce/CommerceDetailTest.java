/*
 * Walks the commerce tab from the main screen. Four entries each open their list screen, the first
 * listed row opens a detail page, and the test waits until the page shows the expected name. The
 * consulting path opens ConsultDetailActivity, taps its bottom button until a
 * ShareInfoDialogFragment appears, and picks the in-app option. A logged-in user then reaches a
 * P2P chat, while a guest is sent to LoginActivity. The main field holds the screen that listed
 * and the consulting helper click from, so each test assigns it before using them.
 */
package com.welmedor.app.activity.commerce;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.Screens;
import com.welmedor.app.activity.MainActivity;
import com.welmedor.app.activity.my.LoginActivity;
import com.welmedor.app.widget.dialog.ShareInfoDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The commerce tab's entries: influencers (C5), shops (C6), factories (C7) and R&D (C8) list
 * their entries, whose pages show them (prices with one ￥); consulting (C9, C10). Brands (C3) are
 * reached from the banner (GoodsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class CommerceDetailTest extends AppTest {
    /**
     * Set at the start of each test that opens screens from the main screen; listed reads it.
     */
    private MainActivity main;

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens the list of a commerce tab entry; its first row (under the banner) is returned. */
    private View listed(int entry, Class<? extends Activity> list) {
        // The entry buttons sit inside row 0 of the commerce tab's list. Tapping the chosen one
        // opens the given list screen.
        Activity screen = Screens.click(main, Screens.row(Screens.commerceList(main), 0).findViewById(entry), list);
        // Row 0 of the list screen is its banner, so index 1 is the first real entry.
        return Screens.row(Screens.rows(screen.getWindow().getDecorView(), R.id.recyclerView, 1), 1);
    }

    /** Opens the page of a listed row and waits for it to show its name. */
    private <A extends Activity> A page(View row, Class<A> page, int nameId, String name) {
        A screen = Screens.click((Activity) row.getContext(), row, page);
        // The page fills in its name after it opens, so the text is polled until it equals the
        // expected name rather than read once.
        waitUntil(() -> name.equals(text(screen, nameId)));
        return screen;
    }

    @Test
    public void entriesListWhatTheirPagesShow() {
        main = Screens.main();
        // The influencer row is kept in a variable so its price can be checked before its page is
        // opened. The other three entries go from list to page in a single chained call each.
        View red = listed(R.id.tv_commerce_hot, NetRedActivity.class);
        assertEquals("￥5000-20000", ((TextView) red.findViewById(R.id.tv_item_netred_price)).getText().toString());
        page(red, NetRedDetailActivity.class, R.id.tv_netred_detail_name, "小美");
        page(listed(R.id.tv_retail, RetailActivity.class), RetailDetailActivity.class, R.id.tv_retail_detail_name, "美丽汇专营店");
        page(listed(R.id.tv_factory, FactoryActivity.class), FactoryDetailActivity.class, R.id.tv_factory_detail_name, "广州美研工厂");
        page(listed(R.id.tv_research, ResearchActivity.class), ResearchDetailActivity.class, R.id.tv_research_detail_name, "上海配方研发中心");
    }

    private ConsultDetailActivity consultAndChooseApp() {
        main = Screens.main();
        // The consulting entry is another button in row 0 of the commerce list.
        ConsultDetailActivity consult = Screens.click(main, Screens.row(Screens.commerceList(main), 0).findViewById(R.id.tv_detect), ConsultDetailActivity.class);
        // The bottom button is clicked again on every poll until the fragment under the empty tag
        // is a ShareInfoDialogFragment, so an early tap that shows nothing does not stall the
        // test.
        waitUntil(() -> {
            consult.findViewById(R.id.btn_consultdetail_bottom).performClick();
            return consult.getSupportFragmentManager().findFragmentByTag("") instanceof ShareInfoDialogFragment;
        });
        DialogFragment dialog = (DialogFragment) consult.getSupportFragmentManager().findFragmentByTag("");
        // Chooses the in-app option in the dialog. What happens next depends on whether a user is
        // logged in, which each caller decides before calling.
        dialog.requireView().findViewById(R.id.tv_share_info_app).performClick();
        return consult;
    }

    @Test
    public void consultingAddsTheAgentAndOpensTheChat() {
        loggedIn("13800000001");
        ConsultDetailActivity consult = consultAndChooseApp();
        // Peeking leaves the started intents in place between polls. The wait ends once the next
        // started screen is the P2P chat screen.
        waitUntil(() -> {
            Intent next = shadowOf(consult).peekNextStartedActivity();
            return next != null && P2PMessageActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void aGuestIsSentToLoginInsteadOfAddingTheAgent() {
        ConsultDetailActivity consult = consultAndChooseApp();
        // No user is logged in for this test, so the guest is redirected at once and the next
        // intent is read without waiting.
        Intent next = shadowOf(consult).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
