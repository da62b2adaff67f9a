package com.welmedor.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.welmedor.app.activity.MainActivity;
import com.welmedor.app.activity.live.LiveBaseActivity;
import com.welmedor.app.activity.live.LiveInfoFragment;
import com.welmedor.app.fragment.commerce.CommerceFragment;
import com.welmedor.app.fragment.my.MyFragment;
import com.welmedor.stub.picker.PickerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.util.function.BooleanSupplier;

/** Reaches the screens as a user does: from the launcher's tabs, each by the click that opens it. */
public final class Screens {
    private Screens() {
    }

    /** Runs the main looper until the condition holds (AppTest.waitUntil, for tests outside its package). */
    public static void waitFor(BooleanSupplier condition) {
        AppTest.waitUntil(condition);
    }

    /** The launcher's main screen (on the commerce tab). */
    public static MainActivity main() {
        return main(0);
    }

    /** The launcher's main screen on a tab: 0 commerce, 1 community, 2 messages, 3 me. */
    public static MainActivity main(int tab) {
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab", tab)).setup().get();
    }

    public static <F extends Fragment> F fragment(FragmentManager manager, Class<F> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Lays a list out so that its rows exist as views. */
    public static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 6000);
        return list;
    }

    /** The view of a list's row at an adapter position, scrolled to and laid out. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        RecyclerView.ViewHolder row = laidOut(list).findViewHolderForAdapterPosition(position);
        return row == null ? null : row.itemView;
    }

    /** A list once it holds at least count items (an adapter's empty view and headers aside), laid out. */
    public static RecyclerView rows(View parent, int listId, int count) {
        RecyclerView list = parent.findViewById(listId);
        AppTest.waitUntil(() -> list.getAdapter() != null && (list.getAdapter() instanceof BaseQuickAdapter
                ? ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() : list.getAdapter().getItemCount()) >= count);
        return laidOut(list);
    }

    /** The screen the last click in from opened, started as the system starts it. */
    public static <A extends Activity> A opened(Activity from, Class<A> screen) {
        AppTest.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Clicks a view and returns the screen it opens. */
    public static <A extends Activity> A click(Activity from, View view, Class<A> screen) {
        view.performClick();
        return opened(from, screen);
    }

    /** An item the system's picker offers: a document provider's content Uri, the name its last segment. */
    public static Uri item(String name, byte[] bytes) {
        Uri uri = Uri.parse("content://com.android.providers.media.documents/document/" + name);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
        return uri;
    }

    /** The stand-in album the screen's last click opened, once the system's picker has answered it with the items. */
    public static Album album(Activity screen, Uri... items) {
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PickerActivity.class.getName(), request.intent.getComponent().getClassName());
        PickerActivity album = Robolectric.buildActivity(PickerActivity.class, request.intent).setup().get();
        Intent picked = new Intent();
        picked.setClipData(ClipData.newRawUri("", items[0]));
        for (int i = 1; i < items.length; i++) {
            picked.getClipData().addItem(new ClipData.Item(items[i]));
        }
        shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        return new Album(screen, request.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
    }

    /** Picks the items in the album the screen's last click opened, and hands its answer back to the screen. */
    public static void pick(Activity screen, Uri... items) {
        album(screen, items).back();
    }

    /** A stand-in album's answer, not yet handed back to the screen that opened it. */
    public static final class Album {
        private final Activity screen;
        private final Intent request;
        private final int resultCode;
        public final Intent answer;

        Album(Activity screen, Intent request, int resultCode, Intent answer) {
            this.screen = screen;
            this.request = request;
            this.resultCode = resultCode;
            this.answer = answer;
        }

        public void back() {
            shadowOf(screen).receiveResult(request, resultCode, answer);
        }
    }

    /** The back key, as the user presses it (a popup on top takes it first). */
    public static void back(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppTest.waitUntil(() -> true);
    }

    /** A dialog fragment that a click showed. */
    public static <D extends DialogFragment> D dialog(FragmentManager manager, Class<D> type) {
        AppTest.waitUntil(() -> manager.getFragments().stream().anyMatch(type::isInstance));
        return fragment(manager, type);
    }

    /** A page that a fragment's pager shows, once created. */
    public static <F extends Fragment> F page(Fragment host, Class<F> type) {
        AppTest.waitUntil(() -> host.getChildFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        return fragment(host.getChildFragmentManager(), type);
    }

    /** Picks the Me tab and finds one of its entries. */
    public static View meEntry(MainActivity main, int entry) {
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(3).select();
        AppTest.waitUntil(() -> true);
        return fragment(main.getSupportFragmentManager(), MyFragment.class).requireView().findViewById(entry);
    }

    /** Picks the Me tab and opens the screen of one of its entries. */
    public static <A extends Activity> A fromMe(MainActivity main, int entry, Class<A> screen) {
        return click(main, meEntry(main, entry), screen);
    }

    /** The commerce tab's list (its header first), once it shows its rows. */
    public static RecyclerView commerceList(MainActivity main) {
        View page = fragment(main.getSupportFragmentManager(), CommerceFragment.class).requireView();
        return rows(page, R.id.recyclerView, 1);
    }

    /** Opens the first row of the commerce list that shows viewId (a live: tv_item_live_name, an event: tv_place). */
    public static <A extends Activity> A openFromCommerce(MainActivity main, int viewId, Class<A> screen) {
        RecyclerView list = commerceList(main);
        for (int position = 1; position < list.getAdapter().getItemCount(); position++) {
            View row = row(list, position);
            if (row != null && row.findViewById(viewId) != null) {
                return click(main, row, screen);
            }
        }
        throw new AssertionError("no such row in the commerce list");
    }

    /** Opens the live shown in the commerce list. */
    public static LiveBaseActivity openLive(MainActivity main) {
        return openFromCommerce(main, R.id.tv_item_live_name, LiveBaseActivity.class);
    }

    /** The live room's page (chat, goods, audience) once it has entered its chat room. */
    public static LiveInfoFragment room(FragmentActivity live) {
        LiveInfoFragment room = fragment(live.getSupportFragmentManager(), LiveInfoFragment.class);
        AppTest.waitUntil(() -> ((RecyclerView) room.requireView().findViewById(R.id.ry_live_message)).getAdapter().getItemCount() >= 2);
        return room;
    }
}
