package com.welmedor.app.imtest_logic.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of offline or history messages, grouped by group id. pullStatus 1 marks the last page.
 */
public class OfflineMsg {
    private int pullStatus;
    private List<GroupMsgProtocol> groupMsgProtocolList = new ArrayList<>();

    public int getPullStatus() { return pullStatus; }
    public List<GroupMsgProtocol> getGroupMsgProtocolList() { return groupMsgProtocolList; }

    public static class GroupMsgProtocol {
        private String id;
        private List<IMsg> msgProtocolList = new ArrayList<>();

        public String getId() { return id; }
        public List<IMsg> getMsgProtocolList() { return msgProtocolList; }
    }
}
