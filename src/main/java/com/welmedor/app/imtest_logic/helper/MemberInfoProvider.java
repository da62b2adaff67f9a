/*
 * Wraps the group-member table with reads, writes and deletes keyed by account and group, each
 * forwarded to the table object fetched in the constructor. getMyInfoInGroup and deleteMemberOfMe
 * add the only logic here. They fetch the current user's id from UserInfoManager at call time and
 * reuse the general member methods. They therefore follow whichever account is signed in when
 * called, not when the provider was built.
 */
package com.welmedor.app.imtest_logic.helper;

import android.content.Context;

import com.welmedor.app.imtest.sqlite.MemberInfoTable;
import com.welmedor.app.imtest_logic.bean.MemberInfo;
import com.welmedor.app.manager.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

public class MemberInfoProvider {

    private MemberInfoTable table;

    public MemberInfoProvider(Context context) {
        table = MemberInfoTable.getInstance(context);
    }

    public void closeTable() {
        table.close();
    }

    public void openTable() {
        table.open();
    }

    /*--------------------MemberInfo的基础操作方法----------------------*/


    public MemberInfo getMember(String account, String groupId) {
        // Account comes before group id here and in deleteGroupMember, but after it in
        // isGroupMember. Both are strings, so a swap compiles without error.
        return table.getMember(account, groupId);
    }


    public boolean isMyGroup(String groupId) {
        return table.isMyGroup(groupId);
    }

    public boolean isGroupMember(String groupId, String account) {
        return table.isGroupMember(groupId, account);
    }


    public MemberInfo getMyInfoInGroup(String groupId) {
        // The id is read on every call rather than cached in a field, so switching accounts needs
        // no new provider.
        String account = UserInfoManager.getInstance().getId();
        return table.getMember(account, groupId);
    }

    public ArrayList<MemberInfo> getMemberList(String groupId) {
        return table.getMemberList(groupId);
    }

    public int getGroupMemberCount(String groupId) {
        return table.getGroupMemberCount(groupId);
    }

    public ArrayList<MemberInfo> getAllMemberList() {
        return table.getAllMemberList();
    }

    // 将群成员信息写入群成员表
    public void putMemberInfo(MemberInfo info) {
        table.insertMember(info);
    }

    // 更新群成员信息表
    public void updateMemberInfo(MemberInfo info) {
        table.updateMemberInfo(info);
    }

    // 将群成员全部写入群成员表
    public void putMemberInfoList(List<MemberInfo> list) {
        table.insertMemberList(list);
    }

    // 删除群所有的群成员属性
    public void deleteGroupAllMember(String groupId) {
        table.deleteGroupAllMember(groupId);
    }
    // 删除群组中指定群成员的属性

    public void deleteGroupMember(String accountId, String groupId) {
        table.deleteGroupMember(accountId, groupId);
    }

    //删除群信息中我自己的群成员属性
    public void deleteMemberOfMe(String groupId) {
        String account = UserInfoManager.getInstance().getId();
        table.deleteGroupMember(account, groupId);
    }

    public void deleteAllMember() {
        table.deleteAllMember();
    }
}
