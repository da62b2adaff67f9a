package com.welmedor.app.bean;

import java.io.Serializable;

/** Response bean; property names follow the server's JSON keys. */
public class RefundOrderListVO implements Serializable {
    private String id;
    private RefundDetailItemInfo itemInfo;
    private String orderDetailId;
    private String refundPrice;
    private String refundStatus;

    public String getId() { return id; }
    public RefundDetailItemInfo getItemInfo() { return itemInfo; }
    public String getOrderDetailId() { return orderDetailId; }
    public String getRefundPrice() { return refundPrice; }
    public String getRefundStatus() { return refundStatus; }
}
