/*
 * Stores one account's nickname and avatar, plus friendNick and the int flags isFriend, isTop and
 * shieldStatus, with getters and setters and no logic.
 */
package com.welmedor.app.imtest_logic.bean;

/**
 * A user known to the own IM: nickname, avatar and the local remark and flags.
 */
public class UserInfo {
    private String accountId;
    private String imNick;
    private String iconUrl;
    /**
     * friendNick is kept beside imNick rather than replacing it, so both names stay available.
     */
    private String friendNick;
    /**
     * isFriend is an int, not a boolean, and reads 0 until set.
     */
    private int isFriend;
    private int isTop;
    private int shieldStatus;

    public String getAccountId() { return accountId; }
    public void setAccountId(String accountId) { this.accountId = accountId; }
    public String getImNick() { return imNick; }
    public void setImNick(String imNick) { this.imNick = imNick; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public String getFriendNick() { return friendNick; }
    public void setFriendNick(String friendNick) { this.friendNick = friendNick; }
    public int getIsFriend() { return isFriend; }
    public void setIsFriend(int isFriend) { this.isFriend = isFriend; }
    public int getIsTop() { return isTop; }
    public void setIsTop(int isTop) { this.isTop = isTop; }
    public int getShieldStatus() { return shieldStatus; }
    public void setShieldStatus(int shieldStatus) { this.shieldStatus = shieldStatus; }
}
