package com.welmedor.app.bean;

/** A share target (recent contact or group) in the share pickers. */
public class ContactVo {
    public String id;
    public String name;
    public String avatar;
    /** The session type value (SessionTypeEnum.getValue()). */
    public int type;
    public boolean isImself;
    public boolean isMute;
    public boolean isSelected;
    public boolean isShowCircle;
}
