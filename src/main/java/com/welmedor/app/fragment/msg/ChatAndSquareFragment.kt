package com.welmedor.app.fragment.msg

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView

import androidx.core.app.ActivityCompat
import androidx.viewpager2.widget.ViewPager2

import com.angcyo.tablayout.DslTabLayout
import com.angcyo.tablayout.delegate2.ViewPager2Delegate
import com.welmedor.app.R
import com.welmedor.app.activity.msg.ContactActivity
import com.welmedor.app.activity.msg.ShareGroupUtil
import com.welmedor.app.base.BaseFragment
import com.welmedor.app.bean.MessageEvent
import com.welmedor.app.config.SessionHelper
import com.welmedor.app.imtest_logic.ui.TeamMessageActivity
import com.welmedor.app.imtest_logic.util.IMHelper
import com.welmedor.app.util.UrlUtil
import com.welmedor.app.util.XUtils
import com.welmedor.app.util.initChatSquar
import com.welmedor.app.widget.RedDotView
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.api.model.SimpleCallback
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.msg.SystemMessageService
import com.netease.nimlib.sdk.team.model.Team

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatAndSquareFragment : BaseFragment() {

    private var ycRedDotView: RedDotView? = null

    private var systemMessageUnreadCount = 0

    private fun updateContactView() {
        systemMessageUnreadCount = NIMClient.getService(SystemMessageService::class.java)
            .querySystemMessageUnreadCountBlock()
        ycRedDotView?.setBadgeCount(systemMessageUnreadCount)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun setContentView(): Int {
        return R.layout.fragment_chat
    }

    override fun startLoad() {
    }

    override fun stopLoad() {
    }

    private fun initViews() {
        EventBus.getDefault().run { if (!isRegistered(this@ChatAndSquareFragment)) register(this@ChatAndSquareFragment) }
        requireView().findViewById<ViewPager2>(R.id.vp2_fragmentchat).initChatSquar(this)
        ViewPager2Delegate.install(requireView().findViewById<ViewPager2>(R.id.vp2_fragmentchat), requireView().findViewById<DslTabLayout>(R.id.tab_chat_fragment))
        requireView().findViewById<ImageView>(R.id.iv_select).setOnClickListener {
            requestCamera()//申请摄像头权限
        }
        requireView().findViewById<ImageView>(R.id.iv_contact).setOnClickListener {
            startActivity(Intent(activity, ContactActivity::class.java))
        }
        initContactView()
    }

    //请求摄像头权限
    private fun requestCamera() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (activity?.let { ActivityCompat.checkSelfPermission(it, Manifest.permission.CAMERA) } != PackageManager.PERMISSION_GRANTED) {
                activity?.let { ActivityCompat.requestPermissions(it, arrayOf(Manifest.permission.CAMERA), 300) }
            } else {
                startScan()
            }
        }
    }

    //开始扫码
    private fun startScan() {
        val options = HmsScanAnalyzerOptions.Creator().setHmsScanTypes(0).create()
        ScanUtil.startScan(activity, 200, options)
    }

    //扫码回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //扫描结果
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 200) {
            val obj = data.getParcelableExtra<HmsScan>("SCAN_RESULT")
            var text: String? = ""
            if (obj?.originalValue != null)
                text = obj.originalValue
            //解析url
            if (!TextUtils.isEmpty(text)) {
                val urlEntity = UrlUtil.parse(text)
                handleScanResult(urlEntity)
            } else {
                XUtils.showFailureToast("未扫描到结果")
            }
        }

    }

    private fun handleScanResult(urlEntity: UrlUtil.UrlEntity) {
        val groupId = urlEntity.params.get("groupId")
        val groupMark = urlEntity.params.get("groupMark") //是否为群
        val invitationCode = urlEntity.params.get("invitationCode")

        if (groupMark == "1") {
            val team = NimUIKit.getTeamProvider()!!.getTeamById(groupId)
            //正常情况，群是已经和Team匹配了，直接走跳入逻辑
            if (team != null && team.isMyTeam) {
                SessionHelper.startTeamSession(activity, groupId)
            } else {
                loadTeamInfo(groupId, invitationCode, groupMark)
            }
        } else {
            val memberInfoProvider = IMHelper.getInstance().memberInfoProvider
            val isMyGroup = memberInfoProvider.isMyGroup(groupId)
            //刚进群的情况，直接进群
            if (isMyGroup) {
                //我的群信息
                TeamMessageActivity.start(mContext, groupId)
            } else {
                ShareGroupUtil.getGroupInfo(groupId.toString(), mContext, invitationCode.toString())
            }
        }
    }

    /**
     * 加载群信息
     */
    private fun loadTeamInfo(groupId: String?, invitationCode: String?, groupMark: String?) {
        NimUIKit.getTeamProvider()!!.fetchTeamById(groupId, object : SimpleCallback<Team?> {
            override fun onResult(success: Boolean, result: Team?, code: Int) {
                if (success && result != null) {
                    ShareGroupUtil.getGroupInfo(groupId.toString(), mContext, invitationCode.toString())
                    //拉取成功的情况
                } else {
                    XUtils.showFailureToast("未扫描到结果")
                }
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == 300) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startScan()
            } else {
                XUtils.showFailureToast("没有相机权限,您可能无法使用相机")
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
    private fun initContactView(){
        if (requireView().findViewById<ImageView>(R.id.iv_contact) != null) {
            ycRedDotView = RedDotView(mActivity)
            ycRedDotView?.setTargetView(requireView().findViewById<ImageView>(R.id.iv_contact))
            if (NIMClient.getStatus() == StatusCode.LOGINED) { //只有登录时才去查
                systemMessageUnreadCount = NIMClient.getService(SystemMessageService::class.java)
                    .querySystemMessageUnreadCountBlock()
            } else {
                systemMessageUnreadCount = 0
            }
            ycRedDotView?.setBadgeCount(systemMessageUnreadCount)
            ycRedDotView?.setRedHotViewGravity(Gravity.END)
            ycRedDotView?.setBadgeMargin(0, 0, 0, 0)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        if (event.msg == "msg_update_chat_fragment") {
            //切回第一个tab
            requireView().findViewById<ViewPager2>(R.id.vp2_fragmentchat).setCurrentItem(0, false)
        } else if ("msg_new_friend_read" == event.msg) {
            //通讯录小红点显示
            updateContactView()
        } else if ("msg_new_friend_request" == event.msg) {
            //通讯录小红点显示
            updateContactView()
        } else if ("msg_im_self_join_result" == event.msg) {
            TeamMessageActivity.start(mContext, event.content)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().run { if (isRegistered(this@ChatAndSquareFragment)) unregister(this@ChatAndSquareFragment) }
    }

}
