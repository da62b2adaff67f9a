/*
 * Adds a contact label from the label list (messages tab → 通讯录 → 标签) and checks it appears, then
 * tries the same name again. The add helper drives the add page. The test drives the list page and
 * passes the add page's result back to it, because Robolectric does not hand results between
 * activities built by hand. The list is then measured and laid out so its rows exist. A duplicate
 * is judged refused when the add page stays open.
 */
package com.welmedor.app.activity.msg.lable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.Screens;
import com.welmedor.app.activity.MainActivity;
import com.welmedor.app.activity.msg.ContactActivity;
import com.welmedor.app.fragment.msg.ChatAndSquareFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** M14: a new contact label made from the label list (messages tab, 通讯录, 标签) shows there; a name already used is refused. */
@RunWith(RobolectricTestRunner.class)
public class ContactLableActivityTest extends AppTest {

    /**
     * Clicks the list's add button and builds the add page from the intent the list started,
     * because Robolectric records the start but does not run the page. It then types the name and
     * presses complete. The page is returned so the caller can check whether it finished.
     */
    private AddNewLableActivity add(ContactLableActivity labels, String name) {
        labels.findViewById(R.id.btn_contactlable_add).performClick();
        Intent intent = shadowOf(labels).getNextStartedActivity();
        AddNewLableActivity add = Robolectric.buildActivity(AddNewLableActivity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.ed_addnewlable_input)).setText(name);
        add.findViewById(R.id.btn_addnewlable_complete).performClick();
        return add;
    }

    @Test
    public void newLabelIsListedAndDuplicateRefused() {
        loggedIn("13800000101");
        MainActivity main = Screens.main(2);
        View tab = Screens.fragment(main.getSupportFragmentManager(), ChatAndSquareFragment.class).requireView();
        ContactActivity contacts = Screens.click(main, tab.findViewById(R.id.iv_contact), ContactActivity.class);
        ContactLableActivity labels = Screens.click(contacts, contacts.findViewById(R.id.ll_label), ContactLableActivity.class);
        // Waits for the list page to hide its bottom bar, which this test takes as the sign that
        // its first load is done before a label is added.
        waitUntil(() -> labels.findViewById(R.id.cl_contactlable_bottom).getVisibility() == View.GONE);

        AddNewLableActivity first = add(labels, "同事");
        // The add page closes itself only after the save, so finishing is the signal that the name
        // was accepted.
        waitUntil(first::isFinishing);
        assertEquals("新增成功", ShadowToast.getTextOfLatestToast());
        // Feeds the list page the result the add page would return, with the add page's intent as
        // the answered request, so the list reloads its labels.
        shadowOf(labels).receiveResult(first.getIntent(), 200001, new Intent());
        RecyclerView list = labels.findViewById(R.id.ry_contactlable);
        waitUntil(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 1);
        // Runs pending main-thread work, then measures and lays the list out at 1080×1920. Without
        // this layout getChildAt(0) would have no row to read.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("同事", ((TextView) list.getChildAt(0).findViewById(R.id.tv_item_contactlable_name)).getText().toString());

        // The same name a second time: a refused save leaves this add page open, which the
        // assertion below checks.
        AddNewLableActivity again = add(labels, "同事");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(again.isFinishing());
    }
}
