package com.welmedor.app.activity.my.order;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.welmedor.app.R;
import com.welmedor.app.Screens;
import com.welmedor.app.activity.MainActivity;
import com.welmedor.app.activity.live.LiveBaseActivity;
import com.welmedor.app.activity.live.LiveInfoFragment;
import com.welmedor.app.activity.live.LiveShoppingCartDialogFragment;
import com.welmedor.app.activity.my.cart.CartActivity;
import com.welmedor.app.activity.my.cart.ConfirmOrderActivity;
import com.welmedor.app.http.HttpCall;
import com.welmedor.stub.server.BackendServer;
import com.welmedor.stub.server.ShopEndpoints;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * The signed-in account's shop data, made as the screens make it: an address (through HttpCall, as
 * the address screen saves it) and goods bought in the live that the commerce tab shows.
 */
public final class ShopFixture {
    private ShopFixture() {
    }

    public static <T> T call(BiConsumer<Map<String, Object>, Observer<T>> method, Map<String, Object> params) {
        AtomicReference<Object> result = new AtomicReference<>();
        method.accept(params, new Observer<T>() {
            public void onSubscribe(Disposable d) {
            }

            public void onNext(T t) {
                result.set(t);
            }

            public void onError(Throwable e) {
                result.set(e);
            }

            public void onComplete() {
            }
        });
        long end = System.currentTimeMillis() + 10_000;
        while (result.get() == null) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (result.get() instanceof Throwable) throw new AssertionError((Throwable) result.get());
        @SuppressWarnings("unchecked") T t = (T) result.get();
        return t;
    }

    public static HttpCall http() {
        return HttpCall.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Saves an address (Beijing, Dongcheng) and returns its id. */
    public static String address(String receiver) {
        Map<String, Object> p = new HashMap<>();
        p.put("isDefault", 1);
        p.put("province", "110000");
        p.put("city", "110100");
        p.put("area", "110101");
        p.put("location", "长安街1号");
        p.put("receiver", receiver);
        p.put("postCode", "100000");
        p.put("mobile", "13900000000");
        return call(http()::createNewAddress, p);
    }

    /** The goods list of a live room (its cart icon), once it shows the live's goods. */
    public static RecyclerView liveGoods(LiveInfoFragment room) {
        room.requireView().findViewById(R.id.img_live_car).performClick();
        LiveShoppingCartDialogFragment goods = Screens.dialog(room.getChildFragmentManager(), LiveShoppingCartDialogFragment.class);
        return Screens.rows(goods.requireView(), R.id.ry_df_goodslist, 1);
    }

    /** Clicks a button of a row of the live's goods (add to cart or buy) and commits its quantity sheet, which then closes. */
    public static void pick(LiveBaseActivity live, RecyclerView goods, int row, int button) {
        goods.getChildAt(row).findViewById(button).performClick();
        live.findViewById(R.id.btn_pop_buyoraddcart_commit).performClick();
        Screens.waitFor(() -> live.findViewById(R.id.btn_pop_buyoraddcart_commit) == null);
    }

    /** Agrees to the terms and places the order; its pay sheet opens. */
    public static ConfirmOrderActivity placeOrder(ConfirmOrderActivity confirm) {
        if (!((CheckBox) confirm.findViewById(R.id.cb_confirm_order_protocol)).isChecked()) {
            confirm.findViewById(R.id.ll_confirm_order_protocol).performClick();
        }
        confirm.findViewById(R.id.btn_confirm_order_gopay).performClick();
        Screens.waitFor(() -> confirm.findViewById(R.id.btn_pop_buy_commit) != null);
        return confirm;
    }

    /** From the launcher, buys the least quantity of a row of the live's goods, up to the placed order's pay sheet. */
    public static ConfirmOrderActivity buy(MainActivity main, int row) {
        LiveBaseActivity live = Screens.openLive(main);
        pick(live, liveGoods(Screens.room(live)), row, R.id.btn_item_goodslist_car_condition);
        return placeOrder(Screens.opened(live, ConfirmOrderActivity.class));
    }

    /** From the launcher, adds the least quantity of the live's goods of each row to the cart, and opens the cart from the live. */
    public static CartActivity cart(MainActivity main, int... rows) {
        LiveBaseActivity live = Screens.openLive(main);
        RecyclerView goods = liveGoods(Screens.room(live));
        for (int row : rows) {
            pick(live, goods, row, R.id.btn_item_goodslist_addcar);
        }
        View list = (View) goods.getParent().getParent();
        CartActivity cart = Screens.click(live, list.findViewById(R.id.ll_df_goodslist_car), CartActivity.class);
        Screens.rows(cart.getWindow().getDecorView(), R.id.ry_cart, 1);
        return cart;
    }

    /** Checks the cart out, up to the placed order's pay sheet. */
    public static ConfirmOrderActivity checkout(CartActivity cart) {
        cart.findViewById(R.id.btn_cart_commit).performClick();
        return placeOrder(Screens.opened(cart, ConfirmOrderActivity.class));
    }

    /** Closes the pay sheet without paying: the confirm screen opens the order's detail. */
    public static OrderDetailActivity detail(ConfirmOrderActivity confirm) {
        Screens.back(confirm);
        return Screens.opened(confirm, OrderDetailActivity.class);
    }

    /**
     * From the launcher, buys the second goods of the live (红石榴水 200ml, 320.50), which the
     * merchant takes as paid, and opens the refund form of that line from the order's detail.
     */
    public static RefundActivity refundForm(MainActivity main, BackendServer server) {
        address("孙七");
        ConfirmOrderActivity confirm = buy(main, 1);
        // the merchant side: the order counts as paid (payment stand-ins never pay)
        ShopEndpoints.of(server).setStatus(serverOrder(server), "PAYED", "待发货");
        OrderDetailActivity detail = detail(confirm);
        RecyclerView lines = Screens.rows(detail.getWindow().getDecorView(), R.id.ry_order_detail_goods, 1);
        return Screens.click(detail, lines.getChildAt(0).findViewById(R.id.btn_item_order_detail_service), RefundActivity.class);
    }

    /** The account's newest order on the server (to move it on as the merchant would: paid, shipped). */
    public static JsonObject serverOrder(BackendServer server) {
        for (List<JsonObject> list : ShopEndpoints.of(server).orders.values()) {
            if (!list.isEmpty()) return list.get(0);
        }
        throw new AssertionError("no order");
    }
}
