package com.welmedor.app.bean;

import java.io.Serializable;

/** Response bean; property names follow the server's JSON keys. */
public class OnlineMemberVo implements Serializable {
    private String accountId;
    private int admin;
    private String iconUrl;
    private String imNick;

    public String getAccountId() { return accountId; }
    public int getAdmin() { return admin; }
    public String getIconUrl() { return iconUrl; }
    public String getImNick() { return imNick; }
}
