/*
 * Shows two child lists under one search box: the NIM recent-contacts list and a self-built IM
 * session list. A background image appears only when both lists report that they are empty.
 * Pressing search on the keyboard filters both lists in memory by name substring, and clearing the
 * text puts the full lists back. EventBus events from elsewhere in the app refresh the recent list
 * or remove entries from it, and unread-count changes go back out as an event. The search
 * listeners and event handlers use the child fragment fields, so those fields are created in
 * startLoad.
 */
package com.welmedor.app.fragment.msg;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.welmedor.app.R;
import com.welmedor.app.base.BaseFragment;
import com.welmedor.app.bean.MessageEvent;
import com.welmedor.app.config.SessionHelper;
import com.welmedor.app.fragment.im_self_msg.SessionFragment;
import com.welmedor.app.imtest_logic.bean.Session;
import com.welmedor.app.util.XUtils;
import com.welmedor.app.widget.ClearEditText;
import com.welmedor.app.widget.dialog.SureCancelDialog;
import com.netease.nim.uikit.business.recent.RecentContactsCallback;
import com.netease.nim.uikit.business.recent.RecentContactsFragment;
import com.netease.nim.uikit.business.session.extension.StickerAttachment;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.qiyukf.unicorn.ysfkit.unicorn.api.Unicorn;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MySessionFragment extends BaseFragment {
    // 搜索框
    private ClearEditText search_view;
    //搜索关键字
    private String searchKey = "";
    private RecentContactsFragment fragment;//最近联系人列表

    /**
     * Buffer that is cleared and refilled on each search, then handed to the recent-contacts
     * adapter; fragment.items stays untouched, so the full list can be restored later.
     */
    public List<RecentContact> loadedRecents = new ArrayList<>();//最近列表的搜索列表
    public List<Session> imSessions = new ArrayList<>();//im群组的搜索列表
    private SessionFragment imSelfMsgFragment;//自建im群组列表

    public View emptyBg;//空数据背景图
    /**
     * Both flags start false, so the empty background stays hidden until each child list has
     * reported that it is empty.
     */
    private boolean imselfSessionSizeIsEmpty = false; //im群组列表数据是否为空
    private boolean nimSessionSizeIsEmpty = false;//最近联系人列表数据是否为空

    @Override
    protected int setContentView() {
        return R.layout.fragment_my_session;
    }

    @Override
    protected void startLoad() {
        emptyBg = findView(R.id.emptyBg);
        search_view = mView.findViewById(R.id.search_view);

        initSearchListener();

        // Registered here and unregistered in onDestroy, so events are received only while the
        // fragment exists.
        EventBus.getDefault().register(this);
        addRecentContactsFragment();
        addImselfFragment();
    }

    @Override
    protected void stopLoad() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    //搜索框
    private void initSearchListener() {
        // Runs only for the keyboard's search action; any other action returns false, so the
        // editor's default handling still applies.
        search_view.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                XUtils.hindKeyBoard(mActivity);
                // The key is trimmed, and an empty key matches everything because contains("") is
                // true, so searching "  " shows every entry in both lists.
                searchKey = search_view.getText().toString().trim();
                //刷新最近联系人列表
                loadedRecents.clear();
                for (int i = 0; i < fragment.items.size(); i++) {
                    // Case-sensitive substring match on the display title that UserInfoHelper
                    // resolves from the contact id and session type, not on the raw contact id.
                    if (UserInfoHelper.getUserTitleName(fragment.items.get(i).getContactId(), fragment.items.get(i).getSessionType()).contains(searchKey))
                        loadedRecents.add(fragment.items.get(i));
                }
                // The adapter is now backed by the filtered buffer, and it stays that way until
                // the search text becomes empty.
                fragment.adapter.setNewData(loadedRecents);
                //刷新im群组列表
                showSearchImselfSession();
                handled = true;
            }
            return handled;
        });

        search_view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires when the text becomes empty, for example through the clear button, and
                // swaps both adapters back to their unfiltered source lists.
                if (TextUtils.isEmpty(s.toString()) && fragment != null) {
                    //刷新最近联系人列表
                    if (fragment != null && fragment.adapter != null)
                        fragment.adapter.setNewData(fragment.items);
                    //刷新im群组列表
                    if (imSelfMsgFragment.getAdapter() != null)
                        imSelfMsgFragment.getAdapter().setNewData(imSelfMsgFragment.getSessionList());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * Nothing is deleted until the user accepts; the arguments from the recent list's delete
     * callback are passed unchanged to fragment.deleteRecent.
     */
    private void showDeleteDialog(MsgService msgService, RecentContact recent, String sessionId, int position, SessionTypeEnum sessionType) {
        SureCancelDialog dialog = new SureCancelDialog(mActivity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getTv_title().setVisibility(View.GONE);
        dialog.setContent("删除后，将清空该会话的消息记录");
        //确定
        dialog.setAcceptListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                fragment.deleteRecent(msgService, recent, sessionId, position, sessionType);
            }
        });
        //取消
        dialog.setRejectListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 处理搜索逻辑展示im群组列表
     */
    private void showSearchImselfSession() {
        // Sessions whose name is null are skipped rather than matched, so they disappear from a
        // filtered result.
        imSessions.clear();
        for (int i = 0; i < imSelfMsgFragment.getSessionList().size(); i++) {
            String name = imSelfMsgFragment.getSessionList().get(i).getSessionName();
            if (name != null && name.contains(searchKey))
                imSessions.add(imSelfMsgFragment.getSessionList().get(i));
        }
        imSelfMsgFragment.getAdapter().setNewData(imSessions);
    }

    private void updateUI() {
        // Both lists must be empty: for example, an empty recent list with one IM session leaves
        // the flags true and false, and the background is GONE.
        boolean isVisiable = imselfSessionSizeIsEmpty && nimSessionSizeIsEmpty;
        emptyBg.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
    }

    private void addImselfFragment() {
        imSelfMsgFragment = new SessionFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.imself_fragment, imSelfMsgFragment).commit();
        // Each child reports its own emptiness through a callback, and updateUI combines the
        // latest value from both.
        imSelfMsgFragment.setOnSessionDataLoadedListener(isEmpty -> {
            imselfSessionSizeIsEmpty = isEmpty;
            updateUI();
        });
    }

    private void addRecentContactsFragment() {
        fragment = new RecentContactsFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.messages_fragment, fragment).commit();

        // Delete requests from the recent list go through the confirmation dialog instead of
        // deleting right away.
        fragment.setOnDeleteRecentListener(new RecentContactsFragment.OnDeleteRecentListener() {
            @Override
            public void onDeleteRecent(MsgService msgService, RecentContact recent, String sessionId, int position, SessionTypeEnum sessionType) {
                showDeleteDialog(msgService, recent, sessionId, position, sessionType);
            }
        });

        fragment.setOnSessionDataLoadedListener(isEmpty -> {
            nimSessionSizeIsEmpty = isEmpty;
            updateUI();
        });

        fragment.setCallback(new RecentContactsCallback() {
            @Override
            public void onRecentContactsLoaded() {
                // 最近联系人列表加载完毕
            }

            @Override
            public void onUnreadCountChange(int unreadCount) {
                // 最近联系人列表未读数变化
                updateMsgUnread2MainTab();
            }

            @Override
            public void onItemClick(RecentContact recent) {
                // 回调函数，以供打开会话窗口时传入定制化参数，或者做其他动作
                switch (recent.getSessionType()) {
                    case P2P:
                        SessionHelper.startP2PSession(getActivity(), recent.getContactId());
                        break;
                    case Team:
                        SessionHelper.startTeamSession(getActivity(), recent.getContactId());
                        break;
                    case SUPER_TEAM:
                        ToastHelper.showToast(getActivity(), "超大群开发者按需实现");
                        break;
                    case Ysf:
                        Unicorn.openServiceActivity(getContext(), "七鱼测试", null);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public String getDigestOfAttachment(RecentContact recentContact, MsgAttachment attachment) {

                // Stickers get a fixed digest; returning null for other attachments leaves the
                // list's default digest in place.
                if (attachment instanceof StickerAttachment)
                    return "[贴图]";

                // 设置自定义消息的摘要消息，展示在最近联系人列表的消息缩略栏上
                return null;
            }

            @Override
            public String getDigestOfTipMsg(RecentContact recentContact) {
                // Loads the contact's latest message by its uuid with a blocking query and uses
                // the "content" entry of its remote extension as the digest text.
                String msgId = recentContact.getRecentMessageId();
                List<String> uuids = new ArrayList<>(1);
                uuids.add(msgId);
                List<IMMessage> msgs = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
                if (msgs != null && !msgs.isEmpty()) {
                    IMMessage msg = msgs.get(0);
                    Map<String, Object> content = msg.getRemoteExtension();

                    if (content != null && !content.isEmpty()) {
                        // The value is cast to String, so the "content" entry is expected to hold
                        // text; if no message is found or the extension is empty, the method falls
                        // through to null.
                        return (String) content.get("content");
                    }
                }

                // 返回null，以使用默认的显示
                return null;
            }
        });

    }

    private void updateMsgUnread2MainTab() {
        MessageEvent messageEvent = new MessageEvent("msg_update_main_unread_from_nim");
        EventBus.getDefault().post(messageEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // The event's content carries the contact id: an exit-session event removes a team
        // conversation, and a delete-friend event removes a one-to-one conversation.
        if ("msg_stick_top".equals(event.getMsg()))
            fragment.refreshMessages(false);
        else if ("msg_exit_session".equals(event.getMsg()))
            deleteRecentContact(SessionTypeEnum.Team, event.getContent());
        else if ("msg_delete_friend".equals(event.getMsg()))
            deleteRecentContact(SessionTypeEnum.P2P, event.getContent());
        else if ("msg_nim_msg_forbid".equals(event.getMsg()))
            fragment.refreshMessages(true);
    }

    //从列表删除会话，直接退群和删好友的情况
    private void deleteRecentContact(SessionTypeEnum sessionTypeEnum, String id) {
        // Matches on contact id only, and the session type is used just to clear history. Only the
        // first match is removed, and the break stops the loop right after remove(i) has shifted
        // the remaining indices.
        MsgService service = NIMClient.getService(MsgService.class);
        for (int i = 0; i < fragment.items.size(); i++) {
            if (fragment.items.get(i).getContactId().equals(id)) {
                service.deleteRecentContact(fragment.items.get(i));
                service.clearChattingHistory(id, sessionTypeEnum);

                fragment.items.remove(i);
                fragment.refreshMessages(true);
                break;
            }
        }
    }

}
