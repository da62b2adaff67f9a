package com.welmedor.app.bean;

import java.io.Serializable;
import java.util.List;

/** Response bean; property names follow the server's JSON keys. */
public class ContactParentVO implements Serializable {
    private String categoryName;
    private List<GroupMember> contactVo;

    public String getCategoryName() { return categoryName; }
    public List<GroupMember> getContactVo() { return contactVo; }
}
