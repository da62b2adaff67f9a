// Stand-in for the NetEase NIM SDK: observers of chat room status, kick-outs and messages.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.LocalServer;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomServiceObserver {
    final List<Observer<ChatRoomStatusChangeData>> status = new ArrayList<>();
    final List<Observer<ChatRoomKickOutEvent>> kickOut = new ArrayList<>();
    final List<Observer<List<ChatRoomMessage>>> receive = new ArrayList<>();

    public void observeOnlineStatus(Observer<ChatRoomStatusChangeData> observer, boolean register) {
        LocalServer.observe(status, observer, register);
    }

    public void observeKickOutEvent(Observer<ChatRoomKickOutEvent> observer, boolean register) {
        LocalServer.observe(kickOut, observer, register);
    }

    public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
        LocalServer.observe(receive, observer, register);
    }
}
