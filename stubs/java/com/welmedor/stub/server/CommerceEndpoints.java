// Stand-in for the app's backend HTTP API: the commerce endpoints (module "commerce": banners, events and
// their sign-ups, brands, influencers, retail, factories, R&D, consulting) and the membership ones
// (module "member": grades, applications, member orders and their records).
package com.welmedor.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welmedor.stub.server.BackendServer.Account;
import com.welmedor.stub.server.BackendServer.ApiError;
import com.welmedor.stub.server.BackendServer.Call;
import com.welmedor.stub.server.BackendServer.Endpoint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A catalogue seeded at start (events, brands with goods, influencers, shops, factories, R&D
 * centres, four consulting services, banners for every page type, one for each kind of jump) and
 * what accounts do with it: the home list of lives (the live rooms of {@link LiveEndpoints}) and
 * events, event sign-ups (one per account and event, kept under the event's id, shown in the
 * sign-up records, sent again to change them, cancellable while the event takes sign-ups),
 * membership applications and member orders. Member orders are paid only through
 * the payment channels, which never report them paid here, so they stay "to pay" until cancelled.
 */
final class CommerceEndpoints {
    /** Member grades by customer type: 4 third-party services, 3 retail, 5 brand/agent. */
    private static final int[] GRADES = {4, 3, 5};
    private static final Map<Integer, String> GRADE_PRICE = Map.of(4, "3000.00", 3, "1000.00", 5, "5000.00");

    private final BackendServer s;
    private final Map<String, JsonObject> events = new LinkedHashMap<>();
    private final Map<String, JsonObject> brands = new LinkedHashMap<>();
    private final Map<String, JsonObject> goods = new LinkedHashMap<>();
    private final Map<String, JsonObject> netReds = new LinkedHashMap<>();
    private final Map<String, JsonObject> retails = new LinkedHashMap<>();
    private final Map<String, JsonObject> factories = new LinkedHashMap<>();
    private final Map<String, JsonObject> researches = new LinkedHashMap<>();
    /** Member orders and applications (the member records), newest last. */
    final List<JsonObject> memberLogs = new ArrayList<>();
    private final JsonObject service = new JsonObject();
    private Endpoint storeDetail;

    private CommerceEndpoints(BackendServer s) {
        this.s = s;
    }

    static void register(BackendServer s) {
        CommerceEndpoints c = new CommerceEndpoints(s);
        c.seed();
        c.routes();
    }

