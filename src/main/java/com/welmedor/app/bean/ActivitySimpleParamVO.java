package com.welmedor.app.bean;

import java.io.Serializable;

/** One answered sign-up field, sent with the sign-up request. */
public class ActivitySimpleParamVO implements Serializable {
    private String paramId;
    private String paramTitle;
    private String paramValue;

    public ActivitySimpleParamVO(String paramId, String paramTitle, String paramValue) {
        this.paramId = paramId;
        this.paramTitle = paramTitle;
        this.paramValue = paramValue;
    }

    public String getParamId() { return paramId; }
    public String getParamTitle() { return paramTitle; }
    public String getParamValue() { return paramValue; }
}
