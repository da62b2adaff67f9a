package com.welmedor.app.activity.my;

import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.activity.msg.MyCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** B9: edit the member information; what is saved is what the card shows afterwards. */
@RunWith(RobolectricTestRunner.class)
public class EditMemberInfoActivityTest extends AppTest {

    private JsonObject memberWithDetail(String mobile) {
        loggedIn(mobile);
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

    private static EditText field(EditMemberInfoActivity a, int id) {
        return a.findViewById(id);
    }

    @Test
    public void savedDetailIsReadBackOnTheCard() {
        JsonObject detail = memberWithDetail("13800000011");
        server.account("13800000011").customerType = 3;
        EditMemberInfoActivity edit = Robolectric.buildActivity(EditMemberInfoActivity.class).setup().get();
        waitUntil(() -> field(edit, R.id.et_apply_vipentery_name).getText().toString().equals("李四"));
        assertEquals("京东", ((TextView) edit.findViewById(R.id.spinner_apply_vipentry)).getText().toString());

        field(edit, R.id.et_apply_vipentery_name).setText("李小四");
        field(edit, R.id.et_apply_vipentery_city).setText("宁波");
        edit.findViewById(R.id.btn_apply_vipentry_submit).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("12", detail.get("businessType").getAsString());

        MyCardActivity card = Robolectric.buildActivity(MyCardActivity.class).setup().get();
        waitUntil(() -> ((TextView) card.findViewById(R.id.tv_name_vip)).getText().toString().equals("李小四"));
        assertEquals("宁波", ((TextView) card.findViewById(R.id.tv_city)).getText().toString());
    }

    @Test
    public void emptyWechatShowsItsToastAndSendsNothing() {
        JsonObject detail = memberWithDetail("13800000012");
        EditMemberInfoActivity edit = Robolectric.buildActivity(EditMemberInfoActivity.class).setup().get();
        waitUntil(() -> field(edit, R.id.et_apply_vipentery_wechat).getText().length() > 0);
        field(edit, R.id.et_apply_vipentery_name).setText("王五");
        field(edit, R.id.et_apply_vipentery_wechat).setText("");
        edit.findViewById(R.id.btn_apply_vipentry_submit).performClick();
        assertEquals("请填写微信号码", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals("李四", detail.get("realName").getAsString());
    }
}
