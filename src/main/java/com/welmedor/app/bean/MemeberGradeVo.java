package com.welmedor.app.bean;

import java.io.Serializable;

/** Response bean; property names follow the server's JSON keys. */
public class MemeberGradeVo implements Serializable {
    private Integer customerType;
    private String introduction;
    private Integer memberGradeOpenStatus;
    private String memberPriceDesc;
    private String priceFrontDesc;
    private String validDataDesc;

    public Integer getCustomerType() { return customerType; }
    public String getIntroduction() { return introduction; }
    public Integer getMemberGradeOpenStatus() { return memberGradeOpenStatus; }
    public String getMemberPriceDesc() { return memberPriceDesc; }
    public String getPriceFrontDesc() { return priceFrontDesc; }
    public String getValidDataDesc() { return validDataDesc; }
}
