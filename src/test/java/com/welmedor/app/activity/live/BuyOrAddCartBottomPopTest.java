/*
 * Exercises the goods list of the launcher's live and its add-to-cart sheet, and checks the result
 * in the cart the backend keeps for the signed-in account. liveGoods signs in, opens the live,
 * reaches its goods list through ShopFixture and checks that it holds three goods. sheetOfThird
 * opens the sheet of the third goods. The field live is set by liveGoods, so each test must call
 * liveGoods or sheetOfThird before looking up any view on it.
 */
package com.welmedor.app.activity.live;

import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.welmedor.app.AppTest;
import com.welmedor.app.R;
import com.welmedor.app.Screens;
import com.welmedor.app.activity.my.cart.CartGoodsDetailActivity;
import com.welmedor.app.activity.my.order.ShopFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** L6, S1: the goods of the commerce tab's live; the quantity sheet adds them to the cart; a row opens the goods' page. */
@RunWith(RobolectricTestRunner.class)
public class BuyOrAddCartBottomPopTest extends AppTest {
    /**
     * Set by liveGoods; it is the activity whose window holds the sheet views found in the tests.
     */
    private LiveBaseActivity live;

    /** Opens the live's goods from the launcher. */
    private RecyclerView liveGoods() {
        loggedIn("13800000021");
        live = Screens.openLive(Screens.main());
        RecyclerView goods = ShopFixture.liveGoods(Screens.room(live));
        // The three goods are checked up front, so the child indexes 0 and 2 used later exist once
        // the list is laid out.
        assertEquals(3, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) goods.getAdapter()).getData().size());
        return goods;
    }

    /** Opens the add-to-cart sheet of the live's third goods (least quantity 2). */
    private void sheetOfThird() {
        liveGoods().getChildAt(2).findViewById(R.id.btn_item_goodslist_addcar).performClick();
    }

    private List<JsonObject> cart() {
        // The same number signed in by liveGoods, so this reads the cart the sheet writes to.
        return server.account("13800000021").cart;
    }

    @Test
    public void addedGoodsLandInTheCart() {
        sheetOfThird();
        // The sheet opens at the minimum quantity 2, with its total shown as 760.00.
        assertEquals("760.00", live.<TextView>findViewById(R.id.tv_pop_buyoraddcart_money).getText().toString());
        assertEquals("2", live.<EditText>findViewById(R.id.ed_pop_buyoraddcart_input).getText().toString());
        // One tap on add raises the quantity from 2 to 3, which is the goodsCount asserted below.
        live.findViewById(R.id.imgbtn_pop_buyoraddcart_add).performClick();
        live.findViewById(R.id.btn_pop_buyoraddcart_commit).performClick();
        waitUntil(() -> !cart().isEmpty());
        assertEquals(3, cart().get(0).get("goodsCount").getAsInt());
        assertEquals("小黑瓶精华 30ml", cart().get(0).get("itemTitle").getAsString());
        // The success toast can arrive after the cart has changed, so it is awaited rather than
        // read at once.
        waitUntil(() -> "添加购物车成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void quantityBelowTheMinimumIsRefused() {
        sheetOfThird();
        // A quantity of 1 is under the third goods' minimum of 2; the empty text that follows gets
        // its own message. Neither attempt reaches the cart.
        live.<EditText>findViewById(R.id.ed_pop_buyoraddcart_input).setText("1");
        live.findViewById(R.id.btn_pop_buyoraddcart_commit).performClick();
        assertEquals("加购数量不能小于最小起订量", ShadowToast.getTextOfLatestToast());
        live.<EditText>findViewById(R.id.ed_pop_buyoraddcart_input).setText("");
        live.findViewById(R.id.btn_pop_buyoraddcart_commit).performClick();
        assertEquals("加购数量不可为空", ShadowToast.getTextOfLatestToast());
        assertTrue(cart().isEmpty());
    }

    @Test
    public void aLiveGoodsOpensItsPage() {
        RecyclerView goods = liveGoods();
        CartGoodsDetailActivity page = Screens.click(live, goods.getChildAt(0), CartGoodsDetailActivity.class);
        TextView name = page.findViewById(R.id.tv_cart_goodsdetail_name);
        // The page loads its goods asynchronously, so the name is empty until the response
        // arrives.
        waitUntil(() -> name.getText().length() > 0);
        assertEquals("小棕瓶精华 50ml", name.getText().toString());
        assertEquals("雅诗兰黛", page.<TextView>findViewById(R.id.tv_cart_goodsdetail_brand).getText().toString());
    }
}
