package com.welmedor.app.bean;

import java.io.Serializable;

/** Response bean; property names follow the server's JSON keys. */
public class GoodsDetailVo implements Serializable {
    private String brandName;
    private String categoryName;
    private String guaranteePeriod;
    private String origin;
    private String picUrl;
    private String productEfficacy;
    private String skinType;
    private String specs;
    private String title;

    public String getBrandName() { return brandName; }
    public String getCategoryName() { return categoryName; }
    public String getGuaranteePeriod() { return guaranteePeriod; }
    public String getOrigin() { return origin; }
    public String getPicUrl() { return picUrl; }
    public String getProductEfficacy() { return productEfficacy; }
    public String getSkinType() { return skinType; }
    public String getSpecs() { return specs; }
    public String getTitle() { return title; }
}
