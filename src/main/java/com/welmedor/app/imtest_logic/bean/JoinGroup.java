package com.welmedor.app.imtest_logic.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A group just joined: its details and its member list.
 */
public class JoinGroup {
    private GroupInfo groupDetail;
    private List<IMsg.GroupJoin> accountList = new ArrayList<>();

    public GroupInfo getGroupDetail() { return groupDetail; }
    public List<IMsg.GroupJoin> getAccountList() { return accountList; }
}
