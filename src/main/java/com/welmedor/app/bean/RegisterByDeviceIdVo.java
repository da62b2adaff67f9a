package com.welmedor.app.bean;

import java.io.Serializable;

/** Response bean; property names follow the server's JSON keys. */
public class RegisterByDeviceIdVo implements Serializable {
    private String accid;
    private String token;
    private Integer visitorFlag;

    public String getAccid() { return accid; }
    public String getToken() { return token; }
    public Integer getVisitorFlag() { return visitorFlag; }
}
