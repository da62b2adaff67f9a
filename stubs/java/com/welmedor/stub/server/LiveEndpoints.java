// Stand-in for the app's backend HTTP API: the live endpoints (module "live", plus the visitor
// sign-up by device id).
package com.welmedor.stub.server;

import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.welmedor.stub.server.BackendServer.Account;
import com.welmedor.stub.server.BackendServer.ApiError;
import com.welmedor.stub.server.BackendServer.Call;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Live rooms with their chat room (opened in the NIM cloud), bookings, admins and limits (kick -1,
 * mute -2, carried out in the chat room too). A live's goods are the shop's goods of that live
 * ({@link ShopEndpoints#goods}). One live is there from the start (id {@link #DEMO_LIVE}); the
 * commerce list shows the lives; who opens a live counts as online in its room.
 */
public final class LiveEndpoints {
    public static final String DEMO_LIVE = "1001";

    /** A live and what happens in it. */
    public static final class Live {
        public String id;
        public String name;
        public String chatRoomId;
        public String liveUrl;
        public String speaker = "主播";
        public String announcement = "";
        public String activityTime;
        public String imgUrl = "";
        public String weChat = "welmedor_kf";
        public int progressStatus = 1;
        public final Set<String> admins = new LinkedHashSet<>();
        public final Set<String> online = new LinkedHashSet<>();
        /** accid to limit type (-1 kicked, -2 muted). */
        public final Map<String, Integer> limits = new LinkedHashMap<>();
    }

    /** One booking of a live by an account. */
    static final class Booking {
        String id;
        String accid;
        Live live;
        String time;
        int status = 1;
    }

    final Map<String, Live> lives = new LinkedHashMap<>();
    final List<Booking> bookings = new ArrayList<>();
    final Map<String, Account> visitorsByDevice = new HashMap<>();
    /** Reports (account/accusationUser) as received. */
    public final List<JsonObject> reports = new ArrayList<>();
    private final BackendServer s;

    private LiveEndpoints(BackendServer s) {
        this.s = s;
    }

    private static final Map<BackendServer, LiveEndpoints> BY_SERVER = new java.util.WeakHashMap<>();

    /** The live rooms of a server (tests add lives and admins through it). */
    public static synchronized LiveEndpoints of(BackendServer s) {
        return BY_SERVER.get(s);
    }

    static synchronized void register(BackendServer s) {
        LiveEndpoints e = new LiveEndpoints(s);
        BY_SERVER.put(s, e);
        e.addLive(DEMO_LIVE, "新品发布直播", "20001");

        s.on("account/registerByDeviceId", c -> {
            String device = c.need("deviceId");
            Account a = e.visitorsByDevice.get(device);
            if (a == null) {
                a = new Account();
                a.accid = s.newId();
                a.nick = "游客" + a.accid;
                e.visitorsByDevice.put(device, a);
                s.accountsByAccid.put(a.accid, a);
                s.log("visitor " + a.accid + " for device " + device);
            }
            if (a.token != null) {
                s.accountsByToken.remove(a.token);
            }
            a.token = UUID.randomUUID().toString().replace("-", "");
            s.accountsByToken.put(a.token, a);
            JsonObject vo = new JsonObject();
            vo.addProperty("accid", a.accid);
            vo.addProperty("token", a.token);
            vo.addProperty("visitorFlag", 1);
            return vo;
        });
        s.on("account/accusationUser", c -> {
            Account a = c.account();
            JsonObject report = new JsonObject();
            report.addProperty("from", a.accid);
            report.addProperty("accusationAccountId", c.need("accusationAccountId"));
            report.addProperty("content", c.need("content"));
            report.addProperty("accusationType", c.str("accusationType"));
            e.reports.add(report);
            s.log("report by " + a.accid + ": " + report);
            return true;
        });
        s.on("live/getLiveBroadcastDetail", c -> {
            Live live = e.live(c.need("liveId"));
            Account a = c.token == null ? null : s.accountsByToken.get(c.token);
            if (a != null) {
                if (Integer.valueOf(-1).equals(live.limits.get(a.accid))) {
                    throw new ApiError("400", "您暂时无法进入该直播间");
                }
                live.online.add(a.accid);
            }
            JsonObject vo = new JsonObject();
            vo.addProperty("id", live.id);
            vo.addProperty("name", live.name);
            vo.addProperty("chatRoomId", live.chatRoomId);
            vo.addProperty("liveUrl", live.liveUrl);
            vo.addProperty("speaker", live.speaker);
            vo.addProperty("speakerIcon", "");
            vo.addProperty("announcement", live.announcement);
            vo.addProperty("backgroundPictureUrl", live.imgUrl);
            vo.addProperty("progressStatus", live.progressStatus);
            vo.addProperty("progressDesc", live.progressStatus == 2 ? "直播中" : "未开始");
            vo.addProperty("liveFlag", live.progressStatus == 2 ? 1 : -1);
            vo.addProperty("shareTime", live.activityTime);
            vo.addProperty("sharedLinkUrl", "");
            vo.addProperty("playTime", 0);
            vo.addProperty("adminFlag", a != null && live.admins.contains(a.accid) ? 1 : 0);
            vo.addProperty("appointmentFlag", a != null && e.booking(live, a.accid) != null ? 1 : 0);
            return vo;
        });
        s.on("live/appointmentLive", c -> {
            Account a = c.account();
            Live live = e.live(c.need("liveId"));
            if (e.booking(live, a.accid) != null) {
                throw new ApiError("400", "您已预约该直播");
            }
            Booking b = new Booking();
            b.id = s.newId();
            b.accid = a.accid;
            b.live = live;
            b.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            e.bookings.add(0, b);
            return true;
        });
        s.on("live/getLiveAppointmentList", c -> {
            Account a = c.account();
            List<JsonObject> mine = new ArrayList<>();
            for (Booking b : e.bookings) {
                if (b.accid.equals(a.accid)) {
                    mine.add(e.bookingVo(b));
                }
            }
            return page(mine, c);
        });
        s.on("live/getLiveAppointmentDetail", c -> {
            Account a = c.account();
            String id = c.need("liveAppointmentId");
            for (Booking b : e.bookings) {
                if (b.id.equals(id) && b.accid.equals(a.accid)) {
                    return e.bookingVo(b);
                }
            }
            throw new ApiError("400", "预约不存在");
        });
        // The goods after the one given by id (a page is loaded after its last row), or all of them.
        s.on("live/getLiveGoodsList", c -> {
            Live live = e.live(c.need("liveBroadcastId"));
            String id = c.str("id");
            List<JsonObject> out = new ArrayList<>();
            boolean after = id == null || id.isEmpty();
            for (JsonObject g : ShopEndpoints.of(s).goods.values()) {
                if (after && live.id.equals(g.get("liveBroadcastId").getAsString())) {
                    out.add(g);
                }
                after |= g.get("id").getAsString().equals(id);
            }
            return out;
        });
        s.on("live/queryOnlineMemberList", c -> {
            Live live = e.room(c.need("roomId"));
            List<JsonObject> out = new ArrayList<>();
            for (String accid : live.online) {
                Account m = s.accountsByAccid.get(accid);
                if (m == null || Integer.valueOf(-1).equals(live.limits.get(accid))) {
                    continue;
                }
                JsonObject vo = new JsonObject();
                vo.addProperty("accountId", accid);
                vo.addProperty("imNick", m.nick);
                vo.addProperty("iconUrl", m.iconUrl);
                vo.addProperty("admin", live.admins.contains(accid) ? 1 : 0);
                out.add(vo);
            }
            return out;
        });
        s.on("live/OperateLimit", c -> {
            Live live = e.adminOf(c, e.room(c.need("roomId")));
            String accid = c.need("accountId");
            if (!s.accountsByAccid.containsKey(accid)) {
                throw new ApiError("400", "用户不存在");
            }
            int type = Integer.parseInt(c.need("limitType"));
            if (type != -1 && type != -2) {
                throw new ApiError("400", "limitType 无效");
            }
            live.limits.put(accid, type);
            if (type == -1) {
                live.online.remove(accid);
                chatRooms().kickMember(live.chatRoomId, accid);
            } else {
                chatRooms().muteMember(live.chatRoomId, accid, true);
            }
            return true;
        });
        s.on("live/queryLimitMemberList", c -> {
            Live live = e.adminOf(c, e.room(c.need("roomId")));
            int type = Integer.parseInt(c.need("limitType"));
            List<JsonObject> out = new ArrayList<>();
            live.limits.forEach((accid, t) -> {
                Account m = s.accountsByAccid.get(accid);
                if (t == type && m != null) {
                    JsonObject vo = new JsonObject();
                    vo.addProperty("accountId", accid);
                    vo.addProperty("imNick", m.nick);
                    vo.addProperty("iconUrl", m.iconUrl);
                    out.add(vo);
                }
            });
            return page(out, c);
        });
        s.on("live/releaseMember", c -> {
            Live live = e.adminOf(c, e.room(c.need("roomId")));
            Integer type = live.limits.remove(c.need("accountId"));
            if (type == null) {
                throw new ApiError("400", "该用户未被限制");
            }
            if (type == -2) {
                chatRooms().muteMember(live.chatRoomId, c.need("accountId"), false);
            }
            return true;
        });
    }

    private static ChatRoomService chatRooms() {
        return NIMClient.getService(ChatRoomService.class);
    }

    /** Adds a live (not started) and opens its chat room. */
    public Live addLive(String id, String name, String chatRoomId) {
        chatRooms().openRoom(chatRoomId);
        Live live = new Live();
        live.id = id;
        live.name = name;
        live.chatRoomId = chatRoomId;
        live.liveUrl = "rtmp://127.0.0.1/live/" + id;
        live.activityTime = "2027-01-08 20:00";
        lives.put(id, live);
        return live;
    }

    /** Whether accid is a visitor registered by device id. */
    public boolean isVisitor(String accid) {
        synchronized (s) {
            return visitorsByDevice.values().stream().anyMatch(a -> a.accid.equals(accid));
        }
    }

    public Live live(String id) {
        Live live = lives.get(id);
        if (live == null) {
            throw new ApiError("400", "直播不存在");
        }
        return live;
    }

    Live room(String roomId) {
        for (Live live : lives.values()) {
            if (live.chatRoomId.equals(roomId)) {
                return live;
            }
        }
        throw new ApiError("400", "聊天室不存在");
    }

    Live adminOf(Call c, Live live) {
        if (!live.admins.contains(c.account().accid)) {
            throw new ApiError("403", "无管理权限");
        }
        return live;
    }

    Booking booking(Live live, String accid) {
        for (Booking b : bookings) {
            if (b.live == live && b.accid.equals(accid) && b.status == 1) {
                return b;
            }
        }
        return null;
    }

    /** A live as an item of the commerce list (ActivityDetailVO, type 2). */
    JsonObject listVo(Live live) {
        JsonObject vo = new JsonObject();
        vo.addProperty("type", 2);
        vo.addProperty("id", live.id);
        vo.addProperty("name", live.name);
        vo.addProperty("imgUrl", live.imgUrl);
        vo.addProperty("activityTime", live.activityTime);
        vo.addProperty("briefIntroduction", live.announcement);
        vo.addProperty("progressStatus", String.valueOf(live.progressStatus));
        vo.addProperty("progressDesc", live.progressStatus == 2 ? "直播中" : "未开始");
        vo.addProperty("liveFlag", live.progressStatus == 2 ? 1 : -1);
        return vo;
    }

    JsonObject bookingVo(Booking b) {
        JsonObject vo = new JsonObject();
        vo.addProperty("liveAppointmentId", b.id);
        vo.addProperty("name", b.live.name);
        vo.addProperty("activityTime", b.live.activityTime);
        vo.addProperty("operationTime", b.time);
        vo.addProperty("imgUrl", b.live.imgUrl);
        vo.addProperty("customerServiceWeChat", b.live.weChat);
        vo.addProperty("status", b.status);
        return vo;
    }

    static List<JsonObject> page(List<JsonObject> all, Call c) {
        int page = Math.max(1, Integer.parseInt(c.need("currentPage")));
        int size = Math.max(1, Integer.parseInt(c.need("pageSize")));
        int from = Math.min(all.size(), (page - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
