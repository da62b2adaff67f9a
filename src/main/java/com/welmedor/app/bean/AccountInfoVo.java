package com.welmedor.app.bean;

import java.io.Serializable;
import java.util.List;

/** Response bean; property names follow the server's JSON keys. */
public class AccountInfoVo implements Serializable {
    private int customerType;
    private String customerTypeDesc;
    private String friendLabel;
    private List<String> friendLabelList;
    private String friendNoteName;
    private int friendType;
    private String iconUrl;
    private List<IdentityListDTO> identityList;
    private String imCompany;
    private String imNick;
    private String imPosition;
    private String imSign;
    private Integer liveAdminFlag;
    private String memberEndTime;
    private String mobile;
    private int showMobileFlag;

    public int getCustomerType() { return customerType; }
    public String getCustomerTypeDesc() { return customerTypeDesc; }
    public String getFriendLabel() { return friendLabel; }
    public List<String> getFriendLabelList() { return friendLabelList; }
    public String getFriendNoteName() { return friendNoteName; }
    public int getFriendType() { return friendType; }
    public String getIconUrl() { return iconUrl; }
    public List<IdentityListDTO> getIdentityList() { return identityList; }
    public String getImCompany() { return imCompany; }
    public String getImNick() { return imNick; }
    public String getImPosition() { return imPosition; }
    public String getImSign() { return imSign; }
    public Integer getLiveAdminFlag() { return liveAdminFlag; }
    public String getMemberEndTime() { return memberEndTime; }
    public String getMobile() { return mobile; }
    public int getShowMobileFlag() { return showMobileFlag; }

    public static class IdentityListDTO implements Serializable {
        private String identityName;
        private int selectType;

        public String getIdentityName() { return identityName; }
        public void setIdentityName(String v) { identityName = v; }
        public int getSelectType() { return selectType; }
        public void setSelectType(int v) { selectType = v; }
    }
}
