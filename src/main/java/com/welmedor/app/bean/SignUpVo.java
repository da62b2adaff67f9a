package com.welmedor.app.bean;

import java.io.Serializable;

/** Response bean; property names follow the server's JSON keys. */
public class SignUpVo implements Serializable {
    private String activityCity;
    private String activityImgUrl;
    private String activityName;
    private String activityTime;
    private String id;
    private String signUpTime;
    private String status;
    private String statusDesc;

    public String getActivityCity() { return activityCity; }
    public String getActivityImgUrl() { return activityImgUrl; }
    public String getActivityName() { return activityName; }
    public String getActivityTime() { return activityTime; }
    public String getId() { return id; }
    public String getSignUpTime() { return signUpTime; }
    public String getStatus() { return status; }
    public String getStatusDesc() { return statusDesc; }
}
