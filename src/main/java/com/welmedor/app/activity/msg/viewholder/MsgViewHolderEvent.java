/*
 * Shows an event shared in a chat message. bindContentView fills the image, name, place and time
 * views that inflateContentView found, using an EventAttachment, and onItemClick opens the event's
 * detail screen with the id from the attachment stored at that bind.
 */
package com.welmedor.app.activity.msg.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

import com.welmedor.app.R;
import com.welmedor.app.activity.commerce.EventDetailActivity;
import com.welmedor.app.util.GlideUtil;
import com.netease.nim.uikit.business.session.extension.EventAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

public class MsgViewHolderEvent extends MsgViewHolderBase {

    private ImageView iv_avatar;
    private TextView tv_name;
    private TextView tv_time;
    private TextView tv_place;
    private EventAttachment attachment;

    public MsgViewHolderEvent(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void inflateContentView() {
        iv_avatar = view.findViewById(R.id.iv_avatar);
        tv_name = view.findViewById(R.id.tv_name);
        tv_place = view.findViewById(R.id.tv_place);
        tv_time = view.findViewById(R.id.tv_time);
    }

    @Override
    public void bindContentView() {
        // Stored in the field because onItemClick runs later and needs the activity id; the cast
        // throws if the attachment is of another type.
        attachment = (EventAttachment) message.getAttachment();
        // Passes the default avatar resource alongside the image URL.
        GlideUtil.setImage(attachment.getActivityImgUrl(), iv_avatar, R.mipmap.icon_default_avatar);
        tv_name.setText(attachment.getActivityName());
        tv_place.setText(attachment.getActivityAddr());
        tv_time.setText(attachment.getActivityTime());
    }

    @Override
    public void onItemClick() {
        super.onItemClick();
        EventDetailActivity.start(view.getContext(), attachment.getActivityId());
    }

    @Override
    public int getContentResId() {
        return R.layout.item_message_event;
    }

}