    private void routes() {
        s.on("commerce/rotatingImagesList", c -> banners(c.need("type")));
        s.on("commerce/activityList", c -> {
            LiveEndpoints lives = LiveEndpoints.of(s);
            List<JsonObject> items = new ArrayList<>();
            lives.lives.values().forEach(live -> items.add(lives.listVo(live)));
            items.addAll(events.values());
            return page(c, items, e -> e.get("type").getAsInt() == 2 ? e : eventVo(e, viewer(c)));
        });
        s.on("commerce/activityDetail", c -> eventVo(find(events, c.need("id")), viewer(c)));
        s.on("commerce/getActivityParam", c -> {
            JsonObject e = find(events, c.need("activityId"));
            JsonObject vo = new JsonObject();
            vo.addProperty("name", e.get("name").getAsString());
            vo.add("activityParamList", e.get("params").deepCopy());
            return vo;
        });
        s.on("commerce/signUp", this::signUp);
        s.on("commerce/signupCancel", c -> {
            Account a = c.account();
            JsonObject e = find(events, c.need("activityId"));
            JsonObject su = activeSignUp(a, e.get("id").getAsString());
            if (su == null) {
                throw new ApiError("400", "未报名该活动");
            }
            if (!"1".equals(e.get("progressStatus").getAsString())) {
                throw new ApiError("400", "报名已结束，无法取消");
            }
            MeEndpoints.setStatus(su, 4);
            su.addProperty("reason", c.str("reason") == null ? "" : c.str("reason"));
            return true;
        });
        s.on("commerce/getBrandList", c -> page(c, new ArrayList<>(brands.values()), JsonObject::deepCopy));
        s.on("commerce/getBrandDetail", c -> find(brands, c.need("id")).deepCopy());
        s.on("commerce/getBrandProduct", c -> {
            String brandId = find(brands, c.need("brandId")).get("id").getAsString();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject g : goods.values()) {
                if (g.get("brandId").getAsString().equals(brandId)) {
                    list.add(g);
                }
            }
            return page(c, list, g -> {
                JsonObject vo = new JsonObject();
                vo.addProperty("id", g.get("id").getAsString());
                vo.addProperty("title", g.get("title").getAsString());
                vo.addProperty("picUrl", g.get("picUrl").getAsString());
                vo.addProperty("priceRange", g.get("priceRange").getAsString());
                return vo;
            });
        });
        s.on("commerce/getGoodsDetail", c -> find(goods, c.need("id")).deepCopy());
        s.on("commerce/getFavoriteList", c -> page(c, new ArrayList<>(netReds.values()), JsonObject::deepCopy));
        s.on("commerce/getFavoriteDetail", c -> find(netReds, c.need("id")).deepCopy());
        s.on("commerce/getRetailList", c -> page(c, new ArrayList<>(retails.values()), JsonObject::deepCopy));
        s.on("commerce/getRetailDetail", c -> find(retails, c.need("id")).deepCopy());
        s.on("commerce/getFactoryList", c -> page(c, new ArrayList<>(factories.values()), f -> listVo(f, "factoryName", "factoryImage")));
        s.on("commerce/getFactoryDetail", c -> find(factories, c.need("id")).deepCopy());
        s.on("commerce/getResearchList", c -> page(c, new ArrayList<>(researches.values()), r -> listVo(r, "researchName", "researchImage")));
        s.on("commerce/getResearchDetail", c -> find(researches, c.need("id")).deepCopy());
        s.on("commerce/getConsultDetail", c -> {
            String type = c.need("type");
            if (!type.matches("[1-4]")) {
                throw new ApiError("400", "服务类型错误");
            }
            JsonObject vo = new JsonObject();
            vo.add("customerServiceVO", service.deepCopy());
            return vo;
        });

