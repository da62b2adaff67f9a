/*
 * Lets the user pick one or more chats and forwards a custom message attachment to them. onCreate
 * reads the attachment from the intent and builds the views. It then fills one contact list, first
 * from the app's own group sessions and then, asynchronously, from the NIM SDK's recent contacts.
 * Each entry's isImself flag later decides which send path is used. In normal mode a tap sends at
 * once, while in select mode taps toggle entries and the confirm button sends each selected one. A
 * NIM send reports success from its callback; a local group send reports success right after the
 * message is stored and handed to IMHelper.
 */
package com.welmedor.app.activity.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welmedor.app.R;
import com.welmedor.app.adapter.ShareChatAdapter;
import com.welmedor.app.base.BaseActivity;
import com.welmedor.app.bean.ContactVo;
import com.welmedor.app.bean.MessageEvent;
import com.welmedor.app.imtest_logic.bean.GroupInfo;
import com.welmedor.app.imtest_logic.bean.IMsg;
import com.welmedor.app.imtest_logic.bean.MemberInfo;
import com.welmedor.app.imtest_logic.bean.Session;
import com.welmedor.app.imtest_logic.helper.GroupInfoProvider;
import com.welmedor.app.imtest_logic.helper.GroupMsgProvider;
import com.welmedor.app.imtest_logic.util.IMHelper;
import com.welmedor.app.imtest_logic.util.MessageHelper;
import com.welmedor.app.util.NetworkUtils;
import com.welmedor.app.util.XUtils;
import com.google.gson.Gson;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.extension.BrandAttachment;
import com.netease.nim.uikit.business.session.extension.CardAttachment;
import com.netease.nim.uikit.business.session.extension.CustomAttachment;
import com.netease.nim.uikit.business.session.extension.CustomerChatRoomShareAttachment;
import com.netease.nim.uikit.business.session.extension.EventAttachment;
import com.netease.nim.uikit.business.session.extension.GroupShareAttachment;
import com.netease.nim.uikit.business.session.extension.NoteAttachment;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.CommonUtil;
import com.netease.nim.uikit.impl.customization.DefaultRecentCustomization;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.constant.TeamAllMuteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发送聊天界面
 */
