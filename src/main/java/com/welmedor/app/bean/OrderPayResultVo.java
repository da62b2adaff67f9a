package com.welmedor.app.bean;

import java.io.Serializable;

/** Response bean; property names follow the server's JSON keys. */
public class OrderPayResultVo implements Serializable {
    private String orderId;
    private String orderType;
    private String payMoney;
    private int payStatus;

    public String getOrderId() { return orderId; }
    public String getOrderType() { return orderType; }
    public String getPayMoney() { return payMoney; }
    public int getPayStatus() { return payStatus; }
}
