package com.welmedor.app.bean;

import java.io.Serializable;
import java.util.List;

/** Response bean; property names follow the server's JSON keys. */
public class GetActivityParamVo implements Serializable {
    private List<ActivityParamVO> activityParamList;
    private String name;

    public List<ActivityParamVO> getActivityParamList() { return activityParamList; }
    public void setActivityParamList(List<ActivityParamVO> v) { activityParamList = v; }
    public String getName() { return name; }
}
