package com.welmedor.app.bean;

import java.io.Serializable;

/** Response bean; property names follow the server's JSON keys. */
public class ActivityParamVO implements Serializable {
    private int mustFlag;
    private String paramId;
    private String paramTitle;
    private String paramValue;
    private String tipsContent;

    public int getMustFlag() { return mustFlag; }
    public String getParamId() { return paramId; }
    public String getParamTitle() { return paramTitle; }
    public String getParamValue() { return paramValue; }
    public void setParamValue(String v) { paramValue = v; }
    public String getTipsContent() { return tipsContent; }
}
