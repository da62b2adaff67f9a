package com.welmedor.app.activity.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.welmedor.app.R;
import com.welmedor.app.imtest_logic.ImTestBase;
import com.welmedor.app.imtest_logic.util.IMHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditMyNickNameActivityTest extends ImTestBase {
    private EditMyNickNameActivity open(String nick) {
        String group = server.im.createGroup("闺蜜群", loggedIn("13900000001").getAccid());
        startLoggedIn(group);
        EditMyNickNameActivity activity = Robolectric.buildActivity(EditMyNickNameActivity.class,
                new Intent().putExtra("group_id", group).putExtra("type", "account_group")).setup().get();
        ((EditText) activity.findViewById(R.id.et_nick)).setText(nick);
        activity.findViewById(R.id.tv_sure).performClick();
        return activity;
    }

    /** The new nickname is kept for the group and handed back to the settings screen. */
    @Test
    public void savesMyGroupNick() {
        EditMyNickNameActivity activity = open("小美");
        assertEquals("小美", shadowOf(activity).getResultIntent().getStringExtra("NICK_NAME"));
        String group = activity.getIntent().getStringExtra("group_id");
        assertEquals("小美", IMHelper.getInstance().getMemberInfoProvider().getMyInfoInGroup(group).getGroupNick());
    }

    @Test
    public void emptyNickIsRefused() {
        EditMyNickNameActivity activity = open(" ");
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
