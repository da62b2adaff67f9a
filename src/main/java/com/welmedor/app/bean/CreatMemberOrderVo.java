package com.welmedor.app.bean;

import java.io.Serializable;

/** Response bean; property names follow the server's JSON keys. */
public class CreatMemberOrderVo implements Serializable {
    private boolean isNeedPay;
    private String orderId;
    private String payMoney;

    public boolean isNeedPay() { return isNeedPay; }
    public String getOrderId() { return orderId; }
    public String getPayMoney() { return payMoney; }
}
