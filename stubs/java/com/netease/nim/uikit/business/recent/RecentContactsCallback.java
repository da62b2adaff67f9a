// Stand-in for the NetEase NIM UIKit: the host's hooks into the recent-contacts list.
package com.netease.nim.uikit.business.recent;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public interface RecentContactsCallback {
    void onRecentContactsLoaded();

    void onUnreadCountChange(int unreadCount);

    void onItemClick(RecentContact recent);

    /** Digest of a custom message, or null for the default. */
    String getDigestOfAttachment(RecentContact recent, MsgAttachment attachment);

    /** Digest of a tip message, or null for the default. */
    String getDigestOfTipMsg(RecentContact recent);
}
