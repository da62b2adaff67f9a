/*
 * Chat-room custom message of type CHATROOM carrying nine string fields: sender details, admin
 * flag, text content and text type. parseData and packData use the same nine keys, so an object
 * that is packed and then parsed comes back with the same values. The parser creates it for type
 * 24 and fills it through fromJson.
 */
package com.welmedor.app.activity.msg.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * IM聊天室消息
 */
public class CustomerChatRoomAttachment extends CustomAttachment {

    /**
     * These strings are the JSON field names on the wire; renaming one stops older messages from
     * filling that field.
     */
    private final String KEY_introduce = "introduce";
    private final String KEY_position = "position";
    private final String KEY_admin = "admin";
    private final String KEY_textContent = "textContent";
    private final String KEY_company = "company";
    private final String KEY_avatarUrl = "avatarUrl";
    private final String KEY_name = "name";
    private final String KEY_textType = "textType";
    private final String KEY_accountId = "accountId";


    private String introduce;
    private String position;
    private String admin;
    private String textContent;
    private String company;
    private String avatarUrl;
    private String name;
    private String textType;
    private String accountId;

    /**
     * Fixes the type to CHATROOM, the value CustomAttachParser switches on to choose this class.
     */
    public CustomerChatRoomAttachment() {
        super(CustomAttachmentType.CHATROOM);
    }


    @Override
    protected void parseData(JSONObject data) {

        // getString returns null for a missing key, so absent fields are left null rather than
        // failing.
        this.introduce = data.getString(KEY_introduce);
        this.position = data.getString(KEY_position);
        this.admin = data.getString(KEY_admin);
        this.textContent = data.getString(KEY_textContent);
        this.company = data.getString(KEY_company);
        this.avatarUrl = data.getString(KEY_avatarUrl);
        this.name = data.getString(KEY_name);
        this.textType = data.getString(KEY_textType);
        this.accountId = data.getString(KEY_accountId);

    }

    @Override
    protected JSONObject packData() {

        // A new object is built on each call and filled from the current fields.
        JSONObject data = new JSONObject();

        data.put(KEY_introduce, this.introduce);
        data.put(KEY_position, this.position);
        data.put(KEY_admin, this.admin);
        data.put(KEY_textContent, this.textContent);
        data.put(KEY_company, this.company);
        data.put(KEY_avatarUrl, this.avatarUrl);
        data.put(KEY_name, this.name);
        data.put(KEY_textType, this.textType);
        data.put(KEY_accountId, this.accountId);

        return data;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getTextType() {
        return textType;
    }

    public void setTextType(String textType) {
        this.textType = textType;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getAdmin() {
        return admin;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
