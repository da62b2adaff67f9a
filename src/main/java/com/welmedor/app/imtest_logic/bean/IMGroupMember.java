package com.welmedor.app.imtest_logic.bean;

import android.text.TextUtils;

/**
 * A row of the own IM group member list. type is the group role (1 owner, 10 manager, 20/30
 * members). Members sort by first letter, "#" (names not starting with a Latin letter) last.
 */
public class IMGroupMember implements Comparable<IMGroupMember> {
    private String account;
    private int type;
    private String teamNick;
    private String avatar;

    public IMGroupMember(String account, int type, String teamNick) {
        this.account = account;
        this.type = type;
        this.teamNick = teamNick;
    }

    public String getAccount() { return account; }
    public int getType() { return type; }
    public String getTeamNick() { return teamNick; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }

    public String getFirstLetter() {
        if (TextUtils.isEmpty(teamNick)) {
            return "#";
        }
        char c = Character.toUpperCase(teamNick.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    @Override
    public int compareTo(IMGroupMember o) {
        String a = getFirstLetter();
        String b = o.getFirstLetter();
        if (!a.equals(b)) {
            return a.equals("#") ? 1 : b.equals("#") ? -1 : a.compareTo(b);
        }
        return String.valueOf(teamNick).compareToIgnoreCase(String.valueOf(o.teamNick));
    }
}
