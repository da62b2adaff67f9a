// Stand-in for the NetEase NIM UIKit: the recent-contacts list of the logged-in account, kept up to
// date from the SDK. items, adapter, deleteRecent and the two listeners are the fork's additions.
package com.netease.nim.uikit.business.recent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

public class RecentContactsFragment extends Fragment {

    public interface OnDeleteRecentListener {
        void onDeleteRecent(MsgService msgService, RecentContact recent, String sessionId, int position,
                            SessionTypeEnum sessionType);
    }

    public interface OnSessionDataLoadedListener {
        void onSessionDataLoaded(boolean isEmpty);
    }

    public List<RecentContact> items = new ArrayList<>();
    public RecentContactAdapter adapter = new RecentContactAdapter(this);
    private RecentContactsCallback callback;
    private OnDeleteRecentListener deleteListener;
    private OnSessionDataLoadedListener loadedListener;
    private final Observer<List<RecentContact>> changed = recents -> refreshMessages(true);

    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
    }

    public void setOnDeleteRecentListener(OnDeleteRecentListener listener) {
        deleteListener = listener;
    }

    public void setOnSessionDataLoadedListener(OnSessionDataLoadedListener listener) {
        loadedListener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(changed, true);
        refreshMessages(true);
        if (callback != null) {
            callback.onRecentContactsLoaded();
        }
    }

    @Override
    public void onDestroyView() {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(changed, false);
        super.onDestroyView();
    }

    /** Reloads the list; tells the host the unread total when asked to. */
    public void refreshMessages(boolean unreadChanged) {
        MsgService service = NIMClient.getService(MsgService.class);
        items.clear();
        items.addAll(service.queryRecentContactsBlock());
        adapter.setNewData(items);
        if (loadedListener != null) {
            loadedListener.onSessionDataLoaded(items.isEmpty());
        }
        if (unreadChanged && callback != null) {
            callback.onUnreadCountChange(service.getTotalUnreadCount());
        }
    }

    /** Removes a session from the list and clears its history. */
    public void deleteRecent(MsgService msgService, RecentContact recent, String sessionId, int position,
                             SessionTypeEnum sessionType) {
        msgService.deleteRecentContact(recent);
        msgService.clearChattingHistory(sessionId, sessionType);
        refreshMessages(true);
    }

    String digest(RecentContact recent) {
        MsgAttachment attachment = recent.getAttachment();
        // In this stub only custom attachments go to the host callback, and getDigestOfTipMsg is
        // never asked, whereas the UIKit asks the host for the digest of tip messages as well.
        String digest = attachment != null && callback != null ? callback.getDigestOfAttachment(recent, attachment) : null;
        if (digest == null) {
            digest = recent.getContent();
        }
        return digest != null ? digest : "";
    }

    void onItemClick(RecentContact recent) {
        if (callback != null) {
            callback.onItemClick(recent);
        }
    }

    void onItemLongClick(RecentContact recent, int position) {
        // Without a listener, a long press in this stub deletes the session at once, whereas the
        // UIKit first offers a menu of choices.
        MsgService service = NIMClient.getService(MsgService.class);
        if (deleteListener != null) {
            deleteListener.onDeleteRecent(service, recent, recent.getContactId(), position, recent.getSessionType());
        } else {
            deleteRecent(service, recent, recent.getContactId(), position, recent.getSessionType());
        }
    }
}
