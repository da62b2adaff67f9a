// Stand-in for the app's backend HTTP API: the account endpoints (module "account", plus the member
// detail and cart count of the signed-in account).
package com.welmedor.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.netease.nimlib.LocalServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.welmedor.stub.server.BackendServer.Account;
import com.welmedor.stub.server.BackendServer.ApiError;
import com.welmedor.stub.server.BackendServer.Call;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * Sign-up, sign-in and the account's own data. A mobile number gets a 6-digit SMS code (logged),
 * good for one use. Signing in issues a new token; the old one stops working, in the NIM cloud too.
 * The login answer's register is 1 for a new account and -1 for an existing one.
 */
final class AccountEndpoints {
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountEndpoints() {
    }

    static void register(BackendServer s) {
        s.on("account/send", c -> sendCode(s, c.need("mobile")));
        s.on("account/sendCodeSms", c -> sendCode(s, c.account().mobile));
        s.on("account/register", c -> {
            String mobile = c.need("mobile");
            checkCode(s, mobile, c.need("validateCode"));
            if (s.accountsByMobile.containsKey(mobile)) {
                throw new ApiError("400", "该手机号已注册");
            }
            Account a = create(s, mobile);
            a.password = c.need("password");
            return signIn(s, a, 1);
        });
        s.on("account/login", c -> {
            String mobile = c.need("mobile");
            Account a = s.accountsByMobile.get(mobile);
            if ("2".equals(c.str("loginType"))) {
                if (a == null || a.password == null || !a.password.equals(c.str("password"))) {
                    throw new ApiError("400", "手机号或密码错误");
                }
                return signIn(s, a, -1);
            }
            checkCode(s, mobile, c.need("validateCode"));
            boolean isNew = a == null;
            if (isNew) {
                a = create(s, mobile);
            }
            // Without a password yet, the answer carries a token for setting one.
            a.updatePasswordToken = a.password == null ? UUID.randomUUID().toString() : null;
            return signIn(s, a, isNew ? 1 : -1);
        });
        s.on("account/updatePassword", c -> {
            Account a = s.accountsByMobile.get(c.need("mobile"));
            if ("1".equals(c.str("updateType"))) {
                if (a == null || a.updatePasswordToken == null || !a.updatePasswordToken.equals(c.str("updatePasswordToken"))) {
                    throw new ApiError("400", "修改密码凭证无效");
                }
            } else {
                checkCode(s, c.need("mobile"), c.need("validateCode"));
                if (a == null) {
                    throw new ApiError("400", "该手机号未注册");
                }
            }
            a.password = c.need("password");
            a.updatePasswordToken = null;
            return true;
        });
        s.on("account/logOff", c -> {
            Account a = c.account();
            checkCode(s, a.mobile, c.need("validateCode"));
            s.accountsByMobile.remove(a.mobile);
            s.accountsByAccid.remove(a.accid);
            s.accountsByToken.remove(a.token);
            s.log("account " + a.accid + " (" + a.mobile + ") closed");
            return true;
        });
        s.on("account/loginOut", c -> {
            Account a = c.account();
            s.accountsByToken.remove(a.token);
            a.token = null;
            return true;
        });
        s.on("account/getAccountInfoVO", c -> info(c.account()));
        s.on("account/getOtherAccountInfoVO", c -> otherInfo(s, c));
        s.on("account/getOtherAccountInfoVO2", c -> {
            JsonObject vo = otherInfo(s, c);
            // infoType 3: the member card of a live room (groupId = live id).
            LiveEndpoints.Live live = "3".equals(c.str("infoType")) ? LiveEndpoints.of(s).lives.get(c.str("groupId")) : null;
            if (live != null) {
                vo.addProperty("liveAdminFlag", live.admins.contains(c.need("accountId")) ? 1 : 0);
            }
            return vo;
        });
        s.on("member/getMemberDetail", c -> {
            Account a = c.account();
            JsonObject detail = a.memberDetail.deepCopy();
            if (!detail.has("mobile")) {
                detail.addProperty("mobile", a.mobile);
            }
            return detail;
        });
        s.on("cart/getCartCount", c -> c.account().cart.size());
    }

