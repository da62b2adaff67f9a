package com.welmedor.app.bean;

import java.io.Serializable;

/** Response bean; property names follow the server's JSON keys. */
public class OrderCreatVo implements Serializable {
    private String orderId;
    private String payMoney;

    public String getOrderId() { return orderId; }
    public void setOrderId(String v) { orderId = v; }
    public String getPayMoney() { return payMoney; }
    public void setPayMoney(String v) { payMoney = v; }
}
