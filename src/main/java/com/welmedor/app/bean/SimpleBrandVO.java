package com.welmedor.app.bean;

/** Response bean; property names follow the server's JSON keys. */
public class SimpleBrandVO {
    private String imgUrl;
    private String name;

    public String getImgUrl() { return imgUrl; }
    public String getName() { return name; }
}
