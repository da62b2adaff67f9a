/*
 * Bottom popup showing one audience member's profile, with actions to add the member as a friend,
 * chat, mention them, report them or open a management popup. The constructor stores the ids and
 * the AccountInfoVo. onCreate wires each button so that it closes this popup after its action,
 * then calls updateUI. updateUI fills the views and picks which actions appear from friendType,
 * liveAdminFlag, adminFlag and whether the member is the current user. The mention text reaches
 * the caller only through lisenter, which does nothing until it is replaced.
 */
package com.welmedor.app.widget.dialog

import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.welmedor.app.R
import com.welmedor.app.activity.live.ReportActivity
import com.welmedor.app.activity.msg.ApplyFriendActivity
import com.welmedor.app.bean.AccountInfoVo
import com.welmedor.app.config.SessionHelper
import com.welmedor.app.manager.UserInfoManager
import com.welmedor.app.util.GlideUtil
import com.welmedor.app.widget.CircleImageView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView

class AudienceInfoPop @JvmOverloads constructor(
    context: Context,
    accountId: String?,
    accountInfoVo: AccountInfoVo,
    adminFlag: Int?,
    liveId: String,
    roomId: String
) : BottomPopupView(context) {

    private var memberAccountId: String
    private var liveId: String
    private var roomId: String
    /**
     * Only the value 1 lets updateUI show the management icon.
     */
    private var adminFlag: Int? = -1
    /**
     * Receives "@", the displayed name and a trailing space; the default lambda ignores it.
     */
    var lisenter: (str: String) -> Unit = {}

    private val accountInfo: AccountInfoVo

    init {
        this.roomId = roomId
        this.liveId = liveId
        this.adminFlag = adminFlag
        // toString turns a null accountId into the text null, so the isEmpty check in updateUI
        // only matches an empty string passed in.
        memberAccountId = accountId.toString()
        accountInfo = accountInfoVo
    }

    /**
     * This layout must contain every view id that onCreate and updateUI look up.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.pop_audience_info
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<LinearLayout>(R.id.btn_audience_add).setOnClickListener{
            ApplyFriendActivity.start(context, memberAccountId)
            dismiss()
        }
        findViewById<Button>(R.id.btn_audience_chat).setOnClickListener {
            SessionHelper.startP2PSession(context,memberAccountId)
            dismiss()
        }
        findViewById<ImageView>(R.id.img_audience_remind).setOnClickListener {
            // Reads the name from the TextView, which updateUI fills from imNick, rather than from
            // accountInfo directly.
            lisenter.invoke("@"+findViewById<TextView>(R.id.tv_audience_name).text +" ")
            dismiss()
        }
        findViewById<ImageView>(R.id.img_audience_warning).setOnClickListener {
            // ReportActivity gets the member id under params_id and the number 1, as an Int extra,
            // under params_str.
            context.startActivity(
                Intent(context, ReportActivity::class.java).putExtra(
                    "params_id",
                    memberAccountId
                ).putExtra("params_str", 1)
            )
            dismiss()
        }
        findViewById<ImageView>(R.id.img_audience_setting).setOnClickListener {
            // Opens AudienceOperPop with the fixed value 1, the room id, the live id and the
            // member id, then this popup closes right after show.
            XPopup.Builder(context).asCustom(
                AudienceOperPop(
                    context,
                    1,
                    roomId,
                    liveId,
                    memberAccountId,
                )
            ).show()
            dismiss()
        }

        // updateUI runs after the listeners are set and overrides the layout's visibility for
        // every view it touches.
        updateUI(accountInfo)

    }

    private fun updateUI(accountVo: AccountInfoVo){
        GlideUtil.setImage(accountVo.iconUrl,findViewById<CircleImageView>(R.id.img_audience_avatar),R.mipmap.icon_default_avatar)
        // For friendType 1 only chat is shown and usable. For -1, 2 and 4 chat shows as a disabled
        // gray button with a fixed label. For 0 and 3 only add is shown. Any other value keeps the
        // layout defaults.
        when(accountVo.friendType){
            1 -> {
                findViewById<LinearLayout>(R.id.btn_audience_add).visibility = GONE
                findViewById<Button>(R.id.btn_audience_chat).visibility = VISIBLE
            }
            -1 -> {
                findViewById<LinearLayout>(R.id.btn_audience_add).visibility = GONE
                findViewById<Button>(R.id.btn_audience_chat).visibility = VISIBLE
                findViewById<Button>(R.id.btn_audience_chat).isClickable = false
                findViewById<Button>(R.id.btn_audience_chat).isEnabled = false
                findViewById<Button>(R.id.btn_audience_chat).text = "该用户禁止添加好友"
                findViewById<Button>(R.id.btn_audience_chat).setBackgroundResource(R.drawable.bg_gray_r20)
            }
            2 -> {
                findViewById<Button>(R.id.btn_audience_chat).visibility = VISIBLE
                findViewById<LinearLayout>(R.id.btn_audience_add).visibility = GONE
                findViewById<Button>(R.id.btn_audience_chat).isClickable = false
                findViewById<Button>(R.id.btn_audience_chat).isEnabled = false
                findViewById<Button>(R.id.btn_audience_chat).text = "已发送好友请求"
                findViewById<Button>(R.id.btn_audience_chat).setBackgroundResource(R.drawable.bg_gray_r20)
            }
            0,3 ->{
                findViewById<LinearLayout>(R.id.btn_audience_add).visibility = VISIBLE
                findViewById<Button>(R.id.btn_audience_chat).visibility = GONE
            }
            4 -> {
                findViewById<LinearLayout>(R.id.btn_audience_add).visibility = GONE
                findViewById<Button>(R.id.btn_audience_chat).visibility = VISIBLE
                findViewById<Button>(R.id.btn_audience_chat).isClickable = false
                findViewById<Button>(R.id.btn_audience_chat).isEnabled = false
                findViewById<Button>(R.id.btn_audience_chat).text = "已经多次拒绝好友请求"
                findViewById<Button>(R.id.btn_audience_chat).setBackgroundResource(R.drawable.bg_gray_r20)
            }
        }
        findViewById<TextView>(R.id.tv_audience_name).text =  accountVo.imNick
        findViewById<TextView>(R.id.tv_audience_tel).text =  accountVo.mobile
        findViewById<TextView>(R.id.tv_audience_position).text = accountVo.imPosition
        findViewById<TextView>(R.id.tv_audience_company).text = accountVo.imCompany
        findViewById<TextView>(R.id.tv_audience_intro).text = accountVo.friendLabel
        // A null liveAdminFlag or any value other than 1 hides the admin badge.
        if (accountVo.liveAdminFlag==null) {
            findViewById<TextView>(R.id.tv_audience_adminflg).visibility = GONE
        }else{
            when(accountVo.liveAdminFlag){
                1 -> {
                    findViewById<TextView>(R.id.tv_audience_adminflg).visibility = VISIBLE
                }else -> findViewById<TextView>(R.id.tv_audience_adminflg).visibility = GONE
            }
        }
        // The management icon shows only when adminFlag is 1 and the member's liveAdminFlag is not
        // 1, e.g. adminFlag 1 with liveAdminFlag null shows it.
        if (adminFlag != 1){
            findViewById<ImageView>(R.id.img_audience_setting).visibility = GONE
        }else {
            when(accountVo.liveAdminFlag){
                1 -> {
                    findViewById<ImageView>(R.id.img_audience_setting).visibility = GONE
                }else -> findViewById<ImageView>(R.id.img_audience_setting).visibility = VISIBLE
            }
        }
        if (adminFlag != 1){
            findViewById<ImageView>(R.id.img_audience_setting).visibility = GONE
        }else {
            when(accountVo.liveAdminFlag){
                1 -> {
                    findViewById<ImageView>(R.id.img_audience_setting).visibility = GONE
                }else -> findViewById<ImageView>(R.id.img_audience_setting).visibility = VISIBLE
            }
        }
       // These checks come after the friendType branch, so viewing oneself hides add, chat and
       // report whatever friendType said.
       if (memberAccountId == UserInfoManager.getInstance().id){
           findViewById<LinearLayout>(R.id.btn_audience_add).visibility = GONE
           findViewById<Button>(R.id.btn_audience_chat).visibility = GONE
           findViewById<ImageView>(R.id.img_audience_warning).visibility = GONE
       }
       // An empty id hides add and chat but leaves report visible.
       if (memberAccountId.isEmpty()){
           findViewById<LinearLayout>(R.id.btn_audience_add).visibility = GONE
           findViewById<Button>(R.id.btn_audience_chat).visibility = GONE
       }
    }

    /**
     * Same effect as assigning lisenter directly.
     */
    fun setOnAudienceRemindListener(listener: (str: String) -> Unit) {
        this.lisenter = listener
    }
}
