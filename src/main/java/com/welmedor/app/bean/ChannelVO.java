package com.welmedor.app.bean;

import java.io.Serializable;

/** Response bean; property names follow the server's JSON keys. */
public class ChannelVO implements Serializable {
    private String dropDownCode;
    private String dropDownDesc;

    public String getDropDownCode() { return dropDownCode; }
    public String getDropDownDesc() { return dropDownDesc; }
}
