// Stand-in for the app's backend HTTP API: my card, the member card (member detail, sale channels),
// friend requests between accounts and friend labels.
package com.welmedor.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welmedor.stub.server.BackendServer.Account;
import com.welmedor.stub.server.BackendServer.ApiError;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The member detail submitted is what member/getMemberDetail answers afterwards (AccountEndpoints
 * reads it). A friend request is kept until the other side answers it (through the IM). Friend
 * labels belong to the account that made them.
 */
final class CardEndpoints {
    /** Business types: code, description; online ones are parent type 1, offline ones 2. */
    private static final String[][] ONLINE = {{"11", "淘宝/天猫"}, {"12", "京东"}, {"13", "抖音"}, {"14", "小红书"}};
    private static final String[][] OFFLINE = {{"21", "专卖店"}, {"22", "商超"}, {"23", "美容院"}};
    private static final String[] DETAIL_FIELDS = {"realName", "wechat", "companyPosition", "shopName", "shopLinkUrl",
            "shopLevel", "shopCity", "businessType", "companyName", "brandName", "mainBusiness"};

    /** A friend request: from, to, message and the note name the sender gives. */
    static final class FriendApply {
        String from;
        String to;
        String applyDesc;
        String friendNick;
    }

    /** A friend label of one account, with the friends it holds. */
    static final class Label {
        String owner;
        String labelsId;
        String labelName;
        List<String> members = new ArrayList<>();
    }

    final List<FriendApply> applies = new ArrayList<>();
    final List<Label> labels = new ArrayList<>();
    /** Note names one account gives its friends: owner + "/" + friend. */
    final Map<String, String> notes = new HashMap<>();

    private CardEndpoints() {
    }

