package com.welmedor.app.bean;

import java.io.Serializable;

/** Response bean; property names follow the server's JSON keys. */
public class MemberDetail implements Serializable {
    private int applyCustomerType;
    private String brandName;
    private Integer businessParentType;
    private String businessType;
    private String businessTypeDesc;
    private String companyName;
    private String companyPosition;
    private String mainBusiness;
    private String mobile;
    private String realName;
    private String shopCity;
    private String shopLevel;
    private String shopLinkUrl;
    private String shopName;
    private String showCompanyName;
    private String wechat;

    public int getApplyCustomerType() { return applyCustomerType; }
    public String getBrandName() { return brandName; }
    public Integer getBusinessParentType() { return businessParentType; }
    public String getBusinessType() { return businessType; }
    public String getBusinessTypeDesc() { return businessTypeDesc; }
    public String getCompanyName() { return companyName; }
    public String getCompanyPosition() { return companyPosition; }
    public String getMainBusiness() { return mainBusiness; }
    public String getMobile() { return mobile; }
    public String getRealName() { return realName; }
    public String getShopCity() { return shopCity; }
    public String getShopLevel() { return shopLevel; }
    public String getShopLinkUrl() { return shopLinkUrl; }
    public String getShopName() { return shopName; }
    public String getShowCompanyName() { return showCompanyName; }
    public String getWechat() { return wechat; }
}