    private static Object sendCode(BackendServer s, String mobile) {
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        s.smsCodes.put(mobile, code);
        s.log("SMS code for " + mobile + ": " + code);
        return true;
    }

    private static void checkCode(BackendServer s, String mobile, String code) {
        if (code == null || !code.equals(s.smsCodes.get(mobile))) {
            throw new ApiError("400", "验证码错误");
        }
        s.smsCodes.remove(mobile);
    }

    private static Account create(BackendServer s, String mobile) {
        Account a = new Account();
        a.accid = s.newId();
        a.mobile = mobile;
        a.nick = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
        s.accountsByMobile.put(mobile, a);
        s.accountsByAccid.put(a.accid, a);
        s.log("account " + a.accid + " created for " + mobile);
        return a;
    }

    /** Issues a new token and answers the login result (UserVo). */
    private static JsonObject signIn(BackendServer s, Account a, int register) {
        if (a.token != null) {
            s.accountsByToken.remove(a.token);
        }
        a.token = UUID.randomUUID().toString().replace("-", "");
        s.accountsByToken.put(a.token, a);
        JsonObject vo = new JsonObject();
        vo.addProperty("accid", a.accid);
        vo.addProperty("token", a.token);
        vo.addProperty("phone", a.mobile);
        vo.addProperty("name", a.nick);
        vo.addProperty("avatar", a.iconUrl);
        vo.addProperty("register", register);
        vo.addProperty("initialize", 0);
        vo.addProperty("updatePasswordToken", a.updatePasswordToken);
        return vo;
    }

    private static Account other(BackendServer s, Call c) {
        Account a = s.accountsByAccid.get(c.need("accountId"));
        if (a == null) {
            throw new ApiError("400", "用户不存在");
        }
        return a;
    }

    /**
     * Another account's AccountInfoVo as the caller sees it. friendType follows the friend store:
     * 1 friends (in the NIM cloud), 2 the caller's request waits for an answer, else 0.
     */
    private static JsonObject otherInfo(BackendServer s, Call c) {
        Account other = other(s, c);
        Account me = c.token == null ? null : s.accountsByToken.get(c.token);
        JsonObject vo = info(other);
        if (me != null && NIMClient.getService(FriendService.class).areFriends(me.accid, other.accid)) {
            vo.addProperty("friendType", 1);
        } else if (me != null && s.friendRequests.test(me.accid, other.accid)) {
            vo.addProperty("friendType", 2);
        }
        return vo;
    }

    /** Tells the NIM cloud each account's current token and profile, as the app server does through its API. */
    static void tellNim(BackendServer s) {
        for (Account a : s.accountsByAccid.values()) {
            if (a.token != null) {
                LocalServer.addAccount(a.accid, a.token);
            }
            LocalServer.putUser(a.accid, a.nick, a.iconUrl);
        }
    }

    /** The AccountInfoVo of an account. */
    static JsonObject info(Account a) {
        JsonObject vo = new JsonObject();
        vo.addProperty("imNick", a.nick);
        vo.addProperty("iconUrl", a.iconUrl);
        vo.addProperty("mobile", a.mobile);
        vo.addProperty("imCompany", a.company);
        vo.addProperty("imPosition", a.position);
        vo.addProperty("imSign", a.sign);
        vo.addProperty("customerType", a.customerType);
        vo.addProperty("customerTypeDesc", a.customerType >= 3 ? "会员" : "普通用户");
        vo.addProperty("memberEndTime", a.memberEndTime);
        vo.addProperty("showMobileFlag", a.showMobileFlag);
        vo.addProperty("friendType", 0);
        vo.add("identityList", new JsonArray());
        vo.add("friendLabelList", new JsonArray());
        return vo;
    }
}
