/*
 * Runs a group chat screen that shows a group's messages and lets the user send text, @-mention,
 * emoji, voice, image, video and card messages. onCreate calls init, which reads the group id from
 * the intent, gets the providers from IMHelper and loads the group details and the user's role.
 * getMsgs then fills the shared list with a local page of messages. Changes from elsewhere arrive
 * as EventBus MessageEvents, matched by string key, and each one edits that list before
 * refreshView redraws it. Outgoing messages get a local id, are stored, appended and handed to
 * IMHelper.sendMsg; media files are uploaded first and sent when the server answers. The keyboard,
 * emoji picker, action panel and audio button share uiHandler runnables, and each show path hides
 * the others.
 */
package com.welmedor.app.imtest_logic.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.base.library.util.XLog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welmedor.app.R;
import com.welmedor.app.activity.msg.MyCardActivity;
import com.welmedor.app.base.BaseChatListActivity;
import com.welmedor.app.bean.MessageEvent;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.imtest_logic.actions.ActionsPagerAdapter;
import com.welmedor.app.imtest_logic.actions.BaseAction;
import com.welmedor.app.imtest_logic.actions.CardAction;
import com.welmedor.app.imtest_logic.actions.ImageAction;
import com.welmedor.app.imtest_logic.actions.VideoAction;
import com.welmedor.app.imtest_logic.ait2.AitManager;
import com.welmedor.app.imtest_logic.ait2.AitTextChangeListener;
import com.welmedor.app.imtest_logic.bean.Announcement;
import com.welmedor.app.imtest_logic.bean.FileMsg;
import com.welmedor.app.imtest_logic.bean.GroupInfo;
import com.welmedor.app.imtest_logic.bean.IMsg;
import com.welmedor.app.imtest_logic.bean.MemberInfo;
import com.welmedor.app.imtest_logic.bean.MsgOptions;
import com.welmedor.app.imtest_logic.bean.Session;
import com.welmedor.app.imtest_logic.bean.UserInfo;
import com.welmedor.app.imtest_logic.emoji.EmoticonPickerView;
import com.welmedor.app.imtest_logic.emoji.IEmoticonSelectedListener;
import com.welmedor.app.imtest_logic.emoji.MoonUtil;
import com.welmedor.app.imtest_logic.helper.GroupInfoProvider;
import com.welmedor.app.imtest_logic.helper.GroupMsgProvider;
import com.welmedor.app.imtest_logic.helper.MemberInfoProvider;
import com.welmedor.app.imtest_logic.helper.SessionProvider;
import com.welmedor.app.imtest_logic.helper.UserInfoProvider;
import com.welmedor.app.imtest_logic.ui.widget.CustomAlertDialog;
import com.welmedor.app.imtest_logic.ui.widget.EasyAlertDialogHelper;
import com.welmedor.app.imtest_logic.util.IMHelper;
import com.welmedor.app.imtest_logic.util.MessageHelper;
import com.welmedor.app.imtest_logic.util.TimeToolKit;
import com.welmedor.app.manager.SpManager;
import com.welmedor.app.manager.UserInfoManager;
import com.welmedor.app.util.FileUtil;
import com.welmedor.app.util.NetworkUtils;
import com.welmedor.app.util.StringUtil;
import com.welmedor.app.util.XUtils;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.scwang.smart.refresh.header.MaterialHeader;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Chat screen for one group. It uses the inherited list, adapter, recyclerView, smartRefreshLayout
 * and pageSize, and it serves as the listener for emoji picks, audio recorder events and @-mention
 * text edits.
 */