public class Share2ChatActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which start stores the attachment and parseIntent reads it back.
     */
    public static final String EXTRA = "extra";
    /**
     * Payload forwarded to every chosen contact; the NIM path sends it as is, while the local path
     * converts it into an IMsg.
     */
    private CustomAttachment attachment;
    private RecyclerView recyclerView;
    /**
     * Master list backing the adapter: local group sessions first, then recent NIM contacts
     * appended once the query returns. The confirm loop and mode switches work on this list even
     * while a search result is shown, which works because searchList holds the same ContactVo
     * objects.
     */
    private List<ContactVo> list = new ArrayList<>();
    private List<ContactVo> searchList = new ArrayList<>();
    private ShareChatAdapter adapter;
    private TextView tv_cancel, tv_close, tv_select, tv_sure;
    /**
     * False means a tap sends immediately; true means taps toggle selection instead.
     */
    private boolean isSelectMode = false;
    private EditText search_view;
    /**
     * Number of currently selected entries; drives the enabled state and the count shown on
     * tv_sure.
     */
    private int selectCount = 0;
    /**
     * Message built by the latest sendImselfMsg call, reassigned on each local send.
     */
    private IMsg oldMsg = null;
    private IMHelper imHelper;
    /**
     * Session objects accepted by getSessions, kept in step with the local entries added to list.
     */
    private List<Session> sessionList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_chat);
        imHelper = IMHelper.getInstance();
        parseIntent();
        initViews();
        setSearchListener();
        // getSessions runs before getData so local group sessions sit at the top, and getData's
        // results are appended later from a callback. Both fill the list the adapter was given in
        // initViews, so initViews must run first.
        getSessions();
        getData();
        // EventBus throws if the same subscriber is registered twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        "msg_receive_ack2share".equals(messageEvent.getMsg());
    }


    private void parseIntent() {
        Intent intent = getIntent();
        attachment = (CustomAttachment) intent.getSerializableExtra(EXTRA);
    }

    private void initViews() {
        tv_sure = findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(this);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        tv_close = findViewById(R.id.tv_close);
        tv_select = findViewById(R.id.tv_select);
        tv_close.setOnClickListener(this);
        tv_select.setOnClickListener(this);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ShareChatAdapter(R.layout.item_share_chat, list);
        recyclerView.setAdapter(adapter);
        // The item is read from the adapter rather than from list, so the position matches
        // whatever is displayed, including a filtered search result.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            ContactVo vo = (ContactVo) adapter.getItem(position);
            if (isSelectMode) {//表示多选模式
                // The icon on the tapped row is swapped directly instead of rebinding the list;
                // the flag on vo keeps the state for later rebinds and for the confirm loop.
                ImageView iv_select = view.findViewById(R.id.iv_selected);
                vo.isSelected = !vo.isSelected;
                if (vo.isSelected) {
                    selectCount += 1;
                    iv_select.setImageDrawable(getResources().getDrawable(R.drawable.icon_selected));
                } else {
                    selectCount -= 1;
                    iv_select.setImageDrawable(getResources().getDrawable(R.drawable.icon_un_select));
                }
                // Confirm is disabled at zero selections; for example, taps on three different
                // rows followed by a repeat tap on one of them leave selectCount at 2 and show
                // 确定(2).
                if (selectCount == 0) {
                    tv_sure.setEnabled(false);
                    tv_sure.setBackground(getDrawable(R.drawable.bg_red2_radius_4dp));
                } else {
                    tv_sure.setEnabled(true);
                    tv_sure.setBackground(getDrawable(R.drawable.bg_red_radius_4dp));
                }
                tv_sure.setText("确定" + "(" + selectCount + ")");

            } else {//表示单选模式
                sendMsg(vo);
            }
        });

    }

    /**
     * Entry point for callers: the attachment travels as a serializable intent extra and is read
     * back by parseIntent.
     */
    public static void start(Activity context, CustomAttachment customizeMessageBean) {
        Intent intent = new Intent();
        intent.setClass(context, Share2ChatActivity.class);
        intent.putExtra(EXTRA, customizeMessageBean);
        context.startActivity(intent);
    }

    /**
     * Chooses the send path by isImself: false routes to the NIM SDK, with vo.type turned back
     * into a SessionTypeEnum, and true routes to the app's own IM groups.
     */
    private void sendMsg(ContactVo vo) {
        String sessionId = vo.id;
        int sessionType = vo.type;
        if (!vo.isImself) {//表示网易云信的消息
            sendNetEaseMsg(vo, SessionTypeEnum.typeOfValue(sessionType));
        } else {//表示IM本地消息
            // The local path first looks up the current user's membership; with no membership
            // record the send stops with a toast.
            MemberInfo groupMember = imHelper.getMemberInfoProvider().getMyInfoInGroup(sessionId);
            if (groupMember == null) {
                XUtils.showFailureToast("你不在该群中");
                return;
            }
            Integer role = groupMember.getGroupRole();
            // Sending is refused when the stored role equals 20 and the group was marked muted in
            // getSessions; any other role may still send to a muted group.
            if (role == 20 && vo.isMute) {
                XUtils.showFailureToast("该群禁言中");
            } else {
                sendImselfMsg(sessionId);
                // Success is reported without waiting for a server reply, and only when both the
                // membership check of sendImselfMsg and the network check of addData pass, so the
                // toast and finish follow a locally stored message.
                if (imHelper.getMemberInfoProvider().isMyGroup(sessionId) && NetworkUtils.isNetAvailable(mContext)) {
                    onSuccessResult();
                }
            }
        }
    }

    /**
     * Sends the attachment through the NIM message service after two guards: P2P targets must be
     * friends, and team sends are blocked when the user is a normal member and the team was
     * flagged muted in getData.
     */
    private void sendNetEaseMsg(ContactVo vo, SessionTypeEnum sessionType) {
        String sessionId = vo.id;
        if (sessionType == SessionTypeEnum.P2P) {
            if (!NIMClient.getService(FriendService.class).isMyFriend(sessionId)) {
                XUtils.showFailureToast(R.string.not_friend);
                return;
            }
        } else if (sessionType == SessionTypeEnum.Team) {
            // 验证自己的群成员类型，若为normal且群禁言，不允许发送消息
            TeamMember member = NimUIKit.getTeamProvider().getTeamMember(sessionId, NimUIKit.getAccount());
            // If no member record is returned, the mute check is skipped and the send goes ahead.
            if (member != null) {
                if (member.getType() == TeamMemberType.Normal || member.getType() == TeamMemberType.Normal) {
                    if (vo.isMute) {
                        XUtils.showFailureToast("该群禁言中");
                        return;
                    }

                }
            }

        }
        // The digest text comes from the attachment's type, and the attachment itself becomes the
        // custom payload.
        IMMessage message = MessageBuilder.createCustomMessage(sessionId,
                sessionType,
                DefaultRecentCustomization.getCustomMsgDigest(attachment.getType()),
                attachment);
        // The false argument is the SDK's resend flag, so this goes out as a new message. Only a
        // successful callback closes the screen; failures and exceptions keep it open with a
        // toast.
        NIMClient.getService(MsgService.class).sendMessage(message, false)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        onSuccessResult();
                    }

                    @Override
                    public void onFailed(int code) {
                        XUtils.showFailureToast("发送失败");
                    }

                    @Override
                    public void onException(Throwable exception) {
                        XUtils.showFailureToast("发送失败");
                    }
                });
    }

    /**
     * Converts the NIM attachment into the matching IMsg payload by copying its fields into an
     * IMsg inner type, serializing it with Gson and passing the JSON to the MessageHelper factory
     * for that kind. The instanceof branches are checked in order and the first match wins.
     */
    private void sendImselfMsg(String sessionId) {
        if (attachment instanceof BrandAttachment) {
            BrandAttachment brandAttachment = (BrandAttachment) attachment;
            IMsg.Brand brand = new IMsg.Brand();
            brand.setBrandId(brandAttachment.getBrandId());
            brand.setBrandCountry(brandAttachment.getBrandCountry());
            brand.setBrandName(brandAttachment.getBrandName());
            brand.setBrandPrice(brandAttachment.getBrandPrice());
            brand.setLogoUrl(brandAttachment.getLogoUrl());
            brand.setMainCategoryList(brandAttachment.getMainCategoryList());
            oldMsg = MessageHelper.createBrandIMsg(sessionId, 1, new Gson().toJson(brand));

        } else if (attachment instanceof EventAttachment) {
            EventAttachment eventAttachment = (EventAttachment) attachment;
            IMsg.Event event = new IMsg.Event();
            event.setActivityId(eventAttachment.getActivityId());
            event.setActivityAddr(eventAttachment.getActivityAddr());
            event.setActivityImgUrl(eventAttachment.getActivityImgUrl());
            event.setActivityTime(eventAttachment.getActivityTime());
            event.setActivityName(eventAttachment.getActivityName());
            oldMsg = MessageHelper.createEventIMsg(sessionId, 1, new Gson().toJson(event));
        } else if (attachment instanceof CustomerChatRoomShareAttachment) {
            CustomerChatRoomShareAttachment liveAttachment = (CustomerChatRoomShareAttachment) attachment;
            IMsg.Live live = new IMsg.Live();
            live.setLiveId(liveAttachment.getLiveId());
            live.setLiveName(liveAttachment.getLiveName());
            live.setLiveTime(liveAttachment.getLiveTime());
            oldMsg = MessageHelper.createLiveIMsg(sessionId, 1, new Gson().toJson(live));
        } else if (attachment instanceof NoteAttachment) {
            NoteAttachment noteAttachment = (NoteAttachment) attachment;
            // Field names differ between the two models: the note's avatar becomes mainPictureUrl,
            // and below the card's desc becomes sign and its name becomes imNick.
            IMsg.Circle circle = new IMsg.Circle();
            circle.setCircleId(noteAttachment.getId());
            circle.setContentType(noteAttachment.getContentType());
            circle.setMainPictureUrl(noteAttachment.getAvatar());
            circle.setTextContent(noteAttachment.getContent());
            oldMsg = MessageHelper.createCircleIMsg(sessionId, 1, new Gson().toJson(circle));
        } else if (attachment instanceof CardAttachment) {
            CardAttachment cardAttachment = (CardAttachment) attachment;
            IMsg.Card card = new IMsg.Card();
            card.setAccountId(cardAttachment.getAccount());
            card.setCompany(cardAttachment.getCompany());
            card.setPosition(cardAttachment.getPosition());
            card.setIconUrl(cardAttachment.getAvatar());
            card.setSign(cardAttachment.getDesc());
            card.setImNick(cardAttachment.getName());
            oldMsg = MessageHelper.createCardIMsg(sessionId, 1, new Gson().toJson(card));
        } else if (attachment instanceof GroupShareAttachment) {
            GroupShareAttachment groupAttachment = (GroupShareAttachment) attachment;
            IMsg.ShareGroup group = new IMsg.ShareGroup();
            group.setGroupId(groupAttachment.getGroupId());
            group.setGroupName(groupAttachment.getGroupName());
            group.setGroupIconUrl(groupAttachment.getGroupIcon());
            group.setGroupMark(groupAttachment.getGroupMark());
            group.setInvitationCode(groupAttachment.getInvitationCode());
            oldMsg = MessageHelper.createGroupShareIMsg(sessionId, 1, new Gson().toJson(group));
        }
        // Storing and sending happen only for groups the user belongs to; addData runs first so
        // any local message id is set before IMHelper.sendMsg receives the message.
        boolean isMyGroup = imHelper.getMemberInfoProvider().isMyGroup(sessionId);
        if (isMyGroup) {
            addData(oldMsg, sessionId);
            IMHelper.sendMsg(oldMsg);


        } else {
            XUtils.showFailureToast("你不在本群内");
        }
    }


    /**
     * Assigns a sequential id and stores the message in the local group message provider, but only
     * while the network is available; offline it shows a toast, stores nothing and leaves the id
     * unset.
     */
    public void addData(IMsg msg, String sessionId) {
        if (NetworkUtils.isNetAvailable(mContext)) {
            GroupMsgProvider provider = imHelper.getGroupMsgProvider();
            // The new id is one past the last stored message's id, so a last id of 41 gives 42;
            // with no stored message or a null id the numbering restarts at 0.
            IMsg iMsg = provider.getLastMsgByMsgId(sessionId);
            if (iMsg != null) {
                if (iMsg.getMessageId() != null) {
                    msg.setMessageId(iMsg.getMessageId() + 1L);
                } else {
                    msg.setMessageId(0L);
                }
            } else {
                msg.setMessageId(0L);
            }
            provider.putMsg(msg);

        } else {
            XUtils.showFailureToast("网络不可用");
        }
    }

    /**
     * Shared success exit for both send paths: a toast, then the screen closes.
     */
    private void onSuccessResult() {
        XUtils.showSuccessToast("发送成功");
        mActivity.finish();
    }

    /**
     * Asks the NIM SDK for recent contacts and turns each into a ContactVo flagged isImself false.
     * Names come from UserInfoHelper; avatars come from the cached user for P2P and from the team
     * icon for teams, and other session types keep a null avatar. A non-success code or a null
     * result leaves the list unchanged.
     */
    private void getData() {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                if (code == ResponseCode.RES_SUCCESS) {
                    if (recents != null) {
                        for (int i = 0; i < recents.size(); i++) {
                            RecentContact item = recents.get(i);
                            ContactVo vo = new ContactVo();
                            vo.id = item.getContactId();
                            SessionTypeEnum sessionTypeEnum = item.getSessionType();
                            // The int value is stored so sendMsg can rebuild the enum with
                            // typeOfValue.
                            vo.type = sessionTypeEnum.getValue();
                            vo.isSelected = false;
                            vo.isShowCircle = false;
                            vo.isImself = false;
                            vo.name = UserInfoHelper.getUserTitleName(vo.id, item.getSessionType());
                            String avatar = null;
                            if (sessionTypeEnum == SessionTypeEnum.P2P) {
                                UserInfo info = NimUIKit.getUserInfoProvider().getUserInfo(vo.id);
                                if (info != null) {
                                    avatar = info.getAvatar();
                                }
                            } else if (sessionTypeEnum == SessionTypeEnum.Team) {

                                Team team = NimUIKit.getTeamProvider().getTeamById(vo.id);
                                if (team != null) {
                                    avatar = team.getIcon();
                                }
                                // A team whose all-mute mode is MuteNormal is marked isMute, which
                                // sendNetEaseMsg checks for normal members.
                                if (team != null && team.getMuteMode() == TeamAllMuteModeEnum.MuteNormal) {
                                    vo.isMute = true;
                                }

                            }
                            vo.avatar = avatar;
                            list.add(vo);
                        }
                        adapter.notifyDataSetChanged();
                    }

                }
            }
        });
    }

    /**
     * 获取自己的历史session
     */
    private void getSessions() {
        // Builds local entries from IMHelper's session list, skipping ids equal to the strings "0"
        // or "null"; name, avatar and mute flag come from the group info provider and stay unset
        // when it has no record.
        GroupInfoProvider infoProvider = imHelper.getGroupInfoProvider();
        List<Session> list = imHelper.getSessionList();
        for (int i = 0; i < list.size(); i++) {
            Session temp = list.get(i);
            String sessionId = temp.getSessionId();
            if (sessionId.equals("0")) {
                continue;
            }
            if (sessionId.equals("null")) {
                continue;
            }
            ContactVo vo = new ContactVo();
            vo.id = sessionId;
            vo.type = temp.getSessionType();
            vo.isSelected = false;
            vo.isShowCircle = false;
            vo.isImself = true;
            GroupInfo info = infoProvider.getTeam(sessionId);
            if (info != null) {
                vo.name = info.getGroupName();
                vo.avatar = info.getGroupIconUrl();
                // A mute status of 1 marks the group muted, which sendMsg combines with the role
                // check.
                if (info.getMuteStatus() == 1) {
                    vo.isMute = true;
                }
            }

            // this.list is required because the local variable list above shadows the field.
            this.list.add(vo);
            sessionList.add(temp);

        }

    }

    /**
     * Search runs only on the keyboard's search action: entries whose name contains the trimmed
     * text are copied into searchList and shown. A null name matches only an empty query, and an
     * empty query matches every entry with a name.
     */
    private void setSearchListener() {
        search_view = findViewById(R.id.search_view);
        search_view.setOnEditorActionListener((v, actionId, event) -> {
            boolean flag = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                CommonUtil.hindKeyBoard(this);

                searchList.clear();
                String content = search_view.getText().toString().trim();
                for (int i = 0; i < list.size(); i++) {
                    String tempName = list.get(i).name;
                    if (tempName != null ? tempName.contains(content) : content.isEmpty()) {
                        searchList.add(list.get(i));
                    }
                }
                adapter.setNewData(searchList);
                flag = true;

            }
            // Returning true consumes the search action; any other action is left to default
            // handling.
            return flag;
        });

        search_view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field restores the full list without pressing search; partial edits
                // keep the last filtered result until search is pressed again.
                if (TextUtils.isEmpty(s.toString())) {
                    adapter.setNewData(list);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel first leaves select mode; only a cancel in normal mode closes the screen.
            case R.id.tv_cancel:
                if (isSelectMode) {
                    showNormalMode();
                } else {
                    finish();
                }

                break;
            case R.id.tv_close:
                finish();
                break;
            case R.id.tv_select:
                showSelectMode();
                break;
            // Walks the full list, not the filtered one, so selections made while a search was
            // shown are still sent. Each selected entry goes through sendMsg separately, so each
            // success runs onSuccessResult.
            case R.id.tv_sure:
                for (int i = 0; i < list.size(); i++) {
                    ContactVo temp = list.get(i);
                    if (temp.isSelected) {
                        sendMsg(temp);
                    }
                }
                break;
        }
    }

    /**
     * Swaps the toolbar to cancel and confirm, and sets isShowCircle on every entry so the adapter
     * draws the selection circles.
     */
    private void showSelectMode() {
        isSelectMode = true;
        tv_cancel.setVisibility(View.VISIBLE);
        tv_sure.setVisibility(View.VISIBLE);
        tv_select.setVisibility(View.GONE);
        tv_close.setVisibility(View.GONE);
        for (int i = 0; i < list.size(); i++) {
            list.get(i).isShowCircle = true;
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * Restores the normal toolbar and clears every selection; both the adapter's selectCount and
     * this activity's are reset to 0, and the confirm button returns to a disabled 确定(0).
     */
    private void showNormalMode() {
        isSelectMode = false;
        tv_cancel.setVisibility(View.GONE);
        tv_sure.setVisibility(View.GONE);
        tv_select.setVisibility(View.VISIBLE);
        tv_close.setVisibility(View.VISIBLE);
        for (int i = 0; i < list.size(); i++) {
            list.get(i).isShowCircle = false;
            list.get(i).isSelected = false;

        }
        adapter.notifyDataSetChanged();
        adapter.selectCount = 0;
        selectCount = 0;
        tv_sure.setText("确定" + "(" + 0 + ")");
        tv_sure.setEnabled(false);
        tv_sure.setBackground(getDrawable(R.drawable.bg_red2_radius_4dp));
    }
}
