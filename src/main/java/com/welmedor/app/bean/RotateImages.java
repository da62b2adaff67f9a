package com.welmedor.app.bean;

/** Response bean; property names follow the server's JSON keys. */
public class RotateImages {
    private String imgUrl;
    private int linkType;
    private String linkUrl;

    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String v) { imgUrl = v; }
    public int getLinkType() { return linkType; }
    public String getLinkUrl() { return linkUrl; }
}
