package com.welmedor.app.bean;

import java.io.Serializable;

/** Response bean; property names follow the server's JSON keys. */
public class RefundDetailInfoVO implements Serializable {
    private String countdownTime;
    private String createTime;
    private String customerServiceId;
    private String customerServicePhone;
    private String id;
    private RefundDetailItemInfo itemInfo;
    private String orderDetailId;
    private String refundPrice;
    private String refundReason;
    private String refundReasonImg;
    private String refundReasonSupplement;
    private String refundStatus;

    public String getCountdownTime() { return countdownTime; }
    public String getCreateTime() { return createTime; }
    public String getCustomerServiceId() { return customerServiceId; }
    public String getCustomerServicePhone() { return customerServicePhone; }
    public String getId() { return id; }
    public RefundDetailItemInfo getItemInfo() { return itemInfo; }
    public String getOrderDetailId() { return orderDetailId; }
    public String getRefundPrice() { return refundPrice; }
    public String getRefundReason() { return refundReason; }
    public String getRefundReasonImg() { return refundReasonImg; }
    public String getRefundReasonSupplement() { return refundReasonSupplement; }
    public String getRefundStatus() { return refundStatus; }
}
