/*
 * Runs the group chat client's data side. It logs into the socket layer and pulls offline and
 * history messages over HTTP. It turns protobuf frames into IMsg objects and keeps the local
 * message, session, group, member and user tables in step with an in-memory session list and
 * unread total. loginIM must run first: it opens the provider tables through init, then either
 * connects straight away or first fetches and stores initial login data. After a successful socket
 * login, live frames arrive through msgObserver and offline messages are pulled; each path ends in
 * updateMsg2Session and getTotalUnread, and listeners are told on the main thread. Batched frames
 * are buffered per group and flushed at most once per second.
 */
package com.welmedor.app.imtest_logic.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.base.library.util.XLog;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.imtest.bean.MsgProtoBuf;
import com.welmedor.app.imtest.core.LocalDataReciever;
import com.welmedor.app.imtest.core.LocalDataSender;
import com.welmedor.app.imtest.core.LocalSocketProvider;
import com.welmedor.app.imtest.core.QoS4SendDaemon;
import com.welmedor.app.imtest.listener.LoginObserver;
import com.welmedor.app.imtest.listener.MsgReceiveObserver;
import com.welmedor.app.imtest.utils.MBThreadPoolExecutor;
import com.welmedor.app.imtest_logic.bean.Announcement;
import com.welmedor.app.imtest_logic.bean.GroupInfo;
import com.welmedor.app.imtest_logic.bean.IMsg;
import com.welmedor.app.imtest_logic.bean.ImLoginVo;
import com.welmedor.app.imtest_logic.bean.JoinGroup;
import com.welmedor.app.imtest_logic.bean.MemberInfo;
import com.welmedor.app.imtest_logic.bean.OfflineMsg;
import com.welmedor.app.imtest_logic.bean.Session;
import com.welmedor.app.imtest_logic.bean.UserInfo;
import com.welmedor.app.imtest_logic.helper.GroupInfoProvider;
import com.welmedor.app.imtest_logic.helper.GroupMsgProvider;
import com.welmedor.app.imtest_logic.helper.MemberInfoProvider;
import com.welmedor.app.imtest_logic.helper.SessionProvider;
import com.welmedor.app.imtest_logic.helper.UserInfoProvider;
import com.welmedor.app.imtest_logic.listener.IAckMsgService;
import com.welmedor.app.imtest_logic.listener.INormalMsgService;
import com.welmedor.app.imtest_logic.listener.IOfflineService;
import com.welmedor.app.imtest_logic.listener.IPullOfflineMsgService;
import com.welmedor.app.imtest_logic.listener.ISessionTopService;
import com.welmedor.app.imtest_logic.listener.ISyncMsgService;
import com.welmedor.app.manager.SpManager;
import com.welmedor.app.manager.UserInfoManager;
import com.welmedor.app.util.LimitRequester;
import com.welmedor.app.util.NetworkUtils;
import com.welmedor.app.util.XUtils;
import com.welmedor.app.widget.dialog.CommonDeletePop;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

import io.netty.channel.Channel;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One shared instance is reached through getInstance. Its caches and tables live from the first
 * loginIM until logout, and init reloads them only while the init flag is false.
 */
public class IMHelper {

    private final String TAG = IMHelper.class.getSimpleName();

    /**
     * volatile, so the double-checked lock in getInstance never hands another thread a reference
     * to a half-built object.
     */
    private static volatile IMHelper instance = null;

    /**
     * True between init and logout. It keeps init from opening the tables twice and makes logout
     * do nothing when no login ever ran.
     */
    private boolean init = false;

    /**
     * The five providers are created and opened in init with mContext. They stay null until the
     * first loginIM, so every public method that reaches a provider needs loginIM to have run
     * first.
     */
    private GroupMsgProvider groupMsgProvider;
    private UserInfoProvider userInfoProvider;
    private GroupInfoProvider groupInfoProvider;
    private MemberInfoProvider memberInfoProvider;
    private SessionProvider sessionProvider;

    /**
     * Copy-on-write because initUserInfoData fills it on its own thread while saveUserInfo and
     * getUserInfo may read it on others. It is a cache of the user table that is used to skip
     * users already known.
     */
    private List<UserInfo> userInfoList = new CopyOnWriteArrayList<>();
    /**
     * Ids of the sessions held in sessionList. isExistSession looks only here, so every add to or
     * removal from sessionList is paired with the same change to this list.
     */
    private List<String> oldSessionIds = new ArrayList<>();
    /**
     * In-memory copy of the session table. sortSessions keeps it ordered, and it is the only
     * source getTotalUnread sums over.
     */
    private List<Session> sessionList = new ArrayList<>();

    /**
     * Gets onLoginFail when the socket login is refused.
     */
    private IPullOfflineMsgService listener;

    /**
     * Account id read in init. The join and quit branches compare against it to drop the user's
     * own notices.
     */
    private String myId;

    /**
     * Read from UserInfoManager in init and again in showAsyncMsgDialog. loginIM treats 1 as a
     * demand to refetch initial login data even when local data exists.
     */
    private int initialRemote;
    /**
     * Read from SpManager under the account id as key. handleInitLoginInfo writes true there, but
     * this field keeps the value read earlier until init or showAsyncMsgDialog reads it again.
     */
    private boolean initialLocal;  //本地是否已保存初始登录信息

    /**
     * Loading popup shown while history pages sync. It is created by showLoadingOfAsyncMsg and
     * dismissed when the last page arrives, when sync fails, or when the user confirms stopping.
     */
    private LoadingPopupView xPopup;
    /**
     * Set true when history sync ends, fails, is declined or is stopped. syncGroupMessage stops
     * chaining pages once it is true, and the loading popup's dismiss handler then skips the stop
     * prompt.
     */
    private boolean isSureFinish = false;
    private Context mContext;
    /**
     * Time of the last bale flush. It starts at 0, so the first batch after start is flushed at
     * once.
     */
    private long anchorTime = 0;
    private IAckMsgService ackMsgService;
    private INormalMsgService normalMsgService;
    private IOfflineService offlineService;
    private ISyncMsgService syncMsgService;
    /**
     * Registered with both LocalDataReciever and QoS4SendDaemon in setMsgObserver. operationType
     * picks the path: 3 updates a sent message from its ack, 1 or 7 handles an incoming message,
     * and 4 calls onOffline. Any other value is ignored.
     */
    private MsgReceiveObserver msgObserver = new MsgReceiveObserver() {
        @Override
        public void onReceiveMsg(MsgProtoBuf.msg_protocol protocolMsg, int operationType) {
            // Holds the IMHelper monitor so frame handling never interleaves with the synchronized
            // offline, history and member handlers, or with the flush task, on baleMap and
            // sessionList.
            synchronized (IMHelper.this) {
                if (operationType == 3) {
                    updateAckMsgData(protocolMsg);
                } else if (operationType == 1 || operationType == 7) {
                    // A type 99 frame carries child messages in its contents list. They are
                    // buffered per group in baleMap instead of being saved one by one.
                    if (protocolMsg.getMessageType() == 99) {
                        startHandleBaleMsg(protocolMsg);
                        // Batched messages are flushed at most once per 1000 ms. With anchorTime
                        // at 0 the first batch always flushes at once. Batches at t=0, 400 and
                        // 1200 ms flush at 0, then hold the 400 batch until the 1000 ms window
                        // ends. Anything buffered after the last flush is flushed when its window
                        // ends.
                        if (System.currentTimeMillis() - anchorTime >= 1000) {
                            anchorTime = System.currentTimeMillis();
                            handleBaleMsg();
                        } else {
                            // Drops any queued flush so at most one is pending, then waits for the
                            // rest of the window. With anchorTime 0 and the time now 400, the
                            // delay is 1000 - 400 = 600 ms.
                            mHandler.removeCallbacks(baleFlushTask);
                            mHandler.postDelayed(baleFlushTask, 1000 - (System.currentTimeMillis() - anchorTime));
                        }
                    } else {
                        // MsgProtoBuf2IMsg returns null for frames it has fully handled itself,
                        // for unknown types and for ids already stored. Only the messages it
                        // returns are saved and counted as unread here.
                        IMsg tempMsg = MsgProtoBuf2IMsg(protocolMsg);
                        if (tempMsg != null) {
                            saveMsgAndUpdateUI(tempMsg);
                        }
                    }
                } else if (operationType == 4) {
                    if (offlineService != null) {
                        offlineService.onOffline();
                    }
                }
            }
        }

        @Override
        public void onMsgFailureReceive() {

        }
    };
    /**
     * Handed to onAckMsgSendFail: -1 when the failed ack's messageTime is -1, and -2 for any other
     * time.
     */
    private int sendErrorCode = -1;
    /**
     * Total unread over unshielded sessions. Most paths recompute it with getTotalUnread after a
     * change; initSessionsData instead adds to it while loading.
     */
    private int unread;

    /**
     * Read from UserInfoManager in init. handleOfflineMsg offers history sync only when it is -1.
     */
    private int newRegister;

    /**
     * Group id mapped to that group's buffered child messages. It is touched under the IMHelper
     * monitor by the observer and the flush task, and it is emptied after every flush.
     */
    private Map<String, List<IMsg>> baleMap = new HashMap<>();
    /**
     * Main-thread handler used only to delay baleFlushTask.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The handler runs this on the main thread, and it moves straight to the background pool so
     * the database writes in handleBaleMsg stay off the UI thread. anchorTime is reset first, so
     * the next window counts from this flush.
     */
    private final Runnable baleFlushTask = () -> MBThreadPoolExecutor.runInBackground(() -> {
        synchronized (IMHelper.this) {
            anchorTime = System.currentTimeMillis();
            handleBaleMsg();
        }
    });
    private int count = 0;
    private LimitRequester requester = new LimitRequester(new Handler(Looper.getMainLooper()), 200);

