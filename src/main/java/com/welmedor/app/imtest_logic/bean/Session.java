/*
 * Holds one session-list row: the conversation id, type, name and avatar, the latest IMsg, an
 * unread count, and the same int isTop and shieldStatus flags that GroupInfo and UserInfo carry.
 * There is no logic, so every value stays as last set.
 */
package com.welmedor.app.imtest_logic.bean;

/**
 * A conversation in the own IM session list; its id is the group id.
 */
public class Session {
    private String sessionId;
    /**
     * Has the same name and int type as IMsg.sessionType.
     */
    private int sessionType;
    private String sessionName;
    private String avatar;
    /**
     * lastMessage keeps the whole message while lastMessageTime is a separate string, so the two
     * match only if they are updated together.
     */
    private IMsg lastMessage;
    private String lastMessageTime;
    /**
     * notReadCount is a plain int, and nothing here keeps it from going negative.
     */
    private int notReadCount;
    private int isTop;
    private int shieldStatus;

    public String getSessionId() { return sessionId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
    public int getSessionType() { return sessionType; }
    public void setSessionType(int sessionType) { this.sessionType = sessionType; }
    public String getSessionName() { return sessionName; }
    public void setSessionName(String sessionName) { this.sessionName = sessionName; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public IMsg getLastMessage() { return lastMessage; }
    public void setLastMessage(IMsg lastMessage) { this.lastMessage = lastMessage; }
    public String getLastMessageTime() { return lastMessageTime; }
    public void setLastMessageTime(String lastMessageTime) { this.lastMessageTime = lastMessageTime; }
    public int getNotReadCount() { return notReadCount; }
    public void setNotReadCount(int notReadCount) { this.notReadCount = notReadCount; }
    public int getIsTop() { return isTop; }
    public void setIsTop(int isTop) { this.isTop = isTop; }
    public int getShieldStatus() { return shieldStatus; }
    public void setShieldStatus(int shieldStatus) { this.shieldStatus = shieldStatus; }
}
