package com.welmedor.app.bean;

/** Response bean; property names follow the server's JSON keys. */
public class ShopPlatformVO {
    private String iconUrl;
    private String link;
    private String name;

    public String getIconUrl() { return iconUrl; }
    public String getLink() { return link; }
    public String getName() { return name; }
}
