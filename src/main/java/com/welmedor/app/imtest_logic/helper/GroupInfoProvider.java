/*
 * Forwards group-record operations to the group table object fetched in the constructor. Each
 * method here is a one-line delegation, so its behaviour comes from that table, including what it
 * returns for an unknown id. openTable and closeTable only pass through, and nothing here tracks
 * whether the table is open.
 */
package com.welmedor.app.imtest_logic.helper;

import android.content.Context;

import com.welmedor.app.imtest.sqlite.GroupInfoTable;
import com.welmedor.app.imtest_logic.bean.GroupInfo;

import java.util.List;

public class GroupInfoProvider {
    private GroupInfoTable table;

    public GroupInfoProvider(Context context) {
        table = GroupInfoTable.getInstance(context);
    }

    public void closeTable() {
        table.close();
    }

    public void openTable() {
        table.open();
    }

    /*--------------------GroupInfo的基础操作方法----------------------*/

    public synchronized GroupInfo getTeam(String id) {
        // Only this lookup is synchronized, and it locks the provider instance; the other methods
        // are not, so writes through this provider are not serialized with it.
        return table.getTeam(id);
    }

    public List<GroupInfo> getAllTeam() {
        return table.getAllTeam();
    }

    public void deleteGroup(String groupId) {
        table.deleteTeam(groupId);
    }

    public void putGroupInfo(GroupInfo bean) {
        table.insertTeam(bean);
    }

    public void putGroupInfoList(List<GroupInfo> list) {
        table.insertTeamList(list);
    }

    public void updateGroupInfo(GroupInfo bean) {
        table.updateGroupInfo(bean);
    }

    public void updateMute(String groupId, int muteStatus) {
        table.updateMute(groupId, muteStatus);
    }

    public void deleteAllGroup() {
        table.deleteAllGroup();
    }
}
