package com.welmedor.app.bean;

import java.io.Serializable;
import java.util.List;

/** Response bean; property names follow the server's JSON keys. */
public class GroupSquareVo implements Serializable {
    private List<RecordsDTO> records;

    public List<RecordsDTO> getRecords() { return records; }

    public static class RecordsDTO implements Serializable {
        private int auditStatus;
        private String auditStatusDesc;
        private String groupIcon;
        private String groupId;
        private String groupIntro;
        private String groupMark;
        private String groupName;
        private String openStatus;

        public int getAuditStatus() { return auditStatus; }
        public void setAuditStatus(int v) { auditStatus = v; }
        public String getAuditStatusDesc() { return auditStatusDesc; }
        public void setAuditStatusDesc(String v) { auditStatusDesc = v; }
        public String getGroupIcon() { return groupIcon; }
        public String getGroupId() { return groupId; }
        public String getGroupIntro() { return groupIntro; }
        public String getGroupMark() { return groupMark; }
        public String getGroupName() { return groupName; }
        public String getOpenStatus() { return openStatus; }
    }
}
