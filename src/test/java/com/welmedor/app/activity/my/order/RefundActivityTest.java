/*
 * Opens the refund form for a paid line through ShopFixture.refundForm and checks both what the
 * form sends and what it refuses. A full request picks the first reason and attaches a picture
 * uploaded through the album picker. The server's refund record then holds the status, the reason
 * and the picture's URL. Bad input is reported in a fixed order: no amount, then an amount above
 * the paid price, then no reason.
 */
package com.welmedor.app.activity.my.order;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.Screens;
import com.welmedor.stub.server.ShopEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** S8: a refund asked for on a paid order line, from the order's detail. */
@RunWith(RobolectricTestRunner.class)
public class RefundActivityTest extends AppTest {

    private RefundActivity open(String mobile) {
        loggedIn(mobile);
        return ShopFixture.refundForm(Screens.main(), server);
    }

    /**
     * Refunds are grouped in lists inside ShopEndpoints; the first list is read, and an empty list
     * means no refund yet.
     */
    private List<JsonObject> refunds() {
        return ShopEndpoints.of(server).refunds.values().stream().findFirst().orElse(new java.util.ArrayList<>());
    }

    @Test
    public void appliedRefundIsRecordedOnTheOrderLine() {
        RefundActivity refund = open("13800000041");
        // The amount field starts filled with the line's paid price, 320.50.
        assertEquals("320.50", ((EditText) refund.findViewById(R.id.tv_refund_money)).getText().toString());
        refund.findViewById(R.id.cl_refund_reason).performClick();
        RecyclerView reasons = Screens.laidOut(refund.findViewById(R.id.ry_pop_bottom_list));
        reasons.getChildAt(0).performClick();
        // Two pictures given to the one-picture album: one is uploaded and goes with the refund.
        shadowOf(refund.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        refund.findViewById(R.id.img_refund_des_add).performClick();
        Screens.pick(refund, Screens.item("broken.jpg", new byte[]{1, 2}), Screens.item("box.jpg", new byte[]{3}));
        // The upload is asynchronous, so the commit waits for the success toast; this makes sure
        // the picture's URL goes with the refund.
        waitUntil(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()));
        refund.findViewById(R.id.cl_refund_commit).performClick();
        waitUntil(() -> !refunds().isEmpty());
        assertEquals("REFUND", refunds().get(0).get("refundStatus").getAsString());
        assertEquals("多拍，错拍，不想要", refunds().get(0).get("refundReason").getAsString());
        String picture = refunds().get(0).get("refundReasonImg").getAsString();
        // One picture gives one URL under the server's files path followed by a single comma, so
        // the comma must be the last character.
        assertTrue(picture, picture.startsWith(server.baseUrl() + "files/") && picture.indexOf(',') == picture.length() - 1);
        // The form closes only after the server has stored the refund.
        waitUntil(refund::isFinishing);
    }

    @Test
    public void refundWithoutAmountOrReasonOrAboveThePaidPriceIsRefused() {
        RefundActivity refund = open("13800000042");
        ((EditText) refund.findViewById(R.id.tv_refund_money)).setText("");
        refund.findViewById(R.id.cl_refund_commit).performClick();
        assertEquals("请输入退款金额", ShadowToast.getTextOfLatestToast());
        ((EditText) refund.findViewById(R.id.tv_refund_money)).setText("400");
        refund.findViewById(R.id.cl_refund_commit).performClick();
        assertEquals("金额不能超过实付总金额", ShadowToast.getTextOfLatestToast());
        ((EditText) refund.findViewById(R.id.tv_refund_money)).setText("100");
        refund.findViewById(R.id.cl_refund_commit).performClick();
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
        // None of the three refused commits reaches the server.
        assertTrue(refunds().isEmpty());
    }
}
