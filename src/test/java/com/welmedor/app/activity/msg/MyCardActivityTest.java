/*
 * Checks my business card, which is opened from the Me tab's avatar. Member fields appear only for
 * a member account, and the avatar opens a photo viewer when an icon exists. The card editor
 * closes when the card can't load, and after a save it stores the fields on the server and in NIM
 * user info. The card is built through a controller, so a test can pause and resume it to refresh
 * on return.
 */
package com.welmedor.app.activity.msg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nim.uikit.api.NimUIKit;
import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.Screens;
import com.welmedor.app.activity.MainActivity;
import com.welmedor.app.activity.PhotoViewActivity;
import com.welmedor.stub.server.BackendServer.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** B5: my card (the Me tab's avatar) shows the account and, for members, the member detail; 编辑名片 saves it. */
@RunWith(RobolectricTestRunner.class)
public class MyCardActivityTest extends AppTest {

    /**
     * Reads the text of a TextView on the card by id.
     */
    private static String text(MyCardActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** My card, opened from the Me tab's avatar. */
    private static ActivityController<MyCardActivity> myCard() {
        MainActivity main = Screens.main();
        Screens.meEntry(main, R.id.iv_avatar).performClick();
        return Robolectric.buildActivity(MyCardActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    @Test
    public void showsCardAndMemberDetailThenOpensEditorAndAvatar() {
        loggedIn("13800000001");
        // The server account is edited after login but before the card opens, so the card's load
        // returns these values.
        Account account = server.account("13800000001");
        account.company = "美妆公司";
        account.position = "店长";
        account.iconUrl = "http://img.example/a.png";
        // With customerType 3 and a memberDetail, the member section must be visible. The plain
        // account in the next test sees it gone.
        account.customerType = 3;
        account.memberDetail.addProperty("realName", "张三");
        account.memberDetail.addProperty("wechat", "zs001");

        MyCardActivity card = myCard().get();
        // The card loads asynchronously, so the test waits for both a member-detail field and an
        // account field.
        waitUntil(() -> text(card, R.id.tv_name_vip).equals("张三") && text(card, R.id.tv_company).equals("美妆公司"));
        assertEquals("店长", text(card, R.id.tv_position));
        assertEquals("zs001", text(card, R.id.tv_weChat));
        assertEquals(View.VISIBLE, card.findViewById(R.id.ll_card_member).getVisibility());

        card.findViewById(R.id.tv_edit_card).performClick();
        assertEquals(EditCardActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
        card.findViewById(R.id.iv_avatar).performClick();
        Intent viewer = shadowOf(card).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), viewer.getComponent().getClassName());
        // The single icon URL is passed as a one-element list, so the viewer shows its index as
        // 1/1.
        assertEquals(Arrays.asList("http://img.example/a.png"), viewer.getStringArrayListExtra(PhotoViewActivity.URLS));
        PhotoViewActivity photo = Robolectric.buildActivity(PhotoViewActivity.class, viewer).setup().get();
        assertEquals("1/1", ((TextView) photo.findViewById(R.id.tv_index)).getText().toString());
    }

    @Test
    public void nonMemberSeesNoMemberSectionAndNoAvatarOpensNothing() {
        loggedIn("13800000002");
        MyCardActivity card = myCard().get();
        // The phone number appearing marks the card as loaded.
        waitUntil(() -> text(card, R.id.tv_phone).equals("13800000002"));
        assertEquals(View.GONE, card.findViewById(R.id.rl_card_member).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.ll_card_member).getVisibility());
        card.findViewById(R.id.iv_avatar).performClick();
        // An account with no icon opens nothing from the avatar.
        assertNull(shadowOf(card).getNextStartedActivity());
    }

    /** With the network gone, the editor can't show the card, so it closes instead of offering blank fields to save. */
    @Test
    public void editorClosesWhenTheCardCannotBeLoaded() {
        loggedIn("13800000004");
        MyCardActivity card = myCard().get();
        waitUntil(() -> text(card, R.id.tv_phone).equals("13800000004"));
        // The server stops only after the card has loaded, so only the editor's own load fails.
        server.stop();
        card.findViewById(R.id.tv_edit_card).performClick();
        EditCardActivity edit = Robolectric.buildActivity(EditCardActivity.class, shadowOf(card).getNextStartedActivity()).setup().get();
        waitUntil(edit::isFinishing);
        assertTrue(ShadowToast.showedToast("名片加载失败"));
    }

    /** The card editor saves avatar, nickname, company, position and signature; my card shows them on return. */
    @Test
    public void editedCardIsSavedAndShownOnReturn() {
        String me = loggedIn("13800000003").getAccid();
        ActivityController<MyCardActivity> controller = myCard();
        MyCardActivity card = controller.get();
        card.findViewById(R.id.tv_edit_card).performClick();
        EditCardActivity edit = Robolectric.buildActivity(EditCardActivity.class, shadowOf(card).getNextStartedActivity()).setup().get();
        EditText nick = edit.findViewById(R.id.et_nickName);
        // The stub's default nickname is 用户 plus the mobile's last four digits: 13800000003 gives
        // 用户0003, and the editor shows it once loaded.
        waitUntil(() -> "用户0003".equals(nick.getText().toString()));

        edit.findViewById(R.id.iv_avatar).performClick();
        // Two pictures given to the one-picture album: one is the avatar.
        Screens.pick(edit, Screens.item("avatar.jpg", new byte[]{1, 2, 3}), Screens.item("other.jpg", new byte[]{4, 5}));
        ViewGroup content = edit.findViewById(android.R.id.content);
        // Waits until the editor's content frame holds a single child again before typing.
        waitUntil(() -> content.getChildCount() == 1);
        nick.setText("小美");
        ((EditText) edit.findViewById(R.id.et_company)).setText("美妆公司");
        ((EditText) edit.findViewById(R.id.et_position)).setText("店长");
        ((EditText) edit.findViewById(R.id.et_desc)).setText("专注护肤");
        edit.findViewById(R.id.tv_sure).performClick();
        waitUntil(edit::isFinishing);

        // Pausing and resuming the card stands in for returning from the editor and makes it show
        // the saved fields.
        controller.pause().resume();
        waitUntil(() -> text(card, R.id.tv_nickName).equals("小美") && text(card, R.id.tv_desc).equals("专注护肤"));
        assertEquals("美妆公司", text(card, R.id.tv_company));
        assertEquals("店长", text(card, R.id.tv_position));
        // The new nickname must also reach NIM's user info for my account.
        assertEquals("小美", NimUIKit.getUserInfoProvider().getUserInfo(me).getName());
        card.findViewById(R.id.iv_avatar).performClick();
        String avatar = shadowOf(card).getNextStartedActivity().getStringArrayListExtra(PhotoViewActivity.URLS).get(0);
        // The picked avatar must have been uploaded, so its URL points under the stub server's
        // files path.
        assertTrue(avatar, avatar.startsWith(server.baseUrl() + "files/"));
    }
}
