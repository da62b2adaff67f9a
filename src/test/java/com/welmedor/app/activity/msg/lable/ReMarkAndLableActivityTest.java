/*
 * Covers the group mate's card, opened from their avatar in a shared group chat, and the
 * remark-and-labels page behind it. The card is reached through openCard, which creates the group
 * and a greeting and stores the card's controller. That controller lets tests pause and resume the
 * card so it refreshes as it would on return. Child pages are built from the intents the card or
 * remark page recorded. Results are handed back with receiveResult, since Robolectric does not
 * pass them along itself. The last account signed in is the user acting, so each test signs in the
 * mate first and itself second.
 */
package com.welmedor.app.activity.msg.lable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.welmedor.app.R;
import com.welmedor.app.Screens;
import com.welmedor.app.activity.msg.ApplyFriendActivity;
import com.welmedor.app.activity.my.order.ShopFixture;
import com.welmedor.app.imtest_logic.ImTestBase;
import com.welmedor.app.imtest_logic.ui.IMOtherCardActivity;
import com.welmedor.app.imtest_logic.ui.TeamMessageActivity;
import com.welmedor.app.imtest_logic.util.IMHelper;
import com.welmedor.app.util.GsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** M13: a remark name and the labels for a group mate are saved on the server (the name also in the IM's user table). */
@RunWith(RobolectricTestRunner.class)
public class ReMarkAndLableActivityTest extends ImTestBase {
    /**
     * Kept alongside the activity so tests can call pause().resume() and make the card refresh its
     * button state.
     */
    private ActivityController<IMOtherCardActivity> cardScreen;
    private IMOtherCardActivity card;

    /** Opens the mate's card from the avatar on their greeting in our group's chat, opened from the messages tab. */
    private void openCard(String me, String other) {
        // A group holding both accounts gives the mate's greeting a row in our chat, and its
        // avatar leads to their card.
        String group = server.im.createGroup("同行群", me, other);
        text(other, group, "你好");
        TeamMessageActivity chat = openChat(startOnMessagesTab(), group);
        RecyclerView rows = chat.findViewById(R.id.recyclerView);
        // Exactly one row, the greeting, must be bound before row 0's avatar is clicked.
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        Screens.row(rows, 0).findViewById(R.id.mv_userhead).performClick();
        // The avatar click only records the card's intent, so the card is built and set up from it
        // here.
        cardScreen = Robolectric.buildActivity(IMOtherCardActivity.class, shadowOf(chat).getNextStartedActivity()).setup();
        card = cardScreen.get();
    }

    /** The card's remark and labels row (设置备注和标签). */
    private ReMarkAndLableActivity remark() {
        return Screens.click(card, card.findViewById(R.id.tv_tagAndName), ReMarkAndLableActivity.class);
    }

    /** The remark is saved, and shows when the page is opened again from the card. */
    @Test
    public void remarkIsSaved() {
        // The mate signs in first only to exist and give an accid. Signing in as us last makes our
        // account the one the pages act for.
        String other = loggedIn("13800000032").getAccid();
        String me = loggedIn("13800000031").getAccid();
        openCard(me, other);
        ReMarkAndLableActivity activity = remark();
        EditText remark = activity.findViewById(R.id.et_remark_label_name);
        // Waits until the page shows its label-add area, taken here as the page having loaded,
        // before a remark is typed.
        waitUntil(() -> activity.findViewById(R.id.et_remark_label_label_add).getVisibility() == View.VISIBLE);
        remark.setText("王总");
        activity.findViewById(R.id.tv_finish).performClick();
        waitUntil(activity::isFinishing);
        // The saved remark must reach the IM user table as the mate's friend nick, not only the
        // server.
        assertEquals("王总", IMHelper.getInstance().getUserInfoProvider().getUserInfo(other).getFriendNick());

        // Reopening from the card shows the remark again, read back on load, so the wait compares
        // the field's text.
        ReMarkAndLableActivity again = remark();
        EditText name = again.findViewById(R.id.et_remark_label_name);
        waitUntil(() -> "王总".equals(name.getText().toString()));
    }

    /** A friend request sent from the card greys its button; accepted meanwhile, the card opens the chat on return. */
    @Test
    public void acceptedRequestLetsTheCardOpenTheChat() {
        String other = loggedIn("13800000032").getAccid();
        String me = loggedIn("13800000031").getAccid();
        openCard(me, other);
        TextView send = card.findViewById(R.id.tv_send);
        // Before any request, the card offers 加为好友.
        waitUntil(() -> "加为好友".equals(send.getText().toString()));
        ApplyFriendActivity apply = Screens.click(card, send, ApplyFriendActivity.class);
        ((EditText) apply.findViewById(R.id.et_msg)).setText("你好");
        apply.findViewById(R.id.tv_send).performClick();
        waitUntil(apply::isFinishing);
        // The card refreshes its button on resume, so pausing and resuming stands in for coming
        // back from the request page.
        cardScreen.pause().resume();
        waitUntil(() -> "已经发送好友请求".equals(send.getText().toString()));
        assertFalse(send.isEnabled());

        // Makes the two accounts friends while the card is in the background, as if the request
        // had been accepted. The next resume turns the button into 去聊天.
        NIMClient.getService(FriendService.class).makeFriends(me, other);
        cardScreen.pause().resume();
        waitUntil(() -> "去聊天".equals(send.getText().toString()));
        assertTrue(send.isEnabled());
        send.performClick();
        // Once friends, the button opens a one-to-one chat.
        assertEquals(P2PMessageActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
    }

    /** Makes a label of the signed-in account holding the given accounts. */
    private static void label(String name, String... members) {
        // The member accounts go in as one JSON string under accountIdList, not as a list value.
        // The label belongs to whoever signed in last.
        Map<String, Object> params = new HashMap<>();
        params.put("labelsName", name);
        params.put("accountIdList", GsonUtil.Object2Json2(Arrays.asList(members)));
        ShopFixture.call(ShopFixture.http()::addNewLable, params);
    }

    /** The label page saves the ticks for the friend before the remark page reloads its labels. */
    @Test
    public void tickedLabelsAreSavedForTheFriend() {
        String other = loggedIn("13800000032").getAccid();
        String me = loggedIn("13800000031").getAccid();
        // Called after our sign-in, so both labels are ours. 客户 holds the mate and 同行 holds no
        // one.
        label("客户", other);
        label("同行");
        openCard(me, other);
        ReMarkAndLableActivity remark = remark();
        TextView shown = remark.findViewById(R.id.tv_remark_label_labels);
        // The remark page first shows the one label that holds the mate.
        waitUntil(() -> "客户".equals(shown.getText().toString()));
        remark.findViewById(R.id.cl_remark_label_label).performClick();
        // The label page is opened for a result, so its request is captured to build the page and
        // to answer it later.
        ShadowActivity.IntentForResult open = shadowOf(remark).getNextStartedActivityForResult();

        LabelActivity labels = Robolectric.buildActivity(LabelActivity.class, open.intent).setup().get();
        RecyclerView list = labels.findViewById(R.id.recyclerView);
        // One row per label: 客户 and 同行.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // Rows exist only after the list is laid out, so it is measured and laid out at 1080×1920
        // before the boxes are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Row 0, 客户, starts ticked for the mate and row 1, 同行, does not. The two clicks swap them,
        // which is why the remark page ends up showing only 同行.
        list.getChildAt(0).findViewById(R.id.cb_label).performClick();
        list.getChildAt(1).findViewById(R.id.cb_label).performClick();
        labels.findViewById(R.id.tv_sure).performClick();
        waitUntil(labels::isFinishing);
        // Confirming must close the label page with result code 200001. The remark page reloads
        // only when the code matches.
        assertEquals(200001, shadowOf(labels).getResultCode());
        // Hands the label page's result intent to the remark page, answering the captured request.
        shadowOf(remark).receiveResult(open.intent, 200001, shadowOf(labels).getResultIntent());
        waitUntil(() -> "同行".equals(shown.getText().toString()));
    }
}
