/*
 * Groups the accounts under one label name; each Account gives an account id, friendNick, imNick
 * and icon link.
 */
package com.welmedor.app.bean;

import java.util.List;

/** A friend label with its members. */
public class QueryMembersByLabelVo {
    private String labelName;
    private List<Account> accountList;

    public String getLabelName() { return labelName; }
    public List<Account> getAccountList() { return accountList; }

    /**
     * Static nested, read-only; friendNick and imNick are separate, so showing a name means
     * choosing one and handling null.
     */
    public static class Account {
        private String accountId;
        private String friendNick;
        private String imNick;
        private String iconUrl;

        public String getAccountId() { return accountId; }
        public String getFriendNick() { return friendNick; }
        public String getImNick() { return imNick; }
        public String getIconUrl() { return iconUrl; }
    }
}
