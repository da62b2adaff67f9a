package com.welmedor.app.bean;

import java.io.Serializable;

/** Response bean; property names follow the server's JSON keys. */
public class SimpleBrandVO implements Serializable {
    private String imgUrl;
    private String name;

    public String getImgUrl() { return imgUrl; }
    public String getName() { return name; }
}
