package com.welmedor.app.bean;

import java.io.Serializable;

/** Response bean; property names follow the server's JSON keys. */
public class QueryLabelsVo implements Serializable {
    private String count;
    private boolean isCheck;
    private String labelName;
    private String labelsId;

    public String getCount() { return count; }
    public boolean isCheck() { return isCheck; }
    public void setCheck(boolean v) { isCheck = v; }
    public String getLabelName() { return labelName; }
    public String getLabelsId() { return labelsId; }
}
