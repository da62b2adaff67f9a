package com.welmedor.app.bean;

import java.io.Serializable;

/** Response bean; property names follow the server's JSON keys. */
public class LimitMemberVo implements Serializable {
    private String iconUrl;
    private String imNick;

    public String getIconUrl() { return iconUrl; }
    public String getImNick() { return imNick; }
}
