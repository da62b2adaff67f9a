package com.welmedor.app.bean;

import java.io.Serializable;

/** Response bean; property names follow the server's JSON keys. */
public class RotateImages implements Serializable {
    private String imgUrl;
    private String linkType;
    private String linkUrl;

    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String v) { imgUrl = v; }
    public String getLinkType() { return linkType; }
    public String getLinkUrl() { return linkUrl; }
}