        s.on("member/getVipEnterInfo", c -> vipEnterInfo(viewer(c)));
        // The member card module stores the submitted fields; this adds the application itself.
        storeDetail = s.endpoints.get("member/submitMemberDetail");
        s.on("member/submitMemberDetail", this::submitMemberDetail);
        s.on("member/creartMemberPreOrder", c -> {
            Account a = c.account();
            int type = appliedType(a);
            JsonObject vo = new JsonObject();
            vo.addProperty("customerType", type);
            vo.addProperty("dealWithPrice", GRADE_PRICE.get(type));
            vo.addProperty("validDataDesc", "有效期1年");
            return vo;
        });
        s.on("member/creartMemberOrder", c -> {
            Account a = c.account();
            int type = Integer.parseInt(c.need("customerType"));
            if (type != appliedType(a)) {
                throw new ApiError("400", "会员类型与申请不符");
            }
            if (Double.parseDouble(c.need("dealWithPrice")) != Double.parseDouble(GRADE_PRICE.get(type))) {
                throw new ApiError("400", "订单金额有误");
            }
            JsonObject log = newLog(a, type, "10", "待支付");
            log.addProperty("expireAt", System.currentTimeMillis() + 30 * 60 * 1000);
            JsonObject vo = new JsonObject();
            vo.addProperty("orderId", log.get("orderId").getAsString());
            vo.addProperty("payMoney", log.get("payMoney").getAsString());
            vo.addProperty("isNeedPay", true);
            return vo;
        });
        s.on("member/getMemberLogs", c -> {
            Account a = c.account();
            List<JsonObject> mine = new ArrayList<>();
            for (int i = memberLogs.size() - 1; i >= 0; i--) {
                if (memberLogs.get(i).get("accid").getAsString().equals(a.accid)) {
                    mine.add(memberLogs.get(i));
                }
            }
            return page(c, mine, CommerceEndpoints::logVo);
        });
        s.on("member/getMemberRecordsDetail", c -> {
            JsonObject log = ownLog(c.account(), c.need("orderId"));
            JsonObject vo = logVo(log);
            // A member order's state under the order names the app reads; an application alone has none.
            String status = log.get("auditStatus").getAsString();
            vo.addProperty("orderStatus", "10".equals(status) ? "UNPAID" : "11".equals(status) ? "CLOSED" : "");
            vo.addProperty("statusDesc", log.get("auditStatusDesc").getAsString());
            vo.addProperty("dealWithPrice", log.get("payMoney").getAsString());
            vo.addProperty("mobile", c.account().mobile);
            vo.addProperty("validDataDesc", "有效期1年");
            vo.addProperty("expireTime", log.has("expireAt") ? Math.max(0, (log.get("expireAt").getAsLong() - System.currentTimeMillis()) / 1000) : 0);
            vo.addProperty("customerServiceId", service.get("accountId").getAsString());
            vo.addProperty("customerServicePhone", "400-800-1234");
            return vo;
        });
        // Member orders are cancelled through the order module; other orders go on to its own handler.
        Endpoint orderCancel = s.endpoints.get("order/orderCancel");
        s.on("order/orderCancel", c -> {
            Account a = c.account();
            for (JsonObject log : memberLogs) {
                if (log.has("orderId") && log.get("orderId").getAsString().equals(c.str("id"))
                        && log.get("accid").getAsString().equals(a.accid)) {
                    if (!"10".equals(log.get("auditStatus").getAsString())) {
                        throw new ApiError("400", "该订单不能取消");
                    }
                    log.addProperty("auditStatus", "11");
                    log.addProperty("auditStatusDesc", "订单取消");
                    return true;
                }
            }
            if (orderCancel == null) {
                throw new ApiError("400", "订单不存在");
            }
            return orderCancel.handle(c);
        });
    }

    // ---- events and sign-ups

    private Object signUp(Call c) {
        Account a = c.account();
        JsonObject e = find(events, c.need("activityId"));
        String name = c.need("name");
        String phone = c.need("phone");
        if (!"1".equals(e.get("progressStatus").getAsString())) {
            throw new ApiError("400", "当前不在报名时间内");
        }
        if ("1".equals(e.get("joinAuth").getAsString()) && a.customerType < 3) {
            throw new ApiError("400", "该活动仅限会员报名");
        }
        Map<String, String> answers = new HashMap<>();
        JsonElement given = c.params.get("signUpParamList");
        if (given != null && given.isJsonArray()) {
            for (JsonElement p : given.getAsJsonArray()) {
                JsonObject o = p.getAsJsonObject();
                JsonElement v = o.get("paramValue");
                answers.put(o.get("paramId").getAsString(), v == null || v.isJsonNull() ? "" : v.getAsString());
            }
        }
        for (JsonElement p : e.getAsJsonArray("params")) {
            JsonObject o = p.getAsJsonObject();
            String v = answers.get(o.get("paramId").getAsString());
            if (o.get("mustFlag").getAsInt() == 1 && (v == null || v.isEmpty())) {
                throw new ApiError("400", "请填写" + o.get("paramTitle").getAsString());
            }
        }
        JsonObject activity = new JsonObject();
        activity.addProperty("id", e.get("id").getAsString());
        activity.addProperty("activityName", e.get("name").getAsString());
        activity.addProperty("activityCity", e.get("city").getAsString());
        activity.addProperty("activityTime", e.get("activityTime").getAsString());
        activity.addProperty("activityImgUrl", e.get("imgUrl").getAsString());
        activity.addProperty("address", e.get("address").getAsString());
        String wechat = "";
        for (JsonElement p : e.getAsJsonArray("params")) {
            if ("微信号".equals(p.getAsJsonObject().get("paramTitle").getAsString())) {
                wechat = answers.getOrDefault(p.getAsJsonObject().get("paramId").getAsString(), "");
            }
        }
        JsonObject su = MeEndpoints.signUp(a, activity, name, phone, wechat);
        su.add("answers", s.gson.toJsonTree(answers));
        s.log("sign-up " + su.get("id").getAsString() + " of " + a.accid + " to event " + e.get("id").getAsString());
        return resultVo(su);
    }

    private JsonObject resultVo(JsonObject su) {
        JsonObject e = events.get(su.get("activityId").getAsString());
        JsonObject vo = new JsonObject();
        vo.addProperty("status", su.get("status").getAsString());
        vo.addProperty("activityImgUrl", e.get("imgUrl").getAsString());
        vo.addProperty("activityTime", e.get("activityTime").getAsString());
        vo.addProperty("address", e.get("address").getAsString());
        vo.addProperty("phone", "400-800-1234");
        vo.addProperty("wechat", "welmedor_service");
        return vo;
    }

    private JsonObject activeSignUp(Account a, String eventId) {
        for (JsonObject su : a.signUps) {
            if (su.get("activityId").getAsString().equals(eventId) && !"4".equals(su.get("status").getAsString())) {
                return su;
            }
        }
        return null;
    }

    private JsonObject eventVo(JsonObject e, Account viewer) {
        JsonObject vo = e.deepCopy();
        vo.remove("params");
        JsonObject su = viewer == null ? null : activeSignUp(viewer, e.get("id").getAsString());
        vo.addProperty("customerType", viewer == null ? 1 : viewer.customerType);
        vo.addProperty("signupStatus", su == null ? "0" : su.get("status").getAsString());
        vo.addProperty("signupStatusDesc", su == null ? "" : su.get("statusDesc").getAsString());
        return vo;
    }

    // ---- membership

    private JsonObject vipEnterInfo(Account a) {
        Integer pending = null;
        if (a != null) {
            for (JsonObject log : memberLogs) {
                if (log.get("accid").getAsString().equals(a.accid) && "1".equals(log.get("auditStatus").getAsString())) {
                    pending = log.get("customerType").getAsInt();
                }
            }
        }
        JsonArray list = new JsonArray();
        for (int type : GRADES) {
            int status;
            if (a != null && a.customerType == type) {
                status = 4;
            } else if (pending != null) {
                status = pending == type ? 3 : 2;
            } else if (a != null && a.customerType >= 3) {
                status = 2;
            } else {
                status = 1;
            }
            JsonObject g = new JsonObject();
            g.addProperty("customerType", type);
            g.addProperty("memberGradeOpenStatus", status);
            g.addProperty("priceFrontDesc", "¥");
            g.addProperty("memberPriceDesc", GRADE_PRICE.get(type));
            g.addProperty("validDataDesc", "/年");
            g.addProperty("introduction", "<p>" + gradeName(type) + "会员权益介绍</p>");
            list.add(g);
        }
        JsonObject vo = new JsonObject();
        vo.add("memberGradeList", list);
        vo.addProperty("showCustomerType", a != null && a.customerType >= 3 ? a.customerType : pending != null ? pending : 3);
        return vo;
    }

    private Object submitMemberDetail(Call c) {
        Account a = c.account();
        String applied = c.str("applyCustomerType");
        // A member editing the card, or a form sent before its grade was known: only the fields change.
        if (a.customerType >= 3 || applied == null || !GRADE_PRICE.containsKey(Integer.parseInt(applied))) {
            return storeDetail.handle(c);
        }
        int type = Integer.parseInt(applied);
        for (JsonObject log : memberLogs) {
            if (log.get("accid").getAsString().equals(a.accid) && "1".equals(log.get("auditStatus").getAsString())) {
                throw new ApiError("400", "您的入会申请正在审核中");
            }
        }
        if (storeDetail != null) {
            storeDetail.handle(c);
        }
        a.memberDetail.addProperty("applyCustomerType", type);
        // Retail members pay straight away; the other grades are reviewed first.
        boolean linkPay = type == 3;
        if (!linkPay) {
            newLog(a, type, "1", "审核中");
        }
        JsonObject vo = new JsonObject();
        vo.addProperty("linkPayFlag", linkPay);
        return vo;
    }

    private static int appliedType(Account a) {
        if (a.customerType >= 3) {
            return a.customerType;
        }
        JsonElement t = a.memberDetail.get("applyCustomerType");
        if (t == null) {
            throw new ApiError("400", "请先提交入会申请");
        }
        return t.getAsInt();
    }

    private JsonObject newLog(Account a, int type, String status, String desc) {
        JsonObject log = new JsonObject();
        log.addProperty("orderId", s.newId());
        log.addProperty("accid", a.accid);
        log.addProperty("customerType", type);
        log.addProperty("auditStatus", status);
        log.addProperty("auditStatusDesc", desc);
        log.addProperty("payMoney", GRADE_PRICE.get(type));
        log.addProperty("createTime", now());
        memberLogs.add(log);
        return log;
    }

    private JsonObject ownLog(Account a, String orderId) {
        for (JsonObject log : memberLogs) {
            if (log.get("orderId").getAsString().equals(orderId) && log.get("accid").getAsString().equals(a.accid)) {
                return log;
            }
        }
        throw new ApiError("400", "记录不存在");
    }

    private static JsonObject logVo(JsonObject log) {
        JsonObject vo = log.deepCopy();
        vo.remove("accid");
        vo.remove("expireAt");
        return vo;
    }

    private static String gradeName(int type) {
        return type == 3 ? "零售" : type == 4 ? "第三方服务" : "品牌/代理商";
    }

    // ---- helpers

    private Account viewer(Call c) {
        return c.token == null ? null : s.accountsByToken.get(c.token);
    }

    private static JsonObject find(Map<String, JsonObject> items, String id) {
        JsonObject o = items.get(id);
        if (o == null) {
            throw new ApiError("400", "内容不存在或已下架");
        }
        return o;
    }

    private interface Vo {
        JsonObject of(JsonObject item);
    }

    /** One page (currentPage from 1) of the items, each turned into its answer. */
    private static JsonArray page(Call c, List<JsonObject> items, Vo vo) {
        int size = Integer.parseInt(c.str("pageSize") == null ? "20" : c.str("pageSize"));
        int pageNo = Integer.parseInt(c.str("currentPage") == null ? "1" : c.str("currentPage"));
        JsonArray out = new JsonArray();
        for (int i = (pageNo - 1) * size; i < Math.min(items.size(), pageNo * size); i++) {
            out.add(vo.of(items.get(i)));
        }
        return out;
    }

    private static JsonObject listVo(JsonObject item, String nameKey, String imageKey) {
        JsonObject vo = new JsonObject();
        vo.addProperty("id", item.get("id").getAsString());
        vo.addProperty("name", item.get(nameKey).getAsString());
        vo.addProperty("image", item.get(imageKey).getAsString());
        vo.add("cityList", item.get("cityList").deepCopy());
        vo.add("categoryList", item.get("categoryList").deepCopy());
        return vo;
    }

    /** The banners of a page: one for each kind of jump (link type 0 a web page, 1 to 8 a seeded item). */
    private JsonArray banners(String type) {
        String[] links = {"https://h5.example/banner" + type, first(events), first(goods), first(brands), first(netReds),
                first(factories), first(researches), first(retails), "1"};
        JsonArray list = new JsonArray();
        for (int linkType = 0; linkType < links.length; linkType++) {
            JsonObject b = new JsonObject();
            b.addProperty("imgUrl", "https://img.example/banner" + type + "_" + linkType + ".png");
            b.addProperty("linkType", linkType);
            b.addProperty("linkUrl", links[linkType]);
            list.add(b);
        }
        return list;
    }

    private static String first(Map<String, JsonObject> items) {
        return items.keySet().iterator().next();
    }

    private static JsonArray strings(String... values) {
        JsonArray a = new JsonArray();
        for (String v : values) {
            a.add(v);
        }
        return a;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    private String put(Map<String, JsonObject> items, JsonObject o) {
        String id = s.newId();
        o.addProperty("id", id);
        items.put(id, o);
        return id;
    }

    private void seed() {
        // The customer-service agent is an account of its own, so users can add it as a friend.
        Account agent = new Account();
        agent.accid = s.newId();
        agent.mobile = "19900000099";
        agent.nick = "商会客服";
        s.accountsByMobile.put(agent.mobile, agent);
        s.accountsByAccid.put(agent.accid, agent);
        service.addProperty("accountId", agent.accid);
        service.addProperty("name", agent.nick);
        service.addProperty("iconUrl", "https://img.example/service.png");
        service.addProperty("wechat", "welmedor_service");
        service.addProperty("wechatCode", "https://img.example/service_qr.png");

        event("2027春季美妆博览会", "1", "2", 1);
        event("会员专享品牌对接会", "1", "1", 1);
        event("年度颁奖典礼", "3", "2", 1);

        JsonObject brand = new JsonObject();
        brand.addProperty("name", "花漾");
        brand.addProperty("englishName", "Blossom");
        brand.addProperty("corporation", "花漾化妆品有限公司");
        brand.addProperty("belongCountry", "中国");
        brand.addProperty("origin", "上海");
        brand.addProperty("priceRange", "99-399");
        brand.addProperty("logoUrl", "https://img.example/brand.png");
        brand.addProperty("mainPictureUrl", "https://img.example/brand_main.png");
        brand.addProperty("carouselPicture", "https://img.example/brand_1.png;https://img.example/brand_2.png");
        brand.addProperty("nationalFlag", "https://img.example/flag_cn.png");
        brand.addProperty("officialWebsite", "https://blossom.example");
        brand.addProperty("introduction", "专注植物护肤");
        brand.addProperty("sharedLinkUrl", "https://h5.example/brand");
        brand.add("mainCategoryList", strings("护肤", "彩妆"));
        brand.add("customerServiceVO", service.deepCopy());
        String brandId = put(brands, brand);
        for (String t : new String[]{"花漾水润面霜", "花漾修护精华"}) {
            JsonObject g = new JsonObject();
            g.addProperty("brandId", brandId);
            g.addProperty("title", t);
            g.addProperty("picUrl", "https://img.example/goods.png");
            g.addProperty("priceRange", "199");
            g.addProperty("brandName", "花漾");
            g.addProperty("categoryName", "护肤");
            g.addProperty("origin", "中国");
            g.addProperty("specs", "50ml");
            g.addProperty("guaranteePeriod", "3年");
            g.addProperty("productEfficacy", "保湿");
            g.addProperty("skinType", "所有肤质");
            put(goods, g);
        }

        JsonObject red = new JsonObject();
        red.addProperty("name", "小美");
        red.addProperty("affiliation", "星光传媒");
        red.addProperty("portraitUrl", "https://img.example/red.png");
        red.addProperty("fansNumbers", "120万");
        red.addProperty("fansRegions", "上海");
        red.addProperty("priceRange", "5000-20000");
        red.add("fansAgeList", strings("18-24岁"));
        red.add("mainCategoryList", strings("美妆"));
        JsonArray plats = new JsonArray();
        JsonObject plat = new JsonObject();
        plat.addProperty("name", "抖音");
        plat.addProperty("account", "xiaomei");
        plat.addProperty("iconUrl", "https://img.example/douyin.png");
        plat.addProperty("validityPeriodEndTime", "2027-12-31");
        plats.add(plat);
        red.add("favoritePlatformVOList", plats);
        red.add("customerServiceVO", service.deepCopy());
        put(netReds, red);

        JsonObject retail = new JsonObject();
        retail.addProperty("name", "美丽汇专营店");
        retail.addProperty("iconUrl", "https://img.example/retail.png");
        retail.addProperty("monthSales", "30万");
        retail.add("cityNameList", strings("杭州"));
        retail.add("mainCategoryList", strings("护肤"));
        JsonArray shops = new JsonArray();
        JsonObject shop = new JsonObject();
        shop.addProperty("name", "天猫");
        shop.addProperty("link", "https://shop.example/mlh");
        shop.addProperty("iconUrl", "https://img.example/tmall.png");
        shops.add(shop);
        retail.add("shopPlatformVOList", shops);
        JsonArray simpleBrands = new JsonArray();
        JsonObject sb = new JsonObject();
        sb.addProperty("name", "花漾");
        sb.addProperty("imgUrl", "https://img.example/brand.png");
        simpleBrands.add(sb);
        retail.add("simpleBrandVOList", simpleBrands);
        retail.add("customerServiceVO", service.deepCopy());
        put(retails, retail);

        JsonObject factory = new JsonObject();
        factory.addProperty("factoryName", "广州美研工厂");
        factory.addProperty("factoryImage", "https://img.example/factory.png");
        factory.addProperty("factoryRotation", "https://img.example/factory_1.png");
        factory.add("cityList", strings("广州"));
        factory.add("categoryList", strings("面霜", "精华"));
        factory.add("brandList", simpleBrands.deepCopy());
        factory.add("customerServiceVO", service.deepCopy());
        put(factories, factory);

        JsonObject research = new JsonObject();
        research.addProperty("researchName", "上海配方研发中心");
        research.addProperty("researchImage", "https://img.example/research.png");
        research.addProperty("researchRotation", "https://img.example/research_1.png");
        research.addProperty("memberNumber", "40");
        research.addProperty("formulaNumber", "1200");
        research.addProperty("brandNumber", "35");
        research.addProperty("dailyOutput", "5吨");
        research.add("cityList", strings("上海"));
        research.add("categoryList", strings("配方"));
        research.add("customerServiceVO", service.deepCopy());
        put(researches, research);
    }

    private void event(String name, String progressStatus, String joinAuth, int type) {
        JsonObject e = new JsonObject();
        e.addProperty("type", type);
        e.addProperty("name", name);
        e.addProperty("imgUrl", "https://img.example/event.png");
        e.addProperty("activityTime", "2027-03-18 09:00");
        e.addProperty("address", "上海国际会展中心");
        e.addProperty("city", "上海");
        e.addProperty("briefIntroduction", name + "简介");
        e.addProperty("process", "签到、主题演讲、交流");
        e.addProperty("progressStatus", progressStatus);
        e.addProperty("progressDesc", "1".equals(progressStatus) ? "报名中" : "已结束");
        e.addProperty("joinAuth", joinAuth);
        e.addProperty("friendlyTips", "");
        e.addProperty("liveFlag", type == 2 ? 1 : 0);
        e.addProperty("signupStartTime", "2027-01-01");
        e.addProperty("signupEndTime", "2027-03-10");
        e.addProperty("shareTime", "2027-03-18");
        e.addProperty("shareAddress", "上海");
        e.addProperty("sharedLinkUrl", "https://h5.example/event");
        JsonArray params = new JsonArray();
        JsonObject p1 = new JsonObject();
        p1.addProperty("paramId", "1");
        p1.addProperty("paramTitle", "公司名称");
        p1.addProperty("mustFlag", 1);
        params.add(p1);
        JsonObject p2 = new JsonObject();
        p2.addProperty("paramId", "2");
        p2.addProperty("paramTitle", "职位");
        p2.addProperty("mustFlag", -1);
        params.add(p2);
        JsonObject p3 = new JsonObject();
        p3.addProperty("paramId", "3");
        p3.addProperty("paramTitle", "微信号");
        p3.addProperty("mustFlag", -1);
        params.add(p3);
        e.add("params", params);
        put(events, e);
    }
}
