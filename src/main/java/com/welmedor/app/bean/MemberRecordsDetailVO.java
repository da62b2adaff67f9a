package com.welmedor.app.bean;

import java.io.Serializable;

/** Response bean; property names follow the server's JSON keys. */
public class MemberRecordsDetailVO implements Serializable {
    private String createTime;
    private String customerServiceId;
    private String customerServicePhone;
    private Integer customerType;
    private String dealWithPrice;
    private Long expireTime;
    private String mobile;
    private String orderId;
    private String orderStatus;
    private String payChannel;
    private String payChannelDesc;
    private String statusDesc;
    private String validDataDesc;

    public String getCreateTime() { return createTime; }
    public String getCustomerServiceId() { return customerServiceId; }
    public String getCustomerServicePhone() { return customerServicePhone; }
    public Integer getCustomerType() { return customerType; }
    public String getDealWithPrice() { return dealWithPrice; }
    public Long getExpireTime() { return expireTime; }
    public String getMobile() { return mobile; }
    public String getOrderId() { return orderId; }
    public String getOrderStatus() { return orderStatus; }
    public String getPayChannel() { return payChannel; }
    public String getPayChannelDesc() { return payChannelDesc; }
    public String getStatusDesc() { return statusDesc; }
    public String getValidDataDesc() { return validDataDesc; }
}
