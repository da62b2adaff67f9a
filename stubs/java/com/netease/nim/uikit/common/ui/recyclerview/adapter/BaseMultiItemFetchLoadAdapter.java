// Stand-in for the NetEase NIM UIKit: the message list adapter of a session. Custom messages are
// drawn by the view holder registered for their attachment class, the others as text rows.
package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class BaseMultiItemFetchLoadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final List<Class<? extends MsgAttachment>> attachments = new ArrayList<>();
    private static final List<Class<? extends MsgViewHolderBase>> holders = new ArrayList<>();
    private final List<IMMessage> data = new ArrayList<>();

    public static synchronized void register(Class<? extends MsgAttachment> attach,
                                             Class<? extends MsgViewHolderBase> holder) {
        int i = attachments.indexOf(attach);
        if (i >= 0) {
            holders.set(i, holder);
        } else {
            attachments.add(attach);
            holders.add(holder);
        }
    }

    private static class Holder extends RecyclerView.ViewHolder {
        final MsgViewHolderBase msgHolder;

        Holder(View view, MsgViewHolderBase msgHolder) {
            super(view);
            this.msgHolder = msgHolder;
        }
    }

    public List<IMMessage> getData() {
        return data;
    }

    public void setNewData(List<IMMessage> messages) {
        data.clear();
        data.addAll(messages);
        notifyDataSetChanged();
    }

    public void addData(IMMessage message) {
        data.add(message);
        notifyItemInserted(data.size() - 1);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        MsgAttachment attachment = data.get(position).getAttachment();
        for (int i = 0; attachment != null && i < attachments.size(); i++) {
            if (attachments.get(i).isInstance(attachment)) {
                return i + 1;
            }
        }
        // Type 0 covers every message whose attachment class has no registered holder, so in this
        // stub pictures, audio and the other built-in kinds become a text row of name and content,
        // unlike the UIKit, which draws them with its own view holders.
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            TextView text = new TextView(parent.getContext());
            text.setPadding(24, 12, 24, 12);
            return new Holder(text, null);
        }
        try {
            MsgViewHolderBase holder = holders.get(viewType - 1)
                    .getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(this);
            return new Holder(holder.createView(parent), holder);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("view holder " + holders.get(viewType - 1), e);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        IMMessage message = data.get(position);
        Holder holder = (Holder) viewHolder;
        if (holder.msgHolder != null) {
            holder.msgHolder.bind(message);
        } else {
            ((TextView) holder.itemView).setText(
                    UserInfoHelper.getUserTitleName(message.getFromAccount(), SessionTypeEnum.P2P) + ": "
                            + (message.getContent() != null ? message.getContent() : ""));
        }
    }
}
