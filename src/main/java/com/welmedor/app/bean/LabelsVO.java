package com.welmedor.app.bean;

/** Response bean; property names follow the server's JSON keys. */
public class LabelsVO {
    private String labelName;

    public String getLabelName() { return labelName; }
}
