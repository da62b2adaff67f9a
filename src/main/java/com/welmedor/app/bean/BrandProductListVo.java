package com.welmedor.app.bean;

import java.io.Serializable;

/** Response bean; property names follow the server's JSON keys. */
public class BrandProductListVo implements Serializable {
    private String picUrl;
    private String priceRange;
    private String title;

    public String getPicUrl() { return picUrl; }
    public String getPriceRange() { return priceRange; }
    public String getTitle() { return title; }
}
