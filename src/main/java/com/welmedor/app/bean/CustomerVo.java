package com.welmedor.app.bean;

/** Response bean; property names follow the server's JSON keys. */
public class CustomerVo {
    private String identity;
    private String mobile;
    private String name;
    private String qrCode;

    public String getIdentity() { return identity; }
    public String getMobile() { return mobile; }
    public String getName() { return name; }
    public String getQrCode() { return qrCode; }
}
