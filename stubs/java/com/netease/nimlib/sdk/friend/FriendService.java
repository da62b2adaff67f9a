// Stand-in for the NetEase NIM SDK: friend relations held by the cloud, seen from the logged-in
// account.
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.LocalServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FriendService {
    private final Map<String, Map<String, Friend>> friends = new HashMap<>();

    private Map<String, Friend> of(String account) {
        Map<String, Friend> map = friends.get(account);
        if (map == null) {
            map = new LinkedHashMap<>();
            friends.put(account, map);
        }
        return map;
    }

    /** Server side: makes two accounts friends; each gets a system message about it. */
    public synchronized void makeFriends(String a, String b) {
        of(a).put(b, new Friend(b));
        of(b).put(a, new Friend(a));
        SystemMessageService system = NIMClient.getService(SystemMessageService.class);
        system.add(new SystemMessage(SystemMessageType.AddFriend, a, b, null,
                new AddFriendNotify(a, AddFriendNotify.Event.RECV_ADD_FRIEND_DIRECT)));
    }

    /** Server side: ends a friendship both ways. */
    public synchronized void unfriend(String a, String b) {
        of(a).remove(b);
        of(b).remove(a);
    }

    /** Server side: whether two accounts are friends. */
    public synchronized boolean areFriends(String a, String b) {
        return of(a).containsKey(b);
    }

    public synchronized boolean isMyFriend(String account) {
        return LocalServer.account != null && of(LocalServer.account).containsKey(account);
    }

    public synchronized List<Friend> getFriends() {
        return LocalServer.account == null ? new ArrayList<>() : new ArrayList<>(of(LocalServer.account).values());
    }
}
