package com.welmedor.app.bean;

/** Response bean; property names follow the server's JSON keys. */
public class ChannelVO {
    private String dropDownCode;
    private String dropDownDesc;

    public String getDropDownCode() { return dropDownCode; }
    public String getDropDownDesc() { return dropDownDesc; }
}
