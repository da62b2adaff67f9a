package com.welmedor.app.imtest_logic.helper;

import com.welmedor.app.imtest_logic.bean.IMsg;
import com.welmedor.app.manager.UserInfoManager;

/** The session-list forms of a message that @-mentions me and of a draft. */
public class TeamMemberAitHelper {

    /** An @ message (type 6) for everyone or naming the signed-in account. */
    public static boolean isAitMessage(IMsg msg) {
        if (msg == null || msg.getMessageType() != 6 || msg.getAtContent() == null) {
            return false;
        }
        IMsg.AitDTO ait = msg.getAtContent();
        return ait.isAll() || (ait.getAccountIds() != null
                && ait.getAccountIds().contains(UserInfoManager.getInstance().getId()));
    }

    public static String getAitAlertString(String content) {
        return "[有人@你] " + content;
    }

    public static String getDraftAlertString(String content) {
        return "[草稿] " + content;
    }
}