public class TeamMessageActivity extends BaseChatListActivity<IMsg, MsgAdapter> implements
    IEmoticonSelectedListener, IAudioRecordCallback, AitTextChangeListener {
  /**
   * Static, so it is shared by every instance. It holds the id of the group whose chat is open.
   * initData and onResume set it. onDestroy clears it only while it still equals this screen's
   * session, so a value set by a newer screen is kept.
   */
  public static String groupId = "";
  /**
   * Group role of the current user. updateMuteView treats role 20 together with muteStatus 1 as
   * the muted state that locks input.
   */
  private int myRole;
  /**
   * Mute status of the group. It is read from the group in loadMyInfoInTeam and replaced by
   * "msg_mute_msg2chat" events.
   */
  private int muteStatus;
  private String myId;

  /**
   * onRecordStart sets this to true and onEndAudioRecord sets it back to false. The cancel tip and
   * the failure toast react only while it is true.
   */
  private boolean started = false;
  /**
   * True while the finger sits in the cancel zone during recording. cancelAudioRecord changes it
   * only when the state flips, and onStartAudioRecord resets it.
   */
  private boolean cancelled = false;
  /**
   * True while a finger is down on the record button. It lets onRecordStart skip the recording UI
   * when the start callback comes after the finger has already lifted.
   */
  private boolean touched = false;
  protected Handler uiHandler;
  protected AudioRecorder audioMessageHelper;
  protected AitManager aitManager;
  protected FrameLayout textAudioSwitchLayout;

  protected LinearLayout messageActivityBottomLayout;

  protected View audioAnimLayout;
  private TextView timerTip;
  private LinearLayout timerTipContainer;
  private Chronometer time;
  protected View messageInputBar;
  private List<BaseAction> actions;
  protected View switchToTextButtonInInputBar;
  protected View switchToAudioButtonInInputBar;
  protected View moreFuntionButtonInInputBar;
  protected View emojiButtonInInputBar;
  protected View sendMessageButtonInInputBar;
  protected Button audioRecordBtn;

  protected EditText messageEditText;

  protected View actionPanelBottomLayout;
  protected View replyLayout;
  protected TextView replyInfoTv;
  private boolean isTextAudioSwitchShow = true;
  /**
   * Set to true once the action pager and indicator are built. It is reset when the panel is
   * inflated, so initActions runs only once per inflated layout.
   */
  private boolean actionPanelBottomLayoutHasSetup = false;
  protected EmoticonPickerView emoticonPickerView;
  /**
   * showInputMethod uses this to move the cursor to the end only on the first keyboard show after
   * hideInputMethod has cleared it.
   */
  private boolean isKeyboardShowed = true;

  private ImageAction imageAction;
  private VideoAction videoAction;
  private CardAction cardAction;
  private Session currentSession;
  /**
   * Created lazily on the first collapse call and reused afterwards. When it runs, it hides the
   * keyboard, the action panel and the emoji picker.
   */
  private Runnable hideAllInputLayoutRunnable;
  /**
   * Word list loaded from app assets in initData. Before a text is sent, it is checked against
   * this list for an exact entry match.
   */
  private List<String> sensitiveWords;

  private TextView tv_title, tv_unreadNum;
  private String sessionId;
  /**
   * Last locally stored message of the group. getMsgs uses it as the starting point for the first
   * page.
   */
  private IMsg anchor;
  private GroupMsgProvider groupMsgProvider;
  private MemberInfoProvider memberInfoProvider;
  private GroupInfoProvider groupInfoProvider;
  private UserInfoProvider userInfoProvider;
  private SessionProvider sessionProvider;
  private GroupInfo team;
  private String groupName = "";
  private LinearLayout ll_announce;
  private TextView tv_announce, tv_announce_time;
  /**
   * Delay in milliseconds before a queued keyboard, emoji or action panel show runs. The hide
   * methods remove these callbacks while they are still pending.
   */
  private static final int SHOW_LAYOUT_DELAY = 200;

  /**
   * Shared click handler for the five input bar buttons, chosen by view identity. Send goes
   * through isAllowSend first, which shows a toast for each failed check.
   */
  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (v == switchToTextButtonInInputBar) {
        switchToTextLayout(true);
      } else if (v == sendMessageButtonInInputBar) {
        if (isAllowSend()) {
          onTextMessageSendButtonPressed();
        }
      } else if (v == switchToAudioButtonInInputBar) {
        switchToAudioLayout();
      } else if (v == moreFuntionButtonInInputBar) {
        toggleActionPanelLayout();
      } else if (v == emojiButtonInInputBar) {
        toggleEmojiLayout();
      }
    }
  };

  /**
   * Builds the title bar. The group name is cut in the middle past 10 ems on a single line. The
   * right icon opens group settings only when memberInfoProvider says the user belongs to the
   * group, and otherwise shows a toast.
   */
  private void initHeadView(String groupName) {
    tv_unreadNum = findViewById(R.id.tv_unreadNum);
    tv_title = findViewById(R.id.tv_title);
    tv_title.setMaxEms(10);
    tv_title.setLines(1);
    tv_title.setEllipsize(TextUtils.TruncateAt.MIDDLE);
    tv_title.setText(groupName);
    ImageView iv_right = (ImageView) findViewById(R.id.iv_right);
    iv_right.setVisibility(View.VISIBLE);
    iv_right.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (memberInfoProvider.isMyGroup(sessionId)) {
          IMGroupSettingActivity.start(mActivity, sessionId);
        } else {
          XUtils.showFailureToast("你不在本群内");
        }
      }
    });
  }

  /**
   * Opens the chat for a group. The id travels under the extra "account", which initData reads
   * back as sessionId.
   */
  public static void start(Context context, String sessionId) {
    Intent intent = new Intent(context, TeamMessageActivity.class);
    intent.putExtra("account", sessionId);
    context.startActivity(intent);
  }

  /**
   * EventBus registration happens before the network check, and onDestroy always unregisters it.
   * With no network the screen shows a toast and finishes without init or getMsgs.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_team_message);
    this.myId = UserInfoManager.getInstance().getId();
    EventBus.getDefault().register(this);
    if (NetworkUtils.isNetAvailable(mContext)) {
      init();
      getMsgs();
    } else {
      XUtils.showFailureToast("网络不可用");
      finish();
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
  }

  /**
   * Takes back the static groupId for this session each time the screen returns to the foreground,
   * for example after another chat screen has replaced it.
   */
  @Override
  protected void onResume() {
    super.onResume();
    if (sessionId != null) {
      groupId = sessionId;
    }
  }

  /**
   * Each time the screen leaves the foreground, it stores the input as a draft and posts an event
   * asking listeners to clear this session's unread count.
   */
  @Override
  protected void onPause() {
    super.onPause();
    saveEditTextDraft();
    clearSessionUnread();
  }

  /**
   * Only videoAction receives permission results. The request code is masked to its low 8 bits
   * first, so for example 0x1203 becomes 0x03.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    videoAction.onRequestPermissionsResult(requestCode & 0xff, permissions, grantResults);
  }

  /**
   * 草稿功能，可以将最后一次输入信息自动保存下来
   */
  public void saveEditTextDraft() {
    // No draft is written in the muted state (role 20 with status 1), so the "禁言中" placeholder is
    // never stored. The trimmed text is saved under the session id, which gives one draft per
    // group.
    if (this.myRole != 20 || this.muteStatus != 1) {
      String currentText = messageEditText.getText().toString().trim();
      SpManager.saveString(sessionId, currentText);
    }
  }

  /**
   * 草稿功能，初始化编辑文字，进入时检查保存的草稿然后显示
   */
  public void initEditTextDraft() {
    // Restores the draft saved under this session id. With no draft it sets an empty string, which
    // clears the box.
    String draft = SpManager.getString(sessionId, "");
    messageEditText.setText(draft);
  }


  /**
   * The order matters. initViews must come first because every later step uses the views. initData
   * sets sessionId and the providers that the adapter, group loading and role loading read.
   * AitManager is created last, so the text watcher checks it for null.
   */
  private void init() {
    initViews();
    initData();
    initAdapter();
    loadTeamInfo();
    loadMyInfoInTeam();

    initInputBarListener();
    initTextEdit();
    initAudioRecordButton();
    switchRobotMode(false);
    aitManager = new AitManager(mActivity, sessionId);
    aitManager.setTextChangeListener(this);
  }

  /**
   * Finds the input bar views. The bar starts in text mode, with the switch-to-audio button shown
   * and the switch-to-text button hidden.
   */
  private void initViews() {
    findViewById(com.netease.nim.uikit.R.id.iv_back).setOnClickListener(v -> finish());
    messageActivityBottomLayout = (LinearLayout) findViewById(R.id.messageActivityBottomLayout);
    messageInputBar = findViewById(R.id.textMessageLayout);
    // 文本消息发送相关
    switchToTextButtonInInputBar = findViewById(R.id.buttonTextMessage);
    switchToAudioButtonInInputBar = findViewById(R.id.buttonAudioMessage);
    moreFuntionButtonInInputBar = findViewById(R.id.buttonMoreFuntionInText);
    emojiButtonInInputBar = findViewById(R.id.emoji_button);
    sendMessageButtonInInputBar = findViewById(R.id.buttonSendMessage);
    messageEditText = (EditText) findViewById(R.id.editTextMessage);
    replyInfoTv = (TextView) findViewById(R.id.tvReplyInfo);
    replyLayout = findViewById(R.id.layout_reply);
    // 语音消息发送相关
    audioRecordBtn = (Button) findViewById(R.id.audioRecord);
    audioAnimLayout = findViewById(R.id.layoutPlayAudio);
    time = (Chronometer) findViewById(R.id.timer);
    timerTip = (TextView) findViewById(R.id.timer_tip);
    timerTipContainer = (LinearLayout) findViewById(R.id.timer_tip_container);
    emoticonPickerView = (EmoticonPickerView) findViewById(R.id.emoticon_picker_view);

    switchToTextButtonInInputBar.setVisibility(View.GONE);
    switchToAudioButtonInInputBar.setVisibility(View.VISIBLE);
    textAudioSwitchLayout = findViewById(R.id.switchLayout);
    if (isTextAudioSwitchShow) {
      textAudioSwitchLayout.setVisibility(View.VISIBLE);
    } else {
      textAudioSwitchLayout.setVisibility(View.GONE);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (aitManager != null) {
      aitManager.reset();
    }
    EventBus.getDefault().unregister(this);
    if (groupId.equals(sessionId)) {
      groupId = "";
    }
  }

  /**
   * Rebuilds the title as name plus member count, for example "Team" with 12 members becomes
   * "Team(12人)". If the header was never built, it is built now. Nothing changes while the group
   * or its name is null.
   */
  private void updateTitleView() {
    int count = memberInfoProvider.getGroupMemberCount(sessionId);
    if (team != null && groupName != null) {
      String name = groupName + String.format("(%d人)", count);
      if (tv_title == null) {
        initHeadView(name);
      } else {
        tv_title.setText(name);
      }
    }
  }

  /**
   * 通知清除当前会话的未读数
   */
  private void clearSessionUnread() {
    MessageEvent messageEvent = new MessageEvent("msg_clear_session_unread");
    messageEvent.setContent(sessionId);
    EventBus.getDefault().post(messageEvent);
  }

  /**
   * Scrolls to the last adapter item. scrollToBottom calls this after a delay.
   */
  private void doScrollToBottom() {
    recyclerView.scrollToPosition(adapter.getData().size() - 1);
  }

  /**
   * Long-pressing a bubble opens the operation menu, but only for normal messages. Long-pressing
   * an avatar inserts an @-mention. Tapping an avatar opens the user's own card or another
   * member's card. Load-more is turned off, so only pull-down refresh brings in older messages.
   */
  private void initAdapter() {
    adapter = new MsgAdapter(list);
    adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
      @Override
      public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        IMsg iMsg = (IMsg) adapter.getItem(position);
        if (view.getId() == R.id.mv_chatcontent) {
          if (iMsg.isNormalMsg()) showMsgOperate(iMsg);
          return true;
        } else if (view.getId() == R.id.mv_userhead) {
          longClickAvatar(iMsg);
          return true;
        }
        return false;
      }
    });
    adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
      @Override
      public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        IMsg iMsg = (IMsg) adapter.getItem(position);
        if (view.getId() == R.id.mv_userhead) {
          String from = String.valueOf(iMsg.getFrom());
          if (from.equals(myId)) {
            MyCardActivity.start(mContext);
          } else {
            IMOtherCardActivity.start(mContext, from, sessionId);
          }
        }
      }
    });
    initRecyclerViews2();
    smartRefreshLayout.setEnableLoadMore(false);
    smartRefreshLayout.setRefreshHeader(new MaterialHeader(mContext));
    setRecyclerViewTouchListener();
  }

  /**
   * Replaces the list with up to pageSize local messages taken relative to anchor. When the group
   * has no stored message, the list stays empty and only the refresh runs.
   */
  private void getMsgs() {
    list.clear();
    if (anchor != null) {
      ArrayList<IMsg> msgs = groupMsgProvider.getMsgListLimit(sessionId, anchor, pageSize, true, true);
      list.addAll(msgs);
    }
    refreshView();
  }

  /**
   * Any touch on the message list collapses the input panels after a delay. Returning false lets
   * the list still scroll and receive clicks.
   */
  private void setRecyclerViewTouchListener() {
    recyclerView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
          case MotionEvent.ACTION_UP:
          case MotionEvent.ACTION_MOVE:
            collapse(false);
            break;
        }
        return false;
      }
    });
  }

  /**
   * Inserts an @-mention for another current member. The group nickname is used, or the IM
   * nickname when the group nickname is empty. A long press on one's own avatar does nothing, and
   * a former member gets a toast instead.
   */
  private void longClickAvatar(IMsg iMsg) {
    String from = String.valueOf(iMsg.getFrom());
    if (memberInfoProvider.isGroupMember(sessionId, from)) {
      if (!myId.equals(from)) {
        MemberInfo groupMember = memberInfoProvider.getMember(from, sessionId);
        String nick = groupMember.getGroupNick();
        if (TextUtils.isEmpty(nick)) {
          UserInfo userInfo = userInfoProvider.getUserInfo(from);
          nick = userInfo.getImNick();
        }
        aitManager.insertAitMemberInner(from, nick, 2);
      }
    } else {
      XUtils.showFailureToast("该成员已不在群内");
    }
  }

  /**
   * Builds the long-press menu. Copy appears only for message type 1. Withdraw appears only for
   * the user's own message with send status 1 that is at most 180 seconds old: a message 179 s old
   * offers it, one 181 s old does not. Delete always appears.
   */
  private void showMsgOperate(IMsg i) {
    CustomAlertDialog alertDialog = new CustomAlertDialog(mContext);
    alertDialog.setCancelable(true);
    alertDialog.setCanceledOnTouchOutside(true);
    if (i.getMessageType() == 1) {
      alertDialog.addItem(getString(R.string.copy_has_blank),
          () -> XUtils.clipboardCopyText(mContext, i.getMessageContent()));
    }
    boolean beyondTheWithdrawnTime = (System.currentTimeMillis() - i.getMessageTime()) > 180 * 1000;
    if (i.isMyMsg() && !beyondTheWithdrawnTime && i.getMsgSendStatus() == 1) {
      alertDialog.addItem(getString(R.string.withdrawn_msg), () -> {
        withdraw(i);
      });
    }
    alertDialog.addItem(getString(R.string.delete_has_blank), () -> deleteMsg(i));
    alertDialog.show();
  }

  /**
   * The position is read before removal so the code can tell whether the last message was deleted.
   * With 3 messages and index 2 deleted, the session preview is updated to the new last message.
   * If the list becomes empty, the preview is updated with null.
   */
  private void deleteMsg(IMsg i) {
    int position = list.indexOf(i);
    int lastPosition = list.size() - 1;
    groupMsgProvider.deleteMsg(sessionId, i.getAppKey());
    list.remove(i);
    refreshView();
    if (position == lastPosition) {
      if (list.size() > 0) {
        deleteMsg2Session(list.get(list.size() - 1));
      } else {
        deleteMsg2Session(null);
      }
    }
  }

  /**
   * Updates the stored session for this group with the given message, which may be null, then
   * posts an event so session list screens refresh.
   */
  private void deleteMsg2Session(IMsg i) {
    IMHelper.getInstance().updateDeleteMsg2SessionData(sessionId, i);
    MessageEvent messageEvent = new MessageEvent("msg_delete_msg2session");
    messageEvent.setContent(sessionId);
    EventBus.getDefault().post(messageEvent);
  }

  /**
   * Same as deleteMsg2Session, but it is used after server history has been pulled and posts a
   * different event key.
   */
  private void pullMsg2Session(IMsg i) {
    IMHelper.getInstance().updatePullMsg2SessionData(sessionId, i);
    MessageEvent messageEvent = new MessageEvent("msg_pull_msg2session");
    messageEvent.setContent(sessionId);
    EventBus.getDefault().post(messageEvent);
  }

  /**
   * Builds the action panel entries in the order image, video, card and gives them indices 0, 1
   * and 2 from their positions. The three fields are kept so activity and permission results can
   * be forwarded. sessionId must already be set.
   */
  protected List<BaseAction> getActionList() {
    actions = new ArrayList<>();
    imageAction = new ImageAction(this, sessionId, 1);
    actions.add(imageAction);
    videoAction = new VideoAction(this, sessionId, 1);
    actions.add(videoAction);
    cardAction = new CardAction(this, sessionId);
    actions.add(cardAction);
    for (int i = 0; i < actions.size(); i++) {
      actions.get(i).setIndex(i);
    }
    return actions;
  }

  /**
   * Each action receives the request code masked to 8 bits. aitManager receives the full code.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    imageAction.onActivityResult(requestCode & 0xff, resultCode, data);
    videoAction.onActivityResult(requestCode & 0xff, resultCode, data);
    cardAction.onActivityResult(requestCode & 0xff, resultCode, data);
    if (aitManager != null) {
      aitManager.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Providers come from the IMHelper singleton. The intent id is stored in both sessionId and the
   * static groupId. The anchor is the last message by id; if that message has a null id, the last
   * message by time is used instead. If the id or the message provider is missing, the screen
   * shows a toast and finishes.
   */
  private void initData() {
    groupMsgProvider = IMHelper.getInstance().getGroupMsgProvider();
    memberInfoProvider = IMHelper.getInstance().getMemberInfoProvider();
    groupInfoProvider = IMHelper.getInstance().getGroupInfoProvider();
    userInfoProvider = IMHelper.getInstance().getUserInfoProvider();
    sessionProvider = IMHelper.getInstance().getSessionProvider();
    groupId = sessionId = getIntent().getStringExtra("account");
    uiHandler = new Handler(Looper.getMainLooper());
    actions = getActionList();
    sensitiveWords = XUtils.getAssetRes(mContext);
    if (TextUtils.isEmpty(sessionId) || groupMsgProvider == null) {
      XUtils.showFailureToast("群信息加载失败，请稍后重试");
      finish();
    } else {
      anchor = groupMsgProvider.getLastMsgByMsgId(sessionId);
      if (anchor != null && anchor.getMessageId() == null) {
        anchor = groupMsgProvider.getLastMsgByTime(sessionId);
      }
      currentSession = sessionProvider.getSession(sessionId);
    }
  }

  private void initAnnounceLayout() {
    tv_announce = findViewById(R.id.tv_announce);
    tv_announce_time = findViewById(R.id.tv_announce_time);
    ll_announce = findViewById(R.id.ll_announce);
  }

  /**
   * Shows a loading popup when the group is not stored locally or has an empty id. Otherwise it
   * shows the announcement and builds the title with the member count.
   */
  private void loadTeamInfo() {
    if (groupMsgProvider == null) {
      XUtils.showFailureToast("群信息加载失败");
      finish();
      return;
    }
    team = groupInfoProvider.getTeam(sessionId);
    if (team != null) {
      if (TextUtils.isEmpty(team.getGroupId())) {
        showLoading();
      } else {
        setAnnouncement(team.getAnnouncement());
        int count = memberInfoProvider.getGroupMemberCount(sessionId);
        groupName = team.getGroupName();
        String name = groupName + String.format("(%d人)", count);
        initHeadView(name);
      }
    } else {
      showLoading();
    }
  }

  private void showLoading() {
    new XPopup.Builder(mContext)
        .dismissOnTouchOutside(false)
        .asLoading("群信息加载中！")
        .show();
  }

  /**
   * Reads the user's role and the group's mute status, then applies the mute state to the input
   * bar. When the user has no member record, both keep their default of 0.
   */
  private void loadMyInfoInTeam() {
    if (memberInfoProvider == null) {
      XUtils.showFailureToast("群信息加载失败");
      finish();
      return;
    }
    MemberInfo myMember = memberInfoProvider.getMyInfoInGroup(sessionId);
    if (myMember != null) {
      myRole = myMember.getGroupRole();
      muteStatus = team.getMuteStatus();
      updateMuteView();
    }
  }

  /**
   * The banner appears only when the announcement time is not empty, is not "0" and differs from
   * the "announce_show" value last stored. Tapping it hides the banner, opens the announcement
   * screen and stores this time, so the same announcement is not shown again. The publisher's name
   * falls back from group nickname to IM nickname.
   */
  private void setAnnouncement(Announcement announcement) {
    if (announcement != null && !TextUtils.isEmpty(announcement.getTime())) {
      MemberInfo memberInfo = memberInfoProvider.getMember(announcement.getBy(), sessionId);
      UserInfo userInfo = userInfoProvider.getUserInfo(announcement.getBy());
      String nick = memberInfo.getGroupNick();
      if (TextUtils.isEmpty(nick)) nick = userInfo.getImNick();
      String time = announcement.getTime();
      String date = TimeToolKit.getDateHuman(Long.parseLong(time));
      String oldTime = SpManager.getString("announce_show", "");
      if (!oldTime.equals(time) && !time.equals("0")) {
        initAnnounceLayout();
        ll_announce.setVisibility(View.VISIBLE);
        tv_announce.setText(announcement.getContent());
        String announcement_time = date + "  由  " + nick + "发布";
        tv_announce_time.setText(announcement_time);
        ll_announce.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            ll_announce.setVisibility(View.GONE);
            IMAnnounceActivity.start(mContext, sessionId);
            SpManager.saveString("announce_show", time);
          }
        });
      }
    }
  }

  /**
   * Runs on the main thread and dispatches on the event's string key. Most branches ignore events
   * for other groups by comparing the content, or the message's to field, with sessionId.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(MessageEvent messageEvent) {
    if ("msg_clear_group_msg".equals(messageEvent.getMsg())) {
      if (sessionId == null || !messageEvent.getContent().equals(sessionId)) {
        return;
      }
      list.clear();
      refreshView();
    } else if ("msg_payload_form_server2chat".equals(messageEvent.getMsg())) {
      if (sessionId == null) return;
      String content = messageEvent.getContent();
      List<IMsg> msgList = messageEvent.getMessageList();
      if (!content.equals(sessionId)) return;
      list.addAll(msgList);
      refreshView();
    } else if ("msg_receive_msg2chat".equals(messageEvent.getMsg())) {
      if (sessionId == null) return;
      IMsg i = messageEvent.getiMsg();
      if (String.valueOf(i.getTo()).equals(sessionId)) {
        list.add(i);
        refreshView();
      }
    } else if ("msg_receive_bale_msg2chat".equals(messageEvent.getMsg())) {
      if (sessionId == null) return;
      List<IMsg> msgList = messageEvent.getMessageList();
      String content = messageEvent.getContent();
      if (!content.equals(sessionId)) return;
      list.addAll(msgList);
      refreshView();
    } else if ("msg_revoke_msg2chat".equals(messageEvent.getMsg())) {
      if (sessionId == null) return;
      IMsg i = messageEvent.getiMsg();
      String messageId = String.valueOf(i.getMessageId());
      if (String.valueOf(i.getTo()).equals(sessionId)) {
        for (IMsg msg: list) {
          if (String.valueOf(msg.getMessageId()).equals(messageId)) {
            int pos = list.indexOf(msg);
            list.set(pos, i);
            refreshView();
            break;
          }
        }
      }
    } else if ("msg_receive_ack2chat".equals(messageEvent.getMsg())) {
      if (sessionId == null) return;
      IMsg i = messageEvent.getiMsg();
      if (String.valueOf(i.getTo()).equals(sessionId)) {
        for (int position = 0; position < list.size(); position++) {
          IMsg imsg = list.get(position);
          if (imsg.getAppKey().equals(i.getAppKey())) {
            imsg.setMessageId(i.getMessageId());
            imsg.setMessageTime(i.getMessageTime());
            imsg.setMsgSendStatus(i.getMsgSendStatus());
            break;
          }
        }
        refreshView();
      }
    } else if ("msg_update_group_info2chat".equals(messageEvent.getMsg())) {
      if (sessionId == null) return;
      GroupInfo groupInfo = messageEvent.getGroupInfo();
      String groupId = groupInfo.getGroupId();
      if (groupId.equals(sessionId)) {
        Announcement announcement = groupInfo.getAnnouncement();
        if (!TextUtils.isEmpty(announcement.getTime())) {
          setAnnouncement(announcement);
        }
        groupName = groupInfo.getGroupName();
        updateTitleView();
      }
    } else if ("msg_update_member_count".equals(messageEvent.getMsg())) {
      if (sessionId == null) return;
      IMsg i = messageEvent.getiMsg();
      if (String.valueOf(i.getTo()).equals(sessionId)) {
        list.add(i);
        refreshView();
        updateTitleView();
      }
    } else if ("msg_update_unread2chat".equals(messageEvent.getMsg())) {
      // 未读数更新在此页面不做处理
    } else if ("msg_mute_msg2chat".equals(messageEvent.getMsg())) {
      this.muteStatus = messageEvent.getPosition();
      updateMuteView();
    } else if ("msg_update_group_member_info2chat".equals(messageEvent.getMsg())) {
      this.myRole = messageEvent.getPosition();
      updateMuteView();
    }
  }

  /**
   * Runs after the first load and after mute or role events. The draft is saved before the
   * placeholder text replaces it. isEnabled separates real typing from the placeholder, because an
   * already muted box is disabled and its placeholder is not saved or kept.
   */
  private void updateMuteView() {
    if (this.myRole == 20 && this.muteStatus == 1) {// 禁言
      // Text being typed is saved as the draft before the placeholder replaces it.
      if (messageEditText.isEnabled() && messageEditText.length() > 0) {
        SpManager.saveString(sessionId, messageEditText.getText().toString().trim());
      }
      messageEditText.setText("禁言中");
      messageEditText.setGravity(Gravity.CENTER);
      switchToTextLayout(false);
      collapse(false);
      setMuteView(false);
    } else {
      // Leaving mute, or an empty box, restores the saved draft; text being typed is kept.
      if (!messageEditText.isEnabled() || messageEditText.length() == 0) {
        initEditTextDraft();
      }
      messageEditText.setGravity(Gravity.START);
      setMuteView(true);
    }
  }

  /**
   * Enables or disables the edit box and all input bar buttons together. false locks input while
   * muted.
   */
  private void setMuteView(boolean visible) {
    messageEditText.setEnabled(visible);
    switchToAudioButtonInInputBar.setEnabled(visible);
    switchToAudioButtonInInputBar.setEnabled(visible);
    switchToTextButtonInInputBar.setEnabled(visible);
    emojiButtonInInputBar.setEnabled(visible);
    moreFuntionButtonInInputBar.setEnabled(visible);
    sendMessageButtonInInputBar.setEnabled(visible);
  }

  /**
   * Sets this session's unread count to zero and stores it, then adds the session, system and NIM
   * recent unread counts. The badge is hidden at 0 and capped otherwise, for example 150 shows
   * "99+".
   */
  private void updateTotalUnread() {
    currentSession.setNotReadCount(0);
    sessionProvider.updateSession(currentSession);
    int sessionMsgUnReadCount = sessionProvider.getAllUnreadCount();
    int sysUnReadCount = NIMClient.getService(SystemMessageService.class).
        querySystemMessageUnreadCountBlock();
    int recent = NIMClient.getService(MsgService.class).getTotalUnreadCount();
    int total = recent + sysUnReadCount + sessionMsgUnReadCount;
    if (total == 0) {
      tv_unreadNum.setVisibility(View.GONE);
    }
    if (total > 0) {
      tv_unreadNum.setVisibility(View.VISIBLE);
      String unreadStr = String.valueOf(total);
      if (total > 99) {
        unreadStr = "99+";
      }
      tv_unreadNum.setText(unreadStr);
    }
  }

  /**
   * Touching the box switches to text mode and queues the keyboard. A focus change clears the hint
   * and recomputes whether send or more is shown.
   */
  private void initTextEdit() {
    messageEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    messageEditText.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          switchToTextLayout(true);
        }
        return false;
      }
    });
    messageEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        messageEditText.setHint("");
        checkSendButtonEnable(messageEditText);
      }
    });
    // onTextChanged stores where text was inserted and how much, so afterTextChanged can turn just
    // that range into emoticons.
    messageEditText.addTextChangedListener(new TextWatcher() {
      private int start;
      private int count;
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.start = start;
        this.count = count;
        if (aitManager != null) {
          aitManager.onTextChanged(s, start, before, count);
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (aitManager != null) {
          aitManager.beforeTextChanged(s, start, count, after);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
        checkSendButtonEnable(messageEditText);
        MoonUtil.replaceEmoticons(mActivity, s, start, count);
        int editEnd = messageEditText.getSelectionEnd();
        // The watcher is detached while characters are trimmed, so the deletions do not call
        // afterTextChanged again. While StringUtil.counterChars reports more than 5000, one
        // character before the cursor is removed at a time. For example, a paste that reaches 5003
        // with the cursor at the end loses characters from the end until the count is at most
        // 5000.
        messageEditText.removeTextChangedListener(this);
        while (StringUtil.counterChars(s.toString()) > 5000 && editEnd > 0) {
          s.delete(editEnd - 1, editEnd);
          editEnd--;
        }
        messageEditText.setSelection(editEnd);
        messageEditText.addTextChangedListener(this);
        if (aitManager != null) {
          aitManager.afterTextChanged(s);
        }
      }
    });
  }

  /**
   * Press and hold to record. DOWN creates the recorder if needed and starts it. UP or CANCEL ends
   * recording and discards it if the finger finished outside the button. MOVE updates the cancel
   * tip. Returning false keeps the button's own press handling.
   */
  private void initAudioRecordButton() {
    audioRecordBtn.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          touched = true;
          initAudioRecord();
          onStartAudioRecord();
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL
            || event.getAction() == MotionEvent.ACTION_UP) {
          touched = false;
          onEndAudioRecord(isCancelled(v, event));
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
          touched = true;
          cancelAudioRecord(isCancelled(v, event));
        }
        return false;
      }
    });
  }

  /**
   * The finger counts as cancelled when it is left or right of the button, or more than 40 px
   * above its top edge. Below the button never cancels. With the top at y 1500, rawY 1450 cancels
   * and rawY 1470 does not.
   */
  private static boolean isCancelled(View view, MotionEvent event) {
    int[] location = new int[2];
    view.getLocationOnScreen(location);

    return event.getRawX() < location[0]
        || event.getRawX() > location[0] + view.getWidth()
        || event.getRawY() < location[1] - 40;

  }

  /**
   * Ignored until onRecordStart has fired. It only redraws the tip when the cancel state actually
   * changes.
   */
  private void cancelAudioRecord(boolean cancel) {
    if (!started) {
      return;
    }
    // no state change
    if (cancel == cancelled) {
      return;
    }
    cancelled = cancel;
    updateTimerTip(cancel);
  }

  private void updateTimerTip(boolean cancel) {
    if (cancel) {
      timerTip.setText(R.string.recording_cancel_tip);
      timerTipContainer.setBackgroundResource(R.drawable.nim_cancel_record_red_bg);
    } else {
      timerTip.setText(R.string.recording_cancel);
      timerTipContainer.setBackgroundResource(0);
    }
  }

  /**
   * The recorder is created once and reused, with this activity as its callback.
   */
  private void initAudioRecord() {
    if (audioMessageHelper == null) {
      audioMessageHelper = new AudioRecorder(mActivity, MsgOptions.audioRecordType, 120, this);
    }
  }

  /**
   * Keeps the screen on for the length of the recording. cancelled is reset so each recording
   * starts outside the cancel zone.
   */
  private void onStartAudioRecord() {
    mActivity.getWindow().setFlags(
        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    audioMessageHelper.startRecord();
    cancelled = false;
  }

  /**
   * setFlags(0, mask) clears the keep-screen-on flag. completeRecord with the cancel flag ends
   * recording; the recorder's success callback sends the audio. The button and animation return to
   * their idle state.
   */
  private void onEndAudioRecord(boolean cancel) {
    started = false;
    mActivity.getWindow().setFlags(
        0,
        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    audioMessageHelper.completeRecord(cancel);
    audioRecordBtn.setText(R.string.record_audio);
    audioRecordBtn.setBackgroundResource(R.mipmap.nim_message_input_edittext_box);
    stopAudioRecordAnim();
  }

  /**
   * Hides the recording overlay and resets the chronometer base, so the next recording counts from
   * zero.
   */
  private void stopAudioRecordAnim() {
    audioAnimLayout.setVisibility(View.GONE);
    time.stop();
    time.setBase(SystemClock.elapsedRealtime());
  }

  /**
   * 收起输入法键盘、表情和更多布局
   *
   * @param immediately 是否立即处理，否则延时处理
   * @return 表情或更多布局此前是否处于显示状态
   */
  public boolean collapse(boolean immediately) {
    boolean isKeyboardShowed = false;
    if (emoticonPickerView != null && emoticonPickerView.getVisibility() == View.VISIBLE) {
      isKeyboardShowed = true;
    } else if (actionPanelBottomLayout != null && actionPanelBottomLayout.getVisibility() == View.VISIBLE) {
      isKeyboardShowed = true;
    }
    hideAllInputLayout(immediately);
    return isKeyboardShowed;
  }

  private void hideAllInputLayout(boolean immediately) {
    if (hideAllInputLayoutRunnable == null) {
      hideAllInputLayoutRunnable = new Runnable() {
        @Override
        public void run() {
          hideInputMethod();
          hideActionPanelLayout();
          hideEmojiLayout();
        }
      };
    }
    // immediately selects a zero delay. Otherwise the hide waits for the system double-tap
    // timeout.
    long delayMillis = immediately ? 0 : ViewConfiguration.getDoubleTapTimeout();
    uiHandler.postDelayed(hideAllInputLayoutRunnable, delayMillis);
  }

  private void initInputBarListener() {
    switchToTextButtonInInputBar.setOnClickListener(clickListener);
    switchToAudioButtonInInputBar.setOnClickListener(clickListener);
    emojiButtonInInputBar.setOnClickListener(clickListener);
    sendMessageButtonInInputBar.setOnClickListener(clickListener);
    moreFuntionButtonInInputBar.setOnClickListener(clickListener);
  }

  /**
   * Shows the record button in place of the edit box, closes every other panel, then asks for
   * microphone permission if it has not been granted.
   */
  private void switchToAudioLayout() {
    messageEditText.setVisibility(View.GONE);
    audioRecordBtn.setVisibility(View.VISIBLE);
    hideInputMethod();
    hideEmojiLayout();
    hideActionPanelLayout();
    switchToAudioButtonInInputBar.setVisibility(View.GONE);
    switchToTextButtonInInputBar.setVisibility(View.VISIBLE);
    verifyAudioPermissions();
  }

  /**
   * Request code for the microphone permission. onRequestPermissionsResult passes all results to
   * videoAction.
   */
  private int GET_RECODE_AUDIO = 1;
  private String[] PERMISSION_AUDIO = {
      Manifest.permission.RECORD_AUDIO
  };
  private void verifyAudioPermissions() {
    int permission = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.RECORD_AUDIO);
    if (permission != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(mActivity, PERMISSION_AUDIO, GET_RECODE_AUDIO);
    }
  }

  /**
   * The text is rejected only when it equals an entry of the sensitive word list as a whole. The
   * message is built as a plain text message or as an @-message, depending on whether mentions
   * were collected.
   */
  private void onTextMessageSendButtonPressed() {
    String text = messageEditText.getText().toString();
    if (sensitiveWords.contains(text)) {
      XUtils.showFailureToast("你发送的消息违规");
      return;
    }

    List<String> aitAccounts = aitManager.getAitTeamMember();
    IMsg message;
    if (aitAccounts == null || aitAccounts.isEmpty()) {
      message = createTextIMsg(text);
    } else {
      // @all is set only when the manager reports @all and the text still contains "@所有人". If the
      // user deletes that tag, the message goes out as a normal @-message.
      boolean isAitAll = aitManager.isAitAll() && text.contains("@所有人");
      // 带有Ait的消息体
      message = MessageHelper.createAitIMsg(sessionId, 1, text, isAitAll, aitAccounts);
    }
    // addData gives the message a local id and stores it before sending. Afterwards the box is
    // cleared and the collected mentions are reset.
    addData(message);
    sendMsg(message);
    restoreText(true);
    if (aitManager != null) {
      aitManager.reset();
    }
  }

  // 创建文本消息
  private IMsg createTextIMsg(String text) {
    return MessageHelper.createTextIMsg(sessionId, 1, text);
  }

  /**
   * 恢复文本输入框
   *
   * @param sendSuccess 消息是否发送成功，发送成功则清空文本框
   */
  private void restoreText(boolean sendSuccess) {
    if (sendSuccess) { // 发送成功，清空原有文本
      messageEditText.setText("");
    }
    checkSendButtonEnable(messageEditText);
  }

  /**
   * Send is shown only when the text is non-blank after StringUtil.removeBlanks and the box has
   * focus. Otherwise the more-functions button is shown instead.
   */
  private void checkSendButtonEnable(EditText textView) {
    String textMessage = textView.getText().toString();
    textMessage = StringUtil.removeBlanks(textMessage);
    if (!TextUtils.isEmpty(textMessage) && textView.hasFocus()) {
      moreFuntionButtonInInputBar.setVisibility(View.GONE);
      sendMessageButtonInInputBar.setVisibility(View.VISIBLE);
    } else {
      sendMessageButtonInInputBar.setVisibility(View.GONE);
      moreFuntionButtonInInputBar.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Closes the emoji and action panels and shows the edit box. The keyboard appears after
   * SHOW_LAYOUT_DELAY, or is hidden at once when needShowInputMethod is false, as the mute path
   * does.
   */
  private void switchToTextLayout(boolean needShowInputMethod) {
    hideEmojiLayout();
    hideActionPanelLayout();
    audioRecordBtn.setVisibility(View.GONE);
    messageEditText.setVisibility(View.VISIBLE);
    switchToTextButtonInInputBar.setVisibility(View.GONE);
    switchToAudioButtonInInputBar.setVisibility(View.VISIBLE);
    messageInputBar.setVisibility(View.VISIBLE);
    if (needShowInputMethod) {
      uiHandler.postDelayed(showTextRunnable, SHOW_LAYOUT_DELAY);
    } else {
      hideInputMethod();
    }
  }

  /**
   * A null panel means it was never inflated, so showActionPanelLayout inflates it first.
   */
  private void toggleActionPanelLayout() {
    if (actionPanelBottomLayout == null || actionPanelBottomLayout.getVisibility() == View.GONE) {
      // 如果没有展开过按加号按钮，更多布局还没有没初始化，需要先初始化更多布局
      showActionPanelLayout();
    } else {
      hideActionPanelLayout();
    }
  }

  private void toggleEmojiLayout() {
    if (emoticonPickerView == null || emoticonPickerView.getVisibility() == View.GONE) {
      // 需要显示表情
      showEmojiLayout();
    } else {
      hideEmojiLayout();
    }
  }

  /**
   * Queued show of the emoji picker. hideEmojiLayout removes it while it is still pending.
   */
  private Runnable showEmojiRunnable = new Runnable() {
    @Override
    public void run() {
      emoticonPickerView.setVisibility(View.VISIBLE);
    }
  };

  /**
   * The pending show is removed before hiding, so a queued show cannot reopen the picker
   * afterwards.
   */
  private void hideEmojiLayout() {
    uiHandler.removeCallbacks(showEmojiRunnable);
    if (emoticonPickerView != null) {
      emoticonPickerView.setVisibility(View.GONE);
    }
  }

  private void hideActionPanelLayout() {
    uiHandler.removeCallbacks(showMoreFuncRunnable);
    if (actionPanelBottomLayout != null) {
      actionPanelBottomLayout.setVisibility(View.GONE);
    }
  }

  private Runnable showTextRunnable = new Runnable() {
    @Override
    public void run() {
      showInputMethod(messageEditText);
    }
  };

  /**
   * Clears the keyboard flag and cancels any queued keyboard show before hiding the keyboard and
   * dropping focus.
   */
  private void hideInputMethod() {
    isKeyboardShowed = false;
    uiHandler.removeCallbacks(showTextRunnable);
    InputMethodManager inputManager = (InputMethodManager) mActivity.
        getSystemService(Context.INPUT_METHOD_SERVICE);
    inputManager.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
    messageEditText.clearFocus();
  }

  /**
   * Swaps the record button back to the edit box when the emoji picker opens.
   */
  private void hideAudioLayout() {
    audioRecordBtn.setVisibility(View.GONE);
    messageEditText.setVisibility(View.VISIBLE);
    switchToTextButtonInInputBar.setVisibility(View.VISIBLE);
    switchToAudioButtonInInputBar.setVisibility(View.GONE);
  }

  /**
   * The picker is made visible at once and a delayed show is also queued. The box takes focus so
   * picked emoji go into it.
   */
  private void showEmojiLayout() {
    hideInputMethod();
    hideActionPanelLayout();
    hideAudioLayout();
    messageEditText.requestFocus();
    uiHandler.postDelayed(showEmojiRunnable, SHOW_LAYOUT_DELAY);
    emoticonPickerView.setVisibility(View.VISIBLE);
    emoticonPickerView.show(this);
    scrollToBottom();
  }

  /**
   * Waits 200 ms, then scrolls to the last item. refreshView and every panel show call this.
   */
  public void scrollToBottom() {
    uiHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        doScrollToBottom();
      }
    }, 200);
  }

  /**
   * Inflates the action panel into the bottom layout only on first use, then sets up its pager if
   * that has not happened yet.
   */
  private void addActionPanelLayout() {
    if (actionPanelBottomLayout == null) {
      View.inflate(mActivity, R.layout.layout_message_activity_actions, messageActivityBottomLayout);
      actionPanelBottomLayout = findViewById(R.id.actionsLayout);
      actionPanelBottomLayoutHasSetup = false;
    }
    initActionPanelLayout();
  }

  private void initActionPanelLayout() {
    if (actionPanelBottomLayoutHasSetup) {
      return;
    }
    initActions();
    actionPanelBottomLayoutHasSetup = true;
  }

  /**
   * Pages the actions list into a ViewPager and sets up the page dots from the adapter's page
   * count.
   */
  private void initActions() {
    final ViewPager actionsPager = (ViewPager) findViewById(R.id.viewPager);
    final ViewGroup indicatorGroup = (ViewGroup) findViewById(R.id.actions_page_indicator);
    ActionsPagerAdapter adapter = new ActionsPagerAdapter(actionsPager, actions);
    actionsPager.setAdapter(adapter);
    initPageListener(indicatorGroup, adapter.getCount(), actionsPager);
  }

  private void initPageListener(ViewGroup indicator, int count, ViewPager actionsPager) {
    actionsPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrollStateChanged(int arg0) {
      }

      @Override
      public void onPageScrolled(int arg0, float arg1, int arg2) {
      }

      @Override
      public void onPageSelected(int index) {
        setIndicator(indicator, count, index);
      }
    });
    setIndicator(indicator, count, 0);
  }

  /**
   * Draws one dot per page, using the page index as its view id, with the current page
   * highlighted. With 0 or 1 page the indicator is left empty.
   */
  private void setIndicator(ViewGroup group, int count, int curIndex) {
    // display page
    if (count <= 1) {
      group.removeAllViews();
    } else {
      group.removeAllViews();
      for (int i = 0; i < count; i++) {
        ImageView img = new ImageView(group.getContext());
        img.setId(i);

        if (i == curIndex) {
          img.setBackgroundResource(R.mipmap.nim_moon_page_selected);
        } else {
          img.setBackgroundResource(R.mipmap.nim_moon_page_unselected);
        }

        group.addView(img);
      }
    }
  }

  /**
   * Focuses the box and shows the keyboard. The cursor jumps to the end only on the first show
   * after a hide, so later shows keep the user's cursor.
   */
  private void showInputMethod(EditText editTextMessage) {
    editTextMessage.requestFocus();
    if (!isKeyboardShowed){
      editTextMessage.setSelection(editTextMessage.getText().length());
      isKeyboardShowed = true;
    }
    final InputMethodManager imm = (InputMethodManager) mActivity.
        getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(editTextMessage, 0);
    scrollToBottom();
  }

  /**
   * Queued show of the action panel. It runs after addActionPanelLayout has set
   * actionPanelBottomLayout.
   */
  private Runnable showMoreFuncRunnable = new Runnable() {
    @Override
    public void run() {
      actionPanelBottomLayout.setVisibility(View.VISIBLE);
    }
  };

  /**
   * Inflating comes first so the queued runnable finds the panel. The emoji picker and keyboard
   * are closed before the delayed show.
   */
  private void showActionPanelLayout() {
    addActionPanelLayout();
    hideEmojiLayout();
    hideInputMethod();
    uiHandler.postDelayed(showMoreFuncRunnable, SHOW_LAYOUT_DELAY);
    scrollToBottom();
  }

  private void playAudioRecordAnim() {
    audioAnimLayout.setVisibility(View.VISIBLE);
    time.setBase(SystemClock.elapsedRealtime());
    time.start();
  }

  /**
   * AitTextChangeListener
   * @ 群成员时回调
   * @param text
   */
  @Override
  public void onTextAdd(String text, int start, int length) {
    if (messageEditText.getVisibility() == View.VISIBLE) {
      if (emoticonPickerView == null || emoticonPickerView.getVisibility() != View.VISIBLE) {
        uiHandler.postDelayed(showTextRunnable, SHOW_LAYOUT_DELAY);
      } else {
        switchToTextLayout(true);
      }
    } else {
      switchToTextLayout(true);
    }
    Editable editable = messageEditText.getEditableText();
    editable.insert(start, text);
  }

  /**
   * Called by AitManager to remove a mention. It returns to text mode or queues the keyboard, then
   * deletes from start in the editable.
   */
  @Override
  public void onTextDelete(int start, int length) {
    // 监听删除回退键
    if (messageEditText.getVisibility() != View.VISIBLE) {
      switchToTextLayout(true);
    } else {
      uiHandler.postDelayed(showTextRunnable, SHOW_LAYOUT_DELAY);
    }
    Editable editable = messageEditText.getEditableText();
    editable.replace(start, start + length - 1, "");
  }

  /**
   * IEmoticonSelectedListener
   * @Emoji选中时回调，插入表情或执行回删
   * @param key
   */
  @Override
  public void onEmojiSelected(String key) {
    Editable mEditable = messageEditText.getText();
    if (key.equals("/DEL")) {
      messageEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    } else {
      int start = messageEditText.getSelectionStart();
      int end = messageEditText.getSelectionEnd();
      start = (start < 0 ? 0 : start);
      end = (start < 0 ? 0 : end);
      mEditable.replace(start, end, key);
    }
  }

  /**
   * IEmoticonSelectedListener
   * @自定义表情面板Emoji点击回调
   * @param catalog
   * @param itemName
   */
  @Override
  public void onStickerSelected(String catalog, String itemName) {

  }

  /**
   * IAudioRecordCallback接口
   * @录音准备时回调
   */
  @Override
  public void onRecordReady() {

  }

  /**
   * IAudioRecordCallback接口
   * @录音开始时回调，此时开始显示时间控件，并开始动画显示
   * @param audioFile
   * @param recordType
   */
  @Override
  public void onRecordStart(File audioFile, RecordType recordType) {
    started = true;
    if (!touched) {
      return;
    }
    audioRecordBtn.setText(R.string.record_audio_end);
    audioRecordBtn.setBackgroundResource(R.mipmap.nim_message_input_edittext_box_pressed);
    updateTimerTip(false);
    playAudioRecordAnim();
  }

  /**
   * IAudioRecordCallback接口
   * @录音成功回调，发送语音
   * @param audioFile 录音文件
   * @param audioLength 录音长度
   * @param recordType 音频格式，如aac
   */
  @Override
  public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
    if (isAllowSend()) {
      int recordTime = (int) (audioLength / 1000);
      if (recordTime < 1) {
        XUtils.showFailureToast("请录制1秒以上的语音");
      } else {
        IMsg audioMessage = MessageHelper.createVoiceIMsg(sessionId, 1, audioFile, recordTime);
        imFileUpload(audioMessage, audioFile);
      }
    }
  }

  /**
   * IAudioRecordCallback接口
   * @录音失败回调
   */
  @Override
  public void onRecordFail() {
    if (started) {
      XUtils.showFailureToast(R.string.recording_error);
    }
  }

  /**
   * IAudioRecordCallback接口
   * @录音取消时回调
   */
  @Override
  public void onRecordCancel() {

  }

  /**
   * IAudioRecordCallback接口
   * @录音达到最大时长时回调，停止动画并弹出确认框
   * @param maxTime
   */
  @Override
  public void onRecordReachedMaxTime(final int maxTime) {
    stopAudioRecordAnim();
    EasyAlertDialogHelper.createOkCancelDiolag(mActivity, "",
        mActivity.getString(R.string.recording_max_time),
        false, new EasyAlertDialogHelper.OnDialogActionListener() {
          @Override
          public void doOkAction() {
            audioMessageHelper.handleEndRecord(true, maxTime);
          }

          @Override
          public void doCancelAction() {
          }
        }).show();
  }

  /**
   * Reports false until the recorder has been created.
   */
  public boolean isRecording() {
    if (audioMessageHelper != null) {
      return audioMessageHelper.isRecording();
    }
    return false;
  }

  /**
   * Robot mode shows only the send button. init calls this with false, which restores the normal
   * input bar.
   */
  public void switchRobotMode(boolean isRobot) {
    if (isRobot) {
      textAudioSwitchLayout.setVisibility(View.GONE);
      emojiButtonInInputBar.setVisibility(View.GONE);
      sendMessageButtonInInputBar.setVisibility(View.VISIBLE);
      moreFuntionButtonInInputBar.setVisibility(View.GONE);
    } else {
      textAudioSwitchLayout.setVisibility(View.VISIBLE);
      emojiButtonInInputBar.setVisibility(View.VISIBLE);
      sendMessageButtonInInputBar.setVisibility(View.GONE);
      moreFuntionButtonInInputBar.setVisibility(View.VISIBLE);
    }
  }

  /**
   * 将消息保存并加入本地列表
   * @param iMessage
   **/
  public void addData(IMsg iMessage) {
    if (isAllowSend()) {
      if (list.size() > 0) {
        Long messageId = list.get(list.size() - 1).getMessageId() + 1;
        iMessage.setMessageId(messageId);
      } else {
        iMessage.setMessageId(0L);
      }
      groupMsgProvider.putMsg(iMessage);
      list.add(iMessage);
      refreshView();
    }
  }

  /**
   * 发送消息
   * @param iMessage
   **/
  public void sendMsg(IMsg iMessage) {
    // Hands the message to IMHelper only if the user is still a member and the network is up.
    if (isAllowSend()) {
      IMHelper.sendMsg(iMessage);
    }
  }

  /**
   * 1.是否是群成员
   * 2.网络是否正常
   **/
  public boolean isAllowSend() {
    boolean isMyMember = memberInfoProvider.isMyGroup(sessionId);
    boolean netAvailable = NetworkUtils.isNetAvailable(mContext);
    if (!isMyMember) {
      XUtils.showFailureToast("你不在本群内");
    }
    if (!netAvailable) {
      XUtils.showFailureToast("网络不可用");
    }
    return isMyMember && netAvailable;
  }

  /**
   * Redraws the whole list, then scrolls to the bottom after a delay.
   */
  private void refreshView() {
    adapter.notifyDataSetChanged();
    scrollToBottom();
  }

  /**
   * Posts an event telling session screens that this group's last message changed.
   */
  private void updateMsg2Session(String sessionId) {
    MessageEvent messageEvent = new MessageEvent("msg_send_file_msg2session");
    messageEvent.setContent(sessionId);
    EventBus.getDefault().post(messageEvent);
  }

  /**
   * The message is listed and the session preview updated before uploading. On a reply, the JSON
   * FileMsg fills in URLs by type: 3 image and thumbnail, 2 voice, 4 video and cover. The message
   * is then saved and sent. On error it is saved with send status 2 and redrawn.
   */
  public void imFileUpload(final IMsg iMsg, File file) {
    addData(iMsg);
    IMHelper.getInstance().updateMsg2Session(iMsg, 1);
    updateMsg2Session(sessionId);
    int messageType = iMsg.getMessageType();
    HttpCall httpCall = HttpCall.getInstance(mActivity);
    if (httpCall != null) {
      Observer observer = new Observer<String>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(String body) {
          FileMsg fileMsg = new Gson().fromJson(body, FileMsg.class);
          if (messageType == 3) {
            iMsg.getImageContent().setImageUrl(fileMsg.getImageUrl());
            iMsg.getImageContent().setThImageUrl(fileMsg.getThImageUrl());
          } else if (messageType == 2) {
            iMsg.getVoiceContent().setVoiceUrl(fileMsg.getVoiceUrl());
          } else if (messageType == 4) {
            iMsg.getVideoContent().setVideoUrl(fileMsg.getVideoUrl());
            iMsg.getVideoContent().setImageUrl(fileMsg.getImageUrl());
          }
          groupMsgProvider.updateMsg(iMsg);
          sendMsg(iMsg);
        }

        @Override
        public void onError(Throwable e) {
          iMsg.setMsgSendStatus(2);
          groupMsgProvider.updateMsg(iMsg);
          refreshView();
        }

        @Override
        public void onComplete() {

        }
      };
      MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");
      MediaType IMAGE_TYPE_STREAM = MediaType.parse("image/*");
      MediaType FILE_TYPE_STREAM = MediaType.parse("multipart/form-data");
      RequestBody body = RequestBody.create(null, file);
      try {
        // The part is named "file" and carries the URL-encoded file name. The message type always
        // goes along, and video uploads also send the thumbnail's height and width taken from a
        // frame of the file.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", URLEncoder.encode(file.getName(), "UTF-8"), body);
        Map<String, Object> params = new HashMap<>();
        params.put("messageType", iMsg.getMessageType());
        if (messageType == 4) {
          Bitmap bitmap = FileUtil.getVideoThumb(file.getAbsolutePath());
          params.put("videoThumbnailHigh", bitmap.getHeight());
          params.put("videoThumbnailWidth", bitmap.getWidth());
        }
        httpCall.imFileUpload(params, part, observer);
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Needs a server message id and a session id, and sends sessionType 1 with the group and message
   * id. The list is not changed here; the "msg_revoke_msg2chat" handler swaps messages in place.
   */
  private void withdraw(IMsg iMsg) {
    Long messageId = iMsg.getMessageId();
    if (messageId == null || TextUtils.isEmpty(sessionId)) {
      XUtils.showFailureToast("消息撤回失败");
      return;
    }
    HttpCall httpCall = HttpCall.getInstance(this);
    if (httpCall != null) {
      Observer observer = new Observer<Boolean>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(Boolean body) {
          if (body) {
            XLog.i("XXX", "撤回成功");
          } else {
            XUtils.showFailureToast("撤回失败");
          }
        }

        @Override
        public void onError(Throwable e) {
          XLog.i("sss", "xxxx");
        }

        @Override
        public void onComplete() {

        }
      };
      Map<String, Object> params = new HashMap<>();
      params.put("sessionType", 1);
      params.put("to", sessionId);
      params.put("messageId", messageId);
      httpCall.withdraw(params, observer);
    }
  }

  /**
   * The server reply is filtered through IMHelper, reversed, stored, and inserted at the head of
   * the list. isLoadMore redraws without scrolling to the bottom. With msgId 0 and a non-empty
   * list, the session preview is updated with the last message.
   */
  private void slideUpGroupMessage(final Long msgId, final boolean isLoadMore) {
    HttpCall httpCall = HttpCall.getInstance(this);
    if (httpCall != null) {
      Observer observer = new Observer<List<IMsg>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(List<IMsg> body) {
          List<IMsg> iMsgList = IMHelper.getInstance().filterOfflineMsgs(sessionId, body, false);
          Collections.reverse(iMsgList);
          groupMsgProvider.putMsgList(iMsgList, sessionId);
          list.addAll(0, iMsgList);
          if (isLoadMore) {
            adapter.notifyDataSetChanged();
          } else {
            refreshView();
          }
          if (msgId == 0 && !list.isEmpty()) {
            pullMsg2Session(list.get(list.size() - 1));
          }
        }

        @Override
        public void onError(Throwable e) {
          XLog.i("sss", "xxxx");
        }

        @Override
        public void onComplete() {

        }
      };
      Map<String, Object> params = new HashMap<>();
      params.put("groupId", sessionId);
      params.put("messageId", msgId);
      httpCall.slideUpGroupMessage(params, observer);
    }
  }

  /**
   * Stops the refresh indicator first. Older messages come from the local store relative to the
   * first listed message; when none are stored, they come from the server using that message's id.
   * An empty list asks the server with id 0.
   */
  @Override
  protected void refresh() {
    smartRefreshLayout.finishRefresh();
    if (list.size() > 0) {
      IMsg anchor = list.get(0);
      ArrayList<IMsg> msgs = groupMsgProvider.getMsgListLimit(sessionId, anchor, pageSize, true, false);
      if (msgs.size() > 0) {
        list.addAll(0, msgs);
        adapter.notifyDataSetChanged();
      } else {
        slideUpGroupMessage(anchor.getMessageId(), true);
      }
    } else {
      slideUpGroupMessage(0L, true);
    }
  }

  /**
   * Left empty because initAdapter turns off load-more, so this is not reached from the refresh
   * layout.
   */
  @Override
  protected void loadMore() {
  }
}
