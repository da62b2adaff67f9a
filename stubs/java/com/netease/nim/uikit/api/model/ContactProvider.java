// Stand-in for the NetEase NIM UIKit: the logged-in account's contacts (friend aliases).
package com.netease.nim.uikit.api.model;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.Friend;

public class ContactProvider {
    public String getAlias(String account) {
        for (Friend friend : NIMClient.getService(FriendService.class).getFriends()) {
            if (friend.getAccount().equals(account)) {
                return friend.getAlias();
            }
        }
        return null;
    }
}
