/*
 * Holds three lists, all created empty, so each getter returns an empty list rather than null
 * until entries are added.
 */
package com.welmedor.app.imtest_logic.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Initial data of the own IM fetched at first login: groups, users and each group's members.
 */
public class ImLoginVo {
    private List<GroupInfo> groupDetailList = new ArrayList<>();
    private List<UserInfo> accountDetailList = new ArrayList<>();
    private List<OneGroupAccount> oneGroupAccountList = new ArrayList<>();

    public List<GroupInfo> getGroupDetailList() { return groupDetailList; }
    public List<UserInfo> getAccountDetailList() { return accountDetailList; }
    public List<OneGroupAccount> getOneGroupAccountList() { return oneGroupAccountList; }

    /**
     * Holds one group's member rows; only the groupId inside each MemberInfo identifies the group,
     * so an empty list names no group.
     */
    public static class OneGroupAccount {
        private List<MemberInfo> groupAccountDetailList = new ArrayList<>();

        public List<MemberInfo> getGroupAccountDetailList() { return groupAccountDetailList; }
    }
}