    static void register(BackendServer s) {
        CardEndpoints card = new CardEndpoints();
        s.friendRequests = (from, to) -> card.applies.stream().anyMatch(x -> x.from.equals(from) && x.to.equals(to));
        s.on("member/getSaleChannelMap", c -> {
            JsonObject vo = new JsonObject();
            vo.add("online", channels(ONLINE));
            vo.add("offline", channels(OFFLINE));
            return vo;
        });
        s.on("member/submitMemberDetail", c -> {
            Account a = c.account();
            if (c.str("realName") == null || c.str("realName").isEmpty()) {
                throw new ApiError("400", "请填写姓名");
            }
            JsonObject detail = a.memberDetail;
            for (String field : DETAIL_FIELDS) {
                detail.addProperty(field, c.str(field) == null ? "" : c.str(field));
            }
            String type = c.str("applyCustomerType");
            if (type != null && !"-1".equals(type)) {
                detail.addProperty("applyCustomerType", Integer.parseInt(type));
            }
            String code = detail.get("businessType").getAsString();
            detail.remove("businessParentType");
            detail.addProperty("businessTypeDesc", "");
            for (int parent = 1; parent <= 2; parent++) {
                for (String[] channel : parent == 1 ? ONLINE : OFFLINE) {
                    if (channel[0].equals(code)) {
                        detail.addProperty("businessParentType", parent);
                        detail.addProperty("businessTypeDesc", channel[1]);
                    }
                }
            }
            JsonObject vo = new JsonObject();
            vo.addProperty("auditStatus", 0);
            vo.addProperty("linkPayFlag", false);
            return vo;
        });
        // My card (编辑名片): what account/getAccountInfoVO answers afterwards.
        s.on("account/updateAccountInfo", c -> {
            Account a = c.account();
            String nick = c.str("imNick");
            if (nick == null || nick.trim().isEmpty()) {
                throw new ApiError("400", "请输入昵称");
            }
            a.nick = nick;
            a.iconUrl = c.str("iconUrl") == null ? "" : c.str("iconUrl");
            a.company = c.str("imCompany") == null ? "" : c.str("imCompany");
            a.position = c.str("imPosition") == null ? "" : c.str("imPosition");
            a.sign = c.str("imSign") == null ? "" : c.str("imSign");
            return true;
        });
        s.on("friend/sendFriendApply", c -> {
            Account a = c.account();
            String to = c.need("friendAccountId");
            if (!s.accountsByAccid.containsKey(to)) {
                throw new ApiError("400", "用户不存在");
            }
            if (to.equals(a.accid)) {
                throw new ApiError("400", "不能添加自己为好友");
            }
            FriendApply apply = new FriendApply();
            apply.from = a.accid;
            apply.to = to;
            apply.applyDesc = c.str("applyDesc");
            apply.friendNick = c.str("friendNick");
            card.applies.removeIf(old -> old.from.equals(apply.from) && old.to.equals(to));
            card.applies.add(apply);
            s.log("friend request " + a.accid + " -> " + to);
            return true;
        });
        s.on("friend/addNewLable", c -> {
            Account a = c.account();
            String name = c.need("labelsName");
            for (Label old : card.labels) {
                if (old.owner.equals(a.accid) && old.labelName.equals(name)) {
                    throw new ApiError("400", "标签已存在");
                }
            }
            Label label = new Label();
            label.owner = a.accid;
            label.labelsId = s.newId();
            label.labelName = name;
            String members = c.str("accountIdList");
            if (members != null && !members.isEmpty()) {
                for (JsonElement id : s.gson.fromJson(members, JsonArray.class)) {
                    label.members.add(id.getAsString());
                }
            }
            card.labels.add(label);
            JsonObject vo = new JsonObject();
            vo.addProperty("labelName", name);
            JsonArray accounts = new JsonArray();
            for (String id : label.members) {
                Account member = s.accountsByAccid.get(id);
                JsonObject m = new JsonObject();
                m.addProperty("accountId", id);
                m.addProperty("imNick", member == null ? "" : member.nick);
                m.addProperty("iconUrl", member == null ? "" : member.iconUrl);
                accounts.add(m);
            }
            vo.add("accountList", accounts);
            return vo;
        });
        s.on("friend/queryLabels", c -> {
            Account a = c.account();
            JsonArray list = new JsonArray();
            for (Label label : card.labels) {
                if (label.owner.equals(a.accid)) {
                    JsonObject vo = new JsonObject();
                    vo.addProperty("labelsId", label.labelsId);
                    vo.addProperty("labelName", label.labelName);
                    vo.addProperty("count", String.valueOf(label.members.size()));
                    list.add(vo);
                }
            }
            return list;
        });
        BackendServer.Endpoint otherInfo = s.endpoints.get("account/getOtherAccountInfoVO");
        s.on("account/getOtherAccountInfoVO", c -> {
            JsonObject vo = (JsonObject) otherInfo.handle(c);
            Account me = c.token == null ? null : s.accountsByToken.get(c.token);
            if (me != null) {
                String other = c.need("accountId");
                vo.addProperty("friendNoteName", card.notes.getOrDefault(me.accid + "/" + other, ""));
                JsonArray list = new JsonArray();
                for (Label label : card.labels) {
                    if (label.owner.equals(me.accid) && label.members.contains(other)) {
                        JsonObject l = new JsonObject();
                        l.addProperty("labelName", label.labelName);
                        list.add(l);
                    }
                }
                vo.add("friendLabelList", list);
            }
            return vo;
        });
        s.on("friend/updateFriendNick", c -> {
            Account a = c.account();
            String friend = c.need("friendAccountId");
            String nick = c.str("friendNick");
            card.notes.put(a.accid + "/" + friend, nick == null ? "" : nick);
            return true;
        });
        s.on("friend/queryMembersByLabelVo", c -> {
            Label label = card.label(c.account(), c.need("labelsId"));
            JsonObject vo = new JsonObject();
            vo.addProperty("labelName", label.labelName);
            JsonArray accounts = new JsonArray();
            for (String id : label.members) {
                Account member = s.accountsByAccid.get(id);
                JsonObject m = new JsonObject();
                m.addProperty("accountId", id);
                m.addProperty("friendNick", card.notes.getOrDefault(label.owner + "/" + id, ""));
                m.addProperty("imNick", member == null ? id : member.nick);
                m.addProperty("iconUrl", member == null ? "" : member.iconUrl);
                accounts.add(m);
            }
            vo.add("accountList", accounts);
            return vo;
        });
        s.on("friend/editLable", c -> {
            Account a = c.account();
            Label label = card.label(a, c.need("labelsId"));
            String name = c.need("labelsName");
            for (Label old : card.labels) {
                if (old != label && old.owner.equals(a.accid) && old.labelName.equals(name)) {
                    throw new ApiError("400", "标签已存在");
                }
            }
            label.labelName = name;
            label.members.clear();
            String members = c.str("accountIdList");
            if (members != null && !members.isEmpty()) {
                for (JsonElement id : s.gson.fromJson(members, JsonArray.class)) {
                    label.members.add(id.getAsString());
                }
            }
            return true;
        });
        s.on("friend/deleteLables", c -> {
            Account a = c.account();
            for (JsonElement id : s.gson.fromJson(c.need("labelsIdList"), JsonArray.class)) {
                card.labels.remove(card.label(a, id.getAsString()));
            }
            return true;
        });
        s.on("friend/deleteFriend", c -> {
            Account a = c.account();
            friends().unfriend(a.accid, c.need("friendAccountId"));
            return true;
        });
    }

    /** A label of the signed-in account, or a 400 answer. */
    private Label label(Account owner, String labelsId) {
        for (Label label : labels) {
            if (label.owner.equals(owner.accid) && label.labelsId.equals(labelsId)) {
                return label;
            }
        }
        throw new ApiError("400", "标签不存在");
    }

    /** Friendships live in the IM cloud (the NIM stand-in), as the real server keeps them there. */
    private static FriendService friends() {
        return NIMClient.getService(FriendService.class);
    }

    private static JsonElement channels(String[][] list) {
        JsonArray array = new JsonArray();
        for (String[] channel : list) {
            JsonObject vo = new JsonObject();
            vo.addProperty("dropDownCode", channel[0]);
            vo.addProperty("dropDownDesc", channel[1]);
            array.add(vo);
        }
        return array;
    }
}
