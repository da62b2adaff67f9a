package com.welmedor.app.bean;

import java.io.Serializable;

/** Response bean; property names follow the server's JSON keys. */
public class CustomerServiceVO implements Serializable {
    private String accountId;
    private String iconUrl;
    private String name;
    private String wechat;
    private String wechatCode;

    public String getAccountId() { return accountId; }
    public String getIconUrl() { return iconUrl; }
    public String getName() { return name; }
    public String getWechat() { return wechat; }
    public String getWechatCode() { return wechatCode; }
}
