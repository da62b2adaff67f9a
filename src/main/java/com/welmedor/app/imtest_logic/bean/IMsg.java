/*
 * Carries one group-IM message: its routing and status fields, plus one nullable object for each
 * kind of payload (media, cards, shares, group and system events). getItemType turns messageType
 * and sessionType into an adapter row number. It calls isMyMsg, which compares the sender with
 * UserInfoManager's signed-in id, and isNormalMsg builds on getItemType. Apart from those three
 * methods, the class and its static nested payload classes are plain getters and setters with no
 * validation, so each reference field is null and each number 0 until it is set.
 */
package com.welmedor.app.imtest_logic.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.welmedor.app.manager.UserInfoManager;

import java.util.List;

/**
 * A message of the app's own group IM. Stored as JSON in the message table and converted to and
 * from MsgProtoBuf.msg_protocol by IMHelper.
 */
public class IMsg implements MultiItemEntity {
    private String appKey;
    /**
     * messageId is a boxed Long, so it stays null until set, unlike messageTime, which is a
     * primitive that reads 0.
     */
    private Long messageId;
    private long messageTime;
    private int messageType;
    /**
     * sessionType 7 makes getItemType return the notice row 13 whatever the messageType is.
     */
    private int sessionType;
    /**
     * from and to are boxed Longs; isMyMsg compares the decimal text of from with the signed-in
     * account id string.
     */
    private Long from;
    private Long to;
    private String messageContent;
    /**
     * msgSendStatus and msgReadStatus are ints whose values this class never interprets.
     */
    private int msgSendStatus;
    private int msgReadStatus;
    private List<IMsg> messageContents;
    /**
     * Each payload field below is a separate nullable object; getItemType ignores all of them and
     * picks the row from messageType and sessionType alone.
     */
    private ImageDTO imageContent;
    private VoiceDTO voiceContent;
    private VideoDTO videoContent;
    private Card cardContent;
    /**
     * TeamMemberAitHelper.isAitMessage reads this together with messageType 6.
     */
    private AitDTO atContent;
    private Event shareActivity;
    private Brand shareBrand;
    private Circle shareCircle;
    private Live shareLive;
    private ShareGroup shareGroup;
    private GroupJoin groupJoin;
    private GroupOut groupOut;
    private GroupAccount groupAccount;
    private GroupInfo groupInfo;
    private Mute muteContent;
    private SystemAccount systemAccount;
    private SystemJoinResult systemJoinResult;

    /**
     * Row type for MsgAdapter: odd numbers are others' messages on the left, even numbers own
     * messages on the right, 13 a centered notice.
     */
    @Override
    public int getItemType() {
        // left is the row for a message from someone else; the row for an own message is always
        // left + 1.
        int left;
        // Worked cases: messageType 2 from another account gives 5, and the same from me gives 6;
        // messageType 17 gives 14, or 15 when mine.
        switch (messageType) {
            // Type 6, which TeamMemberAitHelper treats as an @ message, gets the same rows as type
            // 1, namely 1 or 2.
            case 1:
            case 6:
                left = 1;
                break;
            case 3:
                left = 3;
                break;
            case 2:
                left = 5;
                break;
            case 4:
                left = 7;
                break;
            case 5:
                left = 9;
                break;
            // For types 16 to 20, left is even (14 to 22) and left + 1 is odd (15 to 23), the
            // reverse of the parity used for types 1 to 6.
            case 17:
                left = 14;
                break;
            case 16:
                left = 16;
                break;
            case 19:
                left = 18;
                break;
            case 18:
                left = 20;
                break;
            case 20:
                left = 22;
                break;
            // Any other messageType, including 0 from an unset field, returns the notice row 13 at
            // once, without checking the sender.
            default:
                return 13;
        }
        // sessionType 7 overrides a mapped type and gives 13. No left or left + 1 value equals 13,
        // so 13 only ever means a notice: messageType 4 gives 13 in sessionType 7, and 7 or 8 in
        // any other session type.
        return sessionType == 7 ? 13 : (isMyMsg() ? left + 1 : left);
    }

    /**
     * String.valueOf turns a null from into the text "null" instead of throwing. The result is
     * false whenever the id from UserInfoManager differs from that text, including when the id is
     * null.
     */
    public boolean isMyMsg() {
        return String.valueOf(from).equals(UserInfoManager.getInstance().getId());
    }

    /** A chat message rather than a centered notice. */
    public boolean isNormalMsg() {
        // This is true exactly for the mapped messageTypes (1 to 6 and 16 to 20) when sessionType
        // is not 7, because no mapped row equals 13.
        return getItemType() != 13;
    }

