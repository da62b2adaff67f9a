// Stand-in for the app's backend HTTP API: the shop (live goods, cart, orders, payment requests,
// refunds, logistics, delivery addresses and image upload).
package com.welmedor.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welmedor.stub.server.BackendServer.Account;
import com.welmedor.stub.server.BackendServer.ApiError;
import com.welmedor.stub.server.BackendServer.Call;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * The shop, in memory: the one goods table, whose goods are sold in their live (the demo live sells
 * three from the start). Cart lines belong to the signed-in account ({@link Account#cart}); a
 * pre-order keeps its goods until an order is placed from it; an order starts UNPAID and only a
 * payment would move it on (the payment stand-ins never pay). A shipped order goes out in one
 * parcel per brand. Refunds are asked for per order line of a paid order.
 */
public final class ShopEndpoints {
    private static final Map<BackendServer, ShopEndpoints> BY_SERVER = new WeakHashMap<>();
    /** Region codes and names, as the app's address asset lists them. */
    private static final Map<String, String> REGIONS = new HashMap<>();

    static {
        String[] regions = {"110000", "北京市", "110100", "北京市", "110101", "东城区", "110105", "朝阳区", "110108", "海淀区",
                "310000", "上海市", "310100", "上海市", "310101", "黄浦区", "310104", "徐汇区", "310115", "浦东新区",
                "440000", "广东省", "440100", "广州市", "440103", "荔湾区", "440106", "天河区", "440300", "深圳市",
                "440303", "罗湖区", "440305", "南山区", "330000", "浙江省", "330100", "杭州市", "330102", "上城区",
                "330106", "西湖区"};
        for (int i = 0; i < regions.length; i += 2) {
            REGIONS.put(regions[i], regions[i + 1]);
        }
    }

    private final BackendServer s;
    /** Goods by their live item id, each in its live (liveBroadcastId). */
    public final Map<String, JsonObject> goods = new LinkedHashMap<>();
    /** Addresses, orders, refunds and pre-orders per account id. */
    public final Map<String, List<JsonObject>> addresses = new HashMap<>();
    public final Map<String, List<JsonObject>> orders = new HashMap<>();
    public final Map<String, List<JsonObject>> refunds = new HashMap<>();
    private final Map<String, JsonObject> preOrders = new HashMap<>();

    private ShopEndpoints(BackendServer s) {
        this.s = s;
        addGoods("2001", "11", "雅诗兰黛", "小棕瓶精华 50ml", "590.00", 1, 100);
        addGoods("2002", "11", "雅诗兰黛", "红石榴水 200ml", "320.50", 1, 50);
        addGoods("2003", "12", "兰蔻", "小黑瓶精华 30ml", "760.00", 2, 20);
    }

    /** The shop of a server (its state, for the tests). */
    public static synchronized ShopEndpoints of(BackendServer s) {
        return BY_SERVER.get(s);
    }

    static void register(BackendServer s) {
        ShopEndpoints shop = new ShopEndpoints(s);
        synchronized (ShopEndpoints.class) {
            BY_SERVER.put(s, shop);
        }
        shop.registerAll();
    }

    private void addGoods(String id, String brandId, String brandName, String title, String price, int min, int stock) {
        JsonObject g = new JsonObject();
        g.addProperty("id", id);
        g.addProperty("itemId", "9" + id);
        g.addProperty("itemTitle", title);
        g.addProperty("brandId", brandId);
        g.addProperty("brandName", brandName);
        g.addProperty("categoryName", "护肤");
        g.addProperty("liveBroadcastId", LiveEndpoints.DEMO_LIVE);
        g.addProperty("serialNumber", String.valueOf(goods.size() + 1));
        g.addProperty("promotionPrice", price);
        g.addProperty("originalPrice", new BigDecimal(price).multiply(new BigDecimal("1.2")).setScale(2, RoundingMode.HALF_UP).toPlainString());
        g.addProperty("minimumOrderQuantity", min);
        g.addProperty("currentInventory", stock);
        g.addProperty("validFlag", 1);
        g.addProperty("picUrl", "");
        g.addProperty("specs", "标准装");
        g.addProperty("origin", "中国");
        g.addProperty("guaranteePeriod", "3年");
        g.addProperty("skinType", "所有肤质");
        g.addProperty("productEfficacy", "保湿");
        goods.put(id, g);
    }

    private void registerAll() {
        s.on("live/getLiveGoodsDetail", c -> goods(c.need("id")));
        s.on("file/uploadImage", c -> {
            c.account();
            if (c.files.isEmpty()) throw new ApiError("400", "请选择图片");
            return s.keep(c.files.get(0));
        });
        registerCart();
        registerAddress();
        registerOrder();
        registerRefund();
    }

    private JsonObject goods(String id) {
        JsonObject g = goods.get(id);
        if (g == null) throw new ApiError("400", "商品不存在");
        return g;
    }

    private static <T> List<T> of(Map<String, List<T>> map, Account a) {
        return map.computeIfAbsent(a.accid, k -> new ArrayList<>());
    }

    private static int count(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException | NullPointerException e) {
            throw new ApiError("400", "商品数量错误");
        }
    }

    private static String money(BigDecimal m) {
        return m.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    // ---- cart

    private void registerCart() {
        s.on("cart/addToCart", c -> {
            Account a = c.account();
            JsonObject g = goods(c.need("liveItemId"));
            int n = count(c.need("goodsCount"));
            if (n < g.get("minimumOrderQuantity").getAsInt()) throw new ApiError("400", "低于起购数量");
            JsonObject line = line(a, g.get("id").getAsString());
            if (line == null) {
                line = new JsonObject();
                line.addProperty("id", s.newId());
                line.addProperty("accountId", a.accid);
                for (String k : new String[]{"itemId", "itemTitle", "liveBroadcastId", "picUrl", "promotionPrice", "minimumOrderQuantity", "currentInventory", "brandId", "brandName"}) {
                    line.add(k, g.get(k));
                }
                line.addProperty("liveItemId", g.get("id").getAsString());
                line.addProperty("goodsCount", 0);
                a.cart.add(line);
            }
            line.addProperty("goodsCount", line.get("goodsCount").getAsInt() + n);
            return true;
        });
        s.on("cart/getCartList", c -> {
            Account a = c.account();
            Map<String, JsonObject> brands = new LinkedHashMap<>();
            BigDecimal total = BigDecimal.ZERO;
            for (JsonObject line : a.cart) {
                JsonObject brand = brands.computeIfAbsent(line.get("brandId").getAsString(), id -> {
                    JsonObject b = new JsonObject();
                    b.addProperty("brandId", id);
                    b.add("brandName", line.get("brandName"));
                    b.addProperty("validState", 1);
                    b.add("shCartVOList", new JsonArray());
                    return b;
                });
                brand.getAsJsonArray("shCartVOList").add(line.deepCopy());
                total = total.add(new BigDecimal(line.get("promotionPrice").getAsString()).multiply(new BigDecimal(line.get("goodsCount").getAsInt())));
            }
            JsonObject vo = new JsonObject();
            vo.addProperty("totalAmount", money(total));
            JsonArray list = new JsonArray();
            brands.values().forEach(list::add);
            vo.add("shCartBrandVOList", list);
            return vo;
        });
        s.on("cart/updateCartCount", c -> {
            Account a = c.account();
            JsonObject line = line(a, c.need("liveItemId"));
            if (line == null) throw new ApiError("400", "购物车中没有该商品");
            int n = c.str("goodsCount") != null ? count(c.str("goodsCount")) : line.get("goodsCount").getAsInt() + count(c.need("mode"));
            if (n < line.get("minimumOrderQuantity").getAsInt()) throw new ApiError("400", "低于起购数量");
            line.addProperty("goodsCount", n);
            return true;
        });
        s.on("cart/removeCart", c -> {
            Account a = c.account();
            if ("1".equals(c.str("isAll"))) {
                a.cart.clear();
                return true;
            }
            JsonArray ids = JsonParser.parseString(c.need("liveItemIds")).getAsJsonArray();
            List<String> remove = new ArrayList<>();
            ids.forEach(e -> remove.add(e.getAsString()));
            a.cart.removeIf(line -> remove.contains(line.get("liveItemId").getAsString()));
            return true;
        });
        s.on("cart/createPreOrderByCart", c -> {
            Account a = c.account();
            JsonElement list = c.params.get("directPurchaseList");
            if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) throw new ApiError("400", "请选择商品");
            Map<String, JsonObject> brands = new LinkedHashMap<>();
            BigDecimal total = BigDecimal.ZERO;
            int totalCount = 0;
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject p = e.getAsJsonObject();
                JsonObject g = goods(p.get("liveItemId").getAsString());
                int n = count(p.get("itemCount").getAsString());
                if (n < g.get("minimumOrderQuantity").getAsInt()) throw new ApiError("400", "低于起购数量");
                BigDecimal price = new BigDecimal(g.get("promotionPrice").getAsString());
                JsonObject brand = brands.computeIfAbsent(g.get("brandId").getAsString(), id -> {
                    JsonObject b = new JsonObject();
                    b.addProperty("brandId", Long.parseLong(id));
                    b.add("brandName", g.get("brandName"));
                    b.addProperty("brandItemCount", 0);
                    b.addProperty("brandTotalPrice", "0.00");
                    b.addProperty("brandTotalPostage", 0);
                    b.addProperty("remark", "");
                    b.add("itemSnapshotList", new JsonArray());
                    return b;
                });
                JsonObject snap = new JsonObject();
                snap.addProperty("liveItemId", g.get("id").getAsString());
                snap.add("title", g.get("itemTitle"));
                snap.add("picUrl", g.get("picUrl"));
                snap.addProperty("itemCount", String.valueOf(n));
                snap.add("itemPrice", g.get("promotionPrice"));
                snap.addProperty("postagePrice", "0.00");
                brand.getAsJsonArray("itemSnapshotList").add(snap);
                brand.addProperty("brandItemCount", brand.get("brandItemCount").getAsInt() + n);
                BigDecimal sum = price.multiply(new BigDecimal(n));
                brand.addProperty("brandTotalPrice", money(new BigDecimal(brand.get("brandTotalPrice").getAsString()).add(sum)));
                total = total.add(sum);
                totalCount += n;
            }
            JsonObject vo = new JsonObject();
            vo.addProperty("accountId", a.accid);
            vo.addProperty("orderType", "LIVE_ITEM");
            vo.addProperty("random", UUID.randomUUID().toString());
            vo.addProperty("totalType", String.valueOf(brands.size()));
            vo.addProperty("totalCount", String.valueOf(totalCount));
            vo.addProperty("itemTotalPrice", money(total));
            vo.addProperty("postagePrice", "0.00");
            vo.addProperty("dealWithPrice", money(total));
            JsonArray brandList = new JsonArray();
            brands.values().forEach(brandList::add);
            vo.add("brandItemList", brandList);
            JsonObject address = null;
            for (JsonObject ad : of(addresses, a)) {
                if (address == null || ad.get("isDefault").getAsInt() == 1) address = ad;
            }
            if (address != null) {
                setAddress(vo, address);
            } else {
                vo.addProperty("addressId", "");
            }
            preOrders.put(vo.get("random").getAsString(), vo);
            return vo;
        });
    }

    private static JsonObject line(Account a, String liveItemId) {
        for (JsonObject line : a.cart) {
            if (line.get("liveItemId").getAsString().equals(liveItemId)) return line;
        }
        return null;
    }

    // ---- addresses

    private void registerAddress() {
        s.on("address/getAddressList", c -> of(addresses, c.account()));
        s.on("address/getAddressDetail", c -> address(c.account(), c.need("id")));
        s.on("address/createNewAddress", c -> {
            Account a = c.account();
            JsonObject ad = new JsonObject();
            ad.addProperty("id", s.newId());
            fillAddress(a, ad, c);
            of(addresses, a).add(ad);
            return ad.get("id").getAsString();
        });
        s.on("address/editAddress", c -> {
            Account a = c.account();
            JsonObject ad = address(a, c.need("id"));
            fillAddress(a, ad, c);
            return ad.get("id").getAsString();
        });
        s.on("address/deletePosition", c -> {
            Account a = c.account();
            return of(addresses, a).remove(address(a, c.need("id")));
        });
    }

    private JsonObject address(Account a, String id) {
        for (JsonObject ad : of(addresses, a)) {
            if (ad.get("id").getAsString().equals(id)) return ad;
        }
        throw new ApiError("400", "地址不存在");
    }

    private void fillAddress(Account a, JsonObject ad, Call c) {
        String mobile = c.need("mobile");
        if (!mobile.matches("1\\d{10}")) throw new ApiError("400", "手机号码格式不正确");
        String[] names = new String[3];
        String[] keys = {"province", "city", "area"};
        for (int i = 0; i < 3; i++) {
            names[i] = REGIONS.get(c.need(keys[i]));
            if (names[i] == null) throw new ApiError("400", "所在地区不正确");
        }
        int isDefault = "1".equals(c.str("isDefault")) ? 1 : 0;
        if (isDefault == 1) {
            of(addresses, a).forEach(o -> o.addProperty("isDefault", 0));
        }
        for (int i = 0; i < 3; i++) {
            ad.addProperty(keys[i], c.str(keys[i]));
            ad.addProperty(keys[i] + "Desc", names[i]);
        }
        ad.addProperty("location", c.need("location"));
        ad.addProperty("receiver", c.need("receiver"));
        ad.addProperty("mobile", mobile);
        ad.addProperty("postCode", c.need("postCode"));
        ad.addProperty("isDefault", isDefault);
        ad.addProperty("address", names[0] + names[1] + names[2] + c.need("location"));
    }

    private static void setAddress(JsonObject vo, JsonObject ad) {
        vo.add("addressId", ad.get("id"));
        vo.add("receiver", ad.get("receiver"));
        vo.add("receiverPhone", ad.get("mobile"));
        vo.add("location", ad.get("address"));
        vo.add("street", ad.get("address"));
    }

    // ---- orders

    private void registerOrder() {
        s.on("order/changeOrderAddress", c -> {
            Account a = c.account();
            JsonObject pre = preOrder(c.need("random"));
            setAddress(pre, address(a, c.need("addressId")));
            return pre;
        });
        s.on("order/creatOrder", c -> {
            Account a = c.account();
            JsonObject pre = preOrder(c.need("random"));
            JsonObject ad = address(a, c.need("addressId"));
            JsonObject order = new JsonObject();
            order.addProperty("id", s.newId());
            order.addProperty("orderType", pre.get("orderType").getAsString());
            order.addProperty("orderStatus", "UNPAID");
            order.addProperty("statusDesc", "待付款");
            order.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            order.addProperty("expireAt", System.currentTimeMillis() + 30 * 60 * 1000);
            order.add("itemTotalPrice", pre.get("dealWithPrice"));
            order.addProperty("customerServicePhone", "4000000000");
            order.addProperty("logisticsStatus", 0);
            order.addProperty("multiPackageFlag", 0);
            order.addProperty("packageCount", "0");
            order.addProperty("remark", "");
            StringBuilder brands = new StringBuilder();
            JsonArray lines = new JsonArray();
            List<String> bought = new ArrayList<>();
            for (JsonElement b : pre.getAsJsonArray("brandItemList")) {
                JsonObject brand = b.getAsJsonObject();
                brands.append(brands.length() == 0 ? "" : "、").append(brand.get("brandName").getAsString());
                for (JsonElement e : brand.getAsJsonArray("itemSnapshotList")) {
                    JsonObject snap = e.getAsJsonObject();
                    JsonObject line = new JsonObject();
                    line.addProperty("orderDetailId", s.newId());
                    line.add("liveItemId", snap.get("liveItemId"));
                    line.add("picUrl", snap.get("picUrl"));
                    line.add("title", snap.get("title"));
                    line.add("itemPrice", snap.get("itemPrice"));
                    line.add("itemCount", snap.get("itemCount"));
                    line.addProperty("dealWithPrice", money(new BigDecimal(snap.get("itemPrice").getAsString()).multiply(new BigDecimal(snap.get("itemCount").getAsString()))));
                    line.add("postagePrice", snap.get("postagePrice"));
                    line.add("brandId", brand.get("brandId"));
                    line.addProperty("detailStatus", "UNPAID");
                    lines.add(line);
                    bought.add(snap.get("liveItemId").getAsString());
                }
            }
            order.addProperty("brandName", brands.toString());
            order.add("detailVoList", lines);
            order.add("receiver", ad.get("receiver"));
            order.add("receiverPhone", ad.get("mobile"));
            order.add("street", ad.get("address"));
            of(orders, a).add(0, order);
            preOrders.remove(c.need("random"));
            if ("1".equals(c.str("carFlag"))) {
                a.cart.removeIf(line -> bought.contains(line.get("liveItemId").getAsString()));
            }
            JsonObject vo = new JsonObject();
            vo.add("orderId", order.get("id"));
            vo.add("payMoney", order.get("itemTotalPrice"));
            return vo;
        });
        s.on("order/orderList", c -> {
            Account a = c.account();
            String status = c.str("status") == null ? "" : c.str("status");
            int size = c.str("pageSize") == null ? 10 : Integer.parseInt(c.str("pageSize"));
            int page = c.str("currentPage") == null ? 1 : Integer.parseInt(c.str("currentPage"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : of(orders, a)) {
                if (status.isEmpty() || status.equals(o.get("orderStatus").getAsString())) list.add(timeLeft(o));
            }
            int from = Math.min(list.size(), (page - 1) * size);
            return list.subList(from, Math.min(list.size(), from + size));
        });
        s.on("order/orderStatusCount", c -> {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (String k : new String[]{"UNPAID", "PAYED", "UNRECEIVED"}) counts.put(k, 0);
            for (JsonObject o : of(orders, c.account())) {
                counts.computeIfPresent(o.get("orderStatus").getAsString(), (k, v) -> v + 1);
            }
            int refunding = 0;
            for (JsonObject r : of(refunds, c.account())) {
                if ("REFUND".equals(r.get("refundStatus").getAsString())) refunding++;
            }
            counts.put("REFUND", refunding);
            return counts;
        });
        s.on("order/orderDetail", c -> timeLeft(order(c.account(), c.need("id"))));
        s.on("order/orderCancel", c -> {
            JsonObject o = order(c.account(), c.need("id"));
            if (!"UNPAID".equals(o.get("orderStatus").getAsString())) throw new ApiError("400", "该订单不能取消");
            setStatus(o, "CLOSED", "已关闭");
            return true;
        });
        s.on("order/orderConfirm", c -> {
            JsonObject o = order(c.account(), c.need("id"));
            if (!"UNRECEIVED".equals(o.get("orderStatus").getAsString())) throw new ApiError("400", "该订单不能确认收货");
            setStatus(o, "RECEIVED", "已完成");
            return true;
        });
        s.on("order/orderDelete", c -> {
            Account a = c.account();
            JsonObject o = order(a, c.need("id"));
            String st = o.get("orderStatus").getAsString();
            if (!"CLOSED".equals(st) && !"RECEIVED".equals(st)) throw new ApiError("400", "该订单不能删除");
            return of(orders, a).remove(o);
        });
        s.on("order/orderPay", c -> {
            c.account();
            String orderId = c.need("orderId");
            String channel = c.need("payChannel");
            JsonObject vo = new JsonObject();
            String nonce = UUID.randomUUID().toString().replace("-", "");
            if ("ALIPAY".equals(channel)) {
                // The reply carries only the order id, the amount passed in and a random nonce,
                // with none of the app id, signature or other fields that an Alipay order string
                // needs, so the Alipay client cannot complete a payment from it.
                vo.addProperty("responseBody", "out_trade_no=" + orderId + "&total_amount=" + c.need("payMoney") + "&nonce=" + nonce);
            } else if ("WXPAY".equals(channel)) {
                JsonObject resp = new JsonObject();
                resp.addProperty("appid", "wx0000000000000000");
                resp.addProperty("partnerid", "1000000000");
                resp.addProperty("prepayid", "wx" + orderId + nonce.substring(0, 8));
                resp.addProperty("package", "Sign=WXPay");
                resp.addProperty("noncestr", nonce);
                resp.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                // The sign is just the nonce in upper case rather than a signature computed with a
                // merchant key, so WeChat Pay would not accept a payment request built from this
                // reply, and the order stays UNPAID.
                resp.addProperty("sign", nonce.toUpperCase());
                vo.add("channelResp", resp);
            } else {
                throw new ApiError("400", "不支持的支付方式");
            }
            return vo;
        });
        s.on("order/getPayResult", c -> {
            JsonObject o = order(c.account(), c.need("orderId"));
            JsonObject vo = new JsonObject();
            vo.add("orderId", o.get("id"));
            vo.add("orderType", o.get("orderType"));
            vo.add("payMoney", o.get("itemTotalPrice"));
            vo.addProperty("payStatus", "UNPAID".equals(o.get("orderStatus").getAsString()) || "CLOSED".equals(o.get("orderStatus").getAsString()) ? 0 : 1);
            return vo;
        });
        s.on("order/updateOrderAddress", c -> {
            Account a = c.account();
            JsonObject o = order(a, c.need("orderId"));
            String st = o.get("orderStatus").getAsString();
            if (!"UNPAID".equals(st) && !"PAYED".equals(st)) throw new ApiError("400", "订单已发货，不能修改地址");
            JsonObject ad = address(a, c.need("addressId"));
            o.add("receiver", ad.get("receiver"));
            o.add("receiverPhone", ad.get("mobile"));
            o.add("street", ad.get("address"));
            JsonObject vo = new JsonObject();
            vo.add("location", ad.get("address"));
            vo.add("receiver", ad.get("receiver"));
            vo.add("receiverPhone", ad.get("mobile"));
            return vo;
        });
        s.on("order/getLogisticsList", c -> {
            JsonObject o = order(c.account(), c.need("orderId"));
            return o.has("packages") ? o.get("packages") : new JsonArray();
        });
    }

    private JsonObject preOrder(String random) {
        JsonObject pre = preOrders.get(random);
        if (pre == null) throw new ApiError("400", "订单已失效，请重新下单");
        return pre;
    }

    /** The order with expireTime set to the seconds left to pay it (the app counts them down). */
    private static JsonObject timeLeft(JsonObject o) {
        o.addProperty("expireTime", Math.max(0, (o.get("expireAt").getAsLong() - System.currentTimeMillis()) / 1000));
        return o;
    }

    private JsonObject order(Account a, String id) {
        for (JsonObject o : of(orders, a)) {
            if (o.get("id").getAsString().equals(id)) return o;
        }
        throw new ApiError("400", "订单不存在");
    }

    /** Sets an order's state (and its lines'); shipping sends a parcel per brand, each with its tracking. */
    public void setStatus(JsonObject o, String status, String desc) {
        o.addProperty("orderStatus", status);
        o.addProperty("statusDesc", desc);
        for (JsonElement e : o.getAsJsonArray("detailVoList")) {
            e.getAsJsonObject().addProperty("detailStatus", status);
        }
        if ("UNRECEIVED".equals(status) && !o.has("packages")) {
            JsonObject track = new JsonObject();
            track.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            track.addProperty("context", "商家已发货");
            Map<String, JsonObject> parcels = new LinkedHashMap<>();
            for (JsonElement e : o.getAsJsonArray("detailVoList")) {
                JsonObject l = parcels.computeIfAbsent(e.getAsJsonObject().get("brandId").getAsString(), brand -> {
                    JsonObject p = new JsonObject();
                    p.add("orderId", o.get("id"));
                    p.addProperty("logisticsCompany", "顺丰速运");
                    p.addProperty("logisticsCode", "SF" + o.get("id").getAsString() + "-" + (parcels.size() + 1));
                    p.addProperty("statusDesc", "运输中");
                    JsonArray tracks = new JsonArray();
                    tracks.add(track);
                    p.add("allTrackInfo", tracks);
                    p.add("lastTrackInfo", track);
                    p.add("itemVoList", new JsonArray());
                    return p;
                });
                JsonObject item = new JsonObject();
                item.add("itemName", e.getAsJsonObject().get("title"));
                item.add("itemIcon", e.getAsJsonObject().get("picUrl"));
                l.getAsJsonArray("itemVoList").add(item);
            }
            JsonArray packages = new JsonArray();
            parcels.values().forEach(packages::add);
            o.add("packages", packages);
            o.add("lastTrackInfo", track);
            o.addProperty("logisticsStatus", 1);
            o.addProperty("multiPackageFlag", packages.size() > 1 ? 2 : 1);
            o.addProperty("packageCount", String.valueOf(packages.size()));
        }
    }

    // ---- refunds

    private void registerRefund() {
        s.on("order/orderRefundApply", c -> {
            Account a = c.account();
            String detailId = c.need("orderDetailId");
            JsonObject[] found = orderLine(a, detailId);
            JsonObject line = found[1];
            String st = line.get("detailStatus").getAsString();
            if (!"PAYED".equals(st) && !"UNRECEIVED".equals(st) && !"RECEIVED".equals(st)) throw new ApiError("400", "该商品不能申请退款");
            BigDecimal price;
            try {
                price = new BigDecimal(c.need("refundPrice"));
            } catch (NumberFormatException e) {
                throw new ApiError("400", "退款金额不正确");
            }
            if (price.signum() <= 0 || price.compareTo(new BigDecimal(line.get("dealWithPrice").getAsString())) > 0) {
                throw new ApiError("400", "退款金额不正确");
            }
            JsonObject r = refund(a, detailId, false);
            if (r != null && "REFUND".equals(r.get("refundStatus").getAsString())) throw new ApiError("400", "退款申请处理中");
            if (r == null) {
                r = new JsonObject();
                r.addProperty("id", s.newId());
                r.addProperty("orderDetailId", detailId);
                of(refunds, a).add(0, r);
            }
            r.addProperty("refundPrice", money(price));
            r.addProperty("refundReason", c.need("refundReason"));
            r.addProperty("refundReasonSupplement", c.str("refundReasonSupplement"));
            r.addProperty("refundReasonImg", c.str("refundReasonImg"));
            r.addProperty("refundStatus", "REFUND");
            r.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            r.addProperty("deadline", System.currentTimeMillis() + 48 * 3600 * 1000L);
            r.addProperty("customerServicePhone", "4000000000");
            JsonObject info = new JsonObject();
            info.add("itemId", line.get("liveItemId"));
            info.add("picUrl", line.get("picUrl"));
            info.add("title", line.get("title"));
            info.add("brandName", found[0].get("brandName"));
            info.add("detailStatus", line.get("detailStatus"));
            info.add("itemCount", line.get("itemCount"));
            info.add("itemPrice", line.get("itemPrice"));
            info.add("dealWithPrice", line.get("dealWithPrice"));
            r.add("itemInfo", info);
            line.add("afterSalesId", r.get("id"));
            line.addProperty("afterSalesStatus", "REFUND");
            line.addProperty("afterSalesStatusDesc", "退款中");
            line.add("refundReasonImg", r.get("refundReasonImg"));
            line.add("refundReasonSupplement", r.get("refundReasonSupplement"));
            return new JsonObject();
        });
        s.on("order/refundList", c -> {
            int size = c.str("pageSize") == null ? 10 : Integer.parseInt(c.str("pageSize"));
            int page = c.str("currentPage") == null ? 1 : Integer.parseInt(c.str("currentPage"));
            List<JsonObject> list = of(refunds, c.account());
            int from = Math.min(list.size(), (page - 1) * size);
            return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
        });
        s.on("order/refundDetail", c -> {
            for (JsonObject r : of(refunds, c.account())) {
                if (r.get("id").getAsString().equals(c.need("id"))) {
                    // the time left for the merchant to handle the refund, as the page shows it
                    long minutes = Math.max(0, r.get("deadline").getAsLong() - System.currentTimeMillis()) / 60000;
                    r.addProperty("countdownTime", "商家处理剩余" + minutes / 60 + "小时" + minutes % 60 + "分");
                    return r;
                }
            }
            throw new ApiError("400", "退款记录不存在");
        });
        s.on("order/canalRefund", c -> {
            Account a = c.account();
            JsonObject r = refund(a, c.need("orderDetailId"), true);
            if (!"REFUND".equals(r.get("refundStatus").getAsString())) throw new ApiError("400", "该退款不能撤销");
            r.addProperty("refundStatus", "REFUND_CANAL");
            JsonObject line = orderLine(a, c.need("orderDetailId"))[1];
            line.addProperty("afterSalesStatus", "REFUND_CANAL");
            line.addProperty("afterSalesStatusDesc", "退款取消");
            return true;
        });
        s.on("order/removeRefund", c -> {
            Account a = c.account();
            JsonObject r = refund(a, c.need("orderDetailId"), true);
            if ("REFUND".equals(r.get("refundStatus").getAsString())) throw new ApiError("400", "退款处理中，不能删除");
            return of(refunds, a).remove(r);
        });
    }

    /** The order and its line with this detail id. */
    private JsonObject[] orderLine(Account a, String detailId) {
        for (JsonObject o : of(orders, a)) {
            for (JsonElement e : o.getAsJsonArray("detailVoList")) {
                if (e.getAsJsonObject().get("orderDetailId").getAsString().equals(detailId)) {
                    return new JsonObject[]{o, e.getAsJsonObject()};
                }
            }
        }
        throw new ApiError("400", "订单商品不存在");
    }

    private JsonObject refund(Account a, String detailId, boolean need) {
        for (JsonObject r : of(refunds, a)) {
            if (r.get("orderDetailId").getAsString().equals(detailId)) return r;
        }
        if (need) throw new ApiError("400", "退款记录不存在");
        return null;
    }
}
