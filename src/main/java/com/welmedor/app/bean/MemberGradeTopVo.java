package com.welmedor.app.bean;

import java.io.Serializable;
import java.util.List;

/** Response bean; property names follow the server's JSON keys. */
public class MemberGradeTopVo implements Serializable {
    private List<MemeberGradeVo> memberGradeList;
    private Integer showCustomerType;

    public List<MemeberGradeVo> getMemberGradeList() { return memberGradeList; }
    public Integer getShowCustomerType() { return showCustomerType; }
}
