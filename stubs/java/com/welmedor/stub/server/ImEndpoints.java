// Stand-in for the app's backend HTTP API: the own IM's endpoints (modules "group", "message" and
// "file"), joined to the own IM's socket server so that groups, members and messages agree.
package com.welmedor.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.protobuf.Descriptors.FieldDescriptor;
import com.google.protobuf.Message;
import com.welmedor.app.imtest.bean.MsgProtoBuf.msg_protocol;
import com.welmedor.stub.im.ImServer;
import com.welmedor.stub.server.BackendServer.Account;
import com.welmedor.stub.server.BackendServer.ApiError;
import com.welmedor.stub.server.BackendServer.Call;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Groups of the own IM (groupMark "2") with their members and roles (1 owner, 10 admin, 20
 * member). Messages live in {@link #socket}, the IM server; the REST calls read its history and
 * send their notices (joined 12, left or kicked 13, group nickname 15, revoked 30, mute 31, system 10/11) through it.
 * A login on the socket needs the account's current token.
 */
public final class ImEndpoints {
    /** Messages in one page of slideUpGroupMessage. */
    static final int PAGE = 20;

    /** The socket server; not listening until started (tests start it on a free port). */
    public final ImServer socket = new ImServer();
    private final BackendServer s;
    private final Map<String, Group> groups = new LinkedHashMap<>();
    /** Pin and shield of a session, by account + "/" + group id. */
    private final Map<String, Integer> tops = new HashMap<>();
    private final Map<String, Integer> shields = new HashMap<>();

    static final class Group {
        String id;
        String name;
        String icon = "";
        String intro = "";
        String announcement = "";
        String announcementBy = "0";
        long announcementTime;
        int mute;
        String invitationCode;
        final Map<String, Integer> roles = new LinkedHashMap<>();
        final Map<String, String> nicks = new HashMap<>();
    }

    private ImEndpoints(BackendServer s) {
        this.s = s;
    }

    static ImEndpoints register(BackendServer s) {
        ImEndpoints im = new ImEndpoints(s);
        im.socket.tokenCheck = (account, token) -> {
            synchronized (s) {
                Account a = s.accountsByAccid.get(String.valueOf(account));
                return a != null && token.equals(a.token);
            }
        };
        s.on("message/initialLoginInfo", c -> im.initialLoginInfo(c.account()));
        s.on("message/pullOfflineMsg", c -> im.offline(c.account()));
        s.on("message/syncGroupMessage", c -> im.history(c.account()));
        s.on("message/slideUpGroupMessage", c -> im.slideUp(c));
        s.on("message/withdraw", c -> im.withdraw(c));
        s.on("message/updateSessionTop", c -> im.setFlag(im.tops, c));
        s.on("message/updateSessionShield", c -> im.setFlag(im.shields, c));
        s.on("group/groupMemberList", c -> im.joinGroup(im.member(c, c.need("groupId")), c.account()));
        s.on("group/getImGroupDetail", c -> im.detail(im.group(c.need("groupId"))));
        s.on("group/queryGroupDetail", c -> im.groupInfo(im.group(c.need("groupId")), null));
        s.on("group/getInvitationCode", c -> {
            JsonObject vo = new JsonObject();
            vo.addProperty("invitationQrCodeUrl", im.qrUrl(im.member(c, c.need("groupId"))));
            return vo;
        });
        s.on("group/updateMuteStatus", c -> {
            Group g = im.manager(c, c.need("groupId"));
            g.mute = Integer.parseInt(c.need("muteStatus"));
            im.notice(g, c.account(), 31, b -> b.setMuteContent(msg_protocol.mute.newBuilder().setIsAll(true).setStatus(g.mute)));
            return true;
        });
        s.on("group/updateGroupNick", c -> {
            im.groupNick(im.member(c, c.need("groupId")), c.account(), c.need("groupNick"));
            return true;
        });
        s.on("group/updateGroupAnnouncement", c -> {
            Group g = im.manager(c, c.need("groupId"));
            g.announcement = c.need("announcement");
            g.announcementBy = c.account().accid;
            g.announcementTime = System.currentTimeMillis();
            im.notice(g, c.account(), 14, b -> b.setGroupInfo(msg_protocol.group_info.newBuilder()
                    .setBy(Long.parseLong(g.announcementBy)).setGroupName(g.name).setGroupIconUrl(g.icon)
                    .setGroupIntro(g.intro).setAnnouncement(msg_protocol.group_announcement.newBuilder()
                            .setBy(Long.parseLong(g.announcementBy)).setContent(g.announcement).setTime(g.announcementTime))));
            return im.groupInfo(g, null).get("announcement");
        });
        s.on("group/applyJoinGroup", c -> {
            Group g = im.group(c.need("groupId"));
            if (g.roles.containsKey(c.account().accid)) {
                throw new ApiError("400", "你已在群内");
            }
            im.join(g, c.account().accid);
            return "";
        });
        s.on("group/quitGroup", c -> {
            Group g = im.member(c, c.need("groupId"));
            Account a = c.account();
            im.notice(g, a, 13, b -> b.setGroupOut(msg_protocol.group_out.newBuilder().setAccountId(Long.parseLong(a.accid))));
            im.leave(g, a.accid);
            return true;
        });
        s.on("group/kickMember", c -> {
            Group g = im.manager(c, c.need("groupId"));
            String target = c.need("accountId");
            Integer role = g.roles.get(target);
            if (role == null || role <= g.roles.get(c.account().accid)) {
                throw new ApiError("400", "无权移出该成员");
            }
            im.kick(g, c.account(), target);
            return true;
        });
        s.on("file/upload", c -> {
            if (c.files.isEmpty()) {
                throw new ApiError("400", "缺少文件");
            }
            String url = s.keep(c.files.get(0));
            // The app reads the answer as FileMsg JSON, by messageType: 2 voice, 3 picture (the
            // thumbnail is the picture itself), 4 video with its cover.
            JsonObject urls = new JsonObject();
            String type = c.str("messageType");
            if ("2".equals(type)) {
                urls.addProperty("voiceUrl", url);
            } else if ("4".equals(type)) {
                urls.addProperty("videoUrl", url);
                // Each cover is named after its video's folder, as the app saves covers by file name.
                String video = url.substring(0, url.lastIndexOf('/'));
                urls.addProperty("imageUrl", s.keep(new BackendServer.Upload("cover", "cover_" + video.substring(video.lastIndexOf('/') + 1) + ".png",
                        cover(c.str("videoThumbnailWidth"), c.str("videoThumbnailHigh")))));
            } else {
                urls.addProperty("imageUrl", url);
                urls.addProperty("thImageUrl", url);
            }
            return urls.toString();
        });
        return im;
    }

    /** Makes a group with the owner (role 1) and members (role 20); returns its id. */
    public String createGroup(String name, String ownerAccid, String... memberAccids) {
        synchronized (s) {
            Group g = new Group();
            g.id = s.newId();
            g.name = name;
            g.invitationCode = Long.toString(Long.parseLong(g.id) * 7919, 36).toUpperCase();
            groups.put(g.id, g);
            g.roles.put(ownerAccid, 1);
            socket.addMember(Long.parseLong(g.id), Long.parseLong(ownerAccid));
            for (String m : memberAccids) {
                g.roles.put(m, 20);
                socket.addMember(Long.parseLong(g.id), Long.parseLong(m));
            }
            return g.id;
        }
    }

    /** Adds the account to the group as a member, as a free join does. */
    public void addToGroup(String groupId, String accid) {
        synchronized (s) {
            join(group(groupId), accid);
        }
    }

    /**
     * The members are told (type 12), and the new member's app gets the join result (system
     * type 10), after which it fetches the member list.
     */
    private void join(Group g, String accid) {
        Account a = s.accountsByAccid.get(accid);
        notice(g, a, 12, b -> b.setGroupJoin(msg_protocol.group_join.newBuilder()
                .setAccountId(Long.parseLong(accid)).setImNick(a.nick).setGroupRole(20)));
        g.roles.put(accid, 20);
        socket.addMember(Long.parseLong(g.id), Long.parseLong(accid));
        socket.push(Long.parseLong(accid), msg_protocol.newBuilder().setOperationType(7).setSessionType(7)
                .setMessageType(10).setMessageTime(System.currentTimeMillis())
                .setSystemJoinResult(msg_protocol.system_join_result.newBuilder().setGroupId(Long.parseLong(g.id)).setResult(true))
                .build());
    }

    /** The group's one invitation code: its QR page shows it and joining checks it. */
    String invitationCode(String groupId) {
        synchronized (s) {
            return group(groupId).invitationCode;
        }
    }

    /** A manager (byAccid) removes the account from the group, as group/kickMember does. */
    public void kickFromGroup(String groupId, String byAccid, String accid) {
        synchronized (s) {
            kick(group(groupId), s.accountsByAccid.get(byAccid), accid);
        }
    }

    /** A member names itself in the group, as group/updateGroupNick does. */
    public void setGroupNick(String groupId, String accid, String nick) {
        synchronized (s) {
            groupNick(group(groupId), s.accountsByAccid.get(accid), nick);
        }
    }

    /** The nickname is kept, and the members are told (type 15, role 0: only the nickname changed). */
    private void groupNick(Group g, Account a, String nick) {
        g.nicks.put(a.accid, nick);
        notice(g, a, 15, b -> b.setGroupAccount(msg_protocol.group_account.newBuilder()
                .setAccountId(Long.parseLong(a.accid)).setGroupNick(nick)));
    }

    /** The members are told (type 13), and the one kicked gets system type 11 with the group id. */
    private void kick(Group g, Account by, String accid) {
        notice(g, by, 13, b -> b.setGroupOut(msg_protocol.group_out.newBuilder()
                .setAccountId(Long.parseLong(accid)).setIsKick(true).setKickAccountId(Long.parseLong(by.accid))));
        leave(g, accid);
        socket.push(Long.parseLong(accid), msg_protocol.newBuilder().setOperationType(7).setSessionType(7)
                .setMessageType(11).setMessageContent(g.id).setMessageTime(System.currentTimeMillis()).build());
    }

    public String announcement(String groupId) {
        synchronized (s) {
            return groups.get(groupId).announcement;
        }
    }

    private Group group(String id) {
        Group g = groups.get(id);
        if (g == null) {
            throw new ApiError("400", "群不存在");
        }
        return g;
    }

    private Group member(Call c, String id) {
        Group g = group(id);
        if (!g.roles.containsKey(c.account().accid)) {
            throw new ApiError("400", "你不在本群内");
        }
        return g;
    }

    private Group manager(Call c, String id) {
        Group g = member(c, id);
        int role = g.roles.get(c.account().accid);
        if (role != 1 && role != 10) {
            throw new ApiError("400", "仅群主或管理员可操作");
        }
        return g;
    }

    private void leave(Group g, String accid) {
        g.roles.remove(accid);
        g.nicks.remove(accid);
        socket.removeMember(Long.parseLong(g.id), Long.parseLong(accid));
    }

    private void notice(Group g, Account by, int type, java.util.function.Consumer<msg_protocol.Builder> body) {
        msg_protocol.Builder b = msg_protocol.newBuilder().setSessionType(1).setTo(Long.parseLong(g.id))
                .setFrom(Long.parseLong(by.accid)).setMessageType(type);
        body.accept(b);
        socket.broadcast(b.build());
    }

    private String qrUrl(Group g) {
        return "https://api.app.example/im/group/join?groupMark=2&groupId=" + g.id + "&invitationCode=" + g.invitationCode;
    }

    private Object setFlag(Map<String, Integer> flags, Call c) {
        Group g = member(c, c.need("sessionId"));
        flags.put(c.account().accid + "/" + g.id, Integer.parseInt(c.need("enable")));
        return true;
    }

    private JsonObject groupInfo(Group g, Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("groupId", g.id);
        o.addProperty("groupName", g.name);
        o.addProperty("groupIconUrl", g.icon);
        o.addProperty("iconUrl", g.icon);
        o.addProperty("groupIntro", g.intro);
        JsonObject ann = new JsonObject();
        ann.addProperty("by", g.announcementBy);
        ann.addProperty("content", g.announcement);
        ann.addProperty("time", String.valueOf(g.announcementTime));
        o.add("announcement", ann);
        o.addProperty("qrCodeUrl", qrUrl(g));
        o.addProperty("muteStatus", g.mute);
        if (a != null) {
            o.addProperty("isTop", tops.getOrDefault(a.accid + "/" + g.id, 0));
            o.addProperty("shieldStatus", shields.getOrDefault(a.accid + "/" + g.id, 0));
        }
        return o;
    }

    private JsonObject detail(Group g) {
        JsonObject o = new JsonObject();
        o.addProperty("announcementParse", g.announcement);
        o.addProperty("auditStatus", 0);
        o.addProperty("groupIntro", g.intro);
        o.addProperty("groupMark", "2");
        o.addProperty("groupName", g.name);
        o.addProperty("iconUrl", g.icon);
        o.addProperty("invitationCode", g.invitationCode);
        o.addProperty("invitationQrCodeUrl", qrUrl(g));
        return o;
    }

    private JsonObject user(String accid) {
        Account a = s.accountsByAccid.get(accid);
        JsonObject o = new JsonObject();
        o.addProperty("accountId", accid);
        o.addProperty("imNick", a == null ? accid : a.nick);
        o.addProperty("iconUrl", a == null ? "" : a.iconUrl);
        return o;
    }

    private JsonObject memberOf(Group g, String accid) {
        JsonObject o = user(accid);
        o.addProperty("groupId", g.id);
        o.addProperty("groupNick", g.nicks.getOrDefault(accid, ""));
        o.addProperty("groupRole", g.roles.get(accid));
        return o;
    }

    private List<Group> groupsOf(Account a) {
        List<Group> list = new ArrayList<>();
        for (Group g : groups.values()) {
            if (g.roles.containsKey(a.accid)) {
                list.add(g);
            }
        }
        return list;
    }

    private JsonObject initialLoginInfo(Account a) {
        JsonArray groupList = new JsonArray();
        JsonArray users = new JsonArray();
        JsonArray groupMembers = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (Group g : groupsOf(a)) {
            groupList.add(groupInfo(g, a));
            JsonArray list = new JsonArray();
            for (String m : g.roles.keySet()) {
                list.add(memberOf(g, m));
                if (!seen.contains(m)) {
                    seen.add(m);
                    users.add(user(m));
                }
            }
            JsonObject one = new JsonObject();
            one.add("groupAccountDetailList", list);
            groupMembers.add(one);
        }
        JsonObject vo = new JsonObject();
        vo.add("groupDetailList", groupList);
        vo.add("accountDetailList", users);
        vo.add("oneGroupAccountList", groupMembers);
        return vo;
    }

    private JsonObject joinGroup(Group g, Account a) {
        JsonArray list = new JsonArray();
        for (String m : g.roles.keySet()) {
            list.add(memberOf(g, m));
        }
        JsonObject vo = new JsonObject();
        vo.add("groupDetail", groupInfo(g, a));
        vo.add("accountList", list);
        return vo;
    }

    /**
     * The group and system messages queued for the account while it was not connected, by the
     * group each concerns (a join result's group, a kick's, whose content is the group id); the
     * queue empties.
     */
    private JsonObject offline(Account a) {
        Map<Long, JsonArray> byGroup = new LinkedHashMap<>();
        for (msg_protocol m : socket.drainOffline(Long.parseLong(a.accid))) {
            if (m.getSessionType() == 1 || m.getSessionType() == 7) {
                long group = m.getSessionType() == 1 ? m.getTo() : m.hasSystemJoinResult() ? m.getSystemJoinResult().getGroupId()
                        : m.getMessageContent().matches("\\d+") ? Long.parseLong(m.getMessageContent()) : 0;
                byGroup.computeIfAbsent(group, g -> new JsonArray()).add(toIMsg(m));
            }
        }
        return page(byGroup);
    }

    /** Every group's history in one page. */
    private JsonObject history(Account a) {
        Map<Long, JsonArray> byGroup = new LinkedHashMap<>();
        for (Group g : groupsOf(a)) {
            JsonArray list = new JsonArray();
            for (msg_protocol m : socket.messages(Long.parseLong(g.id))) {
                list.add(toIMsg(m));
            }
            byGroup.put(Long.parseLong(g.id), list);
        }
        return page(byGroup);
    }

    private static JsonObject page(Map<Long, JsonArray> byGroup) {
        JsonArray groupsJson = new JsonArray();
        byGroup.forEach((id, list) -> {
            JsonObject one = new JsonObject();
            one.addProperty("id", String.valueOf(id));
            one.add("msgProtocolList", list);
            groupsJson.add(one);
        });
        JsonObject vo = new JsonObject();
        vo.addProperty("pullStatus", 1);
        vo.add("groupMsgProtocolList", groupsJson);
        return vo;
    }

    /** Up to PAGE messages older than messageId (0 = the newest), newest first. */
    private JsonArray slideUp(Call c) {
        Group g = member(c, c.need("groupId"));
        long before = Long.parseLong(c.need("messageId"));
        List<msg_protocol> all = socket.messages(Long.parseLong(g.id));
        JsonArray page = new JsonArray();
        for (int i = all.size() - 1; i >= 0 && page.size() < PAGE; i--) {
            if (before == 0 || all.get(i).getMessageId() < before) {
                page.add(toIMsg(all.get(i)));
            }
        }
        return page;
    }

    private Object withdraw(Call c) {
        Group g = member(c, c.need("to"));
        long id = Long.parseLong(c.need("messageId"));
        Account a = c.account();
        for (msg_protocol m : socket.messages(Long.parseLong(g.id))) {
            if (m.getMessageId() == id) {
                if (!String.valueOf(m.getFrom()).equals(a.accid)) {
                    throw new ApiError("400", "只能撤回自己的消息");
                }
                notice(g, a, 30, b -> b.setMessageContent(String.valueOf(id)));
                return true;
            }
        }
        throw new ApiError("400", "消息不存在");
    }

    /**
     * The stand-in can't read frames out of a video: a video's cover is a plain grey PNG of the
     * size the app read off the video's first frame (160 by 90 when not given).
     */
    private static byte[] cover(String width, String height) {
        BufferedImage image = new BufferedImage(width == null ? 160 : Integer.parseInt(width),
                height == null ? 90 : Integer.parseInt(height), BufferedImage.TYPE_BYTE_GRAY);
        Arrays.fill(((DataBufferByte) image.getRaster().getDataBuffer()).getData(), (byte) 0x80);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return png.toByteArray();
    }

    /**
     * A stored frame as the client's IMsg JSON: the protobuf fields by name ("isAll"/"isKick" lose
     * "is"); a message's id is always there, 0 included.
     */
    static JsonObject toIMsg(Message m) {
        JsonObject o = new JsonObject();
        if (m instanceof msg_protocol) {
            o.addProperty("messageId", ((msg_protocol) m).getMessageId());
        }
        for (Map.Entry<FieldDescriptor, Object> e : m.getAllFields().entrySet()) {
            String name = e.getKey().getName();
            if (name.equals("operationType")) {
                continue;
            }
            if (name.equals("isAll") || name.equals("isKick")) {
                name = Character.toLowerCase(name.charAt(2)) + name.substring(3);
            }
            if (e.getKey().isRepeated()) {
                JsonArray array = new JsonArray();
                for (Object v : (List<?>) e.getValue()) {
                    array.add(json(v));
                }
                o.add(name, array);
            } else {
                o.add(name, json(e.getValue()));
            }
        }
        return o;
    }

    private static JsonElement json(Object v) {
        if (v instanceof Message) {
            return toIMsg((Message) v);
        }
        if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        }
        if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        }
        return new JsonPrimitive(String.valueOf(v));
    }
}
