/*
 * Links an account id to a group id, with that account's nickname and integer role in the group,
 * as plain settable fields with no checks.
 */
package com.welmedor.app.imtest_logic.bean;

/**
 * One account's membership of one group: role and group nickname.
 */
public class MemberInfo {
    private String accountId;
    private String groupId;
    private String groupNick;
    /**
     * groupRole has the same int type as groupRole in IMsg.GroupJoin and IMsg.GroupAccount.
     */
    private int groupRole;

    public String getAccountId() { return accountId; }
    public void setAccountId(String accountId) { this.accountId = accountId; }
    public String getGroupId() { return groupId; }
    public void setGroupId(String groupId) { this.groupId = groupId; }
    public String getGroupNick() { return groupNick; }
    public void setGroupNick(String groupNick) { this.groupNick = groupNick; }
    public int getGroupRole() { return groupRole; }
    public void setGroupRole(int groupRole) { this.groupRole = groupRole; }
}
