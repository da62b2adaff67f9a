package com.welmedor.app.activity.my.order;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.welmedor.app.bean.DirectPurchaseDTO;
import com.welmedor.app.bean.OrderCreatVo;
import com.welmedor.app.bean.PreOrderByCartVo;
import com.welmedor.app.http.HttpCall;
import com.welmedor.stub.server.BackendServer;
import com.welmedor.stub.server.ShopEndpoints;

import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** Puts the signed-in account's shop data in place through the app's HttpCall, as earlier screens would. */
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

    /** Buys count of a live goods directly and returns the placed (unpaid) order. */
    public static OrderCreatVo order(String liveItemId, int count) {
        DirectPurchaseDTO item = new DirectPurchaseDTO();
        item.setItemCount(String.valueOf(count));
        item.setLiveItemId(Long.parseLong(liveItemId));
        Map<String, Object> p = new HashMap<>();
        p.put("directPurchaseList", Collections.singletonList(item));
        PreOrderByCartVo pre = call(http()::createPreOrderByCart, p);
        Map<String, Object> o = new HashMap<>();
        o.put("accountId", pre.getAccountId());
        o.put("orderType", pre.getOrderType());
        o.put("random", pre.getRandom());
        o.put("addressId", pre.getAddressId());
        o.put("dealWithPrice", pre.getDealWithPrice());
        o.put("brandItemList", pre.getBrandItemList());
        o.put("carFlag", 0);
        return call(http()::creatOrder, o);
    }

    /** The server's order (to move it on as the merchant would: paid, shipped). */
    public static JsonObject serverOrder(BackendServer server, String id) {
        for (java.util.List<JsonObject> list : ShopEndpoints.of(server).orders.values()) {
            for (JsonObject o : list) if (o.get("id").getAsString().equals(id)) return o;
        }
        throw new AssertionError("no order " + id);
    }
}
