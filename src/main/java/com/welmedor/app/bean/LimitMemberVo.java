package com.welmedor.app.bean;

/** Response bean; property names follow the server's JSON keys. */
public class LimitMemberVo {
    private String accountId;
    private String iconUrl;
    private String imNick;

    public String getAccountId() { return accountId; }
    public String getIconUrl() { return iconUrl; }
    public String getImNick() { return imNick; }
}
