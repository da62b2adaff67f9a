/*
 * Drives the event sign-up flow from the launcher. form opens the first commerce event's sign-up
 * form once its button reads 立即报名. submit fills the name and two configured fields and lands on
 * the result screen. The records list and a record's detail are reached either from the result
 * screen or from the Me tab. Assertions cover what each screen shows and, through the server's
 * account records, what was sent. This includes the tel: dial intent, the clipboard copy, an edit
 * that replaces rather than adds a sign-up, a cleared required field, the empty list and a
 * cancelled event's reason.
 */
package com.welmedor.app.activity.commerce;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.Screens;
import com.welmedor.app.activity.MainActivity;
import com.welmedor.stub.server.MeEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * C11, B8: a sign-up for the commerce tab's first event, its record in the sign-up records with the
 * WeChat id typed on the form, and 修改, which opens the event's form again and sends the change.
 */
@RunWith(RobolectricTestRunner.class)
public class EventApplyRecordActivityTest extends AppTest {

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Fills the sign-up form (name, then the event's fields 公司名称 and 微信号) and sends it. */
    private static EventApplyResultActivity submit(SignUpActiveActivity form, String company, String wechat) {
        // The event's form lists its configured fields, and row 2 is checked to be 微信号 so the
        // WeChat id goes into the right field.
        RecyclerView fields = Screens.rows(form.getWindow().getDecorView(), R.id.ry_sign_up, 3);
        assertEquals("微信号", text(Screens.row(fields, 2), R.id.tv_item_singup_config_nameflg));
        form.<EditText>findViewById(R.id.et_sign_up_name).setText("张三");
        // Only rows 0 and 2 are filled: row 0 takes the company and row 2 the WeChat id, while row
        // 1 is left as the form presents it.
        for (int row : new int[]{0, 2}) {
            EditText field = Screens.row(fields, row).findViewById(R.id.et_item_singup_config__name);
            // the form takes what is typed into the field that has the focus
            field.requestFocus();
            field.setText(row == 0 ? company : wechat);
        }
        form.findViewById(R.id.tv_sign_up_submit).performClick();
        return Screens.opened(form, EventApplyResultActivity.class);
    }

    /** From the launcher, opens the sign-up form of the commerce tab's first event. */
    private static SignUpActiveActivity form(MainActivity main) {
        EventDetailActivity event = Screens.openFromCommerce(main, R.id.tv_place, EventDetailActivity.class);
        // The sign-up button's label is set once the event has loaded, so the test waits for 立即报名
        // before tapping.
        waitUntil(() -> "立即报名".equals(text(event.getWindow().getDecorView(), R.id.tv_signUp)));
        return Screens.click(event, event.findViewById(R.id.ll_signUp), SignUpActiveActivity.class);
    }

    /** From the launcher, signs up for the commerce tab's first event. */
    private static EventApplyResultActivity signedUp(MainActivity main, String wechat) {
        return submit(form(main), "美妆公司", wechat);
    }

    /** The first row of the sign-up records. */
    private static View firstRecord(EventApplyRecordActivity records) {
        // Child 0 of the records list is the first row laid out. It is checked to be the 2027
        // event in 上海 so that later taps act on that record.
        View row = Screens.rows(records.getWindow().getDecorView(), R.id.recyclerView, 1).getChildAt(0);
        assertEquals("2027春季美妆博览会", text(row, R.id.tv_name));
        assertEquals("上海2027-03-18 09:00", text(row, R.id.tv_timeAndPlace));
        return row;
    }

    private static EventApplyDetailActivity detail(EventApplyRecordActivity records) {
        EventApplyDetailActivity detail = Screens.click(records, firstRecord(records).findViewById(R.id.tv_detail), EventApplyDetailActivity.class);
        // The detail fills in after opening, and the venue text showing 上海国际会展中心 marks that its
        // data has arrived.
        waitUntil(() -> text(detail.getWindow().getDecorView(), R.id.tv_place).equals("上海国际会展中心"));
        return detail;
    }

    @Test
    public void signUpIsListedAndItsDetailDialsAndCopiesTheWechatIdTyped() {
        loggedIn("13800000061");
        EventApplyResultActivity result = signedUp(Screens.main(), "zs_wx");
        // A new sign-up shows 审核中 both on the result screen and, below, in the records list.
        assertEquals("审核中", text(result.getWindow().getDecorView(), R.id.tv_status));
        // Each of the four actions on the result screen must show a label.
        for (int action : new int[]{R.id.tv_copy, R.id.tv_phone, R.id.tv_detail, R.id.tv_apply_result_finish}) {
            assertTrue(text(result.getWindow().getDecorView(), action).length() > 0);
        }
        EventApplyRecordActivity records = Screens.click(result, result.findViewById(R.id.tv_detail), EventApplyRecordActivity.class);
        assertEquals("审核中", text(firstRecord(records), R.id.tv_status));
        EventApplyDetailActivity detail = detail(records);
        // The detail shows the WeChat id exactly as it was typed on the form.
        assertEquals("zs_wx", text(detail.getWindow().getDecorView(), R.id.tv_weChat));

        detail.findViewById(R.id.tv_phone).performClick();
        // The dial intent carries the logged-in user's own mobile, 13800000061, as a tel: URI.
        assertEquals("tel:13800000061", shadowOf(detail).getNextStartedActivity().getDataString());
        detail.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the typed WeChat id, zs_wx, on the clipboard as its first item.
        assertEquals("zs_wx", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void editingASignUpSendsItAgainForItsEvent() {
        loggedIn("13800000064");
        MainActivity main = Screens.main();
        // The first sign-up sends zs_wx; the edit below sends zs_new for the same event.
        signedUp(main, "zs_wx");
        EventApplyRecordActivity records = Screens.fromMe(main, R.id.ll_signUp, EventApplyRecordActivity.class);
        SignUpActiveActivity form = Screens.click(records, firstRecord(records).findViewById(R.id.tv_update), SignUpActiveActivity.class);
        // The form opened from 修改 is recognised by the event title it shows.
        waitUntil(() -> "2027春季美妆博览会".equals(text(form.getWindow().getDecorView(), R.id.tv_sign_up_title)));
        submit(form, "新公司", "zs_new");
        // Exactly one sign-up on the server after the edit shows that the change replaced the
        // first record rather than adding a second, and its wechat now reads zs_new.
        List<JsonObject> signUps = server.account("13800000064").signUps;
        assertEquals(1, signUps.size());
        assertEquals("zs_new", signUps.get(0).get("wechat").getAsString());
    }

    /** A required field typed and then cleared is asked for again, and nothing is sent. */
    @Test
    public void aClearedRequiredFieldIsAskedFor() {
        loggedIn("13800000065");
        SignUpActiveActivity form = form(Screens.main());
        RecyclerView fields = Screens.rows(form.getWindow().getDecorView(), R.id.ry_sign_up, 3);
        form.<EditText>findViewById(R.id.et_sign_up_name).setText("张三");
        EditText company = Screens.row(fields, 0).findViewById(R.id.et_item_singup_config__name);
        company.requestFocus();
        // Typing and then clearing checks that the form uses the field's latest text, which is
        // empty, not any earlier value.
        company.setText("美妆公司");
        company.setText("");
        form.findViewById(R.id.tv_sign_up_submit).performClick();
        // The toast names the missing 公司名称 field, and the server's record list for this account
        // stays empty.
        assertEquals("请输入您的公司名称信息", ShadowToast.getTextOfLatestToast());
        assertTrue(server.account("13800000065").signUps.isEmpty());
    }

    @Test
    public void withoutSignUpsTheListSaysSo() {
        loggedIn("13800000062");
        EventApplyRecordActivity records = Screens.fromMe(Screens.main(), R.id.ll_signUp, EventApplyRecordActivity.class);
        View empty = records.findViewById(R.id.empty_view);
        // The empty view appears only after the records request finishes, so its visibility is
        // polled.
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("暂无数据", text(empty, R.id.tv_empty_msg));
    }

    @Test
    public void aCancelledEventShowsWhyAndAMissingWechatIsNotCopied() {
        loggedIn("13800000063");
        MainActivity main = Screens.main();
        // An empty WeChat id is submitted, so the copy button later has nothing to copy.
        signedUp(main, "");
        // the organiser cancels the event
        JsonObject signUp = server.account("13800000063").signUps.get(0);
        // The server's record for this sign-up is changed before the detail is opened, so the
        // detail reads the new status and reason when it loads.
        MeEndpoints.setStatus(signUp, 5);
        signUp.addProperty("reason", "场馆检修");
        EventApplyDetailActivity detail = detail(Screens.fromMe(main, R.id.ll_signUp, EventApplyRecordActivity.class));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.cl_cancle_reason).getVisibility());
        assertEquals("活动取消原因：场馆检修", text(detail.getWindow().getDecorView(), R.id.tv_cancle_reason));

        detail.findViewById(R.id.tv_copy).performClick();
        // With no WeChat id, tapping copy leaves the clipboard without any primary clip.
        assertFalse(((ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
    }
}
