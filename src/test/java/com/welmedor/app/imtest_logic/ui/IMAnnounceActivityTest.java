package com.welmedor.app.imtest_logic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.welmedor.app.R;
import com.welmedor.app.imtest_logic.ImTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IMAnnounceActivityTest extends ImTestBase {
    private IMAnnounceActivity open(String group) {
        Intent intent = new Intent().putExtra("group_id", group);
        return Robolectric.buildActivity(IMAnnounceActivity.class, intent).setup().get();
    }

    /** The owner writes the announcement: the server keeps it and the caller gets the text. */
    @Test
    public void ownerEditsAnnouncement() {
        String me = loggedIn("13900000001").getAccid();
        String group = server.im.createGroup("闺蜜群", me);
        startLoggedIn(group);
        IMAnnounceActivity activity = open(group);
        activity.findViewById(R.id.tv_sure).performClick();
        ((EditText) activity.findViewById(R.id.et_announce)).setText("周六聚餐");
        activity.findViewById(R.id.tv_sure).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("周六聚餐", server.im.announcement(group));
        assertEquals("周六聚餐", shadowOf(activity).getResultIntent().getStringExtra("announce"));
    }

    /** A plain member may not edit; an empty announcement is not sent. */
    @Test
    public void memberCannotEditAndEmptyIsRefused() {
        String owner = loggedIn("13900000002").getAccid();
        String me = loggedIn("13900000001").getAccid();
        String group = server.im.createGroup("闺蜜群", owner, me);
        String mine = server.im.createGroup("我的群", me);
        startLoggedIn(group);
        assertEquals(View.INVISIBLE, open(group).findViewById(R.id.tv_sure).getVisibility());

        IMAnnounceActivity activity = open(mine);
        activity.findViewById(R.id.tv_sure).performClick();
        activity.findViewById(R.id.tv_sure).performClick();
        assertEquals("群公告不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing() && server.im.announcement(mine).isEmpty());
    }
}
