/*
 * One member payment log entry: audit code with its text, creation time, member type, paid amount
 * and order id.
 */
package com.welmedor.app.bean;

/** Response bean; property names follow the server's JSON keys. */
public class MeberLogsVo {
    private String auditStatus;
    private String auditStatusDesc;
    private String createTime;
    /**
     * Boxed Integer, so a missing key leaves null rather than 0; check before unboxing.
     */
    private Integer customerType;
    private String payMoney;
    private String orderId;

    public String getAuditStatus() { return auditStatus; }
    public String getAuditStatusDesc() { return auditStatusDesc; }
    public String getCreateTime() { return createTime; }
    public Integer getCustomerType() { return customerType; }
    public String getPayMoney() { return payMoney; }
    public String getOrderId() { return orderId; }
}
