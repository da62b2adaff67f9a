/*
 * Sets up NIM UIKit for the app's own message types, then passes chat-opening calls to it. init
 * registers a parser for custom attachments with the message service and binds each attachment
 * class to the view holder that draws it. It then gives one-to-one and team sessions a card action
 * each and installs the push content provider. startP2PSession and startTeamSession only delegate.
 * init sets these defaults globally, so it should run before any chat is opened.
 */
package com.welmedor.app.config;

import android.content.Context;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.extension.BrandAttachment;
import com.netease.nim.uikit.business.session.extension.CardAttachment;
import com.netease.nim.uikit.business.session.extension.GroupShareAttachment;
import com.netease.nim.uikit.business.session.extension.CustomAttachParser;
import com.netease.nim.uikit.business.session.extension.CustomerChatRoomShareAttachment;
import com.netease.nim.uikit.business.session.extension.EventAttachment;
import com.netease.nim.uikit.business.session.extension.NoteAttachment;
import com.netease.nim.uikit.business.session.module.SessionCustomization;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.welmedor.app.R;
import com.welmedor.app.activity.msg.action.CardAction;
import com.welmedor.app.activity.msg.viewholder.MsgViewHolderBrand;
import com.welmedor.app.activity.msg.viewholder.MsgViewHolderCard;
import com.welmedor.app.activity.msg.viewholder.MsgViewHolderEvent;
import com.welmedor.app.activity.msg.viewholder.MsgViewHolderGroupShare;
import com.welmedor.app.activity.msg.viewholder.MsgViewHolderLIve;
import com.welmedor.app.activity.msg.viewholder.MsgViewHolderNote;
import com.welmedor.app.mixpush.DemoCache;
import com.welmedor.app.mixpush.DemoPushContentProvider;

import java.util.ArrayList;

/**
 * Opens NIM chats: a one-to-one session with an account, or a team session. init sets up the
 * app's custom messages (parser, view holders, the card action) and the push payload.
 */
public class SessionHelper {

    public static void init(Context context) {
        DemoCache.setContext(context);
        // The parser turns custom attachment payloads into the attachment classes that the
        // view-holder bindings below key on.
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        // Six bindings follow, one per attachment class; a custom attachment whose class is not
        // bound here has no dedicated view holder.
        NimUIKit.registerMsgItemViewHolder(NoteAttachment.class, MsgViewHolderNote.class);
        NimUIKit.registerMsgItemViewHolder(BrandAttachment.class, MsgViewHolderBrand.class);
        NimUIKit.registerMsgItemViewHolder(CardAttachment.class, MsgViewHolderCard.class);
        NimUIKit.registerMsgItemViewHolder(GroupShareAttachment.class, MsgViewHolderGroupShare.class);
        NimUIKit.registerMsgItemViewHolder(EventAttachment.class, MsgViewHolderEvent.class);
        NimUIKit.registerMsgItemViewHolder(CustomerChatRoomShareAttachment.class, MsgViewHolderLIve.class);
        // Each session kind gets its own SessionCustomization with its own actions list and
        // CardAction instance; the objects are not shared.
        SessionCustomization p2p = new SessionCustomization();
        p2p.actions = new ArrayList<>();
        p2p.actions.add(new CardAction(R.string.msg_action_card, R.drawable.msg_action_card));
        // From here on, every one-to-one chat opened through the UIKit uses this customization.
        NimUIKit.setCommonP2PSessionCustomization(p2p);
        SessionCustomization team = new SessionCustomization();
        team.actions = new ArrayList<>();
        team.actions.add(new CardAction(R.string.msg_action_card, R.drawable.msg_action_card));
        // Same for team chats: they get a separate customization with the same card action.
        NimUIKit.setCommonTeamSessionCustomization(team);
        // The provider supplies the push payload attached to outgoing messages.
        NimUIKit.setCustomPushContentProvider(new DemoPushContentProvider());
    }

    /**
     * Opens the one-to-one chat with the UIKit defaults set in init, so init must have run first.
     */
    public static void startP2PSession(Context context, String account) {
        NimUIKit.startP2PSession(context, account);
    }

    /**
     * Opens a team chat by team id with the team customization set in init.
     */
    public static void startTeamSession(Context context, String teamId) {
        NimUIKit.startTeamSession(context, teamId);
    }
}
