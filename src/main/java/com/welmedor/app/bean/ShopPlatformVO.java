package com.welmedor.app.bean;

import java.io.Serializable;

/** Response bean; property names follow the server's JSON keys. */
public class ShopPlatformVO implements Serializable {
    private String iconUrl;
    private String link;
    private String name;

    public String getIconUrl() { return iconUrl; }
    public String getLink() { return link; }
    public String getName() { return name; }
}
