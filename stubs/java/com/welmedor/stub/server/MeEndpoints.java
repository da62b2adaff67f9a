// Stand-in for the app's backend HTTP API: the "me" area (feedback, customer-service contacts, the
// account's event sign-up records).
package com.welmedor.stub.server;

import com.google.gson.JsonObject;
import com.welmedor.stub.server.BackendServer.Account;
import com.welmedor.stub.server.BackendServer.ApiError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Feedback is stored (anyone may send it), the customer-service list is the server's staff, and a
 * signed-in account sees its own sign-ups, newest first, a page at a time. Sign-up statuses: 1 under
 * review, 2 signed up, 3 refused, 4 cancelled by the user, 5 event cancelled (with a reason).
 */
public final class MeEndpoints {
    static final String[] STATUS_DESC = {"", "审核中", "报名成功", "报名失败", "已取消", "活动取消"};

    private MeEndpoints() {
    }

    static void register(BackendServer s) {
        s.customerService.add(staff("王经理", "会员服务", "13900000001"));
        s.customerService.add(staff("李顾问", "活动咨询", "13900000002"));

        s.on("account/feedback", c -> {
            String type = c.need("feedbackType");
            if (!type.matches("[0-3]")) {
                throw new ApiError("400", "反馈类型错误");
            }
            JsonObject f = new JsonObject();
            f.addProperty("feedbackType", Integer.parseInt(type));
            f.addProperty("feedbackContent", c.need("feedbackContent"));
            f.addProperty("mobileExtra", c.need("mobileExtra"));
            Account a = c.token == null ? null : s.accountsByToken.get(c.token);
            f.addProperty("accid", a == null ? null : a.accid);
            f.addProperty("time", now());
            s.feedbacks.add(f);
            s.log("feedback " + f);
            return true;
        });
        s.on("account/getCustomerService", c -> s.customerService);
        s.on("commerce/signUpList", c -> {
            List<JsonObject> all = c.account().signUps;
            int size = Integer.parseInt(c.need("pageSize"));
            int page = Integer.parseInt(c.need("currentPage"));
            List<JsonObject> out = new ArrayList<>();
            for (int i = all.size() - 1 - (page - 1) * size; i >= 0 && out.size() < size; i--) {
                out.add(all.get(i));
            }
            return out;
        });
        s.on("commerce/signUpResult", c -> {
            String id = c.need("id");
            for (JsonObject vo : c.account().signUps) {
                if (id.equals(vo.get("id").getAsString())) {
                    return vo;
                }
            }
            throw new ApiError("400", "报名记录不存在");
        });
    }

    /**
     * Records a sign-up of the account for an event (status 1, under review) and returns it: the
     * fields of both SignUpVo (list) and SignupLogVO (detail). A record is kept under its event's id
     * (the records screen hands it on as the event to sign up for again), so a new sign-up for the
     * same event takes the place of the old one.
     */
    public static JsonObject signUp(Account a, JsonObject activity, String name, String phone, String wechat) {
        String eventId = activity.get("id").getAsString();
        a.signUps.removeIf(old -> old.get("id").getAsString().equals(eventId));
        JsonObject vo = new JsonObject();
        vo.addProperty("id", eventId);
        vo.addProperty("activityId", eventId);
        for (String key : new String[]{"activityName", "activityCity", "activityTime", "activityImgUrl", "address"}) {
            vo.addProperty(key, activity.has(key) ? activity.get(key).getAsString() : "");
        }
        vo.addProperty("name", name);
        vo.addProperty("phone", phone);
        vo.addProperty("wechat", wechat);
        vo.addProperty("signUpTime", now());
        vo.addProperty("signupTime", now());
        vo.addProperty("reason", "");
        setStatus(vo, 1);
        a.signUps.add(vo);
        return vo;
    }

    /** Moves a sign-up to another status (1..5), with its description. */
    public static void setStatus(JsonObject signUp, int status) {
        signUp.addProperty("status", String.valueOf(status));
        signUp.addProperty("statusDesc", STATUS_DESC[status]);
    }

    private static JsonObject staff(String name, String identity, String mobile) {
        JsonObject vo = new JsonObject();
        vo.addProperty("name", name);
        vo.addProperty("identity", identity);
        vo.addProperty("mobile", mobile);
        vo.addProperty("qrCode", "");
        return vo;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }
}
