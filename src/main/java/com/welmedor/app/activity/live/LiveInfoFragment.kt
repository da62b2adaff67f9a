/*
 * Shows a live room's detail screen and runs its chat room. It parses the detail JSON passed
 * through newInstance and fills the anchor header, the running play-time clock or the booking
 * state, and a local welcome card, then logs in to IM and enters the chat room. Every chat entry
 * is appended to msgList, which backs LiveChatRoomAdapter, and the list is then scrolled to its
 * end. Entries come from the user's own enter notice, messages sent from the CustomBottomInput
 * popup, and rebuilt type-24 custom messages that arrive through the observers. The observers are
 * registered in initView and unregistered in onDestroy, which also leaves the room and finishes
 * the host activity.
 */
package com.welmedor.app.activity.live

import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welmedor.app.R
import com.welmedor.app.activity.msg.extension.CustomerChatRoomAttachment
import com.welmedor.app.adapter.LiveMemberAdapter
import com.welmedor.app.base.BaseFragment
import com.welmedor.app.bean.ChatRooMVo
import com.welmedor.app.bean.LiveBroadcastDetailVo
import com.welmedor.app.bean.LiveGoodsVO
import com.welmedor.app.bean.MessageEvent
import com.welmedor.app.bean.ShareBean
import com.welmedor.app.http.HttpCall
import com.welmedor.app.manager.UserInfoManager
import com.welmedor.app.util.GlideUtil
import com.welmedor.app.util.GsonUtil
import com.welmedor.app.util.IMLoginUtil
import com.welmedor.app.util.KeyBoardListenerHelper
import com.welmedor.app.util.TimeUtils
import com.welmedor.app.util.XUtils
import com.welmedor.app.activity.community.Share2ChatActivity
import com.welmedor.app.widget.CircleImageView
import com.welmedor.app.widget.PopupShare
import com.welmedor.app.widget.dialog.AudienceOperPop
import com.welmedor.app.widget.dialog.CustomBottomInput
import com.welmedor.app.widget.dialog.CustomerBottomPop
import com.welmedor.app.widget.dialog.LiveDetailDialogFragment
import com.welmedor.app.widget.dialog.LiveManagerlDialogFragment
import com.welmedor.app.widget.dialog.ShareInfoDialogFragment
import com.base.library.util.XLog
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.business.session.extension.CustomerChatRoomShareAttachment
import com.netease.nim.uikit.common.ToastHelper
import com.netease.nim.uikit.common.ui.dialog.DialogMaker
import com.netease.nim.uikit.common.util.log.LogUtil
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder
import com.netease.nimlib.sdk.chatroom.ChatRoomService
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType
import com.netease.nimlib.sdk.chatroom.constant.MemberType
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 * 直播详情
 * A simple [Fragment] subclass.
 * Use the [LiveInfoFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class LiveInfoFragment : BaseFragment() {
    /**
     * Member record from the enter result. It stays null until loginChatRoom succeeds, and it then
     * supplies the nick, avatar and account for the enter notice and the input popup.
     */
    private var chatMemberInfo: ChatRoomMember?=null
    /**
     * Raw detail JSON, read from the arguments in onCreate and parsed in onViewCreated.
     */
    private var liveDetailJson: String? = null
    private var chatRoomInfo: ChatRoomInfo? = null
    /**
     * The one list behind the chat adapter. Each add to it is followed by setNewData(msgList), so
     * the adapter redraws from this same list instead of a copy.
     */
    var msgList: MutableList<ChatRoomMessage> = ArrayList()
    /**
     * Built on first use and wraps msgList, so adding to the list and calling setNewData both act
     * on the same data.
     */
    private val mAdapter: LiveChatRoomAdapter by lazy { LiveChatRoomAdapter(msgList) }
    private val mMemberAdapter: LiveMemberAdapter by lazy { LiveMemberAdapter(null) }
    /**
     * Set only in the enter-success callback. The online-status observer reports the enter error
     * code on UNLOGIN only after this is true.
     */
    private var hasEnterSuccess = false
    /**
     * Read from LiveBaseActivity in onViewCreated. When it equals 2, the enter notice uses
     * textType "2" and logoutChatRoom also logs the account out of IM.
     */
    private var vistorFlg = -1
    /**
     * Taken from vo.shareTime. It is shown as the start time and also placed in both share
     * payloads.
     */
    private var shareTimeStr = ""
    private var roomName = ""
    private var sharedUrl = ""
    private var roomId = ""
    private var liveId = ""
    /**
     * Copied from vo.adminFlag. A value of 1 selects the admin form of the more-menu and labels
     * the enter notice as coming from an admin.
     */
    var adminPromission: Int? = -1
    /**
     * True while the input popup is on screen; it is set by showInputPop's onShow and cleared by
     * onDismiss. The keyboard listener checks it so that it only dismisses a popup that is
     * showing.
     */
    private var flgBottomPop = false
    /**
     * Created by showInputPop if it is still null, and replaced on room entry. Before either
     * happens it is null, so the prefill calls use ?. and do nothing.
     */
    var textBottomPopup: CustomBottomInput? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the fragment was not built through newInstance, arguments is null and liveDetailJson
        // stays null.
        arguments?.let {
            liveDetailJson = it.getString(ARG_LIVE_DETAIL)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // liveDetailJson is the JSON string stored by newInstance under ARG_LIVE_DETAIL.
        val vo = GsonUtil.json2T(liveDetailJson, LiveBroadcastDetailVo::class.java)
        // When the helper reports keyboard type 0 while flgBottomPop is true, the input popup is
        // dismissed; other types are ignored.
        KeyBoardListenerHelper(activity as Activity).setOnKeyBoardChangeListener { _, keyBoardType ->
            when (keyBoardType) {
                0 -> if (flgBottomPop) {
                    textBottomPopup?.dismiss()
                }
            }
        }
        // This cast requires the host to be a LiveBaseActivity; any other host throws
        // ClassCastException here.
        vistorFlg = (activity as LiveBaseActivity).getVistorFlg()
        // A null chatRoomId becomes the text "null" through toString, and every chat SDK call
        // below then uses that text as the room id.
        roomId = vo.chatRoomId.toString()
        liveId = vo.id.toString()
        adminPromission = vo.adminFlag
        sharedUrl = vo.sharedLinkUrl.toString()
        roomName = vo.name.toString()
        shareTimeStr = vo.shareTime.toString()
        GlideUtil.setImage(vo.speakerIcon, requireView().findViewById<CircleImageView>(R.id.img_live_anchor),
            R.mipmap.icon_default_avatar
        )
        requireView().findViewById<TextView>(R.id.tv_live_anchor_name).text = vo.speaker
        requireView().findViewById<TextView>(R.id.tv_live_time).text = "已开播："
        requireView().findViewById<TextView>(R.id.tv_live_house_name).text = vo.name
        // Builds a local welcome card that carries the announcement in introduce; it is shown but
        // not sent. Its empty accountId and textType make the click handler below return early for
        // it. loginChatRoom starts only further down, so the member-derived fields are read from
        // chatMemberInfo before entry.
        var attachment = CustomerChatRoomAttachment()
        attachment.company = ""
        attachment.textContent = ""
        attachment.admin = ""
        attachment.name = chatMemberInfo?.nick
        attachment.position =if(chatMemberInfo?.memberType==MemberType.ADMIN) "管理员" else ""
        attachment.avatarUrl = chatMemberInfo?.avatar
        attachment.introduce = vo.announcement
        attachment.textType = ""
        attachment.accountId = ""
        var msg = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId, attachment)
        msgList.add(msg)
        mAdapter.setNewData(msgList)
        // Index of the last row counted with headers. For example, with 1 header and 1 message the
        // position is 1 + 1 - 1 = 1.
        requireView().findViewById<RecyclerView>(R.id.ry_live_message).scrollToPosition(mAdapter.headerLayoutCount + mAdapter.data.size - 1)
        // A liveFlag of 1 shows the running clock and -1 shows the booking state. Any other value
        // leaves the layout's defaults in place.
        when (vo.liveFlag) {
            1 -> {
                //已开播
                requireView().findViewById<TextView>(R.id.tv_live_subscribe).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_live_time).text = "已开播："
                // Elapsed seconds, with null treated as 0. It is a var because the tick listener
                // increments it.
                var playTime: Int = vo.playTime ?: 0
                val dateByString: Long = TimeUtils.getDateByString(TimeUtils.getTimeBySeconds2(playTime))
                requireView().findViewById<Chronometer>(R.id.chronometer_live_house_time).visibility = View.VISIBLE
                requireView().findViewById<Chronometer>(R.id.chronometer_live_house_time).base = dateByString
                // On each tick the counter goes up by one second and the text is rewritten as
                // HH:mm:ss from it. The visible value therefore follows playTime, not the
                // Chronometer's own count from base; for example, 59 becomes 60 after the first
                // tick.
                requireView().findViewById<Chronometer>(R.id.chronometer_live_house_time).setOnChronometerTickListener {
                    playTime += 1
                    val date = Date(TimeUtils.getDateByString(TimeUtils.getTimeBySeconds2(playTime)))
                    val str = SimpleDateFormat("HH:mm:ss").format(date)
                    requireView().findViewById<Chronometer>(R.id.chronometer_live_house_time).text = str
                }
                requireView().findViewById<Chronometer>(R.id.chronometer_live_house_time).start()
            }
            -1 -> {
                //未开播
                val drawable: Drawable? = ContextCompat.getDrawable(mContext, R.drawable.ic_clock)
                // setCompoundDrawables draws nothing unless the drawable has bounds, so the clock
                // icon gets a 50×50 box here.
                drawable?.setBounds(0, 0, 50, 50)
                // Before the live starts, the booking label is shown and the audience button,
                // avatar strip and head count are hidden.
                requireView().findViewById<TextView>(R.id.tv_live_subscribe).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.view_live_house_customer).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.ry_live_house_auds).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_live_house_aud_num).visibility = View.GONE
                // progressStatus 1 or 2 shows the booking state taken from appointmentFlag, while
                // 3 and -1 show progressDesc on a gray background. Other values change nothing.
                when (vo.progressStatus) {
                    1, 2 ->
                        // 0 未预约
                        if (vo.appointmentFlag != 0) {
                            requireView().findViewById<TextView>(R.id.tv_live_subscribe).text = "已预约"
                            requireView().findViewById<TextView>(R.id.tv_live_time).text = "开播时间：$shareTimeStr"
                            // Once booked, the clock icon is removed and the booked background is
                            // used.
                            requireView().findViewById<TextView>(R.id.tv_live_subscribe).setCompoundDrawables(null, null, null, null)
                            requireView().findViewById<TextView>(R.id.tv_live_subscribe).setBackgroundResource(R.drawable.bg_f9a8ae_r20)
                        } else {
                            // The subscribe click handler compares against this exact text before
                            // it books.
                            requireView().findViewById<TextView>(R.id.tv_live_subscribe).text = "立即预约"
                            requireView().findViewById<TextView>(R.id.tv_live_time).text = "开播时间：$shareTimeStr"
                            requireView().findViewById<TextView>(R.id.tv_live_subscribe).setCompoundDrawables(drawable, null, null, null)
                        }
                    // This case also hides the start-time line, so only the progress description
                    // remains.
                    3 -> {
                        requireView().findViewById<TextView>(R.id.tv_live_subscribe).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_live_time).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tv_live_subscribe).text = vo.progressDesc
                        requireView().findViewById<TextView>(R.id.tv_live_subscribe).setBackgroundResource(R.drawable.bg_gray_r20)
                    }
                    -1 -> {
                        requireView().findViewById<TextView>(R.id.tv_live_subscribe).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_live_subscribe).text = vo.progressDesc
                        requireView().findViewById<TextView>(R.id.tv_live_subscribe).setBackgroundResource(R.drawable.bg_gray_r20)
                    }
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.ry_live_message).layoutManager = LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.ry_live_message).adapter = mAdapter
        // A tap returns early when the user is not logged in, when the accountId is empty (the
        // welcome card), when the message is the user's own, or when textType is "2". Otherwise it
        // asks LiveDetailRouteUtil for the account's info.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            if(UserInfoManager.getInstance().id.isNullOrEmpty()){
                return@setOnItemClickListener
            }
            // The cast holds for every message this file adds, because each one is built with a
            // CustomerChatRoomAttachment.
            val accountId = mAdapter.data[position].attachment.let { (it as CustomerChatRoomAttachment).accountId }
            if(accountId.isNullOrEmpty()){
                return@setOnItemClickListener
            }
            if(accountId == UserInfoManager.getInstance().id){
                return@setOnItemClickListener
            }
            if(mAdapter.data[position].attachment.let { (it as CustomerChatRoomAttachment).textType }=="2"){
                return@setOnItemClickListener
            }
            // Passes the admin flag and the ids through. The trailing lambda is the callback, and
            // it prefills "@name " and opens the input popup.
            LiveDetailRouteUtil.getAccountInfo(
                accountId,
                mContext,
                childFragmentManager,
                vo.adminFlag,
                vo.id,
                vo.chatRoomId
            ) {
                val atName =
                    mAdapter.data[position].attachment.let { (it as CustomerChatRoomAttachment).name }
                // Before room entry textBottomPopup can be null. The prefix is then dropped, and
                // showInputPop creates an empty popup.
                textBottomPopup?.setEditText("@$atName ")
                showInputPop()
            }
        }
        // A long press uses the same guards but keys on the name rather than the accountId, so the
        // user's own messages can be @-mentioned too. Every branch returns false, so the press is
        // reported as not consumed.
        mAdapter.setOnItemLongClickListener { adapter, view, position ->
            if(UserInfoManager.getInstance().id.isNullOrEmpty()){
                return@setOnItemLongClickListener false
            }
            val atName =
                mAdapter.data[position].attachment.let { (it as CustomerChatRoomAttachment).name }
            if(atName.isNullOrEmpty()){
                return@setOnItemLongClickListener false
            }
            if(mAdapter.data[position].attachment.let { (it as CustomerChatRoomAttachment).textType }=="2"){
                return@setOnItemLongClickListener false
            }
            textBottomPopup?.setEditText("@$atName ")
            showInputPop()
            false
        }
        // initView needs the view in place and registers the observers. The IM login then enters
        // the room, while the member fetch starts at once without waiting for entry.
        initView()
        // loginChatRoom runs in IMLoginUtil's callback and is given this fragment's root view.
        IMLoginUtil.LoginIM { loginChatRoom(view) }
        fetchRoomMembers()
    }

    /**
     * Wires the buttons, the avatar strip and the observers. It uses requireView, so it must run
     * after onCreateView, as it does from onViewCreated.
     */
    private fun initView() {
        // A horizontal strip that holds at most three audience avatars, filled by
        // fetchRoomMembers.
        var manager =    LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        manager.stackFromEnd = false
        requireView().findViewById<RecyclerView>(R.id.ry_live_house_auds).setLayoutManager(
           manager
        );
        requireView().findViewById<RecyclerView>(R.id.ry_live_house_auds).adapter = mMemberAdapter
        // The close button calls logoutChatRoom, which exits the room, may log out of IM and
        // finishes the activity. It then exits the room and calls finish again.
        requireView().findViewById<ImageView>(R.id.img_live_close).setOnClickListener {
            logoutChatRoom()
            NIMClient.getService(ChatRoomService::class.java).exitChatRoom(roomId)
            activity?.finish()
        }
        // Opens the audience sheet with this room's ids and flags. A remind callback from the
        // sheet puts its text into the input popup and opens it.
        requireView().findViewById<View>(R.id.view_live_house_customer).setOnClickListener {
            var mPopup = CustomerBottomPop( mContext,childFragmentManager,liveId, roomId, adminPromission,vistorFlg);
            XPopup.Builder(mContext)
                .asCustom(mPopup.also{
                        it.setOnAudienceRemindListener{ remind ->
                            textBottomPopup?.setEditText(remind)
                            showInputPop()
                        }
                    })
                .show();
        }
        // Admins (flag 1) get manager, detail, finish and shielding actions; everyone else gets
        // only detail and shielding. Shielding turns the host pager back to page 0.
        requireView().findViewById<ImageView>(R.id.img_live_more).setOnClickListener {
            if(adminPromission==1){
                val pop =  AudienceOperPop(mContext, 4, roomId, liveId,"")
                pop.setManagerClick {
                   LiveManagerlDialogFragment.getInstance(roomId).show(childFragmentManager,"") }
                pop.setOnDetailClickListener {
                    LiveDetailDialogFragment.getInstance(liveId).show(childFragmentManager, "")
                }
                pop.setOnFinishEventListener {
                    activity?.finish()
                }
                pop.setOnShieldingListener {
                    (activity as LiveBaseActivity).setVPCurrentItem(0)
                }
                XPopup.Builder(mContext)
                    .asCustom(pop)
                    .show();
            }else{
                val pop = AudienceOperPop(mContext, 2, roomId, liveId,"")
                    pop.setOnDetailClickListener {
                        LiveDetailDialogFragment.getInstance(liveId).show(childFragmentManager, "")
                    }
                pop.setOnShieldingListener {
                    (activity as LiveBaseActivity).setVPCurrentItem(0)
                }
                XPopup.Builder(mContext)
                    .asCustom(pop)
                    .show();
            }

        }
        // Sharing requires login. The dialog offers an in-app chat share and a WeChat share.
        requireView().findViewById<ImageView>(R.id.img_live_share).setOnClickListener {
            if (!addNotLoginInterceptor()) {
                return@setOnClickListener
            }
            val shareInfoDialogFragment = ShareInfoDialogFragment.getInstance("去聊天", "微信")
            shareInfoDialogFragment.show(childFragmentManager, "")
            shareInfoDialogFragment.setOnShareInfoClick(object :ShareInfoDialogFragment.OnShareInfoCLick{
                override fun OnAppClick() {
                    // For an in-app share, the live's id, name and time go into a share attachment
                    // that is handed to Share2ChatActivity.
                    var attachment = CustomerChatRoomShareAttachment()
                    attachment.setLiveId(liveId)
                    attachment.setLiveName(roomName)
                    attachment.setLiveTime(shareTimeStr)
                    Share2ChatActivity.start(mActivity,attachment)

                }

                override fun OnWxClick() {
                    var bean =  ShareBean()
                    bean.setmImgUrl("")
                    bean.shareUrl = sharedUrl
                    bean.title = roomName
                    bean.time = shareTimeStr
                    bean.address = ""
                    // The image comes from the current drawing of img_live_share_icon. The popup
                    // is anchored on the tapped share button, which is `it` from the outer click
                    // lambda.
                    bean.bitmap =  XUtils.convertViewToBitmap(requireView().findViewById<ImageView>(R.id.img_live_share_icon))
                    val popupShare =   PopupShare(mActivity, bean);
                    popupShare.show(it,mActivity )

                }

            })
        }
        // The send box is only a placeholder: after the login check it opens the real input popup.
        requireView().findViewById<TextView>(R.id.ed_live_sendmsg).setOnClickListener {
            if (!addNotLoginInterceptor()) {
                return@setOnClickListener
            }
            showInputPop()

        }
        requireView().findViewById<TextView>(R.id.tv_live_subscribe).setOnClickListener {
            if (!addNotLoginInterceptor()) {
                return@setOnClickListener
            }
            // A booking call is made only while the label reads "立即预约". Any other label, such as
            // "已预约", makes the tap do nothing.
            if(requireView().findViewById<TextView>(R.id.tv_live_subscribe).text=="立即预约") {
                LiveDetailRouteUtil.appointmentLive(
                    liveId,
                    mActivity,
                    requireView().findViewById<TextView>(R.id.tv_live_subscribe)
                )
            }
        }
        // Fetches the goods list first; the cart dialog opens only if the list is not empty.
        requireView().findViewById<ImageView>(R.id.img_live_car).setOnClickListener {
            getLiveGoodsList(liveId)
        }
        // Registered last. onDestroy passes false with these same observer instances to remove
        // them.
        registerObservers(true)
    }
    /**
     * Falls back to building a popup if room entry has not made one. The popup built here has no
     * send listener attached, and chatMemberInfo may still be null.
     */
    internal fun showInputPop() {
        if (textBottomPopup==null){
            textBottomPopup= CustomBottomInput(mContext,chatMemberInfo,adminPromission,roomId)
        }
        XPopup.Builder(mContext).autoOpenSoftInput(true).autoFocusEditText(true).setPopupCallback(object :
                SimpleCallback() {
                override fun onShow(popupView: BasePopupView?) {
                    flgBottomPop = true
                }
                override fun onDismiss(popupView: BasePopupView?) {
                    // On dismiss, any unsent text is copied back into the placeholder, so the box
                    // shows what is still in the draft.
                    requireView().findViewById<TextView>(R.id.ed_live_sendmsg).text = textBottomPopup?.getSendText()
                    flgBottomPop= false
                }
            }).asCustom(textBottomPopup)
            .show();
    }

    /**
     * Sends two independent requests: one for the online head count and one chain for up to three
     * avatars. It is called at start-up and again on every incoming message batch.
     */
    internal fun fetchRoomMembers() {

        NIMClient.getService(ChatRoomService::class.java).fetchRoomInfo(roomId).setCallback(object : RequestCallback<ChatRoomInfo> {
            //成功
            override fun onSuccess(roomInfo: ChatRoomInfo?) {
               // view? is used because the callback can arrive after the view has been destroyed.
               view?.findViewById<TextView>(R.id.tv_live_house_aud_num)?.text = roomInfo?.onlineUserCount.toString()
            }
            //失败
            override fun onFailed(code: Int) {

            }
            //异常时回调
            override fun onException(exception: Throwable?) {
            }

        })
        // memberList is shared by both nested callbacks. The guest query starts only inside the
        // first callback, so online members always come before guests.
        val memberList= arrayListOf<ChatRoomMember>()
        NIMClient.getService(ChatRoomService::class.java)
                .fetchRoomMembers(
                        roomId,  // 聊天室id
                        MemberQueryType.ONLINE_NORMAL,  // 固定类型
                        0,  // 起始时间点 传0
                        3
                ) // 数据量
                .setCallback(object : RequestCallbackWrapper<List<ChatRoomMember>?>() {

                    // A null or empty result adds nothing, and the guest query runs anyway. The
                    // same holds when the first query fails.
                    override fun onResult(code: Int, result: List<ChatRoomMember>?, exception: Throwable?) {
                       if(result!=null&& result.isNotEmpty()){
                           memberList.addAll(result)

                       }
                        NIMClient.getService(ChatRoomService::class.java)
                            .fetchRoomMembers(
                                roomId,  // 聊天室id
                                MemberQueryType.GUEST,  // 游客
                                0,  // 起始时间点 传0
                                3
                            ) // 数据量
                            .setCallback(object : RequestCallbackWrapper<List<ChatRoomMember>?>() {

                                override fun onResult(code: Int, result: List<ChatRoomMember>?, exception: Throwable?) {
                                    if(result!=null&& result.isNotEmpty()){
                                        memberList.addAll(result)

                                    }
                                    // The strip is capped at three. For example, 3 online members
                                    // plus 2 guests gives 5, so the three online members are
                                    // shown. Each query is limited to 3, so there are at most 6 to
                                    // choose from.
                                    if(memberList.size>3){
                                        val subSet = arrayListOf<ChatRoomMember>()
                                        subSet.add(memberList[0])
                                        subSet.add(memberList[1])
                                        subSet.add(memberList[2])
                                        mMemberAdapter.setNewData(subSet)
                                    }
                                        else{
                                        mMemberAdapter.setNewData(memberList)
                                    }

                                }
                            })

                    }
                })

    }

    // 登录聊天室
    internal fun loginChatRoom(view: View) {
        // Enters the chat room for roomId. On success it stores the room and member data, then
        // sends the enter notice and builds the input popup.
        val loginInfo = EnterChatRoomData(roomId)
        NIMClient.getService(ChatRoomService::class.java).enterChatRoomEx(loginInfo, 1)
                .setCallback(object : RequestCallback<EnterChatRoomResultData> {
                    override fun onSuccess(result: EnterChatRoomResultData) {
                        chatRoomInfo = result.roomInfo

                        chatMemberInfo = result.member

                        // hasEnterSuccess is set before sendNotifyMsg. sendNotifyMsg runs only
                        // after chatMemberInfo is stored, because it reads the nick, avatar and
                        // account.
                        NimUIKit.enterChatRoomSuccess(result, false)
                        hasEnterSuccess = true
                        sendNotifyMsg()

                       // Replaces any earlier popup so that it carries the member info. Its send
                       // listener appends each sent message to msgList and scrolls using the view
                       // passed into loginChatRoom.
                       textBottomPopup=CustomBottomInput(mContext,chatMemberInfo,adminPromission,roomId)
                        textBottomPopup?.setOnSendMsgListener {
                            msgList.add(it)
                            mAdapter.setNewData(msgList)
                            view.findViewById<RecyclerView>(R.id.ry_live_message).scrollToPosition(mAdapter.headerLayoutCount + mAdapter.data.size - 1)
                        }
                    }

                    override fun onFailed(code: Int) {
                        // Codes 404 and 13003 show a toast and close the screen, and 13004 mutes
                        // the send box. Any other code only shows a toast with the code.
                        when (code) {
                            404 -> {
                                ToastHelper.showToast(mContext, "聊天室不存在");
                                activity?.finish()
                            }
                            //被拉入黑名单
                            13003->{
                                ToastHelper.showToast(mContext, "你已被拉入黑名单，不能再进入");
                                activity?.finish()
                            }
                            //被禁言
                            13004->{
                                // A muted user keeps the screen, but the send box stops taking
                                // taps and its hint changes.
                                view.findViewById<TextView>(R.id.ed_live_sendmsg).isClickable = false
                                view.findViewById<TextView>(R.id.ed_live_sendmsg).hint = "您已被禁言"
                            }

                            else -> ToastHelper.showToast(mContext, "enter chat room failed, code=" + code)
                        }
                    }

                    // Exceptions are only printed; the screen stays as it is.
                    override fun onException(exception: Throwable) {
                        exception.printStackTrace()
                    }
                })
    }

    // 发送进入消息
    internal fun sendNotifyMsg() {
        // Builds the "entered the room" card from the member info. The admin label follows
        // adminPromission, and textType is "2" when vistorFlg is 2, which makes the click handlers
        // ignore the card.
        var attachment = CustomerChatRoomAttachment()
        attachment.company = ""
        attachment.textContent = "进入了聊天室"
        attachment.admin = if(adminPromission==1) "管理员" else ""
        attachment.name = chatMemberInfo?.nick
        attachment.position = ""
        attachment.avatarUrl = chatMemberInfo?.avatar
        attachment.introduce = ""
        attachment.textType =if(vistorFlg == 2)  "2" else "1"
        attachment.accountId = chatMemberInfo?.account
        val notifyMsg = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId, attachment)
        NIMClient.getService(ChatRoomService::class.java)
            .sendMessage(notifyMsg, false)
            .setCallback(object :RequestCallback<Void>{
                override fun onSuccess(p0: Void?) {
                    LogUtil.e("发送","11111")
                }

                // 13004 disables the send box and shows the muted toast, and 13006 shows the
                // all-muted toast. Any other code shows the failure code.
                override fun onFailed(code: Int) {
                  when(code){
                      13004->{
                          view?.findViewById<TextView>(R.id.ed_live_sendmsg)?.isClickable = false
                          ToastHelper.showToast(NimUIKit.getContext(), "用户被禁言")
                      }
                 13006->{
                     ToastHelper.showToast(NimUIKit.getContext(), "全体禁言")
                 }
                      else->{
                          ToastHelper.showToast(NimUIKit.getContext(), "消息发送失败：code:"+code)
                      }
                  }
                }

                override fun onException(exception: Throwable) {
                    ToastHelper.showToast(NimUIKit.getContext(), "消息发送失败！")
                }

            })
        // The notice is added locally right away, whatever the send result, so it appears even
        // when sending fails.
        msgList.add(notifyMsg)
        mAdapter.setNewData(msgList)

        // Uses view? because this can run from the async enter callback after the view is gone.
        view?.findViewById<RecyclerView>(R.id.ry_live_message)?.scrollToPosition(mAdapter.headerLayoutCount + mAdapter.data.size - 1)
    }

    /**
     * 注册观察者
     * @param register
     */
    private fun registerObservers(register: Boolean) {
        // One method both adds and removes the observers. Passing the same field instances with
        // false removes what true added.
        NIMClient.getService(ChatRoomServiceObserver::class.java).observeOnlineStatus(onlineStatus, register)
        NIMClient.getService(ChatRoomServiceObserver::class.java).observeKickOutEvent(kickOutObserver, register)
        NIMClient.getService(ChatRoomServiceObserver::class.java).observeReceiveMessage(incomingChatRoomMsg, register)
        NIMClient.getService(MsgServiceObserve::class.java)
            .observeReceiveMessage(imMessageObserver, register)
    }

    /**
     * Only logs that IM messages arrived; nothing is shown.
     */
    private val imMessageObserver = Observer<List<IMMessage>?> {
        XLog.e("消息过来了")
    }

    /**
     * 在线状态
     */
    private val onlineStatus = Observer<ChatRoomStatusChangeData> { status ->
        if (status.roomId != roomId) {
            // Status changes for other rooms are ignored. For this room, CONNECTING and LOGINING
            // update the loading text, UNLOGIN reports the enter error code only after a
            // successful entry, and NET_BROKEN shows the no-network toast. Each status for this
            // room is logged.
            return@Observer
        } else if (status.status == StatusCode.CONNECTING) {
            DialogMaker.updateLoadingMessage("连接中...")
        } else if (status.status == StatusCode.LOGINING) {
            DialogMaker.updateLoadingMessage("登录中...")
        } else if (status.status == StatusCode.LOGINED) {

        } else if (status.status == StatusCode.UNLOGIN) {
            if (hasEnterSuccess) {
                val errorCode = NIMClient.getService(ChatRoomService::class.java).getEnterErrorCode(roomId)
                ToastHelper.showToast(mActivity, "getEnterErrorCode=$errorCode")
                LogUtil.d(TAG, "chat room enter error code:$errorCode")
            }
        } else if (status.status == StatusCode.NET_BROKEN) {
            ToastHelper.showToast(mActivity, R.string.no_net)
        }
        LogUtil.i(TAG, "chat room online status changed to " + status.status.name)
    }

    /**
     * 被踢下线
     */
    private val kickOutObserver = Observer<ChatRoomKickOutEvent> { reason ->
        EventBus.getDefault().post(MessageEvent("msg_live_pop"))
        // The msg_live_pop event is posted before exiting, so EventBus subscribers learn of the
        // kick-out. The exit then tells the UI kit and finishes the activity.
        onExitedChatRoom()
    }

    /**
     * 聊天室消息监听
     */
    private val incomingChatRoomMsg = Observer<List<ChatRoomMessage>> { messages ->
        if (messages != null && !messages.isEmpty()) {
            // Each non-empty batch first refreshes the head count and the avatar strip.
            fetchRoomMembers()
            for (message in messages) {
                if(message.attachment is ChatRoomNotificationAttachment){
                    // System notifications are handed to LiveDetailRouteUtil together with the
                    // send box, rather than being added to the list.
                    LiveDetailRouteUtil.getNotificationText(message.attachment as ChatRoomNotificationAttachment,mActivity,requireView().findViewById<TextView>(R.id.ed_live_sendmsg))
                }else{
                    val jsonStr=message.attachStr
                    // A null attachStr is parsed as "{}", which has no "type" key, so the message
                    // is skipped.
                    val jsonObject = JSONObject(jsonStr ?: "{}")
                    if(jsonObject.has("type")){
                        val type = jsonObject.getInt("type")
                        // Only type 24 becomes a chat row. Every other type is dropped.
                        if(type == 24){
                            if(jsonStr!=null && jsonStr.isNotEmpty()){
                                // The received message is not stored. Its data fields are copied
                                // into a new local message for this room, so the click handlers
                                // can cast its attachment.
                                var vo = GsonUtil.json2T(jsonStr, ChatRooMVo::class.java)
                                var attachment = CustomerChatRoomAttachment()
                                attachment.company = vo.data.company
                                attachment.textContent = vo.data.textContent
                                attachment.admin = vo.data.admin
                                attachment.name = vo.data.name
                                attachment.position = vo.data.position
                                attachment.avatarUrl =  vo.data.avatarUrl
                                attachment.introduce = vo.data.introduce
                                attachment.textType = vo.data.textType
                                attachment.accountId = vo.data.accountId
                                var msg = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId, attachment)
                                msgList.add(msg)
                            }
                        }
                    }
                }
            }
            // The list is redrawn and scrolled once per batch, not once per message.
            mAdapter.setNewData(msgList)
            requireView().findViewById<RecyclerView>(R.id.ry_live_message).scrollToPosition(mAdapter.headerLayoutCount + mAdapter.data.size - 1)
        }
    }




    /**
     * Exits the room. When vistorFlg is 2 it also logs out of IM, and it then finishes through
     * onExitedChatRoom.
     */
    private fun logoutChatRoom() {
        NIMClient.getService(ChatRoomService::class.java).exitChatRoom(roomId)
        if (vistorFlg == 2) {
            NIMClient.getService(AuthService::class.java).logout()
        }
        onExitedChatRoom()
    }

    /**
     * Tells the UI kit the room was left and finishes the host. It is shared by kick-out, logout
     * and onDestroy.
     */
    fun onExitedChatRoom() {
        NimUIKit.exitedChatRoom(roomId)
        activity?.finish()
    }

    private fun getLiveGoodsList(liveId: String) {
        val instance: HttpCall? = HttpCall.getInstance(activity);
        // Without an HttpCall instance no request is made and the tap does nothing.
        if (instance==null) { return }
        val observer = object : io.reactivex.Observer<List<LiveGoodsVO>> {
            override fun onNext(liveGoods: List<LiveGoodsVO>) {
                // An empty list only shows a toast. Otherwise the shopping-cart dialog opens for
                // this live.
                if (liveGoods.isEmpty()) {
                    XUtils.showFailureToast("暂无售卖商品")
                } else {
                    LiveShoppingCartDialogFragment.getInstance(liveId).show(childFragmentManager,"")
                }
            }

            // On error, the load-more of refresh_df_goodslist is finished if that view exists in
            // this layout; no message is shown.
            override fun onError(e: Throwable) {
                view?.findViewById<SmartRefreshLayout>(R.id.refresh_df_goodslist)?.finishLoadMore()
            }

            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }
        }
        val map = hashMapOf<String, Any>()
        // The request's only parameter is the live id, under liveBroadcastId.
        map["liveBroadcastId"] = liveId
        instance.getLiveGoodsList(map,observer )
    }


    override fun setContentView(): Int {
        // The layout inflated for this fragment. All the view ids looked up above must exist in
        // it.
        return R.layout.fragment_l_ive_info
    }

    override fun startLoad() {
    }

    override fun stopLoad() {
    }

    companion object {
        /**
         * The argument key shared by newInstance and onCreate.
         */
        private const val ARG_LIVE_DETAIL = "params_str"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param liveDetailJson The live detail as JSON.
         * @return A new instance of fragment LiveInfoFragment.
         */
        @JvmStatic
        fun newInstance(liveDetailJson: String) =
            LiveInfoFragment().apply {
                // Stores the detail JSON in the arguments, so that it is there again when the
                // system recreates the fragment.
                arguments = Bundle().apply {
                    putString(ARG_LIVE_DETAIL, liveDetailJson)
                }
            }
    }

    override fun onDestroy() {
        // In order, this removes the observers, tells the UI kit the room was left and finishes,
        // exits the room, then runs logoutChatRoom, which exits again, may log out of IM and
        // finishes again.
        super.onDestroy()
        // 注销观察者
        registerObservers(false)
        // 离开聊天室
         onExitedChatRoom()
        // 退出聊天室
        NIMClient.getService(ChatRoomService::class.java).exitChatRoom(roomId)
        // Goes through the vistorFlg check, so an account with flag 2 is logged out of IM when the
        // fragment is destroyed.
        logoutChatRoom()


    }

}
