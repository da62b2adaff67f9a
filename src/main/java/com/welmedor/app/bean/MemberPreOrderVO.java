package com.welmedor.app.bean;

import java.io.Serializable;

/** Response bean; property names follow the server's JSON keys. */
public class MemberPreOrderVO implements Serializable {
    private Integer customerType;
    private String dealWithPrice;
    private String validDataDesc;

    public Integer getCustomerType() { return customerType; }
    public String getDealWithPrice() { return dealWithPrice; }
    public String getValidDataDesc() { return validDataDesc; }
}
