/*
 * Shows a group's profile reached from a share, and lets the user join it, open its chat, share it
 * onward or report it. The launching intent carries a group id, a join mode, the group details as
 * JSON and an invitation code. onCreate decodes the JSON, and initView fills the header,
 * announcement and join button from it. What the join button does depends on auditStatus: applying
 * goes through joinInGroup, whose response either changes the button or opens the chat. For groups
 * marked "2", joining waits for an EventBus message, so the activity registers in onCreate and
 * unregisters in onDestroy.
 */
package com.welmedor.app.activity.msg

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.welmedor.app.R
import com.welmedor.app.activity.community.Share2ChatActivity
import com.welmedor.app.base.BaseActivity
import com.welmedor.app.bean.ApplyJoinGroupNewVo
import com.welmedor.app.bean.ImGroupDetailVo
import com.welmedor.app.bean.MessageEvent
import com.welmedor.app.bean.ShareBean
import com.welmedor.app.config.SessionHelper
import com.welmedor.app.constants.HttpErrorCode
import com.welmedor.app.http.HttpCall
import com.welmedor.app.imtest_logic.ui.TeamMessageActivity
import com.welmedor.app.util.GlideUtil
import com.welmedor.app.util.GsonUtil
import com.welmedor.app.util.ReportUserUtil
import com.welmedor.app.util.XUtils
import com.welmedor.app.widget.CenterAlignImageSpan
import com.welmedor.app.widget.PopupShare
import com.welmedor.app.widget.dialog.CustomAttachTopPop
import com.welmedor.app.widget.dialog.ShareInfoDialogFragment
import com.lxj.xpopup.XPopup
import com.netease.nim.uikit.business.session.extension.GroupShareAttachment
import com.netease.nim.uikit.impl.NimUIKitImpl
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

/**
 * Keeps groupId, joinType and groupType as mutable state shared by the click handlers, the join
 * request and the retry dialog.
 */
