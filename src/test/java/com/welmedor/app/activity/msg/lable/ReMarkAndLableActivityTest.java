package com.welmedor.app.activity.msg.lable;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.welmedor.app.R;
import com.welmedor.app.imtest_logic.ImTestBase;
import com.welmedor.app.imtest_logic.util.IMHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** M13: a remark name for a group mate is saved on the server and in the IM's user table. */
@RunWith(RobolectricTestRunner.class)
public class ReMarkAndLableActivityTest extends ImTestBase {

    @Test
    public void remarkIsSaved() {
        String other = loggedIn("13800000032").getAccid();
        String me = loggedIn("13800000031").getAccid();
        String group = server.im.createGroup("同行群", me, other);
        startLoggedIn(group);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReMarkAndLableActivity.class)
                .putExtra(ReMarkAndLableActivity.ACCOUNT, other);
        ReMarkAndLableActivity activity = Robolectric.buildActivity(ReMarkAndLableActivity.class, intent).setup().get();
        EditText remark = activity.findViewById(R.id.et_remark_label_name);
        waitUntil(() -> activity.findViewById(R.id.et_remark_label_label_add).getVisibility() == View.VISIBLE);
        remark.setText("王总");
        activity.findViewById(R.id.tv_finish).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("王总", IMHelper.getInstance().getUserInfoProvider().getUserInfo(other).getFriendNick());

        ReMarkAndLableActivity again = Robolectric.buildActivity(ReMarkAndLableActivity.class, intent).setup().get();
        EditText name = again.findViewById(R.id.et_remark_label_name);
        waitUntil(() -> "王总".equals(name.getText().toString()));
    }
}