    private Consumer consumer;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private IMHelper() {
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static IMHelper getInstance() {
        if (instance == null) {
            synchronized (IMHelper.class) {
                if (instance == null) {
                    instance = new IMHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Receives onLoginFail from the login observer installed by imLogin.
     */
    public void setListener(IPullOfflineMsgService listener) {
        this.listener = listener;
    }

    /**
     * Does nothing unless init ran. It cancels a queued bale flush before the tables close,
     * empties the in-memory caches, closes the socket and then each opened table.
     */
    public void logout() {
        if (init) {
            mHandler.removeCallbacks(baleFlushTask);
            baleMap.clear();
            unread = 0;
            userInfoList.clear();
            oldSessionIds.clear();
            sessionList.clear();
            // Cleared so the next loginIM runs init again, reopening the tables and reloading
            // sessions and users.
            init = false;
            LocalSocketProvider.getInstance().closeLocalSocket();
            if (groupMsgProvider != null) {
                groupMsgProvider.closeTable();
            }
            if (userInfoProvider != null) {
                userInfoProvider.closeTable();
            }
            if (groupInfoProvider != null) {
                groupInfoProvider.closeTable();
            }
            if (memberInfoProvider != null) {
                memberInfoProvider.closeTable();
            }
            if (sessionProvider != null) {
                sessionProvider.closeTable();
            }
        }
    }

    /**
     * True only when the Netty channel exists and is both open and active.
     */
    public boolean isLogin() {
        Channel localSocket = LocalSocketProvider.getInstance().getLocalSocket();
        if (localSocket != null && localSocket.isOpen() && localSocket.isActive()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the socket provider's isResetConnect flag as it stands.
     */
    public boolean isImSelfLogin() {
        return LocalSocketProvider.getInstance().isResetConnect;
    }

    /**
     * Converts the message and passes a builder to LocalDataSender. Nothing is stored or added to
     * sessions here; the result comes back through msgObserver as an ack with operationType 3.
     */
    public static void sendMsg(IMsg tempMsg) {
        LocalDataSender.getInstance().send(IMsg2MsgProtoBuf(tempMsg).toBuilder());
    }

    public int getUnread() {
        return unread;
    }

    /**
     * One-time setup per login. It reads the account and login flags, then creates and opens all
     * five tables before initSessionsData queries them. Sessions load on the calling thread and
     * users load on a new thread.
     */
    private void init() {
        if (!init) {
            init = true;
            unread = 0;
            myId = UserInfoManager.getInstance().getId();

            initialRemote = UserInfoManager.getInstance().getInitialize();
            initialLocal = SpManager.getBoolean(myId, false);
            newRegister = UserInfoManager.getInstance().getRegister();
            groupMsgProvider = new GroupMsgProvider(mContext);
            userInfoProvider = new UserInfoProvider(mContext);
            groupInfoProvider = new GroupInfoProvider(mContext);
            memberInfoProvider = new MemberInfoProvider(mContext);
            sessionProvider = new SessionProvider(mContext);
            groupMsgProvider.openTable();
            userInfoProvider.openTable();
            groupInfoProvider.openTable();
            memberInfoProvider.openTable();
            sessionProvider.openTable();
            initSessionsData();
            initUserInfoData();
        }
    }

    /**
     * The list is cleared on the calling thread and filled on a new one, so getUserInfo and
     * saveUserInfo can see it empty or partly filled right after login.
     */
    private void initUserInfoData() {
        userInfoList.clear();
        new Thread() {
            @Override
            public void run() {
                userInfoList.addAll(userInfoProvider.getUserInfoList());
            }
        }.start();
    }

    private void clearOldGroupInfo() {
        groupInfoProvider.deleteAllGroup();
        memberInfoProvider.deleteAllMember();
    }

    private void clearMsgAndSession() {
        groupMsgProvider.deleteAllMsg();
        sessionProvider.deleteAllSession();
    }

    /**
     * Empties both session lists and the group, member, message and session tables. The user table
     * is kept. initialLoginInfo calls it before storing freshly fetched initial data.
     */
    private void clearOldData() {
        sessionList.clear();
        oldSessionIds.clear();
        groupInfoProvider.deleteAllGroup();
        memberInfoProvider.deleteAllMember();
        groupMsgProvider.deleteAllMsg();
        sessionProvider.deleteAllSession();
    }

    /**
     * The provider getters return null before the first loginIM.
     */
    public GroupMsgProvider getGroupMsgProvider() {
        return groupMsgProvider;
    }

    public UserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    public GroupInfoProvider getGroupInfoProvider() {
        return groupInfoProvider;
    }

    public MemberInfoProvider getMemberInfoProvider() {
        return memberInfoProvider;
    }

    public SessionProvider getSessionProvider() {
        return sessionProvider;
    }

    /**
     * Keeps the context for later HTTP and popup calls and runs init once. For example,
     * initialRemote 0 with initialLocal true connects at once, while initialRemote 1, or
     * initialLocal false, first fetches and stores initial login data.
     */
    public void loginIM(Context context) {
        mContext = context;
        init();
        if (initialRemote != 1 && initialLocal) {
            imLogin(true);
        } else {
            initialLoginInfo();
        }
    }

    /**
     * Fetches initial login data over HTTP. On success it works on a new thread: it clears old
     * data only when earlier initial data was stored locally, stores the result and then connects.
     * Failures are not retried; only errors other than ApiException show a toast.
     */
    private void initialLoginInfo() {
        HttpCall httpCall = HttpCall.getInstance(mContext);
        if (httpCall != null) {
            httpCall.initialLoginInfo(new Observer<ImLoginVo>() {
                @Override
                public void onError(Throwable e) {
                    XLog.i(TAG, "xxxx");
                    if (!(e instanceof HttpCall.ApiException)) {
                        XUtils.showFailureToast("消息服务登录失败");
                    }
                }

                @Override
                public void onNext(ImLoginVo result) {
                    // A separate thread is used because storing the result writes to several
                    // tables.
                    new Thread() {
                        @Override
                        public void run() {
                            // A first-ever login has nothing stored locally, so nothing is
                            // cleared.
                            if (initialLocal) {

                                clearOldData();
                            }
                            handleInitLoginInfo(result);
                            imLogin(true);
                        }
                    }.start();

                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onSubscribe(Disposable d) {

                }
            });
        }
    }

    /**
     * Rereads both login flags, then asks whether to sync history in a popup that touching outside
     * does not close. The first callback tells syncMsgService, starts paging and shows the loading
     * popup. The second only marks sync as finished.
     */
    private void showAsyncMsgDialog() {
        initialRemote = UserInfoManager.getInstance().getInitialize();
        initialLocal = SpManager.getBoolean(myId, false);

        CommonDeletePop deletePop = new CommonDeletePop(mContext, "确定", "取消", "是否同步历史消息?");
        new XPopup.Builder(mContext)
                .dismissOnTouchOutside(false)
                .asCustom(deletePop)
                .show();
        deletePop.setOnCommonListener(
                () -> {
                    if (syncMsgService != null) {
                        syncMsgService.syncMsg();
                    }
                    syncGroupMessage();
                    showLoadingOfAsyncMsg();
                    return null;
                },
                () -> {
                    isSureFinish = true;
                    return null;
                }
        );

    }

    /**
     * The loading popup can be closed by touching outside. Its dismiss handler asks for stop
     * confirmation unless isSureFinish is set, which every code path sets before it dismisses the
     * popup itself.
     */
    private void showLoadingOfAsyncMsg() {
        xPopup = (LoadingPopupView) new XPopup.Builder(mContext)
                .dismissOnTouchOutside(true)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        super.onDismiss(popupView);
                        if (!isSureFinish) {
                            showStopAsyncMsgDialog();
                        }
                    }
                })
                .asLoading("历史消息同步中！");
        xPopup.show();
    }

    /**
     * The first callback sets isSureFinish before dismissing the loading popup, so that dismissal
     * raises no new prompt and no further pages are requested. The second callback shows the
     * loading popup again.
     */
    private void showStopAsyncMsgDialog() {

        CommonDeletePop deletePop = new CommonDeletePop(mContext, "确定", "取消", "确认停止加载历史消息?");
        new XPopup.Builder(mContext)
                .dismissOnTouchOutside(false)
                .asCustom(deletePop)
                .show();
        deletePop.setOnCommonListener(
                () -> {
                    isSureFinish = true;
                    xPopup.dismiss();
                    return null;
                },
                () -> {
                    showLoadingOfAsyncMsg();
                    return null;
                });


    }

    /**
     * Requests one page of history with tag 1 per call. While pullStatus is not 1 and sync has not
     * finished, the next page is requested; pullStatus 1 marks the last page and closes the popup.
     * An error also ends sync and closes the popup.
     */
    public void syncGroupMessage() {
        HttpCall httpCall = HttpCall.getInstance(mContext);
        if (httpCall != null) {
            Observer observer = new Observer<OfflineMsg>() {
                @Override
                public void onError(Throwable e) {
                    XLog.i(TAG, "xxxx");
                    isSureFinish = true;
                    // The popup and the toast must be touched on the main thread, and the observer
                    // callback may run elsewhere.
                    MBThreadPoolExecutor.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (xPopup != null) {
                                xPopup.dismiss();
                            }
                            if (!(e instanceof HttpCall.ApiException)) {
                                XUtils.showFailureToast("历史消息同步失败");
                            }
                        }
                    });
                }

                @Override
                public void onNext(OfflineMsg result) {
                    MBThreadPoolExecutor.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            // The next page is requested before this page is stored, so the HTTP
                            // call and the storing overlap. handleHistoryMsg is synchronized, so
                            // page writes never interleave.
                            if (result.getPullStatus() == 1) {

                                isSureFinish = true;
                                MBThreadPoolExecutor.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        xPopup.dismiss();
                                    }
                                });
                            } else {
                                if (!isSureFinish) {
                                    syncGroupMessage();
                                }
                            }
                            // Each page is stored, the last one included.
                            handleHistoryMsg(result);
                        }
                    });
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onSubscribe(Disposable d) {

                }
            };
            Map map = new HashMap();
            map.put("tag", 1);
            httpCall.syncGroupMessage(map, observer);
        }
    }

    /**
     * Marks initial data as stored locally and sets the remote flag to -1, so later logins can
     * take the quick path. It then stores groups, users (also added to the cache) and the member
     * list of each group. Empty lists are skipped, but each list must be non-null.
     */
    private void handleInitLoginInfo(ImLoginVo result) {
        SpManager.saveBoolean(myId, true);
        UserInfoManager.getInstance().setInitialize(-1);
        List<GroupInfo> groupArray = result.getGroupDetailList();
        if (groupArray.size() > 0) {
            groupInfoProvider.putGroupInfoList(groupArray);
        }
        List<UserInfo> accountArray = result.getAccountDetailList();
        if (accountArray.size() > 0) {
            userInfoProvider.putUserInfoList(accountArray);
            userInfoList.addAll(accountArray);
        }
        List<ImLoginVo.OneGroupAccount> groupAccountArray = result.getOneGroupAccountList();
        if (groupAccountArray.size() > 0) {
            for (int i = 0; i < groupAccountArray.size(); i++) {
                List<MemberInfo> tempGroupList = groupAccountArray.get(i).getGroupAccountDetailList();
                memberInfoProvider.putMemberInfoList(tempGroupList);
            }
        }
    }

    /**
     * Resets the socket and installs a new login observer, replacing any earlier one. On success
     * it registers msgObserver when asked and then pulls offline messages. On failure it tells the
     * listener.
     */
    public void imLogin(boolean isSetMsgObserver) {
        LocalSocketProvider.getInstance().resetLocalSocket();
        LocalDataReciever.getInstance().setLoginObserver(new LoginObserver() {
            @Override
            public void onSuccessLogin(MsgProtoBuf.msg_protocol msg) {
                if (isSetMsgObserver) {
                    setMsgObserver();
                }
                pullOfflineMsg(isSetMsgObserver);
            }

            @Override
            public void onFailLogin(MsgProtoBuf.msg_protocol msg) {
                if (listener != null) {
                    listener.onLoginFail(msg);
                }
            }
        });
    }

    /**
     * Reconnects without a new login observer, so no message observer is set and no offline pull
     * follows.
     */
    public void onlyLoginIM() {
        LocalSocketProvider.getInstance().resetLocalSocket();
    }

    /**
     * One HTTP pull. The result is handled on the background pool, and errors are only logged.
     */
    public void pullOfflineMsg(boolean isSetMsgObserver) {
        HttpCall httpCall = HttpCall.getInstance(mContext);
        if (httpCall != null) {
            httpCall.pullOfflineMsg(new Observer<OfflineMsg>() {
                @Override
                public void onError(Throwable e) {
                    XLog.i("pullOfflineMsg", "拉取离线消息失败");
                }

                @Override
                public void onNext(OfflineMsg result) {
                    MBThreadPoolExecutor.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            handleOfflineMsg(result, isSetMsgObserver);
                        }
                    });
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onSubscribe(Disposable d) {

                }
            });
        }
    }

    /**
     * For each group it filters with storage side effects, saves what is kept, and updates the
     * session with the newest kept message and the kept count as unread, then notifies. Afterwards
     * it may offer history sync. initialRemote and initialLocal still hold the values read in
     * init, so a login that just fetched initial data (initialRemote 1 or initialLocal false) is
     * offered sync when newRegister is -1.
     */
    private synchronized void handleOfflineMsg(OfflineMsg result, boolean isSetMsgObserver) {
        if (result.getGroupMsgProtocolList().size() > 0) {
            int groupLength = result.getGroupMsgProtocolList().size();
            for (int i = 0; i < groupLength; i++) {
                OfflineMsg.GroupMsgProtocol beanTemp = result.getGroupMsgProtocolList().get(i);
                List<IMsg> msgInternalArray = beanTemp.getMsgProtocolList();
                List<IMsg> msgList = filterOfflineMsgs(beanTemp.getId(), msgInternalArray, true);
                if (msgList.size() > 0) {
                    IMsg lastMsg = msgList.get(msgList.size() - 1);
                    // The filter set each message's to field: to the group of the request for
                    // group messages, or to the group named in the content for kick and dismiss
                    // notices.
                    String groupId = String.valueOf(lastMsg.getTo());
                    groupMsgProvider.putMsgList(msgList, groupId);
                    // Passing the kept count adds every message as unread, because the filter
                    // marks each one unread and updateMsg2Session adds only for unread messages.
                    updateMsg2Session(lastMsg, msgList.size());
                    unread = getTotalUnread();
                    MBThreadPoolExecutor.runOnMainThread(() -> {
                        if (normalMsgService != null) {
                            normalMsgService.onBaleMsg(msgList, groupId);
                            normalMsgService.onTotalUnreadCount(unread);
                        }
                    });
                }
            }
        }
        // Posted after the per-group notices, so the sync dialog comes after the lists are
        // updated.
        MBThreadPoolExecutor.runOnMainThread(() -> {
            if (isSetMsgObserver && newRegister == -1) {
                if (initialRemote == 1 || !initialLocal) {
                    showAsyncMsgDialog();
                }
            }
        });


    }

    /**
     * Adds notReadCount over sessions whose shieldStatus is 0. For example, counts 3 (unshielded),
     * 5 (shielded) and 2 (unshielded) give 5.
     */
    private int getTotalUnread() {
        int tempUnread = 0;
        for (Session tempSession : sessionList) {
            if (tempSession.getShieldStatus() == 0) {
                tempUnread += tempSession.getNotReadCount();
            }
        }
        return tempUnread;
    }

    public void setSyncMsgService(ISyncMsgService syncMsgService) {
        this.syncMsgService = syncMsgService;
    }

    /**
     * Stores one page of history with isStorage false, so membership and group side effects are
     * not replayed. A missing session is created from the last (newest) message of each group's
     * list with no unread. Existing sessions keep their latest message.
     */
    private synchronized void handleHistoryMsg(OfflineMsg result) {

        if (result.getGroupMsgProtocolList().size() > 0) {
            for (int i = 0; i < result.getGroupMsgProtocolList().size(); i++) {
                OfflineMsg.GroupMsgProtocol beanTemp = result.getGroupMsgProtocolList().get(i);
                List<IMsg> msgInternalArray = beanTemp.getMsgProtocolList();
                // With isStorage false, member, group and user tables are not changed while the
                // page is replayed.
                List<IMsg> msgList = filterOfflineMsgs(beanTemp.getId(), msgInternalArray, false);
                if (msgList.size() > 0) {
                    IMsg firstMsg = msgList.get(0);
                    // The group id comes from the first kept message, while handleOfflineMsg takes
                    // it from the last.
                    String groupId = String.valueOf(firstMsg.getTo());
                    groupMsgProvider.putMsgList(msgList, groupId);
                    if (!isExistSession(groupId)) {
                        updateMsg2Session(msgList.get(msgList.size() - 1), 0);
                    }
                    // History adds no unread, but the total is still recomputed and sent with the
                    // page.
                    unread = getTotalUnread();
                    MBThreadPoolExecutor.runOnMainThread(() -> {
                        if (normalMsgService != null) {
                            normalMsgService.onTotalUnreadCount(unread);
                            normalMsgService.onBaleMsg(msgList, groupId);
                        }
                    });
                }
            }
        }

    }

    /**
     * Flattens each bale (session type 1, message type 99) into its children, giving each child
     * the parent's session type and to field. Every message then goes through the per-message
     * handler. Kept messages stay in input order, and the input objects are changed in place.
     */
    public List<IMsg> filterOfflineMsgs(String sessionId, List<IMsg> msgArray, boolean isStorage) {
        List<IMsg> msgList = new ArrayList<>();
        for (IMsg tempMsg : msgArray) {
            int msgType = tempMsg.getMessageType();
            if (tempMsg.getSessionType() == 1 && msgType == 99) {
                for (IMsg child : tempMsg.getMessageContents()) {
                    child.setSessionType(tempMsg.getSessionType());
                    child.setTo(tempMsg.getTo());
                    IMsg validateMsg = handleOfflineMsg(child, sessionId, isStorage);
                    if (validateMsg != null) {
                        msgList.add(validateMsg);
                    }
                }
            } else {
                IMsg validateMsg = handleOfflineMsg(tempMsg, sessionId, isStorage);
                if (validateMsg != null) {
                    msgList.add(validateMsg);
                }
            }
        }
        return msgList;
    }

    /**
     * Marks the message sent and unread, then builds its display text by type for group sessions
     * (1) and system sessions (7). It returns null for messages that only carry side effects, for
     * types with no branch and for ids already stored in the session. Side effects run only when
     * isStorage is true.
     */
    private IMsg handleOfflineMsg(IMsg tempMsg, String sessionId, boolean isStorage) {
        tempMsg.setMsgSendStatus(1);
        tempMsg.setMsgReadStatus(0);
        int messageType = tempMsg.getMessageType();
        int sessionType = tempMsg.getSessionType();
        if (sessionType == 1) {
            // The to field is forced to the requested session id, which must parse as a long.
            tempMsg.setTo(Long.parseLong(sessionId));

            if (messageType == 2) {
                tempMsg.getVoiceContent().setIsPlayed(0);
                // Voice messages from this path always start as unplayed, and DigestUtil builds
                // their preview text.
                tempMsg.setMessageContent(DigestUtil.getDefaultDigest(tempMsg));
            } else if (messageType == 12) {
                IMsg.GroupJoin groupJoin = tempMsg.getGroupJoin();
                String accountId = groupJoin.getAccountId();
                // The user's own join notices are dropped.
                if (accountId.equals(myId)) {
                    return null;
                }
                String groupNick = groupJoin.getGroupNick();
                // The group nick is used when present, otherwise the IM nick.
                tempMsg.setMessageContent((TextUtils.isEmpty(groupNick) ? groupJoin.getImNick() : groupNick) + "已加入群聊");
                if (isStorage) {
                    saveMemberAndUserInfo(sessionId, groupJoin);
                }
            } else if (messageType == 15) {
                IMsg.GroupAccount groupAccount = tempMsg.getGroupAccount();
                MemberInfo memberInfoTemp = new MemberInfo();
                String memberId = String.valueOf(groupAccount.getAccountId());
                String groupIdTemp = String.valueOf(tempMsg.getTo());
                memberInfoTemp.setAccountId(memberId);
                memberInfoTemp.setGroupId(groupIdTemp);
                String nickTemp = groupAccount.getGroupNick();
                if (nickTemp != null) {
                    memberInfoTemp.setGroupNick(nickTemp);
                } else {
                    // With no group nick, the IM nick from the user table is used in the text
                    // only; the member row written below keeps no nick.
                    nickTemp = userInfoProvider.getUserInfo(memberId).getImNick();
                }
                int role = groupAccount.getGroupRole();
                // Role 0 updates the member row and shows nothing. Any other role is written and
                // shown as "nick + role label"; getRoleDesc gives an empty label for codes it does
                // not map.
                if (role == 0) {
                    if (isStorage) {
                        memberInfoProvider.updateMemberInfo(memberInfoTemp);
                    }
                    return null;
                } else {
                    memberInfoTemp.setGroupRole(role);
                    String roleDesc = getRoleDesc(role);

                    tempMsg.setMessageContent(nickTemp + "成为" + roleDesc);
                    if (isStorage) {
                        memberInfoProvider.updateMemberInfo(memberInfoTemp);
                    }
                }
            } else if (messageType == 13) {
                IMsg.GroupOut groupOut = tempMsg.getGroupOut();
                boolean isKick = groupOut.isKick();
                long kickId = groupOut.getKickAccountId();
                String memberId = groupOut.getAccountId();
                // A voluntary quit by the user is dropped, but a kick of the user is kept.
                if (!isKick && memberId.equals(myId)) {
                    return null;
                }
                String groupId = String.valueOf(tempMsg.getTo());
                // Names are looked up before the member row is deleted, so the leaving member is
                // still found.
                String memberNick = getMemberNick(groupId, memberId);
                if (isKick) {
                    String kicker = getMemberNick(groupId, String.valueOf(kickId));
                    tempMsg.setMessageContent(kicker + "把" + memberNick + "踢出群聊");
                } else {
                    tempMsg.setMessageContent(memberNick + "已退出群聊");
                }
                if (isStorage) {
                    memberInfoProvider.deleteGroupMember(memberId, groupId);
                }
            } else if (messageType == 14) {
                GroupInfo groupInfo = tempMsg.getGroupInfo();
                // Group info updates are never shown. The stored pin, shield and mute values are
                // copied over, so the incoming copy cannot reset them.
                groupInfo.setGroupId(sessionId);

                GroupInfo tempGroup = groupInfoProvider.getTeam(sessionId);
                groupInfo.setIsTop(tempGroup.getIsTop());
                groupInfo.setShieldStatus(tempGroup.getShieldStatus());
                groupInfo.setMuteStatus(tempGroup.getMuteStatus());
                if (isStorage) {
                    groupInfoProvider.updateGroupInfo(groupInfo);
                }
                return null;
            } else if (messageType == 5 || messageType == 1 || messageType == 16 || messageType == 17 || messageType == 18 || messageType == 19) {
                tempMsg.setMessageContent(DigestUtil.getDefaultDigest(tempMsg));
            } else if (messageType == 4 || messageType == 3) {
                tempMsg.setMessageContent(DigestUtil.getDefaultDigest(tempMsg));
            } else if (messageType == 6) {
                tempMsg.setMessageContent(tempMsg.getAtContent().getContent());
            } else if (messageType == 7) {
                //类型7不做处理
            } else if (messageType == 31) {
                int muteTemp = tempMsg.getMuteContent().getStatus();
                if (muteTemp == 1) {
                    tempMsg.setMessageContent("管理员开启全员禁言");
                } else {
                    tempMsg.setMessageContent("管理员开启全员发言");
                }
                if (isStorage) {
                    groupInfoProvider.updateMute(String.valueOf(tempMsg.getTo()), muteTemp);
                    // The mute callback fires only when storing, so history replay does not notify
                    // listeners.
                    if (normalMsgService != null) {
                        normalMsgService.onMsgMute(muteTemp);
                    }
                }
            } else if (messageType == 30) {
                String messageId = tempMsg.getMessageContent();
                //撤回消息，内容为被撤回消息的id
                if (TextUtils.isEmpty(messageId)) {
                    tempMsg.setMessageContent(getMemberNick(sessionId, String.valueOf(tempMsg.getFrom())) + "撤回了一条消息");
                } else {
                    // If the revoked message is stored (its from is non-null), it is rewritten in
                    // place as the revoke notice and this message is dropped. Otherwise this
                    // message becomes the notice and takes the revoked id as its own message id.
                    IMsg deleteMsg = groupMsgProvider.getMsgById(messageId, sessionId);
                    if (deleteMsg.getFrom() != null) {
                        deleteMsg.setMessageType(messageType);
                        String deleteFrom = String.valueOf(deleteMsg.getFrom());
                        // "你" is used when the revoked message was the user's own; otherwise the
                        // member nick is used.
                        deleteMsg.setMessageContent((deleteFrom.equals(myId) ? "你" : getMemberNick(sessionId, deleteFrom)) + "撤回了一条消息");
                        if (isStorage) {
                            groupMsgProvider.updateMsg(deleteMsg);
                            revokeMsgAndUpdateUI(deleteMsg);
                        }
                        return null;
                    } else {
                        tempMsg.setMessageId(Long.parseLong(messageId));
                        tempMsg.setMessageContent(getMemberNick(sessionId, String.valueOf(tempMsg.getFrom())) + "撤回了一条消息");
                    }
                }
            } else if (messageType == 20) {
                tempMsg.setMessageContent(DigestUtil.getDefaultDigest(tempMsg));
            } else {
                return null;
            }
        } else if (sessionType == 7) {
            if (messageType == 11) {
                // For these system messages the content holds the group id. sessionId is reassigned
                // so the duplicate check below looks in that group.
                String myGroupId = tempMsg.getMessageContent();
                tempMsg.setMessageContent("你已被踢出群聊");
                if (isStorage) {
                    memberInfoProvider.deleteMemberOfMe(myGroupId);
                }
                tempMsg.setTo(Long.parseLong(myGroupId));
                sessionId = myGroupId;
            } else if (messageType == 16) {
                String myGroupId = tempMsg.getMessageContent();
                tempMsg.setMessageContent("此群已解散");
                if (isStorage) {
                    memberInfoProvider.deleteMemberOfMe(myGroupId);
                }
                tempMsg.setTo(Long.parseLong(myGroupId));
                sessionId = myGroupId;
            } else if (messageType == 10) {
                if (isStorage) {
                    IMsg.SystemJoinResult systemJoinResult = tempMsg.getSystemJoinResult();
                    // A successful join starts an async member fetch, and handleGroupMemberResult
                    // stores the notice later. The message itself is always dropped here.
                    if (systemJoinResult.isResult()) {
                        groupMemberList(tempMsg, systemJoinResult.getGroupId());
                    }
                }
                return null;
            } else if (messageType == 1) {
                UserInfo userInfo = new UserInfo();
                IMsg.SystemAccount account = tempMsg.getSystemAccount();
                // The user row is built from the system account; nick and icon are copied only
                // when present. The update is written only when storing, and the message is
                // dropped either way.
                if (account != null) {
                    String imNick = account.getImNick();
                    if (imNick != null) {
                        userInfo.setImNick(imNick);
                    }
                    String accountId = String.valueOf(account.getAccountId());
                    if (accountId != null) {
                        userInfo.setAccountId(accountId);
                    }
                    String iconUrl = account.getIconUrl();
                    if (iconUrl != null) {
                        userInfo.setIconUrl(iconUrl);
                    }
                    if (isStorage) {
                        userInfoProvider.updateUserInfo(userInfo);
                    }
                }
                return null;
            } else {
                return null;
            }
        }
        // Final duplicate check in the session chosen above. A message whose id is already stored
        // there is dropped, and so is any message when the message table provider is null.
        String msgId = String.valueOf(tempMsg.getMessageId());
        if (groupMsgProvider == null) {
            return null;
        }
        if (groupMsgProvider.isExistIMsg(sessionId, msgId)) {
            return null;
        }
        return tempMsg;
    }

    /**
     * Fetches the group's detail and member list. The result is handled on a new thread; errors
     * are only logged.
     */
    private void groupMemberList(IMsg tempMsg, String groupId) {
        HttpCall httpCall = HttpCall.getInstance(mContext);
        if (httpCall != null) {
            Observer observer = new Observer<JoinGroup>() {
                @Override
                public void onError(Throwable e) {
                    XLog.i("sss", "xxxx");
                }

                @Override
                public void onNext(JoinGroup result) {
                    new Thread() {
                        @Override
                        public void run() {
                            handleGroupMemberResult(result, tempMsg, groupId);

                        }
                    }.start();

                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onSubscribe(Disposable d) {

                }
            };
            Map map = new HashMap();
            map.put("groupId", groupId);
            httpCall.groupMemberList(map, observer);
        }
    }

    /**
     * Stores the group detail, builds a member row for every member and a user row only for
     * accounts not yet in userInfoList, and stores the members. It then saves and announces the
     * join notice, and only after that stores and caches the new users.
     */
    private synchronized void handleGroupMemberResult(JoinGroup result, IMsg tempMsg, String groupId) {
        List<IMsg.GroupJoin> groupMembers = result.getAccountList();
        GroupInfo groupInfo = result.getGroupDetail();
        groupInfoProvider.putGroupInfo(groupInfo);
        List<MemberInfo> memberInfoList = new ArrayList<>();
        List<UserInfo> userInfoArray = new ArrayList<>();

        for (int i = 0; i < groupMembers.size(); i++) {
            IMsg.GroupJoin tempMember = groupMembers.get(i);
            // saveUserInfo returns null for accounts already cached, so no user is added twice.
            UserInfo tempInfo = saveUserInfo(tempMember);
            if (tempInfo != null) {
                userInfoArray.add(tempInfo);
            }
            MemberInfo tempMemberInfo = saveMemberInfo(groupId, tempMember);
            memberInfoList.add(tempMemberInfo);

        }
        XLog.e(TAG, "存储群成员开始时间：" + System.currentTimeMillis());
        memberInfoProvider.putMemberInfoList(memberInfoList);

        XLog.e(TAG, "存储群成员结束时间：" + System.currentTimeMillis());
        tempMsg.setMessageContent("你已加入群聊");
        // The notice is moved to the joined group, whose id must parse as a long.
        tempMsg.setTo(Long.parseLong(groupId));

        handleGroupMemberListener(tempMsg);
        XLog.e(TAG, "存储成员开始时间：" + System.currentTimeMillis());
        userInfoProvider.putUserInfoList(userInfoArray);
        XLog.e(TAG, "存储成员结束时间：" + System.currentTimeMillis());
        userInfoList.addAll(userInfoArray);

    }

    /**
     * The session gets one unread and the total is recomputed from sessions.
     */
    private void handleGroupMemberListener(IMsg tempMsg) {
        String groupId = String.valueOf(tempMsg.getTo());
        groupMsgProvider.putMsg(tempMsg);
        updateMsg2Session(tempMsg, 1);
        unread = getTotalUnread();

        if (normalMsgService != null) {
            MBThreadPoolExecutor.runOnMainThread(() -> {
                normalMsgService.onTotalUnreadCount(unread);
                normalMsgService.onJoinResult(tempMsg, groupId);
            });
        }
    }

    /**
     * The same observer goes to both the receiver and the QoS daemon, so frames from either take
     * one path.
     */
    private void setMsgObserver() {
        LocalDataReciever.getInstance().setMsgObserver(msgObserver);
        QoS4SendDaemon.getInstance().setMsgObserver(msgObserver);
    }

    /**
     * For a known session, unread grows by tempUnread only when the message is unread, then the
     * last message and time are replaced and written. For example, 2 unread plus an unread message
     * with tempUnread 3 gives 5; a read message leaves 2. An unknown session is built, stored and
     * added to both lists. The list is then re-sorted.
     */
    public void updateMsg2Session(IMsg tempMsg, int tempUnread) {
        String sessionId = String.valueOf(tempMsg.getTo());
        if (isExistSession(sessionId)) {
            for (Session tempSession : sessionList) {
                if (sessionId.equals(tempSession.getSessionId())) {
                    if (tempMsg.getMsgReadStatus() == 0) {
                        tempSession.setNotReadCount(tempSession.getNotReadCount() + tempUnread);
                    }
                    tempSession.setLastMessage(tempMsg);
                    tempSession.setLastMessageTime(String.valueOf(tempMsg.getMessageTime()));
                    sessionProvider.updateSession(tempSession);
                    break;
                }
            }
        } else {
            Session tempSession = IMsg2Session(tempMsg, tempUnread);
            sessionProvider.putSession(tempSession);
            oldSessionIds.add(sessionId);
            sessionList.add(tempSession);
        }
        sortSessions(sessionList);
    }

    /**
     * Membership is judged by oldSessionIds alone.
     */
    private boolean isExistSession(String sessionId) {
        if (!oldSessionIds.contains(sessionId)) {
            return false;
        }
        return true;
    }

    /**
     * Deletes the group, its members, its session and its messages from the tables, then drops the
     * session from both lists and recomputes the total.
     */
    public void exitGroupUpdateSessionData(String groupId) {
        groupInfoProvider.deleteGroup(groupId);
        memberInfoProvider.deleteGroupAllMember(groupId);
        sessionProvider.deleteSession(groupId);
        groupMsgProvider.deleteGroupMsg(groupId);

        if (oldSessionIds.contains(groupId)) {
            oldSessionIds.remove(groupId);
            for (Session tempSession : sessionList) {
                if (tempSession.getSessionId().equals(groupId)) {
                    sessionList.remove(tempSession);
                    break;
                }
            }
        }
        unread = getTotalUnread();
    }

    /**
     * Always deletes the session and its messages. Group and member rows are kept while the user
     * is still a member. The session leaves both lists and the total is recomputed.
     */
    public void deleteSessionUpdateSession(Session session) {
        String sessionId = session.getSessionId();
        sessionProvider.deleteSession(sessionId);
        groupMsgProvider.deleteGroupMsg(sessionId);
        boolean isMyGroup = memberInfoProvider.isMyGroup(sessionId);
        if (!isMyGroup) {
            groupInfoProvider.deleteGroup(sessionId);
            memberInfoProvider.deleteGroupAllMember(sessionId);
        }

        int index = oldSessionIds.indexOf(sessionId);
        oldSessionIds.remove(sessionId);
        for (int i = 0; i < sessionList.size(); i++) {
            Session sessionTemp = sessionList.get(i);
            if (sessionTemp.getSessionId().equals(sessionId)) {
                sessionList.remove(i);
                break;
            }
        }
        unread = getTotalUnread();
    }

    /**
     * Asks the server first with session type 1, the id and the flag. Local pin state changes only
     * when the server answers true; an error only shows a toast.
     */
    public void updateSessionTop(int enable, String sessionId, ISessionTopService listener) {
        HttpCall httpCall = HttpCall.getInstance(mContext);
        if (httpCall != null) {
            Observer observer = new Observer<Boolean>() {
                @Override
                public void onError(Throwable e) {
                    XUtils.showFailureToast("修改失败");
                }

                @Override
                public void onNext(Boolean result) {
                    if (result) {
                        handleSessionTop(enable, sessionId, listener);
                    }
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onSubscribe(Disposable d) {

                }
            };

            Map map = new HashMap();
            map.put("sessionType", 1);
            map.put("sessionId", sessionId);
            map.put("enable", enable);
            httpCall.updateSessionTop(map, observer);
        }
    }

    /**
     * Runs on the background pool under the IMHelper monitor. The group's isTop is written first
     * because the comparator reads pin state from the group table, then the session copy is
     * updated and the list re-sorted. The listener is then told on the main thread.
     */
    private void handleSessionTop(int enable, String sessionId, ISessionTopService listener) {
        MBThreadPoolExecutor.runInBackground(new Runnable() {
            @Override
            public void run() {
                synchronized (IMHelper.this) {
                    GroupInfo groupInfo = groupInfoProvider.getTeam(sessionId);
                    groupInfo.setIsTop(enable);
                    groupInfoProvider.updateGroupInfo(groupInfo);
                    for (Session tempSession : sessionList) {
                        if (tempSession.getSessionId().equals(sessionId)) {
                            tempSession.setIsTop(enable);
                            sessionProvider.updateSession(tempSession);
                            break;
                        }
                    }
                    sortSessions(sessionList);
                }
                MBThreadPoolExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSessionTopSuccess();
                        }
                    }
                });
            }
        });
    }

    /**
     * Deletes the group's messages, then zeroes the session's unread, clears its last message and
     * sets its time to now. The list is not re-sorted here.
     */
    public void clearMsgUpdateSessionData(String groupId) {
        groupMsgProvider.deleteGroupMsg(groupId);
        if (oldSessionIds.contains(groupId)) {
            for (Session tempSession : sessionList) {
                if (tempSession.getSessionId().equals(groupId)) {
                    tempSession.setNotReadCount(0);
                    tempSession.setLastMessage(null);
                    tempSession.setLastMessageTime(String.valueOf(System.currentTimeMillis()));
                    sessionProvider.updateSession(tempSession);
                    break;
                }
            }
        }
        unread = getTotalUnread();
    }

    /**
     * Marks the group's messages read in the table and zeroes the session's count before the total
     * is recomputed.
     */
    public void groupMsgReadUpdateSessionData(String groupId) {
        groupMsgProvider.setGroupUnread2Read(groupId);
        if (oldSessionIds.contains(groupId)) {
            for (Session tempSession : sessionList) {
                if (tempSession.getSessionId().equals(groupId)) {
                    tempSession.setNotReadCount(0);
                    sessionProvider.updateSession(tempSession);
                    break;
                }
            }
        }
        unread = getTotalUnread();
    }

    /**
     * Writes shield state to both the group row and the session. getTotalUnread skips shielded
     * sessions, so turning shield on drops that session from the total.
     */
    public void updateSessionShield(int enable, String groupId) {
        GroupInfo groupInfo = groupInfoProvider.getTeam(groupId);
        groupInfo.setShieldStatus(enable);
        groupInfoProvider.updateGroupInfo(groupInfo);

        if (oldSessionIds.contains(groupId)) {
            for (Session tempSession : sessionList) {
                if (tempSession.getSessionId().equals(groupId)) {
                    tempSession.setShieldStatus(enable);
                    sessionProvider.updateSession(tempSession);
                    break;
                }
            }
        }
        unread = getTotalUnread();
    }

    /**
     * Updates name and avatar in memory only; the session table is not written.
     */
    private void updateGroupInfo2SessionData(GroupInfo groupInfo) {
        String groupId = groupInfo.getGroupId();
        if (oldSessionIds.contains(groupId)) {
            for (Session tempSession : sessionList) {
                if (tempSession.getSessionId().equals(groupId)) {
                    tempSession.setSessionName(groupInfo.getGroupName());
                    tempSession.setAvatar(groupInfo.getGroupIconUrl());
                    break;
                }
            }
        }
    }

    /**
     * Replaces the last message after a delete. A null message sets the time to now. Only known
     * sessions change, and the list is then re-sorted.
     */
    public void updateDeleteMsg2SessionData(String groupId, IMsg lastMsg) {
        if (oldSessionIds.contains(groupId)) {
            for (Session tempSession : sessionList) {
                if (tempSession.getSessionId().equals(groupId)) {
                    tempSession.setLastMessage(lastMsg);
                    if (lastMsg != null) {
                        tempSession.setLastMessageTime(String.valueOf(lastMsg.getMessageTime()));
                    } else {
                        tempSession.setLastMessageTime(String.valueOf(System.currentTimeMillis()));
                    }
                    sessionProvider.updateSession(tempSession);
                    break;
                }
            }
            sortSessions(sessionList);
        }
    }

    /**
     * Works like updateDeleteMsg2SessionData, but an unknown session is created with no unread. In
     * that case lastMsg must be non-null, because updateMsg2Session reads its to field.
     */
    public void updatePullMsg2SessionData(String groupId, IMsg lastMsg) {
        if (oldSessionIds.contains(groupId)) {
            for (Session tempSession : sessionList) {
                if (tempSession.getSessionId().equals(groupId)) {
                    tempSession.setLastMessage(lastMsg);
                    if (lastMsg != null) {
                        tempSession.setLastMessageTime(String.valueOf(lastMsg.getMessageTime()));
                    } else {
                        tempSession.setLastMessageTime(String.valueOf(System.currentTimeMillis()));
                    }
                    sessionProvider.updateSession(tempSession);
                    break;
                }
            }
            sortSessions(sessionList);
        } else {
            updateMsg2Session(lastMsg, 0);
        }
    }

    /**
     * Every session built here gets session type 1. Name, avatar, shield and pin are copied only
     * when a group row exists.
     */
    private Session IMsg2Session(IMsg tempMsg, int tempUnread) {
        Session tempSession = new Session();
        String sessionId = String.valueOf(tempMsg.getTo());
        GroupInfo tempInfo = groupInfoProvider.getTeam(sessionId);
        tempSession.setSessionId(sessionId);
        tempSession.setSessionType(1);
        if (tempInfo != null) {
            tempSession.setAvatar(tempInfo.getGroupIconUrl());
            tempSession.setSessionName(tempInfo.getGroupName());
            tempSession.setShieldStatus(tempInfo.getShieldStatus());
            tempSession.setIsTop(tempInfo.getIsTop());
        }
        tempSession.setNotReadCount(tempUnread);
        tempSession.setLastMessageTime(String.valueOf(tempMsg.getMessageTime()));
        tempSession.setLastMessage(tempMsg);
        return tempSession;
    }

    /**
     * Finds the locally sent message by app key in its group. A non-zero server id means success:
     * the id, status 1 and server time are stored. Zero means failure: status 2 is stored and the
     * error code is chosen from messageTime. Both cases update the session and notify on the main
     * thread.
     */
    private void updateAckMsgData(MsgProtoBuf.msg_protocol protocolMsg) {
        String groupId = String.valueOf(protocolMsg.getTo());
        // The message must already be stored under this app key, or later calls on it would have
        // no object to work on.
        IMsg tempMsg = groupMsgProvider.getMsgByKey(protocolMsg.getAppKey(), groupId);
        if (protocolMsg.getMessageId() != 0) {
            tempMsg.setMessageId(protocolMsg.getMessageId());
            tempMsg.setMsgSendStatus(1);
            tempMsg.setMessageTime(protocolMsg.getMessageTime());
            groupMsgProvider.updateAckMsg(tempMsg);
            updateMsg2Session(tempMsg, 1);
            MBThreadPoolExecutor.runOnMainThread(() -> {
                if (ackMsgService != null) {
                    ackMsgService.onAckMsg(tempMsg, groupId);
                }
            });
        } else {
            tempMsg.setMsgSendStatus(2);
            groupMsgProvider.updateAckMsg(tempMsg);
            if (protocolMsg.getMessageTime() == -1) {
                sendErrorCode = -1;
            } else {
                sendErrorCode = -2;
            }
            updateMsg2Session(tempMsg, 1);
            MBThreadPoolExecutor.runOnMainThread(() -> {
                if (ackMsgService != null) {
                    ackMsgService.onAckMsgSendFail(tempMsg, sendErrorCode);
                }
            });
        }
    }

    /**
     * Rebuilds both lists from the session table, skipping ids that are null, "0" or "null". Group
     * fields are overlaid, and unshielded counts are added to unread, which init zeroed first. The
     * listener is told only if it was set before login. The list is left in table order and is not
     * sorted.
     */
    private void initSessionsData() {
        sessionList.clear();
        oldSessionIds.clear();
        List<Session> sessionArray = sessionProvider.getSessionList();
        int length = sessionArray.size();

        for (int i = 0; i < length; i++) {
            Session tempSession = sessionArray.get(i);
            String sessionId = tempSession.getSessionId();
            if (sessionId == null || sessionId.equals("0") || sessionId.equals("null")) {
                continue;
            }
            oldSessionIds.add(sessionId);
            GroupInfo tempInfo = groupInfoProvider.getTeam(sessionId);
            if (tempInfo != null) {
                tempSession.setSessionName(tempInfo.getGroupName());
                tempSession.setAvatar(tempInfo.getGroupIconUrl());
                tempSession.setShieldStatus(tempInfo.getShieldStatus());
                tempSession.setIsTop(tempInfo.getIsTop());
            }
            sessionList.add(tempSession);
            if (tempSession.getShieldStatus() == 0) {
                unread += tempSession.getNotReadCount();
            }
        }

        if (normalMsgService != null) {
            normalMsgService.onTotalUnreadCount(unread);
        }
    }

    /**
     * Returns the live list, not a copy, so caller changes alter this state.
     */
    public List<String> getOldSessionIds() {
        return oldSessionIds;
    }

    /**
     * Also returns the live list that getTotalUnread and sortSessions use.
     */
    public List<Session> getSessionList() {
        return sessionList;
    }

    /**
     * Same batch-and-throttle step as the live observer path, without its delayed flush, run on
     * its own thread.
     */
    private class Consumer extends Thread {
        private MsgProtoBuf.msg_protocol msg;

        public Consumer(MsgProtoBuf.msg_protocol msg) {
            this.msg = msg;
        }

        @Override
        public void run() {
            super.run();
            startHandleBaleMsg(msg);
            if (System.currentTimeMillis() - anchorTime >= 1000) {
                anchorTime = System.currentTimeMillis();
                handleBaleMsg();
            }
        }
    }

    /**
     * Each child gets the parent's to field and session type before conversion. Children converted
     * to null are left out. The rest are appended to the group's buffer, which may be stored
     * empty; handleBaleMsg skips empty buffers.
     */
    private void startHandleBaleMsg(MsgProtoBuf.msg_protocol protocolMsg) {
        List<MsgProtoBuf.msg_protocol> messageContentsList = protocolMsg.getMessageContentsList();
        String groupId = String.valueOf(protocolMsg.getTo());
        Iterator<MsgProtoBuf.msg_protocol> iterator = messageContentsList.iterator();
        List<IMsg> currentList = new ArrayList<>();
        while (iterator.hasNext()) {

            MsgProtoBuf.msg_protocol protocolTemp = iterator.next();
            MsgProtoBuf.msg_protocol.Builder builder = protocolTemp.toBuilder();
            builder.setTo(protocolMsg.getTo()).setSessionType(protocolMsg.getSessionType());
            IMsg tempMsg = MsgProtoBuf2IMsg(builder.build());
            if (tempMsg != null) {
                currentList.add(tempMsg);
            }
        }
        if (!baleMap.containsKey(groupId)) {
            baleMap.put(groupId, currentList);
        } else {
            baleMap.get(groupId).addAll(currentList);

        }
    }

    /**
     * Saves each non-empty group buffer, then clears the whole map. Callers hold the IMHelper
     * monitor so the map is not changed during the loop.
     */
    private void handleBaleMsg() {
        for (Map.Entry<String, List<IMsg>> entry : baleMap.entrySet()) {
            String groupId = entry.getKey();
            List<IMsg> childList = entry.getValue();
            if (childList.size() > 0) {
                saveBaleMsgAndUpdateUI(groupId, childList);
            }
        }
        baleMap.clear();
    }

    private void logForBale() {
        count += 1;
        XLog.e("dev_user", count + "xxx");
    }

    /**
     * The last element becomes the session's last message. Every child counts as unread in the
     * session, and the total is recomputed from sessions.
     */
    private void saveBaleMsgAndUpdateUI(String groupId, List<IMsg> childList) {
        groupMsgProvider.putMsgList(childList, groupId);
        updateMsg2Session(childList.get(childList.size() - 1), childList.size());
        unread = getTotalUnread();
        MBThreadPoolExecutor.runOnMainThread(() -> {
            if (normalMsgService != null) {
                normalMsgService.onBaleMsg(childList, groupId);
                normalMsgService.onTotalUnreadCount(unread);
            }
        });
    }

    /**
     * Converts a live frame. Content types get their payload and a DigestUtil preview. Joins and
     * quits are saved and announced here, then return null. Group info, role-0 and system account
     * updates write their tables and return null. Other kept messages are returned after a
     * duplicate check, and types with no branch give null.
     */
    private IMsg MsgProtoBuf2IMsg(MsgProtoBuf.msg_protocol protocolMsg) {
        IMsg tempMsg = new IMsg();
        tempMsg.setMsgSendStatus(1);
        tempMsg.setMsgReadStatus(0);
        tempMsg.setAppKey(protocolMsg.getAppKey());
        int sessionType = protocolMsg.getSessionType();
        tempMsg.setSessionType(sessionType);
        long messageId = protocolMsg.getMessageId();
        tempMsg.setMessageId(messageId);
        tempMsg.setTo(protocolMsg.getTo());
        tempMsg.setFrom(protocolMsg.getFrom());
        tempMsg.setMessageTime(protocolMsg.getMessageTime());
        int messageType = protocolMsg.getMessageType();
        tempMsg.setMessageType(messageType);
        if (sessionType == 1) {
            if (messageType == 1) {
                tempMsg.setMessageContent(protocolMsg.getMessageContent());
            } else if (messageType == 3) {
                IMsg.ImageDTO dtoTemp = new IMsg.ImageDTO();
                dtoTemp.setImageUrl(protocolMsg.getImageContent().getImageUrl());
                dtoTemp.setThImageUrl(protocolMsg.getImageContent().getImageUrl());
                tempMsg.setImageContent(dtoTemp);
                tempMsg.setMessageContent(DigestUtil.getDefaultDigest(tempMsg));
            } else if (messageType == 2) {
                IMsg.VoiceDTO dtoTemp = new IMsg.VoiceDTO();
                dtoTemp.setLength(protocolMsg.getVoiceContent().getLength());
                dtoTemp.setIsPlayed(0);
                dtoTemp.setVoiceUrl(protocolMsg.getVoiceContent().getVoiceUrl());
                tempMsg.setVoiceContent(dtoTemp);
                tempMsg.setMessageContent(DigestUtil.getDefaultDigest(tempMsg));
            } else if (messageType == 4) {
                IMsg.VideoDTO dtoTemp = new IMsg.VideoDTO();
                dtoTemp.setLength(protocolMsg.getVideoContent().getLength());
                dtoTemp.setImageUrl(protocolMsg.getVideoContent().getImageUrl());
                dtoTemp.setVideoUrl(protocolMsg.getVideoContent().getVideoUrl());
                tempMsg.setVideoContent(dtoTemp);
                tempMsg.setMessageContent(DigestUtil.getDefaultDigest(tempMsg));
            } else if (messageType == 5) {
                IMsg.Card cardTemp = new IMsg.Card();
                cardTemp.setAccountId(String.valueOf(protocolMsg.getCardContent().getAccountId()));
                cardTemp.setIconUrl(protocolMsg.getCardContent().getIconUrl());
                cardTemp.setCompany(protocolMsg.getCardContent().getCompany());
                cardTemp.setPosition(protocolMsg.getCardContent().getPosition());
                cardTemp.setImNick(protocolMsg.getCardContent().getImNick());
                cardTemp.setSign(protocolMsg.getCardContent().getSign());
                tempMsg.setCardContent(cardTemp);
                tempMsg.setMessageContent(DigestUtil.getDefaultDigest(tempMsg));

            } else if (messageType == 16) {
                MsgProtoBuf.msg_protocol.share_activity activity = protocolMsg.getShareActivity();
                IMsg.Event eventTemp = new IMsg.Event();
                eventTemp.setActivityId(activity.getActivityId());
                eventTemp.setActivityAddr(activity.getActivityAddr());
                eventTemp.setActivityImgUrl(activity.getActivityImgUrl());
                eventTemp.setActivityTime(activity.getActivityTime());
                eventTemp.setActivityName(activity.getActivityName());
                tempMsg.setShareActivity(eventTemp);
                tempMsg.setMessageContent(DigestUtil.getDefaultDigest(tempMsg));
            } else if (messageType == 17) {
                MsgProtoBuf.msg_protocol.share_brand brand = protocolMsg.getShareBrand();
                IMsg.Brand brandTemp = new IMsg.Brand();
                brandTemp.setBrandId(brand.getBrandId());
                brandTemp.setBrandCountry(brand.getBrandCountry());
                brandTemp.setBrandName(brand.getBrandName());
                brandTemp.setBrandPrice(brand.getBrandPrice());
                brandTemp.setLogoUrl(brand.getLogoUrl());
                brandTemp.setMainCategoryList(brand.getMainCategoryListList());
                tempMsg.setShareBrand(brandTemp);
                tempMsg.setMessageContent(DigestUtil.getDefaultDigest(tempMsg));
            } else if (messageType == 18) {
                MsgProtoBuf.msg_protocol.share_circle circle = protocolMsg.getShareCircle();
                IMsg.Circle circleTemp = new IMsg.Circle();
                circleTemp.setCircleId(circle.getCircleId());
                // The circle content type arrives as a string and must parse as an int.
                circleTemp.setContentType(Integer.parseInt(circle.getContentType()));
                circleTemp.setMainPictureUrl(circle.getMainPictureUrl());
                circleTemp.setTextContent(circle.getTextContent());
                tempMsg.setShareCircle(circleTemp);
                tempMsg.setMessageContent(DigestUtil.getDefaultDigest(tempMsg));
            } else if (messageType == 19) {
                MsgProtoBuf.msg_protocol.share_live live = protocolMsg.getShareLive();
                IMsg.Live liveTemp = new IMsg.Live();
                liveTemp.setLiveId(live.getLiveId());
                liveTemp.setLiveName(live.getLiveName());
                liveTemp.setLiveTime(live.getLiveTime());
                tempMsg.setShareLive(liveTemp);
                tempMsg.setMessageContent(DigestUtil.getDefaultDigest(tempMsg));
            } else if (messageType == 20) {
                MsgProtoBuf.msg_protocol.share_group group = protocolMsg.getShareGroup();
                IMsg.ShareGroup shareGroup = new IMsg.ShareGroup();
                shareGroup.setGroupId(String.valueOf(group.getGroupId()));
                shareGroup.setGroupName(group.getGroupName());
                shareGroup.setGroupIconUrl(group.getGroupIconUrl());
                shareGroup.setGroupMark(String.valueOf(group.getGroupMark()));
                shareGroup.setInvitationCode(group.getInvitationCode());
                tempMsg.setShareGroup(shareGroup);
                tempMsg.setMessageContent(DigestUtil.getDefaultDigest(tempMsg));
            } else if (messageType == 12) {
                MsgProtoBuf.msg_protocol.group_join joinTemp = protocolMsg.getGroupJoin();
                String joinId = String.valueOf(joinTemp.getAccountId());
                // The user's own join notices are dropped.
                if (joinId.equals(myId)) {
                    return null;
                }
                IMsg.GroupJoin joinerTemp = new IMsg.GroupJoin();
                joinerTemp.setAccountId(joinId);
                joinerTemp.setGroupNick(joinTemp.getGroupNick());
                joinerTemp.setImNick(joinTemp.getImNick());
                joinerTemp.setGroupRole(joinTemp.getGroupRole());
                tempMsg.setGroupJoin(joinerTemp);

                String nickTemp = joinTemp.getGroupNick();
                tempMsg.setMessageContent((TextUtils.isEmpty(nickTemp) ? joinTemp.getImNick() : nickTemp) + "已加入群聊");
                tempMsg.setFrom(joinTemp.getAccountId());
                String groupId = String.valueOf(tempMsg.getTo());
                // Joins are saved and counted here with one unread. Returning null keeps
                // saveMsgAndUpdateUI from saving the message a second time.
                saveMemberAndUserInfo(groupId, joinerTemp);
                groupMsgProvider.putMsg(tempMsg);
                updateMsg2Session(tempMsg, 1);
                unread = getTotalUnread();
                MBThreadPoolExecutor.runOnMainThread(() -> {
                    if (normalMsgService != null) {
                        normalMsgService.onMemberCountUpdate(tempMsg, groupId);
                        normalMsgService.onTotalUnreadCount(unread);
                    }
                });
                return null;
            } else if (messageType == 13) {
                IMsg.GroupOut groupOut = new IMsg.GroupOut();
                String quitId = String.valueOf(protocolMsg.getGroupOut().getAccountId());
                groupOut.setAccountId(quitId);
                boolean isKick = protocolMsg.getGroupOut().getIsKick();
                // A voluntary quit by the user is ignored; a kick of the user is still shown.
                if (!isKick && quitId.equals(myId)) {
                    return null;
                }
                long kickId = protocolMsg.getGroupOut().getKickAccountId();
                groupOut.setKick(isKick);
                groupOut.setKickAccountId(kickId);
                String groupId = String.valueOf(tempMsg.getTo());
                // Names are resolved before the member row is deleted further down.
                String nickTemp = getMemberNick(groupId, groupOut.getAccountId());

                if (isKick) {
                    String kicker = getMemberNick(groupId, String.valueOf(kickId));
                    tempMsg.setMessageContent(kicker + "把" + nickTemp + "踢出群聊");
                } else {
                    tempMsg.setMessageContent(nickTemp + "已退出群聊");
                }
                tempMsg.setGroupOut(groupOut);
                tempMsg.setFrom(protocolMsg.getGroupOut().getAccountId());

                memberInfoProvider.deleteGroupMember(quitId, groupId);
                groupMsgProvider.putMsg(tempMsg);
                updateMsg2Session(tempMsg, 1);
                unread = getTotalUnread();

                MBThreadPoolExecutor.runOnMainThread(() -> {
                    if (normalMsgService != null) {
                        normalMsgService.onMemberCountUpdate(tempMsg, groupId);
                        normalMsgService.onTotalUnreadCount(unread);
                    }
                });
                return null;

            } else if (messageType == 6) {
                IMsg.AitDTO atTemp = new IMsg.AitDTO();
                List<Long> arrayTemp = protocolMsg.getAtContent().getAccountIdsList();
                List<String> accountIds = new ArrayList<>();
                for (int i = 0; i < arrayTemp.size(); i++) {
                    Long idTemp = arrayTemp.get(i);
                    accountIds.add(String.valueOf(idTemp));
                }
                atTemp.setAccountIds(accountIds);
                atTemp.setAll(protocolMsg.getAtContent().getIsAll());
                atTemp.setContent(protocolMsg.getAtContent().getContent());
                tempMsg.setAtContent(atTemp);
                tempMsg.setMessageContent(protocolMsg.getAtContent().getContent());
            } else if (messageType == 15) {
                MsgProtoBuf.msg_protocol.group_account tempAccount = protocolMsg.getGroupAccount();
                String accountId = String.valueOf(tempAccount.getAccountId());
                String groupIdTemp = String.valueOf(protocolMsg.getTo());

                MemberInfo memberInfoTemp = new MemberInfo();
                memberInfoTemp.setAccountId(accountId);
                memberInfoTemp.setGroupId(groupIdTemp);
                IMsg.GroupAccount groupAccount = new IMsg.GroupAccount();
                groupAccount.setAccountId(accountId);
                String nickTemp = tempAccount.getGroupNick();
                if (nickTemp != null) {
                    groupAccount.setGroupNick(nickTemp);
                    memberInfoTemp.setGroupNick(nickTemp);
                }
                int role = tempAccount.getGroupRole();
                // Role 0 updates the member silently and ends here.
                if (role == 0) {
                    tempMsg.setGroupAccount(groupAccount);
                    memberInfoProvider.updateMemberInfo(memberInfoTemp);
                    return null;
                } else {
                    groupAccount.setGroupRole(role);
                    String roleDesc = getRoleDesc(role);
                    String memberNick = getMemberNick(groupIdTemp, accountId);
                    tempMsg.setMessageContent(memberNick + "成为" + roleDesc);
                    tempMsg.setGroupAccount(groupAccount);

                    memberInfoTemp.setGroupRole(role);
                    memberInfoProvider.updateMemberInfo(memberInfoTemp);
                    // This callback runs on the calling thread, not posted to the main thread.
                    if (normalMsgService != null) {
                        normalMsgService.onGroupMemberInfoUpdate(role, groupIdTemp);
                    }
                }
            } else if (messageType == 14) {
                GroupInfo groupInfo = new GroupInfo();
                MsgProtoBuf.msg_protocol.group_info groupInfoTemp = protocolMsg.getGroupInfo();
                String groupId = String.valueOf(protocolMsg.getTo());
                groupInfo.setGroupId(groupId);
                groupInfo.setBy(String.valueOf(groupInfoTemp.getBy()));
                groupInfo.setGroupName(groupInfoTemp.getGroupName());

                int groupType = groupInfoTemp.getGroupType();
                // A group type of 0, the protobuf default, leaves the type unset on the new
                // GroupInfo.
                if (groupType != 0) {
                    groupInfo.setGroupType(groupType);
                }
                MsgProtoBuf.msg_protocol.group_announcement announcement = groupInfoTemp.getAnnouncement();
                Announcement announcementTemp = new Announcement();
                announcementTemp.setBy(String.valueOf(announcement.getBy()));
                announcementTemp.setContent(announcement.getContent());
                announcementTemp.setTime(String.valueOf(announcement.getTime()));
                groupInfo.setAnnouncement(announcementTemp);
                groupInfo.setGroupIntro(groupInfoTemp.getGroupIntro());
                groupInfo.setGroupIconUrl(groupInfoTemp.getGroupIconUrl());
                groupInfo.setQrCodeUrl(groupInfoTemp.getQrCodeUrl());
                groupInfo.setInviteMode(groupInfoTemp.getInviteMode());
                groupInfo.setUpdateInfoMode(groupInfoTemp.getUpdateInfoMode());
                groupInfo.setUpdateCustomMode(groupInfoTemp.getUpdateCustomMode());

                // Keeps the stored pin, shield and mute values, because the incoming frame does
                // not supply them.
                GroupInfo tempGroup = groupInfoProvider.getTeam(groupId);
                groupInfo.setIsTop(tempGroup.getIsTop());
                groupInfo.setShieldStatus(tempGroup.getShieldStatus());
                groupInfo.setMuteStatus(tempGroup.getMuteStatus());
                groupInfoProvider.updateGroupInfo(groupInfo);
                updateGroupInfo2SessionData(groupInfo);
                if (normalMsgService != null) {
                    normalMsgService.onGroupInfoUpdate(groupInfo, groupId);
                }
                return null;
            } else if (messageType == 31) {
                IMsg.Mute mute = new IMsg.Mute();
                MsgProtoBuf.msg_protocol.mute muteContent = protocolMsg.getMuteContent();
                mute.setAll(muteContent.getIsAll());
                int statuTemp = muteContent.getStatus();
                mute.setStatus(statuTemp);
                tempMsg.setMuteContent(mute);
                if (statuTemp == 1) {
                    tempMsg.setMessageContent("管理员开启全员禁言");
                } else {
                    tempMsg.setMessageContent("管理员取消全员禁言");
                }
                // The mute state is written to the group row, and the callback below runs on the
                // calling thread.
                groupInfoProvider.updateMute(String.valueOf(protocolMsg.getTo()), statuTemp);
                if (normalMsgService != null) {
                    normalMsgService.onMsgMute(statuTemp);
                }

            } else if (messageType == 30) {
                String revokeMsgId = protocolMsg.getMessageContent();
                String groupId = String.valueOf(protocolMsg.getTo());
                //撤回消息，内容为被撤回消息的id
                if (TextUtils.isEmpty(revokeMsgId)) {
                    tempMsg.setMessageContent(getMemberNick(groupId, String.valueOf(protocolMsg.getFrom())) + "撤回了一条消息");
                } else {
                    // If the revoked message is stored, it is rewritten as the notice and
                    // announced, and the frame is dropped. Otherwise the frame itself becomes the
                    // notice and carries the revoked id.
                    IMsg deleteMsg = groupMsgProvider.getMsgById(revokeMsgId, groupId);
                    if (deleteMsg.getFrom() != null) {
                        deleteMsg.setMessageType(messageType);
                        String deleteFrom = String.valueOf(deleteMsg.getFrom());
                        deleteMsg.setMessageContent((deleteFrom.equals(myId) ? "你" : getMemberNick(groupId, deleteFrom)) + "撤回了一条消息");
                        groupMsgProvider.updateMsg(deleteMsg);
                        revokeMsgAndUpdateUI(deleteMsg);
                        return null;
                    } else {
                        tempMsg.setMessageId(Long.parseLong(revokeMsgId));
                        tempMsg.setMessageContent(getMemberNick(groupId, String.valueOf(protocolMsg.getFrom())) + "撤回了一条消息");
                    }
                }
            } else if (messageType != 7) {
                return null;
            }
        } else if (sessionType == 7) {
            if (messageType == 11) {
                String myGroupId = protocolMsg.getMessageContent();
                tempMsg.setMessageContent("你已被踢出群聊");
                memberInfoProvider.deleteMemberOfMe(myGroupId);
                // The notice is moved to the group named in the content, which must parse as a
                // long.
                tempMsg.setTo(Long.parseLong(myGroupId));
            } else if (messageType == 16) {
                String myGroupId = protocolMsg.getMessageContent();
                tempMsg.setMessageContent("此群已解散");
                memberInfoProvider.deleteMemberOfMe(myGroupId);
                tempMsg.setTo(Long.parseLong(myGroupId));
            } else if (messageType == 10) {
                MsgProtoBuf.msg_protocol.system_join_result result = protocolMsg.getSystemJoinResult();
                if (result.getResult()) {
                    // On success, members are fetched asynchronously and the notice is created
                    // later. The frame itself is dropped.
                    groupMemberList(tempMsg, String.valueOf(result.getGroupId()));
                }
                return null;
            } else if (messageType == 1) {
                MsgProtoBuf.msg_protocol.system_account account = protocolMsg.getSystemAccount();
                String imNickTemp = account.getImNick();
                String iconUrlTemp = account.getIconUrl();
                String accountId = String.valueOf(account.getAccountId());
                UserInfo userInfoTemp = new UserInfo();
                userInfoTemp.setImNick(imNickTemp);
                userInfoTemp.setAccountId(accountId);
                userInfoTemp.setIconUrl(iconUrlTemp);
                userInfoProvider.updateUserInfo(userInfoTemp);
                IMsg.SystemAccount systemAccount = new IMsg.SystemAccount();
                systemAccount.setImNick(imNickTemp);
                systemAccount.setIconUrl(iconUrlTemp);
                systemAccount.setAccountId(accountId);
                tempMsg.setSystemAccount(systemAccount);
                return null;
            } else {
                return null;
            }
        }
        // Drops frames whose id is already stored in the target group.
        String msgId = String.valueOf(messageId);
        String groupId = String.valueOf(tempMsg.getTo());
        if (groupMsgProvider.isExistIMsg(groupId, msgId)) {
            return null;
        }
        return tempMsg;
    }

    /**
     * Saves one message, counts it as one unread in its session, recomputes the total and posts
     * both callbacks only if a listener is set.
     */
    private void saveMsgAndUpdateUI(IMsg tempMsg) {
        String groupId = String.valueOf(tempMsg.getTo());
        groupMsgProvider.putMsg(tempMsg);
        updateMsg2Session(tempMsg, 1);
        unread = getTotalUnread();
        if (normalMsgService != null) {
            MBThreadPoolExecutor.runOnMainThread(() -> {
                normalMsgService.onNormalMsg(tempMsg, groupId);
                normalMsgService.onTotalUnreadCount(unread);
            });
        }
    }

    /**
     * The caller has already written the rewritten message. Here it becomes the session's last
     * message, and one unread is added only if it is marked unread.
     */
    private void revokeMsgAndUpdateUI(IMsg deleteMsg) {
        String groupId = String.valueOf(deleteMsg.getTo());
        updateMsg2Session(deleteMsg, 1);
        unread = getTotalUnread();
        if (normalMsgService != null) {
            MBThreadPoolExecutor.runOnMainThread(() -> {
                normalMsgService.onMsgRevoke(deleteMsg, groupId);
                normalMsgService.onTotalUnreadCount(unread);
            });
        }
    }

    public void setAckMsgService(IAckMsgService ackMsgService) {
        this.ackMsgService = ackMsgService;
    }

    public void setNormalMsgService(INormalMsgService normalMsgService) {
        this.normalMsgService = normalMsgService;
    }

    public void setOfflineService(IOfflineService offlineService) {
        this.offlineService = offlineService;
    }


    /**
     * Looks for the group nick first, then the IM nick from the user table, then the id itself.
     * For example, an account with neither nick shows as its id. Both provider lookups must return
     * non-null objects.
     */
    private String getMemberNick(String groupId, String memberId) {

        String nickTemp = memberInfoProvider.getMember(memberId, groupId).getGroupNick();
        if (TextUtils.isEmpty(nickTemp)) {
            nickTemp = userInfoProvider.getUserInfo(memberId).getImNick();
            if (TextUtils.isEmpty(nickTemp)) {
                return memberId;
            } else {
                return nickTemp;
            }
        }
        return nickTemp;
    }

    /**
     * Copies the common fields, then the payload for the message type. Types without a branch get
     * a fixed text as content.
     */
    private static MsgProtoBuf.msg_protocol IMsg2MsgProtoBuf(IMsg base) {
        MsgProtoBuf.msg_protocol.Builder builder = MsgProtoBuf.msg_protocol.newBuilder();
        builder.setSessionType(base.getSessionType());
        builder.setTo(base.getTo());
        builder.setFrom(base.getFrom());
        builder.setAppKey(base.getAppKey());
        builder.setMessageTime(base.getMessageTime());
        int type = base.getMessageType();
        builder.setMessageType(base.getMessageType());
        if (type == 3) {
            MsgProtoBuf.msg_protocol.image.Builder imageBuilder = MsgProtoBuf.msg_protocol.image.newBuilder();
            imageBuilder.setImageUrl(base.getImageContent().getImageUrl());
            imageBuilder.setThImageUrl(base.getImageContent().getThImageUrl());
            builder.setImageContent(imageBuilder);
        } else if (type == 2) {
            MsgProtoBuf.msg_protocol.voice.Builder voiceBuilder = MsgProtoBuf.msg_protocol.voice.newBuilder();
            voiceBuilder.setLength(base.getVoiceContent().getLength());
            voiceBuilder.setVoiceUrl(base.getVoiceContent().getVoiceUrl());
            builder.setVoiceContent(voiceBuilder);
        } else if (type == 4) {
            MsgProtoBuf.msg_protocol.video.Builder videoBuilder = MsgProtoBuf.msg_protocol.video.newBuilder();
            videoBuilder.setLength(base.getVideoContent().getLength());
            videoBuilder.setImageUrl(base.getVideoContent().getImageUrl());
            videoBuilder.setVideoUrl(base.getVideoContent().getVideoUrl());
            builder.setVideoContent(videoBuilder);
        } else if (type == 1) {
            builder.setMessageContent(base.getMessageContent());
        } else if (type == 6) {
            MsgProtoBuf.msg_protocol.at.Builder atBuilder = MsgProtoBuf.msg_protocol.at.newBuilder();
            IMsg.AitDTO atTemp = base.getAtContent();
            boolean isAll = atTemp.isAll();
            List<String> arrayTemp = atTemp.getAccountIds();
            String content = atTemp.getContent();

            // When everyone is mentioned, no account ids are sent. Otherwise each id must parse as
            // a long.
            if (!isAll) {
                List<Long> longArray = new ArrayList<>();
                for (int i = 0; i < arrayTemp.size(); i++) {
                    longArray.add(Long.parseLong(arrayTemp.get(i)));
                }
                atBuilder.addAllAccountIds(longArray);
            }
            atBuilder.setIsAll(isAll);
            atBuilder.setContent(content);
            builder.setAtContent(atBuilder);
        } else if (type == 5) {
            MsgProtoBuf.msg_protocol.card.Builder cardBuilder = MsgProtoBuf.msg_protocol.card.newBuilder();
            IMsg.Card cardTemp = base.getCardContent();
            // Protobuf Java builders reject null strings, so the optional card fields are set only
            // when present. The account id must parse as a long.
            cardBuilder.setAccountId(Long.parseLong(cardTemp.getAccountId()));
            if (cardTemp.getIconUrl() != null) {
                cardBuilder.setIconUrl(cardTemp.getIconUrl());
            }
            if (cardTemp.getCompany() != null) {
                cardBuilder.setCompany(cardTemp.getCompany());
            }
            if (cardTemp.getPosition() != null) {
                cardBuilder.setPosition(cardTemp.getPosition());
            }
            if (cardTemp.getSign() != null) {
                cardBuilder.setSign(cardTemp.getSign());
            }
            cardBuilder.setImNick(cardTemp.getImNick());
            builder.setCardContent(cardBuilder);
        } else if (type == 16) {
            MsgProtoBuf.msg_protocol.share_activity.Builder activityBuilder = MsgProtoBuf.msg_protocol.share_activity.newBuilder();
            IMsg.Event eventTemp = base.getShareActivity();
            activityBuilder.setActivityId(eventTemp.getActivityId());
            activityBuilder.setActivityAddr(eventTemp.getActivityAddr());
            activityBuilder.setActivityName(eventTemp.getActivityName());
            activityBuilder.setActivityImgUrl(eventTemp.getActivityImgUrl());
            activityBuilder.setActivityTime(eventTemp.getActivityTime());
            builder.setShareActivity(activityBuilder);
        } else if (type == 17) {
            MsgProtoBuf.msg_protocol.share_brand.Builder brandBuilder = MsgProtoBuf.msg_protocol.share_brand.newBuilder();
            IMsg.Brand brandTemp = base.getShareBrand();
            brandBuilder.setBrandId(brandTemp.getBrandId());
            brandBuilder.setBrandCountry(brandTemp.getBrandCountry());
            brandBuilder.setBrandName(brandTemp.getBrandName());
            brandBuilder.setBrandPrice(brandTemp.getBrandPrice());
            brandBuilder.setLogoUrl(brandTemp.getLogoUrl());
            brandBuilder.addAllMainCategoryList(brandTemp.getMainCategoryList());
            builder.setShareBrand(brandBuilder);
        } else if (type == 18) {
            MsgProtoBuf.msg_protocol.share_circle.Builder circleBuilder = MsgProtoBuf.msg_protocol.share_circle.newBuilder();
            IMsg.Circle circleTemp = base.getShareCircle();
            circleBuilder.setCircleId(circleTemp.getCircleId());
            circleBuilder.setContentType(String.valueOf(circleTemp.getContentType()));
            circleBuilder.setMainPictureUrl(circleTemp.getMainPictureUrl());
            circleBuilder.setTextContent(circleTemp.getTextContent());
            builder.setShareCircle(circleBuilder);
        } else if (type == 19) {
            MsgProtoBuf.msg_protocol.share_live.Builder liveBuilder = MsgProtoBuf.msg_protocol.share_live.newBuilder();
            IMsg.Live liveTemp = base.getShareLive();
            liveBuilder.setLiveId(liveTemp.getLiveId());
            liveBuilder.setLiveName(liveTemp.getLiveName());
            liveBuilder.setLiveTime(liveTemp.getLiveTime());
            builder.setShareLive(liveBuilder);
        } else if (type == 20) {
            MsgProtoBuf.msg_protocol.share_group.Builder groupBuilder = MsgProtoBuf.msg_protocol.share_group.newBuilder();
            IMsg.ShareGroup groupTemp = base.getShareGroup();
            // The group id and group mark are stored as strings and must parse as numbers here.
            groupBuilder.setGroupId(Long.parseLong(groupTemp.getGroupId()));
            groupBuilder.setGroupName(groupTemp.getGroupName());
            groupBuilder.setGroupIconUrl(groupTemp.getGroupIconUrl());
            groupBuilder.setGroupMark(Integer.parseInt(groupTemp.getGroupMark()));
            groupBuilder.setInvitationCode(groupTemp.getInvitationCode());
            builder.setShareGroup(groupBuilder);
        } else {
            builder.setMessageContent("未定义的消息类型");
        }
        return builder.build();
    }

    /**
     * The member row is always written. The user row is written and cached only for an account not
     * already in userInfoList.
     */
    private void saveMemberAndUserInfo(String groupId, IMsg.GroupJoin bean) {
        MemberInfo tempMemberInfo = saveMemberInfo(groupId, bean);
        memberInfoProvider.putMemberInfo(tempMemberInfo);
        UserInfo userInfo = saveUserInfo(bean);
        if (userInfo != null) {
            userInfoProvider.putUserInfo(userInfo);
            userInfoList.add(userInfo);
        }
    }

    /**
     * Builds the member object from the join data; writing it is left to the caller.
     */
    private MemberInfo saveMemberInfo(String groupId, IMsg.GroupJoin bean) {
        String memberId = bean.getAccountId();
        MemberInfo tempMemberInfo = new MemberInfo();
        tempMemberInfo.setAccountId(memberId);
        tempMemberInfo.setGroupId(groupId);
        tempMemberInfo.setGroupNick(bean.getGroupNick());
        tempMemberInfo.setGroupRole(bean.getGroupRole());
        return tempMemberInfo;
    }

    /**
     * Linear scan of the cache. Returns a new UserInfo only for an unknown account, else null.
     */
    private UserInfo saveUserInfo(IMsg.GroupJoin bean) {
        boolean isIn = false;
        String memberId = bean.getAccountId();
        for (int k = 0; k < userInfoList.size(); k++) {
            if (memberId.equals(userInfoList.get(k).getAccountId())) {
                isIn = true;
                break;
            }
        }
        if (!isIn) {
            UserInfo userInfoTemp = new UserInfo();
            userInfoTemp.setAccountId(memberId);
            userInfoTemp.setIconUrl(bean.getIconUrl());
            userInfoTemp.setImNick(bean.getImNick());
            return userInfoTemp;
        }
        return null;
    }

    /**
     * Builds a "nick:" prefix only for content messages in group sessions sent by others; own,
     * system and other messages get an empty string. The nick is the friend nick, then the group
     * nick, then the IM nick. For example, with no friend nick and group nick "A", the result is
     * "A:".
     */
    public String getPreName(IMsg tempMsg) {
        Integer sessionType = tempMsg.getSessionType();
        String prefix = "";
        // Guards the unboxing below, which would fail on a null session type.
        if (sessionType == null) {
            return "";
        }
        int session = tempMsg.getSessionType();
        int type = tempMsg.getMessageType();
        if (session != 1) {
            return prefix;
        }
        if (!(type == 1 || type == 5 || type == 4 || type == 2 || type == 3 || type == 6 || type == 16 || type == 17 || type == 18 || type == 19)) {
            return prefix;
        }

        String tempId = String.valueOf(tempMsg.getFrom());
        if (!myId.equals(tempId)) {
            UserInfo tempInfo = userInfoProvider.getUserInfo(tempId);
            String nickTemp = tempInfo.getFriendNick();
            if (TextUtils.isEmpty(nickTemp)) {
                String groupId = String.valueOf(tempMsg.getTo());
                nickTemp = memberInfoProvider.getMember(tempId, groupId).getGroupNick();
                if (TextUtils.isEmpty(nickTemp)) {
                    nickTemp = tempInfo.getImNick();
                }
            }
            prefix = nickTemp + ":";
        }
        return prefix;
    }

    //会话排序：置顶在前，其次按最后消息时间倒序
    private synchronized void sortSessions(List<Session> list) {
        // Sorting runs while holding the IMHelper monitor; an empty list is returned untouched.
        if (list.size() == 0) {
            return;
        }
        Collections.sort(list, comp);
    }

    /**
     * Pinned sessions come first, then newer lastMessageTime. Pin state is read from the group
     * table, not from the Session object. For times 200 and 100 the difference is 100 > 0, so the
     * result is -1 and 200 sorts first. A session with no stored group id counts as not pinned.
     * lastMessageTime must parse as a long.
     */
    private Comparator<Session> comp = (r1, r2) -> {
        int sign = 0;
        // Each comparison queries the group table up to four times, so a sort makes many lookups.
        String teamId = groupInfoProvider.getTeam(r1.getSessionId()).getGroupId();
        String teamId2 = groupInfoProvider.getTeam(r2.getSessionId()).getGroupId();
        boolean isTop1 = teamId != null && groupInfoProvider.getTeam(r1.getSessionId()).getIsTop() == 1;
        boolean isTop2 = teamId2 != null && groupInfoProvider.getTeam(r2.getSessionId()).getIsTop() == 1;
        if (isTop1 ^ isTop2) {
            return isTop1 ? -1 : 1;
        }
        long sub = Long.parseLong(r1.getLastMessageTime()) - Long.parseLong(r2.getLastMessageTime());

        if (sub != 0) {
            sign = sub > 0 ? -1 : 1;
        }


        return sign;
    };

    /**
     * Searches only the in-memory cache. It returns null for accounts not cached, including while
     * the initial load is still running.
     */
    public UserInfo getUserInfo(String targetId) {
        for (UserInfo info : userInfoList) {
            if (info.getAccountId().equals(targetId)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Both checks always run, so both toasts can appear together. Sending is allowed only when the
     * user is in the group and the network is up.
     */
    public boolean isAllowSend(String groupId) {
        boolean isMyGroup = memberInfoProvider.isMyGroup(groupId);
        boolean hasNet = NetworkUtils.isNetAvailable(mContext);
        if (!isMyGroup) {
            XUtils.showFailureToast("你不在本群内");
        }
        if (!hasNet) {
            XUtils.showFailureToast("网络不可用");
        }
        return isMyGroup && hasNet;
    }

    /**
     * Maps role codes 1, 10, 20 and 30 to display labels; any other code gives an empty string.
     */
    private String getRoleDesc(int role) {
        String roleDesc = "";
        if (role == 1) {
            roleDesc = "群主";
        } else if (role == 10) {
            roleDesc = "管理员";
        } else if (role == 20) {
            roleDesc = "普通成员";
        } else if (role == 30) {
            roleDesc = "群助手";
        }
        return roleDesc;
    }
}
