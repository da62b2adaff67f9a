// Stand-in for the NetEase NIM UIKit: rows of the recent-contacts list (name, digest, unread).
package com.netease.nim.uikit.business.recent;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

public class RecentContactAdapter extends RecyclerView.Adapter<RecentContactAdapter.Holder> {
    private final RecentContactsFragment fragment;
    private final List<RecentContact> data = new ArrayList<>();

    RecentContactAdapter(RecentContactsFragment fragment) {
        this.fragment = fragment;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView digest;
        final TextView unread;

        Holder(LinearLayout row) {
            super(row);
            name = (TextView) row.getChildAt(0);
            digest = (TextView) row.getChildAt(1);
            unread = (TextView) row.getChildAt(2);
        }
    }

    public List<RecentContact> getData() {
        return data;
    }

    public void setNewData(List<RecentContact> list) {
        List<RecentContact> copy = new ArrayList<>(list);
        data.clear();
        data.addAll(copy);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows in this stub are three plain TextViews for name, digest and unread count, whereas
        // the UIKit uses a view holder for each session type, with avatar and time.
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(24, 16, 24, 16);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < 3; i++) {
            row.addView(new TextView(parent.getContext()));
        }
        return new Holder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        RecentContact recent = data.get(position);
        holder.name.setText(UserInfoHelper.getUserTitleName(recent.getContactId(), recent.getSessionType()));
        holder.digest.setText(fragment.digest(recent));
        // Any positive count is shown as it is in this stub, whereas the UIKit shows 99+ for
        // counts above 99.
        holder.unread.setText(recent.getUnreadCount() > 0 ? String.valueOf(recent.getUnreadCount()) : "");
        holder.itemView.setOnClickListener(v -> fragment.onItemClick(recent));
        holder.itemView.setOnLongClickListener(v -> {
            fragment.onItemLongClick(recent, holder.getAdapterPosition());
            return true;
        });
    }
}
