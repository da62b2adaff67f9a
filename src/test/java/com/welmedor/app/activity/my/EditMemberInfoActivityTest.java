/*
 * Edits a member's information from 编辑资料 on my card (the Me tab's avatar). The first test saves
 * and checks that the reopened card shows the saved values. The second checks that an empty WeChat
 * field is refused before anything is sent. memberWithDetail makes the signed-in account a member
 * and fills the server's detail object, which it returns. Tests therefore check server state
 * directly. card reuses one MainActivity so the card can be opened again after saving.
 */
package com.welmedor.app.activity.my;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.Screens;
import com.welmedor.app.activity.MainActivity;
import com.welmedor.app.activity.msg.MyCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** B9: edit the member information (编辑资料 on my card, the Me tab's avatar); what is saved is what the card shows afterwards. */
@RunWith(RobolectricTestRunner.class)
public class EditMemberInfoActivityTest extends AppTest {
    /**
     * Kept across card() calls so the second visit starts from the same main screen.
     */
    private MainActivity main;

    /**
     * Signs in, then sets customerType to 3 on the account and the same value as applyCustomerType
     * in the detail. The detail object itself is returned, so tests can read what the server now
     * holds.
     */
    private JsonObject memberWithDetail(String mobile) {
        loggedIn(mobile);
        server.account(mobile).customerType = 3;
        JsonObject detail = server.account(mobile).memberDetail;
        detail.addProperty("applyCustomerType", 3);
        detail.addProperty("realName", "李四");
        detail.addProperty("wechat", "ls01");
        detail.addProperty("companyPosition", "经理");
        detail.addProperty("shopCity", "杭州");
        detail.addProperty("businessType", "12");
        detail.addProperty("businessTypeDesc", "京东");
        detail.addProperty("businessParentType", 1);
        return detail;
    }

    /** My card, from the Me tab; a member sees its 编辑资料. */
    private MyCardActivity card() {
        // Creates the main screen on first use only.
        main = main == null ? Screens.main() : main;
        MyCardActivity card = Screens.fromMe(main, R.id.iv_avatar, MyCardActivity.class);
        // The member section, which holds 编辑资料, becomes visible only once the card has loaded the
        // member state.
        waitUntil(() -> card.findViewById(R.id.rl_card_member).getVisibility() == View.VISIBLE);
        return card;
    }

    private EditMemberInfoActivity open() {
        MyCardActivity card = card();
        return Screens.click(card, card.findViewById(R.id.tv_edit_vip), EditMemberInfoActivity.class);
    }

    private static EditText field(EditMemberInfoActivity a, int id) {
        return a.findViewById(id);
    }

    @Test
    public void savedDetailIsReadBackOnTheCard() {
        JsonObject detail = memberWithDetail("13800000011");
        EditMemberInfoActivity edit = open();
        // The form fills from the server's detail, so the wait is on the loaded name.
        waitUntil(() -> field(edit, R.id.et_apply_vipentery_name).getText().toString().equals("李四"));
        // The business type shows its description, 京东, not its code 12.
        assertEquals("京东", ((TextView) edit.findViewById(R.id.spinner_apply_vipentry)).getText().toString());

        field(edit, R.id.et_apply_vipentery_name).setText("李小四");
        field(edit, R.id.et_apply_vipentery_city).setText("宁波");
        edit.findViewById(R.id.btn_apply_vipentry_submit).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Saving keeps businessType as the code 12 and does not replace it with the shown
        // description.
        assertEquals("12", detail.get("businessType").getAsString());

        MyCardActivity card = card();
        // The card reads the saved name and city back from the server.
        waitUntil(() -> ((TextView) card.findViewById(R.id.tv_name_vip)).getText().toString().equals("李小四"));
        assertEquals("宁波", ((TextView) card.findViewById(R.id.tv_city)).getText().toString());
    }

    @Test
    public void emptyWechatShowsItsToastAndSendsNothing() {
        JsonObject detail = memberWithDetail("13800000012");
        EditMemberInfoActivity edit = open();
        // Waits for the loaded WeChat value so that clearing it is not undone by the load.
        waitUntil(() -> field(edit, R.id.et_apply_vipentery_wechat).getText().length() > 0);
        field(edit, R.id.et_apply_vipentery_name).setText("王五");
        field(edit, R.id.et_apply_vipentery_wechat).setText("");
        edit.findViewById(R.id.btn_apply_vipentry_submit).performClick();
        // An empty WeChat field shows its toast, keeps the page open and leaves the server's
        // realName unchanged.
        assertEquals("请填写微信号码", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals("李四", detail.get("realName").getAsString());
    }
}
