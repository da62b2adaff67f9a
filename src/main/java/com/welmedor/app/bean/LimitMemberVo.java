package com.welmedor.app.bean;

/** Response bean; property names follow the server's JSON keys. */
public class LimitMemberVo {
    private String iconUrl;
    private String imNick;

    public String getIconUrl() { return iconUrl; }
    public String getImNick() { return imNick; }
}
