// Stand-in for the app's backend HTTP API: the "me" area (feedback, customer-service contacts). The
// account's event sign-up records (commerce/signUpList, signUpResult) are served with the events, by
// CommerceEndpoints.
package com.welmedor.stub.server;

import com.google.gson.JsonObject;
import com.welmedor.stub.server.BackendServer.Account;
import com.welmedor.stub.server.BackendServer.ApiError;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Feedback is stored (anyone may send it); the customer-service list is the server's staff.
 */
final class MeEndpoints {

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
