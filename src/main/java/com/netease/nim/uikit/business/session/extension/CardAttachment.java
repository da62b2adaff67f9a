/*
 * Carries one user's business card as a custom message of type 20. Six string fields are read from
 * and written to the message's "data" object under the keys below, and CustomAttachment wraps them
 * with the type.
 */
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 名片消息: a user's business card. Tapping it opens that user's card.
 */
public class CardAttachment extends CustomAttachment {

    /**
     * Wire key names; changing one stops messages already sent from filling that field.
     */
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_NAME = "name";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_COMPANY = "company";
    private static final String KEY_POSITION = "position";
    private static final String KEY_DESC = "desc";

    private String account;
    private String name;
    private String avatar;
    private String company;
    private String position;
    private String desc;

    public CardAttachment() {
        super(CustomAttachmentType.CARD);
    }

    @Override
    protected void parseData(JSONObject data) {
        // Each field is read on its own, so an absent key leaves only that field null; a card
        // packed with just account and name still parses.
        this.account = data.getString(KEY_ACCOUNT);
        this.name = data.getString(KEY_NAME);
        this.avatar = data.getString(KEY_AVATAR);
        this.company = data.getString(KEY_COMPANY);
        this.position = data.getString(KEY_POSITION);
        this.desc = data.getString(KEY_DESC);
    }

    @Override
    protected JSONObject packData() {
        // Fields that are still null are dropped from the JSON text by fastjson's default
        // serialization, so the receiver finds absent keys, which parseData reads back as null.
        JSONObject data = new JSONObject();
        data.put(KEY_ACCOUNT, this.account);
        data.put(KEY_NAME, this.name);
        data.put(KEY_AVATAR, this.avatar);
        data.put(KEY_COMPANY, this.company);
        data.put(KEY_POSITION, this.position);
        data.put(KEY_DESC, this.desc);
        return data;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
