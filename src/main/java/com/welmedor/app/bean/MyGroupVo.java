package com.welmedor.app.bean;

import java.io.Serializable;
import java.util.List;

/** Response bean; property names follow the server's JSON keys. */
public class MyGroupVo implements Serializable {
    private List<RecordsDTO> records;

    public List<RecordsDTO> getRecords() { return records; }

    public static class RecordsDTO implements Serializable {
        private String groupIcon;
        private String groupId;
        private String groupIntro;
        private String groupMark;
        private String groupName;

        public String getGroupIcon() { return groupIcon; }
        public String getGroupId() { return groupId; }
        public String getGroupIntro() { return groupIntro; }
        public String getGroupMark() { return groupMark; }
        public String getGroupName() { return groupName; }
    }
}
