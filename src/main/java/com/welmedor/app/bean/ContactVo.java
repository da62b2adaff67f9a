package com.welmedor.app.bean;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/** A share target (recent contact or group) in the share pickers. */
public class ContactVo {
    public String id;
    public String name;
    public String avatar;
    public SessionTypeEnum type;
    public boolean isImself;
    public boolean isMute;
    public boolean isSelected;
    public boolean isShowCircle;
}
