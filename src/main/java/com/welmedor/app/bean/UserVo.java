package com.welmedor.app.bean;

import java.io.Serializable;

/** Response bean; property names follow the server's JSON keys. */
public class UserVo implements Serializable {
    private String accid;
    private String avatar;
    private int initialize;
    private String name;
    private String phone;
    private int register;
    private String token;
    private String updatePasswordToken;

    public String getAccid() { return accid; }
    public void setAccid(String v) { accid = v; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String v) { avatar = v; }
    public int getInitialize() { return initialize; }
    public void setInitialize(int v) { initialize = v; }
    public String getName() { return name; }
    public void setName(String v) { name = v; }
    public String getPhone() { return phone; }
    public void setPhone(String v) { phone = v; }
    public int getRegister() { return register; }
    public void setRegister(int v) { register = v; }
    public String getToken() { return token; }
    public void setToken(String v) { token = v; }
    public String getUpdatePasswordToken() { return updatePasswordToken; }
    public void setUpdatePasswordToken(String v) { updatePasswordToken = v; }
}
