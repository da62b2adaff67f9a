package com.welmedor.app.bean;

/** Response bean; property names follow the server's JSON keys. */
public class BrandProductListVo {
    private String picUrl;
    private String priceRange;
    private String title;
    private String id;

    public String getPicUrl() { return picUrl; }
    public String getPriceRange() { return priceRange; }
    public String getTitle() { return title; }
    public String getId() { return id; }
}
