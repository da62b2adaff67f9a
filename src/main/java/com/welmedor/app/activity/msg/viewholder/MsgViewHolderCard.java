/*
 * Shows a contact card shared in a chat message. inflateContentView finds the avatar, name,
 * position, description and company views, and bindContentView fills them from the CardAttachment
 * and keeps it. onItemClick uses the kept attachment to open either the user's own card or another
 * person's card.
 */
package com.welmedor.app.activity.msg.viewholder;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welmedor.app.R;
import com.welmedor.app.activity.msg.MyCardActivity;
import com.welmedor.app.imtest_logic.ui.IMOtherCardActivity;
import com.welmedor.app.util.GlideUtil;
import com.welmedor.app.widget.CircleImageView;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.extension.CardAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

public class MsgViewHolderCard extends MsgViewHolderBase {

    private ConstraintLayout ll_card;
    private CircleImageView iv_avatar;
    private TextView tv_name;
    private TextView tv_position;
    private TextView tv_desc;
    private TextView tv_company;
    /**
     * Kept from the latest bind so that onItemClick can read the card's account.
     */
    private CardAttachment attachment;

    public MsgViewHolderCard(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void inflateContentView() {
        iv_avatar = view.findViewById(R.id.iv_avatar);
        tv_name = view.findViewById(R.id.tv_name);
        tv_company = view.findViewById(R.id.tv_company);
        tv_desc = view.findViewById(R.id.tv_desc);
        tv_position = view.findViewById(R.id.tv_position);
        ll_card = view.findViewById(R.id.ll_card);
    }

    @Override
    public void bindContentView() {
        attachment = (CardAttachment) message.getAttachment();
        GlideUtil.setImage(attachment.getAvatar(), iv_avatar, R.mipmap.icon_default_avatar);
        tv_name.setText(attachment.getName());
        tv_position.setText(attachment.getPosition());
        tv_desc.setText(attachment.getDesc());
        tv_company.setText(attachment.getCompany());
    }

    @Override
    public void onItemClick() {
        // equals is called on the card's account, so the attachment must carry a non-null account.
        String imAccount = attachment.getAccount();
        // When the card belongs to the logged-in IM account, the own-card screen opens. Otherwise
        // the other person's card opens with that account and the current session id; for example,
        // a card for account A viewed while logged in as A goes to MyCardActivity.
        if (imAccount.equals(NimUIKit.getAccount())) {
            MyCardActivity.start(view.getContext());
        } else {
            IMOtherCardActivity.start(view.getContext(), imAccount, message.getSessionId());
        }
    }

    @Override
    public int getContentResId() {
        return R.layout.item_message_card;
    }

}
