package com.welmedor.app.activity.msg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.activity.PhotoViewActivity;
import com.welmedor.stub.server.BackendServer.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** B5: my card shows the account and, for members, the member detail. */
@RunWith(RobolectricTestRunner.class)
public class MyCardActivityTest extends AppTest {

    private static String text(MyCardActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsCardAndMemberDetailThenOpensEditorAndAvatar() {
        loggedIn("13800000001");
        Account account = server.account("13800000001");
        account.company = "美妆公司";
        account.position = "店长";
        account.iconUrl = "http://img.example/a.png";
        account.customerType = 3;
        account.memberDetail.addProperty("realName", "张三");
        account.memberDetail.addProperty("wechat", "zs001");

        MyCardActivity card = Robolectric.buildActivity(MyCardActivity.class).setup().get();
        waitUntil(() -> text(card, R.id.tv_name_vip).equals("张三") && text(card, R.id.tv_company).equals("美妆公司"));
        assertEquals("店长", text(card, R.id.tv_position));
        assertEquals("zs001", text(card, R.id.tv_weChat));
        assertEquals(View.VISIBLE, card.findViewById(R.id.ll_card_member).getVisibility());

        card.findViewById(R.id.tv_edit_card).performClick();
        assertEquals(EditCardActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
        card.findViewById(R.id.iv_avatar).performClick();
        Intent viewer = shadowOf(card).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(Arrays.asList("http://img.example/a.png"), viewer.getStringArrayListExtra(PhotoViewActivity.URLS));
        PhotoViewActivity photo = Robolectric.buildActivity(PhotoViewActivity.class, viewer).setup().get();
        assertEquals("1/1", ((TextView) photo.findViewById(R.id.tv_index)).getText().toString());
    }

    @Test
    public void nonMemberSeesNoMemberSectionAndNoAvatarOpensNothing() {
        loggedIn("13800000002");
        MyCardActivity card = Robolectric.buildActivity(MyCardActivity.class).setup().get();
        waitUntil(() -> text(card, R.id.tv_phone).equals("13800000002"));
        assertEquals(View.GONE, card.findViewById(R.id.rl_card_member).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.ll_card_member).getVisibility());
        card.findViewById(R.id.iv_avatar).performClick();
        assertNull(shadowOf(card).getNextStartedActivity());
    }
}
