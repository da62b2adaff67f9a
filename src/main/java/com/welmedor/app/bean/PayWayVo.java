package com.welmedor.app.bean;

/** The pay channel and order of a payment in progress, kept across the payment app round trip. */
public class PayWayVo {
    private int payType;
    private String orderId;

    public PayWayVo(int payType, String orderId) {
        this.payType = payType;
        this.orderId = orderId;
    }

    public int getPayType() { return payType; }
    public String getOrderId() { return orderId; }
}
