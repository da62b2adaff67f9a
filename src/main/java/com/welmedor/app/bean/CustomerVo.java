package com.welmedor.app.bean;

import java.io.Serializable;

/** Response bean; property names follow the server's JSON keys. */
public class CustomerVo implements Serializable {
    private String identity;
    private String mobile;
    private String name;
    private String qrCode;

    public String getIdentity() { return identity; }
    public String getMobile() { return mobile; }
    public String getName() { return name; }
    public String getQrCode() { return qrCode; }
}