class ShareGroupDetailActivity : BaseActivity() {
    /**
     * The group id is both the key of the join request and the chat target; it is compared with
     * the chat screens' static ids to avoid opening a second session.
     */
    var groupId = ""
    /**
     * Sent as applyMode in the join request; it is -1 until read from the intent, and
     * showRemindDialog sets it to 1 before retrying.
     */
    private var joinType = -1
    /**
     * Copied from groupMark in initView and stays "-1" when groupMark is null; "2" selects the
     * app's own chat screen and the join path that waits for an event.
     */
    private var groupType = "-1"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setContentView(R.layout.activity_share_groupdetail)
        // Extras are read by the keys that start() writes: "params_str" is the id, "params_str1"
        // the join mode and "params_str2" the detail JSON.
        groupId = intent.getStringExtra("params_str").toString()
        joinType = intent.getIntExtra("params_str1", -1)
        val mImGroupDetailVo = GsonUtil.json2T(intent.getStringExtra("params_str2"), ImGroupDetailVo::class.java)
        findViewById<ImageView>(R.id.img_share_groupdetail_close).setOnClickListener { finish() }
        initView(mImGroupDetailVo)
    }

    @SuppressLint("SetTextI18n")
    private fun initView(mImGroupDetailVo: ImGroupDetailVo) {
        // groupType is set here, before any click handler can read it.
        mImGroupDetailVo.groupMark?.let { groupType = it }
        // Only mark "1" shows the plain name; any other mark, null included, gets the badge image
        // after the name.
        if (mImGroupDetailVo.groupMark == "1") {
            val string = SpannableString(mImGroupDetailVo.groupName.toString())
            findViewById<TextView>(R.id.tv_share_groupdetail_name).text = string
        } else {
            // A trailing space is added as a placeholder for the badge. For the name "Abc" the
            // text is "Abc " (length 4), and the span covers index 3 to 4, the space alone.
            val string = SpannableString("${mImGroupDetailVo.groupName} ")
            val badge = ContextCompat.getDrawable(mContext, R.drawable.ic_official)
            badge?.setBounds(0, 0, badge.intrinsicWidth, badge.intrinsicHeight) //设置边界
            string.setSpan(
                badge?.let { CenterAlignImageSpan(it) },
                "${mImGroupDetailVo.groupName} ".length - 1,
                "${mImGroupDetailVo.groupName} ".length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            ) //图片

            findViewById<TextView>(R.id.tv_share_groupdetail_name).text = string
        }
        GlideUtil.setImage(
            mImGroupDetailVo.iconUrl,
            findViewById(R.id.img_share_groupdetail_avatar),
            R.mipmap.icon_default_avatar
        )
        findViewById<TextView>(R.id.tv_share_groupdetail_detail).text = mImGroupDetailVo.groupIntro
        // With no announcement, the notice label is hidden and a fixed placeholder text is shown
        // instead.
        if (mImGroupDetailVo.announcementParse.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_share_groupdetail_noticeflg).visibility = View.GONE
            findViewById<TextView>(R.id.tv_share_groupdetail_notice).text = "暂无群公告"
        } else {
            findViewById<TextView>(R.id.tv_share_groupdetail_noticeflg).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_share_groupdetail_notice).text =
                mImGroupDetailVo.announcementParse
        }
        // The more icon opens a popup anchored to itself that offers share and report; v is kept
        // so the share popup below can anchor to it too.
        findViewById<ImageView>(R.id.img_share_groupdetail_more).setOnClickListener { v ->
            val pop = CustomAttachTopPop(mContext, CustomAttachTopPop.SHARE_GROUP_AND_REPORT)
            XPopup.Builder(this)
                .isDestroyOnDismiss(true)
                .atView(findViewById(R.id.img_share_groupdetail_more))
                .asCustom(pop)
                .show()
            pop.setOnShareGroupListener {
                // The chooser offers two targets, and its callback sends them to OnAppClick or
                // OnWxClick.
                val instance = ShareInfoDialogFragment.getInstance("去聊天", "微信")
                instance.show(supportFragmentManager, "")
                instance.setOnShareInfoClick(object : ShareInfoDialogFragment.OnShareInfoCLick {
                    override fun OnAppClick() {
                        //app分享
                        val groupShareBean = GroupShareAttachment()
                        // The attachment takes name, icon and mark from the decoded detail, but
                        // the id comes from the intent field groupId.
                        groupShareBean.setGroupName(mImGroupDetailVo.groupName)
                        groupShareBean.setGroupIcon(mImGroupDetailVo.iconUrl)
                        groupShareBean.setGroupId(groupId)
                        groupShareBean.setGroupMark(mImGroupDetailVo.groupMark.toString())
                        Share2ChatActivity.start(mActivity, groupShareBean)
                    }

                    override fun OnWxClick() {
                        //微信分享
                        val shareBean = ShareBean()
                        shareBean.setmImgUrl("")
                        // The external share carries the invitation QR code URL and a bitmap of
                        // the avatar view as it is drawn now, with an empty image URL, time and
                        // address.
                        shareBean.setShareUrl(mImGroupDetailVo.invitationQrCodeUrl)
                        shareBean.setTitle(mImGroupDetailVo.groupName)
                        shareBean.bitmap =
                            XUtils.convertViewToBitmap(findViewById(R.id.img_share_groupdetail_avatar))
                        shareBean.setTime("")
                        shareBean.setAddress("")
                        // The share popup is shown at the tapped more icon.
                        PopupShare(mActivity, shareBean).show(v, mActivity)
                    }
                })
            }
            // Report opens showDialog, which takes a free-text reason.
            pop.setOnReportListener { showDialog("举报") }
        }
        // Sets the join button's initial look: 2 disables it as pending, 3 offers to re-apply and
        // 0 offers to open the chat. 1 and any other value keep the layout's own button.
        when (mImGroupDetailVo.auditStatus) {
            1 -> {
            }

            2 -> {
                findViewById<Button>(R.id.btn_share_groupdetail_join).text = "审核中"
                findViewById<Button>(R.id.btn_share_groupdetail_join).isClickable = false
                findViewById<Button>(R.id.btn_share_groupdetail_join).isEnabled = false
                findViewById<Button>(R.id.btn_share_groupdetail_join)
                    .setBackgroundResource(R.drawable.bg_blue_40percent_r20)
            }

            3 -> {
                findViewById<Button>(R.id.btn_share_groupdetail_join).text =
                    "审核已被拒绝，再次申请"
            }

            0 -> {
                findViewById<Button>(R.id.btn_share_groupdetail_join).text =
                    "去聊天"
            }
        }
        // Tapping re-runs the request for statuses 1 and 3, and opens the chat for 0. Status 2 and
        // any other value do nothing.
        findViewById<Button>(R.id.btn_share_groupdetail_join).setOnClickListener {
            if (mImGroupDetailVo.auditStatus == 1 || mImGroupDetailVo.auditStatus == 3) {
                joinInGroup()
            } else if (mImGroupDetailVo.auditStatus == 0) {
                if (groupType == "2") {
                    // If the app's chat screen already holds this group in its static groupId, the
                    // activity only closes, so no second session screen is started.
                    if (TeamMessageActivity.groupId == groupId) {
                        finish()
                    } else {
                        TeamMessageActivity.start(mContext, groupId)
                        finish()
                    }
                } else {
                    // The same check is made against the UI kit's chat screen, used for groups not
                    // marked "2".
                    if (com.netease.nim.uikit.business.session.activity.TeamMessageActivity.groupId == groupId) {
                        finish()
                    } else {
                        SessionHelper.startTeamSession(mContext, groupId)
                        finish()
                    }
                }
            }
        }

    }

    /**
     * Sends the join application and reacts to the result; showRemindDialog calls it again after
     * changing joinType.
     */
    private fun joinInGroup() {
        if (groupId.isEmpty()) {
            XUtils.showFailureToast("群信息无效")
            return
        }

        // If no HttpCall instance is returned, nothing is sent and the user gets no feedback.
        val instance = HttpCall.getInstance(this)
        if (instance != null) {
            val observer: Observer<ApplyJoinGroupNewVo> = object: Observer<ApplyJoinGroupNewVo> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(applyJoinGroupNewVo: ApplyJoinGroupNewVo) {
                    // openStatus 1 and 3 are handled the same way: the user is in, or goes
                    // straight to the chat. 2 means the application waits for approval.
                    when (applyJoinGroupNewVo.openStatus) {
                        1 -> {
                            if (groupType == "2") {
                                // For groups marked "2", a progress popup is shown and the
                                // activity stays open until onEvent receives the join result.
                                popProcess.show()
                            } else {
                                // The session opens with the group id returned in the response,
                                // not the intent's id.
                                NimUIKitImpl.startTeamSession(mContext, applyJoinGroupNewVo.groupId)
                                finish()
                            }
                        }

                        2 -> {
                            // Puts the button into the same disabled pending state that
                            // auditStatus 2 sets in initView.
                            findViewById<Button>(R.id.btn_share_groupdetail_join).text =
                                "审核中"
                            findViewById<Button>(R.id.btn_share_groupdetail_join).isClickable = false
                            findViewById<Button>(R.id.btn_share_groupdetail_join).isEnabled = false
                            findViewById<Button>(R.id.btn_share_groupdetail_join)
                                .setBackgroundResource(R.drawable.bg_blue_40percent_r20)
                        }

                        3 -> {
                            if (groupType == "2") {
                                popProcess.show()
                            } else {
                                NimUIKitImpl.startTeamSession(mContext, applyJoinGroupNewVo.groupId)
                                finish()
                            }
                        }
                    }

                }

                override fun onError(e: Throwable) {
                    // A thrown error is only printed; the button and the screen stay unchanged.
                    e.printStackTrace()
                }

                override fun onComplete() {
                }
            }

            // The request body holds the group id, applyMode from joinType, and the invitation
            // code from "params_str3".
            val map = HashMap<String, Any>()
            map["groupId"] = groupId
            map["applyMode"] = joinType
            map["invitationCode"] = intent.getStringExtra("params_str3").toString()
            instance.applyJoinGroupNew(map, observer)

            // The error listener is set after the request is issued. The code is mapped by
            // HttpErrorCode.typeOfCode: ONLY_PERMISSION_TO_JOIN shows a confirm dialog, and every
            // other code shows its message as a toast.
            instance.setOnErrorListener { code, msg ->
                when (HttpErrorCode.typeOfCode(code)) {
                    HttpErrorCode.ONLY_PERMISSION_TO_JOIN ->
                        showRemindDialog(msg)

                    else -> {
                        XUtils.showFailureToast(msg)
                    }
                }
            }
        }

    }
    /**
     * Shows the server message. Confirming switches joinType to 1 and sends the request again, so
     * each later call also uses mode 1.
     */
    private fun showRemindDialog(title: String) {
        val builder = AlertDialog.Builder(this)
        @SuppressLint("InflateParams") val view = View.inflate(this, R.layout.dialog_sure, null)
        val dialog = builder.create()
        dialog.setView(view, 0, 0, 0, 0)
        view.findViewById<TextView>(R.id.tv_send).setOnClickListener {
            dialog.dismiss()
            joinType = 1
            joinInGroup()
        }
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = title
        dialog.show()
    }

    /**
     * Collects a report reason in a dialog with a live character count. Dismissing it without
     * submitting sends nothing.
     */
    private fun showDialog(title: String) {
        val builder = AlertDialog.Builder(this)
        @SuppressLint("InflateParams") val view = View.inflate(this, R.layout.dialog_apply_friend, null)
        val dialog = builder.create()
        dialog.setView(view, 0, 0, 0, 0)
        val etMsg = view.findViewById<EditText>(R.id.et_msg)
        etMsg.hint = "请填写举报原因"
        view.findViewById<TextView>(R.id.tv_accept).setOnClickListener {
            // The group id is passed in two argument positions. The reason is sent as typed, even
            // when empty.
            ReportUserUtil.toReport(groupId, etMsg.text.toString(), groupId, this)
            dialog.dismiss()
        }
        view.findViewById<TextView>(R.id.tv_reject).setOnClickListener { dialog.dismiss() }
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = title
        val tvSize = view.findViewById<TextView>(R.id.tv_size)
        // The counter starts at 0 and uses the brief_size format string.
        tvSize.text = this.resources.getString(R.string.brief_size, 0)
        etMsg.setOnClickListener {
            etMsg.isCursorVisible = true
        }
        etMsg.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable) {
                // Counts the trimmed text, so "  ab " shows 2.
                tvSize.text = this@ShareGroupDetailActivity.resources.getString(R.string.brief_size, etMsg.text.toString().trim().length)
            }
        })
        // The keyboard is requested only once the dialog is showing, when the EditText is in a
        // visible window.
        dialog.setOnShowListener {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(etMsg, InputMethodManager.SHOW_IMPLICIT)
        }
        dialog.show()
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    fun onEvent(event: MessageEvent) {
        if ("msg_im_self_join_result" == event.msg) {
            popProcess.dismiss()
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The check mirrors onCreate, so unregister runs only for a subscriber that is registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
    /**
     * Both start overloads build the same intent; the extra keys must match the ones read in
     * onCreate and joinInGroup.
     */
    companion object {
        @SuppressLint("StringFormatInvalid")
        fun start(activity: Activity, groupId: String, joinType: Int, groupInfo: String,invitationCode:String) {
            activity.startActivity(
                Intent(activity, ShareGroupDetailActivity::class.java)
                    .putExtra("params_str", groupId)
                    .putExtra("params_str1", joinType)
                    .putExtra("params_str2", groupInfo)
                    .putExtra("params_str3", invitationCode)

            )
        }

        /**
         * Same as the Activity overload, but started from a plain Context.
         */
        @SuppressLint("StringFormatInvalid")
        fun start(context: Context, groupId: String, joinType: Int, groupInfo: String,invitationCode:String) {
            context.startActivity(
                Intent(context, ShareGroupDetailActivity::class.java)
                    .putExtra("params_str", groupId)
                    .putExtra("params_str1", joinType)
                    .putExtra("params_str2", groupInfo)
                    .putExtra("params_str3", invitationCode)

            )
        }
    }
}