    public String getAppKey() { return appKey; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
    public Long getMessageId() { return messageId; }
    public void setMessageId(Long messageId) { this.messageId = messageId; }
    public long getMessageTime() { return messageTime; }
    public void setMessageTime(long messageTime) { this.messageTime = messageTime; }
    public int getMessageType() { return messageType; }
    public void setMessageType(int messageType) { this.messageType = messageType; }
    public int getSessionType() { return sessionType; }
    public void setSessionType(int sessionType) { this.sessionType = sessionType; }
    public Long getFrom() { return from; }
    public void setFrom(Long from) { this.from = from; }
    public Long getTo() { return to; }
    public void setTo(Long to) { this.to = to; }
    public String getMessageContent() { return messageContent; }
    public void setMessageContent(String messageContent) { this.messageContent = messageContent; }
    public int getMsgSendStatus() { return msgSendStatus; }
    public void setMsgSendStatus(int msgSendStatus) { this.msgSendStatus = msgSendStatus; }
    public int getMsgReadStatus() { return msgReadStatus; }
    public void setMsgReadStatus(int msgReadStatus) { this.msgReadStatus = msgReadStatus; }
    public List<IMsg> getMessageContents() { return messageContents; }
    public ImageDTO getImageContent() { return imageContent; }
    public void setImageContent(ImageDTO imageContent) { this.imageContent = imageContent; }
    public VoiceDTO getVoiceContent() { return voiceContent; }
    public void setVoiceContent(VoiceDTO voiceContent) { this.voiceContent = voiceContent; }
    public VideoDTO getVideoContent() { return videoContent; }
    public void setVideoContent(VideoDTO videoContent) { this.videoContent = videoContent; }
    public Card getCardContent() { return cardContent; }
    public void setCardContent(Card cardContent) { this.cardContent = cardContent; }
    public AitDTO getAtContent() { return atContent; }
    public void setAtContent(AitDTO atContent) { this.atContent = atContent; }
    public Event getShareActivity() { return shareActivity; }
    public void setShareActivity(Event shareActivity) { this.shareActivity = shareActivity; }
    public Brand getShareBrand() { return shareBrand; }
    public void setShareBrand(Brand shareBrand) { this.shareBrand = shareBrand; }
    public Circle getShareCircle() { return shareCircle; }
    public void setShareCircle(Circle shareCircle) { this.shareCircle = shareCircle; }
    public Live getShareLive() { return shareLive; }
    public void setShareLive(Live shareLive) { this.shareLive = shareLive; }
    public ShareGroup getShareGroup() { return shareGroup; }
    public void setShareGroup(ShareGroup shareGroup) { this.shareGroup = shareGroup; }
    public GroupJoin getGroupJoin() { return groupJoin; }
    public void setGroupJoin(GroupJoin groupJoin) { this.groupJoin = groupJoin; }
    public GroupOut getGroupOut() { return groupOut; }
    public void setGroupOut(GroupOut groupOut) { this.groupOut = groupOut; }
    public GroupAccount getGroupAccount() { return groupAccount; }
    public void setGroupAccount(GroupAccount groupAccount) { this.groupAccount = groupAccount; }
    public GroupInfo getGroupInfo() { return groupInfo; }
    public Mute getMuteContent() { return muteContent; }
    public void setMuteContent(Mute muteContent) { this.muteContent = muteContent; }
    public SystemAccount getSystemAccount() { return systemAccount; }
    public void setSystemAccount(SystemAccount systemAccount) { this.systemAccount = systemAccount; }
    public SystemJoinResult getSystemJoinResult() { return systemJoinResult; }

    /**
     * Three independent image location strings; none is derived from another, so each has to be
     * set separately.
     */
    public static class ImageDTO {
        private String imageUrl;
        private String thImageUrl;
        private String localImageUrl;

        public String getImageUrl() { return imageUrl; }
        public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
        public String getThImageUrl() { return thImageUrl; }
        public void setThImageUrl(String thImageUrl) { this.thImageUrl = thImageUrl; }
        public String getLocalImageUrl() { return localImageUrl; }
        public void setLocalImageUrl(String localImageUrl) { this.localImageUrl = localImageUrl; }
    }

    /**
     * length and isPlayed are plain ints that read 0 until set; isPlayed is a numeric flag rather
     * than a boolean.
     */
    public static class VoiceDTO {
        private String voiceUrl;
        private int length;
        private int isPlayed;

        public String getVoiceUrl() { return voiceUrl; }
        public void setVoiceUrl(String voiceUrl) { this.voiceUrl = voiceUrl; }
        public int getLength() { return length; }
        public void setLength(int length) { this.length = length; }
        public int getIsPlayed() { return isPlayed; }
        public void setIsPlayed(int isPlayed) { this.isPlayed = isPlayed; }
    }

    /**
     * Keeps remote and local locations for both the video and its image in four independent
     * strings, plus an int length.
     */
    public static class VideoDTO {
        private String videoUrl;
        private String imageUrl;
        private String localVideoUrl;
        private String localImageUrl;
        private int length;

        public String getVideoUrl() { return videoUrl; }
        public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
        public String getImageUrl() { return imageUrl; }
        public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
        public String getLocalVideoUrl() { return localVideoUrl; }
        public void setLocalVideoUrl(String localVideoUrl) { this.localVideoUrl = localVideoUrl; }
        public String getLocalImageUrl() { return localImageUrl; }
        public void setLocalImageUrl(String localImageUrl) { this.localImageUrl = localImageUrl; }
        public int getLength() { return length; }
        public void setLength(int length) { this.length = length; }
    }

    /**
     * isAitMessage matches when all is true, whatever accountIds holds, or when accountIds
     * contains the signed-in id as an exact string. A null accountIds with all false matches
     * nobody.
     */
    public static class AitDTO {
        private List<String> accountIds;
        private boolean all;
        private String content;

        public List<String> getAccountIds() { return accountIds; }
        public void setAccountIds(List<String> accountIds) { this.accountIds = accountIds; }
        public boolean isAll() { return all; }
        public void setAll(boolean all) { this.all = all; }
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
    }

    /**
     * Shares accountId, imNick and iconUrl with UserInfo and adds company, position and sign; it
     * is a separate object, and nothing here links the two.
     */
    public static class Card {
        private String accountId;
        private String imNick;
        private String iconUrl;
        private String company;
        private String position;
        private String sign;

        public String getAccountId() { return accountId; }
        public void setAccountId(String accountId) { this.accountId = accountId; }
        public String getImNick() { return imNick; }
        public void setImNick(String imNick) { this.imNick = imNick; }
        public String getIconUrl() { return iconUrl; }
        public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
        public String getCompany() { return company; }
        public void setCompany(String company) { this.company = company; }
        public String getPosition() { return position; }
        public void setPosition(String position) { this.position = position; }
        public String getSign() { return sign; }
        public void setSign(String sign) { this.sign = sign; }
    }

    /**
     * activityTime is kept as a string and is not parsed here.
     */
    public static class Event {
        private String activityId;
        private String activityName;
        private String activityAddr;
        private String activityTime;
        private String activityImgUrl;

        public String getActivityId() { return activityId; }
        public void setActivityId(String activityId) { this.activityId = activityId; }
        public String getActivityName() { return activityName; }
        public void setActivityName(String activityName) { this.activityName = activityName; }
        public String getActivityAddr() { return activityAddr; }
        public void setActivityAddr(String activityAddr) { this.activityAddr = activityAddr; }
        public String getActivityTime() { return activityTime; }
        public void setActivityTime(String activityTime) { this.activityTime = activityTime; }
        public String getActivityImgUrl() { return activityImgUrl; }
        public void setActivityImgUrl(String activityImgUrl) { this.activityImgUrl = activityImgUrl; }
    }

    /**
     * brandPrice is text rather than a number; mainCategoryList stays null until set.
     */
    public static class Brand {
        private String brandId;
        private String brandName;
        private String brandCountry;
        private String brandPrice;
        private String logoUrl;
        private List<String> mainCategoryList;

        public String getBrandId() { return brandId; }
        public void setBrandId(String brandId) { this.brandId = brandId; }
        public String getBrandName() { return brandName; }
        public void setBrandName(String brandName) { this.brandName = brandName; }
        public String getBrandCountry() { return brandCountry; }
        public void setBrandCountry(String brandCountry) { this.brandCountry = brandCountry; }
        public String getBrandPrice() { return brandPrice; }
        public void setBrandPrice(String brandPrice) { this.brandPrice = brandPrice; }
        public String getLogoUrl() { return logoUrl; }
        public void setLogoUrl(String logoUrl) { this.logoUrl = logoUrl; }
        public List<String> getMainCategoryList() { return mainCategoryList; }
        public void setMainCategoryList(List<String> mainCategoryList) { this.mainCategoryList = mainCategoryList; }
    }

    /**
     * contentType is an int whose values this class does not interpret.
     */
    public static class Circle {
        private String circleId;
        private int contentType;
        private String mainPictureUrl;
        private String textContent;

        public String getCircleId() { return circleId; }
        public void setCircleId(String circleId) { this.circleId = circleId; }
        public int getContentType() { return contentType; }
        public void setContentType(int contentType) { this.contentType = contentType; }
        public String getMainPictureUrl() { return mainPictureUrl; }
        public void setMainPictureUrl(String mainPictureUrl) { this.mainPictureUrl = mainPictureUrl; }
        public String getTextContent() { return textContent; }
        public void setTextContent(String textContent) { this.textContent = textContent; }
    }

    /**
     * liveTime is plain text, like activityTime.
     */
    public static class Live {
        private String liveId;
        private String liveName;
        private String liveTime;

        public String getLiveId() { return liveId; }
        public void setLiveId(String liveId) { this.liveId = liveId; }
        public String getLiveName() { return liveName; }
        public void setLiveName(String liveName) { this.liveName = liveName; }
        public String getLiveTime() { return liveTime; }
        public void setLiveTime(String liveTime) { this.liveTime = liveTime; }
    }

    /**
     * Uses the same groupId, groupName and groupIconUrl names as GroupInfo and adds groupMark and
     * invitationCode, but it is a separate object.
     */
    public static class ShareGroup {
        private String groupId;
        private String groupName;
        private String groupIconUrl;
        private String groupMark;
        private String invitationCode;

        public String getGroupId() { return groupId; }
        public void setGroupId(String groupId) { this.groupId = groupId; }
        public String getGroupName() { return groupName; }
        public void setGroupName(String groupName) { this.groupName = groupName; }
        public String getGroupIconUrl() { return groupIconUrl; }
        public void setGroupIconUrl(String groupIconUrl) { this.groupIconUrl = groupIconUrl; }
        public String getGroupMark() { return groupMark; }
        public void setGroupMark(String groupMark) { this.groupMark = groupMark; }
        public String getInvitationCode() { return invitationCode; }
        public void setInvitationCode(String invitationCode) { this.invitationCode = invitationCode; }
    }

    /**
     * Also serves as the element type of JoinGroup.accountList; groupRole has the same int type as
     * MemberInfo.groupRole.
     */
    public static class GroupJoin {
        private String accountId;
        private String imNick;
        private String iconUrl;
        private String groupNick;
        private int groupRole;

        public String getAccountId() { return accountId; }
        public void setAccountId(String accountId) { this.accountId = accountId; }
        public String getImNick() { return imNick; }
        public void setImNick(String imNick) { this.imNick = imNick; }
        public String getIconUrl() { return iconUrl; }
        public String getGroupNick() { return groupNick; }
        public void setGroupNick(String groupNick) { this.groupNick = groupNick; }
        public int getGroupRole() { return groupRole; }
        public void setGroupRole(int groupRole) { this.groupRole = groupRole; }
    }

    /**
     * accountId is a string while kickAccountId is a primitive long that reads 0 until set; kick
     * is a separate boolean flag.
     */
    public static class GroupOut {
        private String accountId;
        private boolean kick;
        private long kickAccountId;

        public String getAccountId() { return accountId; }
        public void setAccountId(String accountId) { this.accountId = accountId; }
        public boolean isKick() { return kick; }
        public void setKick(boolean kick) { this.kick = kick; }
        public long getKickAccountId() { return kickAccountId; }
        public void setKickAccountId(long kickAccountId) { this.kickAccountId = kickAccountId; }
    }

    /**
     * Holds the same accountId, groupNick and groupRole fields as MemberInfo, but without a
     * groupId.
     */
    public static class GroupAccount {
        private String accountId;
        private String groupNick;
        private int groupRole;

        public String getAccountId() { return accountId; }
        public void setAccountId(String accountId) { this.accountId = accountId; }
        public String getGroupNick() { return groupNick; }
        public void setGroupNick(String groupNick) { this.groupNick = groupNick; }
        public int getGroupRole() { return groupRole; }
        public void setGroupRole(int groupRole) { this.groupRole = groupRole; }
    }

    /**
     * all and status are independent; status is an int, the same type INormalMsgService.onMsgMute
     * receives.
     */
    public static class Mute {
        private boolean all;
        private int status;

        public boolean isAll() { return all; }
        public void setAll(boolean all) { this.all = all; }
        public int getStatus() { return status; }
        public void setStatus(int status) { this.status = status; }
    }

    /**
     * Holds the same three display fields that open Card.
     */
    public static class SystemAccount {
        private String accountId;
        private String imNick;
        private String iconUrl;

        public String getAccountId() { return accountId; }
        public void setAccountId(String accountId) { this.accountId = accountId; }
        public String getImNick() { return imNick; }
        public void setImNick(String imNick) { this.imNick = imNick; }
        public String getIconUrl() { return iconUrl; }
        public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    }

    /**
     * result is a primitive boolean, so an object whose result was never filled reads as false.
     */
    public static class SystemJoinResult {
        private String groupId;
        private boolean result;

        public String getGroupId() { return groupId; }
        public boolean isResult() { return result; }
    }
}
