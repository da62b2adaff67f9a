// Stand-in for the app's backend HTTP API: the groups of the message tab. The group square (public
// groups to browse and join), joining by invitation code, my groups, and the NIM teams ("official"
// groups, groupMark "1") beside the own IM's groups (groupMark "2", kept by ImEndpoints).
package com.welmedor.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.welmedor.stub.server.BackendServer.Account;
import com.welmedor.stub.server.BackendServer.ApiError;
import com.welmedor.stub.server.BackendServer.Call;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A NIM team lives in the IM cloud (the NIM stand-in's TeamService), as the real server keeps it
 * there; this side knows how it may be joined. openStatus 1: anyone may join at once; 2: a request
 * waits for the owner and the answer carries the owner's WeChat QR code. A right invitation code
 * lets one in either way; a group of openStatus 2 asked without one answers 4031 (only by request).
 */
public final class MsgEndpoints {
    /** HttpErrorCode.ONLY_PERMISSION_TO_JOIN: the group takes members only by request. */
    public static final String ONLY_PERMISSION_TO_JOIN = "4031";

    static final class Group {
        String id;
        String mark;
        String name;
        String icon = "";
        String intro = "";
        int openStatus = 1;
        String invitationCode;
        String qrCodeUrl;
        /** Join requests waiting, by account: 2 waiting, 3 refused. */
        final Map<String, Integer> requests = new HashMap<>();
    }

    private final BackendServer s;
    private final Map<String, Group> groups = new LinkedHashMap<>();
    /** The own IM's join (ImEndpoints), which the own groups of the square go through. */
    private final BackendServer.Endpoint ownJoin;
    private final BackendServer.Endpoint memberList;

    private MsgEndpoints(BackendServer s) {
        this.s = s;
        this.ownJoin = s.endpoints.get("group/applyJoinGroup");
        this.memberList = s.endpoints.get("group/groupMemberList");
    }

    static MsgEndpoints register(BackendServer s) {
        MsgEndpoints msg = new MsgEndpoints(s);
        s.on("group/getGroupSquareList", msg::square);
        s.on("group/getMyGroupList", msg::myGroups);
        s.on("group/checkInvitationCode", c -> {
            Account a = c.account();
            Group g = msg.group(c.need("groupId"));
            String code = c.str("invitationCode");
            if (code == null || code.isEmpty() || "null".equals(code)) {
                if (g.openStatus != 1) {
                    throw new ApiError(ONLY_PERMISSION_TO_JOIN, "该群需申请加入，是否申请？");
                }
            } else if (!code.equals(g.invitationCode)) {
                throw new ApiError("400", "邀请码无效");
            }
            msg.join(g, a, c);
            return "加入成功";
        });
        s.on("group/applyJoinGroupNew", c -> {
            Account a = c.account();
            Group g = msg.group(c.need("groupId"));
            String code = c.str("invitationCode");
            boolean invited = code != null && code.equals(g.invitationCode);
            boolean byRequest = "1".equals(c.str("applyMode"));
            if (g.openStatus != 1 && !invited && !byRequest) {
                throw new ApiError(ONLY_PERMISSION_TO_JOIN, "该群需申请加入，是否申请？");
            }
            JsonObject vo = new JsonObject();
            vo.addProperty("groupId", g.id);
            vo.addProperty("qrCodeUrl", g.qrCodeUrl);
            if (g.openStatus == 1 || invited) {
                msg.join(g, a, c);
                vo.addProperty("openStatus", invited ? 3 : 1);
            } else {
                g.requests.put(a.accid, 2);
                vo.addProperty("openStatus", 2);
            }
            return vo;
        });
        s.on("group/applyJoinGroup", c -> {
            Group g = msg.groups.get(c.need("groupId"));
            if (g == null) {
                return msg.ownJoin.handle(c);
            }
            Account a = c.account();
            if (msg.isMember(g, a.accid)) {
                throw new ApiError("400", "你已在群内");
            }
            if (g.openStatus == 1) {
                msg.join(g, a, c);
            } else {
                g.requests.put(a.accid, 2);
            }
            return g.openStatus == 1 ? "" : g.qrCodeUrl;
        });
        BackendServer.Endpoint ownAnnouncement = s.endpoints.get("group/updateGroupAnnouncement");
        s.on("group/updateGroupAnnouncement", c -> {
            Team team = teams().queryTeamBlock(c.need("groupId"));
            if (team == null && ownAnnouncement != null) {
                return ownAnnouncement.handle(c);
            }
            if (team == null) {
                throw new ApiError("400", "群不存在");
            }
            Account a = c.account();
            TeamMember me = teams().queryTeamMemberBlock(team.getId(), a.accid);
            if (me == null || me.getType() == TeamMemberType.Normal) {
                throw new ApiError("400", "只有群主和管理员可以修改群公告");
            }
            JsonObject vo = new JsonObject();
            vo.addProperty("by", a.accid);
            vo.addProperty("content", c.need("announcement"));
            vo.addProperty("time", String.valueOf(System.currentTimeMillis()));
            msg.announcements.put(team.getId(), vo);
            return vo;
        });
        BackendServer.Endpoint ownDetail = s.endpoints.get("group/getImGroupDetail");
        s.on("group/getImGroupDetail", c -> {
            Account a = c.account();
            Group g = msg.groups.get(c.need("groupId"));
            JsonObject vo;
            if (g != null && "1".equals(g.mark)) {
                Team team = teams().queryTeamBlock(g.id);
                vo = new JsonObject();
                vo.addProperty("groupMark", "1");
                vo.addProperty("groupName", team.getName());
                vo.addProperty("iconUrl", team.getIcon());
                vo.addProperty("groupIntro", g.intro);
                JsonObject announcement = msg.announcements.get(g.id);
                vo.addProperty("announcementParse", announcement == null ? "" : announcement.get("content").getAsString());
                vo.addProperty("invitationCode", g.invitationCode);
                vo.addProperty("invitationQrCodeUrl", "https://api.app.example/im/group/join?groupMark=1&groupId=" + g.id
                        + "&invitationCode=" + g.invitationCode);
            } else {
                vo = (JsonObject) ownDetail.handle(c);
            }
            boolean member = g != null ? msg.isMember(g, a.accid) : msg.inOwnGroup(c.need("groupId"), a);
            vo.addProperty("auditStatus", member ? 0 : g == null ? 1 : g.requests.getOrDefault(a.accid, 1));
            return vo;
        });
        return msg;
    }

    /** Lists an own-IM group (ImEndpoints.createGroup) in the square: openStatus 1 free, 2 by request. */
    public synchronized void addOwnGroup(String groupId, String name, int openStatus) {
        Group g = new Group();
        g.id = groupId;
        g.mark = "2";
        g.name = name;
        g.openStatus = openStatus;
        g.invitationCode = s.im.invitationCode(groupId);
        g.qrCodeUrl = "https://api.app.example/wechat/qr/" + groupId + ".png";
        groups.put(g.id, g);
    }

    /** The last announcement the app saved for a NIM team, by team id. */
    public final Map<String, JsonObject> announcements = new HashMap<>();

    /**
     * Seeds a NIM team of the square (groupMark "1"), owned by owner: openStatus 1 free, 2 by request.
     * Returns its id.
     */
    public synchronized String addTeam(String name, String owner, int openStatus) {
        Group g = new Group();
        g.id = "t" + s.newId();
        g.mark = "1";
        g.name = name;
        g.openStatus = openStatus;
        g.invitationCode = "IC" + g.id;
        g.qrCodeUrl = "https://api.app.example/wechat/qr/" + owner + ".png";
        teams().createTeam(g.id, name, "", owner, new ArrayList<>());
        groups.put(g.id, g);
        return g.id;
    }

    public synchronized String invitationCode(String groupId) {
        return groups.get(groupId).invitationCode;
    }

    /** The join request state of an account: 2 waiting, 0 none. */
    public synchronized int request(String groupId, String accid) {
        return groups.get(groupId).requests.getOrDefault(accid, 0);
    }

    private Group group(String id) {
        Group g = groups.get(id);
        if (g == null) {
            throw new ApiError("400", "群不存在");
        }
        return g;
    }

    private boolean isMember(Group g, String accid) {
        return "1".equals(g.mark) ? teams().queryTeamMemberBlock(g.id, accid) != null : inOwnGroup(g.id, s.accountsByAccid.get(accid));
    }

    /** Whether an account is in an own-IM group: the own IM lists a group's members to its members only. */
    private boolean inOwnGroup(String groupId, Account a) {
        JsonObject params = new JsonObject();
        params.addProperty("groupId", groupId);
        try {
            memberList.handle(s.new Call(params, new ArrayList<>(), a.token));
            return true;
        } catch (ApiError e) {
            return false;
        }
    }

    /** A NIM team takes the member in the IM cloud; an own group through the own IM (ImEndpoints). */
    private void join(Group g, Account a, Call c) {
        if (!isMember(g, a.accid)) {
            if ("1".equals(g.mark)) {
                teams().addMember(g.id, a.accid, TeamMemberType.Normal);
            } else {
                ownJoin.handle(c);
            }
        }
        g.requests.remove(a.accid);
        s.log("account " + a.accid + " joined group " + g.id);
    }

    /** Groups I am not in, by name, one page: {records:[…]}. */
    private Object square(Call c) {
        Account a = c.account();
        String search = c.str("searchName");
        List<JsonObject> all = new ArrayList<>();
        for (Group g : groups.values()) {
            if (isMember(g, a.accid) || (search != null && !search.isEmpty() && !g.name.contains(search))) {
                continue;
            }
            JsonObject o = brief(g);
            o.addProperty("openStatus", String.valueOf(g.openStatus));
            int state = g.requests.getOrDefault(a.accid, 1);
            o.addProperty("auditStatus", state);
            o.addProperty("auditStatusDesc", state == 2 ? "审核中" : state == 3 ? "已拒绝" : "加入");
            all.add(o);
        }
        return page(c, all);
    }

    /** Groups I am in, by name, one page: {records:[…]}. */
    private Object myGroups(Call c) {
        Account a = c.account();
        String search = c.str("searchName");
        List<JsonObject> all = new ArrayList<>();
        for (Group g : groups.values()) {
            if (isMember(g, a.accid) && (search == null || search.isEmpty() || g.name.contains(search))) {
                all.add(brief(g));
            }
        }
        return page(c, all);
    }

    private static JsonObject brief(Group g) {
        JsonObject o = new JsonObject();
        o.addProperty("groupId", g.id);
        o.addProperty("groupMark", g.mark);
        o.addProperty("groupName", g.name);
        o.addProperty("groupIcon", g.icon);
        o.addProperty("groupIntro", g.intro);
        return o;
    }

    private static JsonObject page(Call c, List<JsonObject> all) {
        int size = c.str("pageSize") == null ? 10 : Integer.parseInt(c.str("pageSize"));
        int current = c.str("currentPage") == null ? 1 : Integer.parseInt(c.str("currentPage"));
        JsonArray records = new JsonArray();
        for (JsonObject o : all.subList(Math.min(all.size(), (current - 1) * size), Math.min(all.size(), current * size))) {
            records.add(o);
        }
        JsonObject vo = new JsonObject();
        vo.add("records", records);
        vo.addProperty("total", all.size());
        return vo;
    }

    private static TeamService teams() {
        return NIMClient.getService(TeamService.class);
    }
}
