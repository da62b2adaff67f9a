/*
 * Exposes user records under UserInfo names while calling table methods named for members, each a
 * direct forward to the table object fetched in the constructor. For example, getUserInfo calls
 * getMember and putUserInfoList calls insertMemberList. Only deleteAllUser keeps a matching name,
 * which matters when searching for the table calls behind these methods.
 */
package com.welmedor.app.imtest_logic.helper;

import android.content.Context;

import com.welmedor.app.imtest.sqlite.UserInfoTable;
import com.welmedor.app.imtest_logic.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserInfoProvider {
    private UserInfoTable table;

    public UserInfoProvider(Context context) {
        table = UserInfoTable.getInstance(context);
    }

    public void closeTable() {
        table.close();
    }

    public void openTable() {
        table.open();
    }

    /*--------------------UserInfo的基础操作方法----------------------*/
    public UserInfo getUserInfo(String id){
        return table.getMember(id);
    }

    public ArrayList<UserInfo> getUserInfoList() {
        return table.getMemberList();
    }

    // 更新用户信息表
    public void updateUserInfo(UserInfo bean) {
        table.updateMemberInfo(bean);
    }

    // 将用户信息写入用户信息表
    public void putUserInfo(UserInfo info) {
        table.insertMember(info);
    }

    // 将用户信息列表全部写入用户信息表
    public void putUserInfoList(List<UserInfo> list) {
        table.insertMemberList(list);
    }

    public void deleteAllUser() {
        table.deleteAllUser();
    }
}
