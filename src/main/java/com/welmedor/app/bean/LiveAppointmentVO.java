package com.welmedor.app.bean;

import java.io.Serializable;

/** Response bean; property names follow the server's JSON keys. */
public class LiveAppointmentVO implements Serializable {
    private String activityTime;
    private String customerServiceWeChat;
    private String imgUrl;
    private String liveAppointmentId;
    private String name;
    private String operationTime;
    private Integer status;

    public String getActivityTime() { return activityTime; }
    public String getCustomerServiceWeChat() { return customerServiceWeChat; }
    public String getImgUrl() { return imgUrl; }
    public String getLiveAppointmentId() { return liveAppointmentId; }
    public String getName() { return name; }
    public String getOperationTime() { return operationTime; }
    public Integer getStatus() { return status; }
}
