/*
 * Shows a shared note in a chat message. bindContentView fills the content text and shows or hides
 * the avatar depending on the note's content type. onItemClick opens the note's detail screen by
 * the id of the attachment kept at bind.
 */
package com.welmedor.app.activity.msg.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmedor.app.R;
import com.welmedor.app.activity.community.NoteDetailActivity;
import com.welmedor.app.util.GlideUtil;
import com.netease.nim.uikit.business.session.extension.NoteAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

public class MsgViewHolderNote extends MsgViewHolderBase {

    private ImageView iv_avatar;
    private TextView tv_content;
    private NoteAttachment attachment;

    public MsgViewHolderNote(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void inflateContentView() {
        iv_avatar = view.findViewById(R.id.iv_avatar);
        tv_content = view.findViewById(R.id.tv_content);
    }

    @Override
    public void bindContentView() {
        attachment = (NoteAttachment) message.getAttachment();
        // Content type 1 hides the avatar; every other type shows it and loads the image.
        if (attachment.getContentType() == 1) {
            iv_avatar.setVisibility(View.GONE);
        } else {
            // Made visible explicitly because an earlier bind of a type-1 note may have left it
            // hidden.
            iv_avatar.setVisibility(View.VISIBLE);
            GlideUtil.setImage(attachment.getAvatar(), iv_avatar, R.mipmap.icon_default_avatar);
        }
        tv_content.setText(attachment.getContent());
    }

    @Override
    public void onItemClick() {
        super.onItemClick();
        NoteDetailActivity.start(view.getContext(), attachment.getId());
    }

    @Override
    public int getContentResId() {
        return R.layout.item_message_note;
    }

}
