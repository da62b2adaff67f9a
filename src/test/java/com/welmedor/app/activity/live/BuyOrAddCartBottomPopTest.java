package com.welmedor.app.activity.live;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lxj.xpopup.XPopup;
import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.bean.LiveGoodsVO;
import com.welmedor.app.util.GsonUtil;
import com.welmedor.stub.server.ShopEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** S1: the quantity sheet of a live goods; type 2 adds the goods to the cart. */
@RunWith(RobolectricTestRunner.class)
public class BuyOrAddCartBottomPopTest extends AppTest {

    private BuyOrAddCartBottomPop show(Activity host, String liveItemId) {
        LiveGoodsVO goods = GsonUtil.json2T(ShopEndpoints.of(server).goods.get(liveItemId).toString(), LiveGoodsVO.class);
        BuyOrAddCartBottomPop pop = new BuyOrAddCartBottomPop(host, 2, goods);
        XPopup.Builder builder = new XPopup.Builder(host);
        builder.asCustom(pop).show();
        return pop;
    }

    private List<JsonObject> cart() {
        return server.account("13800000021").cart;
    }

    @Test
    public void addedGoodsLandInTheCart() {
        loggedIn("13800000021");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BuyOrAddCartBottomPop pop = show(host, "2003");
        assertEquals("760.00", ((TextView) pop.findViewById(R.id.tv_pop_buyoraddcart_money)).getText().toString());
        assertEquals("2", ((EditText) pop.findViewById(R.id.ed_pop_buyoraddcart_input)).getText().toString());
        pop.findViewById(R.id.imgbtn_pop_buyoraddcart_add).performClick();
        pop.findViewById(R.id.btn_pop_buyoraddcart_commit).performClick();
        waitUntil(() -> !cart().isEmpty());
        assertEquals(3, cart().get(0).get("goodsCount").getAsInt());
        waitUntil(() -> "添加购物车成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void quantityBelowTheMinimumIsRefused() {
        loggedIn("13800000021");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BuyOrAddCartBottomPop pop = show(host, "2003");
        ((EditText) pop.findViewById(R.id.ed_pop_buyoraddcart_input)).setText("1");
        pop.findViewById(R.id.btn_pop_buyoraddcart_commit).performClick();
        assertEquals("加购数量不能小于最小起订量", ShadowToast.getTextOfLatestToast());
        ((EditText) pop.findViewById(R.id.ed_pop_buyoraddcart_input)).setText("");
        pop.findViewById(R.id.btn_pop_buyoraddcart_commit).performClick();
        assertEquals("加购数量不可为空", ShadowToast.getTextOfLatestToast());
        assertTrue(cart().isEmpty());
    }
}
