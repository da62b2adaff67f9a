/*
 * A bottom popup with a text field that sends the typed text to a NIM chat room as a custom
 * message. Text passed to setEditText is stored in msg and written into the field either at once
 * or in onCreate. Pressing send passes the field text to sendMessage, clears the field and
 * dismisses. sendMessage skips blank input and rejects text that contains a sensitive word from
 * the asset word list. Otherwise it builds a CustomerChatRoomAttachment from chatMemberInfo and
 * the admin flag and sends it through ChatRoomService. On success the built message goes to the
 * callback set with setOnSendMsgListener, and on failure a toast appears.
 */
package com.welmedor.app.widget.dialog

import android.content.Context
import android.widget.EditText
import android.widget.TextView

import com.welmedor.app.R
import com.welmedor.app.activity.msg.extension.CustomerChatRoomAttachment
import com.welmedor.app.util.XUtils
import com.lxj.xpopup.core.BottomPopupView
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.common.ToastHelper
import com.netease.nim.uikit.common.util.log.LogUtil
import com.netease.nim.uikit.support.SensitiveWordsUtils
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder
import com.netease.nimlib.sdk.chatroom.ChatRoomService
import com.netease.nimlib.sdk.chatroom.constant.MemberType
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage

/**
 * description: 依附于底部弹出的对话框
 */
class CustomBottomInput(context: Context,
                        chatMemberInfo: ChatRoomMember?,
                        adminPromission: Int?,
                        roomId: String?
) : BottomPopupView(context) {

    private var mOnSendClickListener: OnSendClickListener? = null

    private var listener: (ChatRoomMessage) -> Unit
    private var msg: String
    private var chatMemberInfo: ChatRoomMember? = null
    /**
     * A value of 1 adds the admin label to sent messages; any other value, including null, leaves
     * it empty.
     */
    private var adminPromission: Int? = -1
    private var roomId: String = ""
    init {
        this.adminPromission = adminPromission
        this.chatMemberInfo = chatMemberInfo
        // Kotlin's toString on a null String? yields the text "null", which then becomes the
        // target room id.
        this.roomId = roomId.toString()
        this.msg = ""
        this.listener = {}
    }

    override fun getImplLayoutId(): Int {
        return R.layout.pop_bottom_input_dialog
    }

    override fun onCreate() {
        super.onCreate()
        // Applies text stored by setEditText before the views existed and puts the cursor at its
        // end.
        if (msg.length > 0) {
            findViewById<EditText>(R.id.ed_pop_bottom_input).setText(msg)
            findViewById<EditText>(R.id.ed_pop_bottom_input).setSelection(msg.length)
        }
        findViewById<TextView>(R.id.tv_pop_bottom_input_send).setOnClickListener {
            findViewById<EditText>(R.id.ed_pop_bottom_input).text.toString()
            sendMessage(findViewById<EditText>(R.id.ed_pop_bottom_input).text.toString())
            findViewById<EditText>(R.id.ed_pop_bottom_input).setText("")
            // Sending is asynchronous, so the popup closes before the send callback fires.
            dismiss()
        }
    }

    private fun sendMessage(msg: String) {


        // Input that is empty or only whitespace is dropped without a toast.
        if ("".equals(msg.trim())) {
            return
        }
        if (msg.length > 0) {
            // The sensitive-word set is rebuilt from the app assets on every send.
            SensitiveWordsUtils.init(HashSet(XUtils.getAssetRes(context)))
            val text = SensitiveWordsUtils.replaceSensitiveWord(msg, '*')
            // When the check finds a sensitive word, a toast appears and nothing is sent.
            if (SensitiveWordsUtils.contains(msg.trim())) {
                XUtils.showFailureToast("您发送的内容包含敏感词")
                return
            }

            //自定义消息
            var attachment = CustomerChatRoomAttachment()
            attachment.company = ""
            attachment.textContent = text
            // The two labels come from different sources: admin follows the adminPromission
            // argument, while position follows the member's type in the chat room.
            attachment.admin = if (adminPromission == 1) "管理员" else ""
            attachment.name = chatMemberInfo?.nick
            attachment.position = if (chatMemberInfo?.memberType == MemberType.ADMIN) "管理员" else ""
            attachment.avatarUrl = chatMemberInfo?.avatar
            attachment.introduce = ""
            attachment.textType = ""
            attachment.accountId = chatMemberInfo?.account
            var chatRoomMessage = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId, attachment)
            // In the NIM chat room API, the false argument marks this as a first send rather than
            // a resend.
            NIMClient.getService(ChatRoomService::class.java).sendMessage(chatRoomMessage, false)
                .setCallback(object : RequestCallback<Void?> {
                    override fun onSuccess(param: Void?) {
                        LogUtil.e("发送","11111")
                        // The callback receives the same message object that was sent, built from
                        // roomId and the attachment.
                        listener.invoke(chatRoomMessage)
                    }
                    // A failure code and a thrown exception show the same toast, and the listener
                    // is not called for either.
                    override fun onFailed(code: Int) {
                        ToastHelper.showToast(NimUIKit.getContext(), "消息发送失败！");
                    }
                    override fun onException(exception: Throwable) {
                        ToastHelper.showToast(NimUIKit.getContext(), "消息发送失败！");
                    }

                })
        }
    }

    /**
     * Returns whatever the field holds now; before onCreate the view lookup may not find the
     * field.
     */
    fun getSendText(): String {
        return findViewById<EditText>(R.id.ed_pop_bottom_input).text.toString()
    }

    fun setEditText(msg: String) {
        this.msg = msg
        // The null check lets this be called before the layout is inflated; in that case only the
        // stored msg is kept for onCreate.
        if (findViewById<EditText>(R.id.ed_pop_bottom_input) != null) {
            findViewById<EditText>(R.id.ed_pop_bottom_input).setText(msg)
            findViewById<EditText>(R.id.ed_pop_bottom_input).setSelection(msg.length)
        }
    }

    fun setOnSendMsgListener(e:(ChatRoomMessage) -> Unit){
        this.listener = e
    }

     fun setOnSendClickListener(mOnSendClickListener: OnSendClickListener) {
        this.mOnSendClickListener = mOnSendClickListener
    }

    interface OnSendClickListener {
        fun send(msg: String?)
    }


}
