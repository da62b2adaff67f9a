/*
 * Groups GroupMember rows under one category name. Both fields have setters, so a section can be
 * built in code rather than only parsed.
 */
package com.welmedor.app.bean;

import java.util.List;

/** A letter section of the contact picker. */
public class ContactParentVO {
    private String categoryName;
    /**
     * Holds whatever list is passed to setContactVo, which may be null.
     */
    private List<GroupMember> contactVo;

    public String getCategoryName() { return categoryName; }
    public List<GroupMember> getContactVo() { return contactVo; }
    public void setCategoryName(String v) { categoryName = v; }
    public void setContactVo(List<GroupMember> v) { contactVo = v; }
}
