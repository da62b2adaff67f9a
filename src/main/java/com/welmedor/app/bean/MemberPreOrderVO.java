package com.welmedor.app.bean;

/** Response bean; property names follow the server's JSON keys. */
public class MemberPreOrderVO {
    private Integer customerType;
    private String dealWithPrice;
    private String validDataDesc;

    public Integer getCustomerType() { return customerType; }
    public String getDealWithPrice() { return dealWithPrice; }
    public String getValidDataDesc() { return validDataDesc; }
}
