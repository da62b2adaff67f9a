package com.welmedor.app.bean;

import java.io.Serializable;

/** Response bean; property names follow the server's JSON keys. */
public class SignupLogVO implements Serializable {
    private String activityImgUrl;
    private String activityTime;
    private String address;
    private String phone;
    private String reason;
    private String signupTime;
    private String status;
    private String wechat;

    public String getActivityImgUrl() { return activityImgUrl; }
    public String getActivityTime() { return activityTime; }
    public String getAddress() { return address; }
    public String getPhone() { return phone; }
    public String getReason() { return reason; }
    public String getSignupTime() { return signupTime; }
    public String getStatus() { return status; }
    public String getWechat() { return wechat; }
}
