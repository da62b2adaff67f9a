/*
 * Shows a profile page: a header filled from an account-info request and a paged list of
 * beauty-circle posts in a RecyclerView. Pull-to-refresh reloads both the header and the first
 * page, while load-more only appends the next page. Tapping a row opens the post's detail screen.
 * Its child views toggle a like, share the post to chat, or delete it after a confirmation dialog.
 * The adapter's data list is the shared state: paging reads its last item, and likes and deletes
 * update it in place.
 */
package com.welmedor.app.activity.my

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.library.util.XLog
import com.welmedor.app.R
import com.welmedor.app.activity.PhotoViewActivity
import com.welmedor.app.activity.community.NoteDetailActivity
import com.welmedor.app.activity.community.Share2ChatActivity
import com.welmedor.app.adapter.PersoninfoAdaper
import com.welmedor.app.base.BaseActivity
import com.welmedor.app.bean.AccountInfoVo
import com.welmedor.app.bean.BeautyCircleVo
import com.welmedor.app.bean.LikeEnableVo
import com.welmedor.app.http.HttpCall
import com.welmedor.app.manager.UserInfoManager
import com.welmedor.app.util.FlexBoxFillUtil
import com.welmedor.app.util.GlideUtil
import com.welmedor.app.util.XUtils
import com.welmedor.app.widget.dialog.MyNoteOperateDialog
import com.netease.nim.uikit.business.session.extension.NoteAttachment
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_personinfo.*
import java.util.ArrayList
import java.util.HashMap

class PersonInfoActivity : BaseActivity() {


    /**
     * Built with no initial data on first access in onCreate; rows arrive only through
     * getBeautyCircleList.
     */
    private val mAdapter: PersoninfoAdaper by lazy { PersoninfoAdaper(null) }

    /**
     * Holds the position of the row most recently opened in the detail screen.
     */
    private var curClickIndex=0
    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personinfo)
        initHeadView("个人主页")
        // Each list reply or error finishes both the refresh and load-more indicators, so neither
        // spinner is left running.
        refresh_personinfo.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getBeautyCircleList(true)
                getAccountInfo()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getBeautyCircleList(false)
            }

        })

        ry_personinfo_list.layoutManager = LinearLayoutManager(this)
        ry_personinfo_list.adapter = mAdapter
        val params =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // The empty view fills the list area and shows whenever the adapter has no rows, including
        // the moment after a refresh clears the list.
        val emptyView =
            LayoutInflater.from(this).inflate(R.layout.common_layout_cart_empty_error, null)
        emptyView.layoutParams = params

        emptyView.findViewById<TextView>(R.id.tv_empty_msg).text ="暂未发布动态哦，\n 快去美妆圈发布你的动态"
        mAdapter.setEmptyView(emptyView)

        // Opens the post by its circleId with request code 256, then records the tapped position.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            NoteDetailActivity.startActForResult(
                mActivity,
                256,
                mAdapter.data[position].circleId
            )


            curClickIndex=position;

        }
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val beautyCircle = mAdapter.data[position]
            when (view.id) {
                R.id.iv_more -> {
                    val myNoteOperateDialog = MyNoteOperateDialog(mContext)
                    // Delete only opens the confirmation dialog; no request is sent until the user
                    // accepts there.
                    myNoteOperateDialog.setOnDeleteListener {
                        showDialog(beautyCircle.circleId, position)
                    }
                    myNoteOperateDialog.show()
                }
                R.id.ll_liked -> {
                    likeEnable(beautyCircle, view)
                }
                R.id.ll_item_note_share -> {
                    // The shared card is built from the row's picture URL, text, id and content
                    // type.
                    var attachment = NoteAttachment()
                    attachment.avatar = mAdapter.data[position].mainPictureUrl
                    attachment.content = mAdapter.data[position].textContent
                    attachment.id = mAdapter.data[position].circleId
                    attachment.contentType = mAdapter.data[position].contentType
                    Share2ChatActivity.start(mActivity, attachment)
                }
            }
        }
        // Initial load, same as a pull-to-refresh.
        getAccountInfo()
        getBeautyCircleList(true)
        iv_avatar.setOnClickListener {
            // The avatar URL is set only when account info arrives, so until then, or when the
            // reply has no icon, a tap does nothing.
            if (!TextUtils.isEmpty(avatar)) {
                var uriList = ArrayList<String>()
                uriList.add(avatar)
                PhotoViewActivity.startImageList(mContext, 0, uriList)
            }
        }

    }
    /**
     * Accept dismisses the dialog and then calls delCircleContent; reject only dismisses. The
     * custom view is set with zero padding.
     */
    private fun showDialog(circleId: String, position:Int) {
        var builder = AlertDialog.Builder(this);
        var view = View.inflate(this, R.layout.dialog_sure_cancel, null)
        val alertDialog: AlertDialog = builder.create()

        alertDialog!!.setView(view, 0, 0, 0, 0)
        view.findViewById<TextView>(R.id.tv_accept).setOnClickListener {
            alertDialog.dismiss()
            delCircleContent(circleId,position)

        }

        view.findViewById<TextView>(R.id.tv_reject).setOnClickListener {
            alertDialog.dismiss()

        }
        view.findViewById<TextView>(R.id.tv_title).text = getString(R.string.que_ren_shan_chu_ci_nei_rong)
        alertDialog?.show()
    }


    /**
     * Image URL from the latest account-info reply; empty before the first reply.
     */
    private var avatar = ""

    /**
     * Each header field is overwritten only when the reply's value is non-empty, so an empty value
     * keeps the text already shown. Errors are ignored, leaving the header as it was.
     */
    fun getAccountInfo() {
        HttpCall.getInstance(this)?.getAccountInfoVO(object : Observer<AccountInfoVo> {
            override fun onComplete() {
            }

            override fun onError(e: Throwable) {


            }

            override fun onNext(t: AccountInfoVo) {

                val imCompany = t.imCompany
                if (!TextUtils.isEmpty(imCompany)) {
                    tv_company.text = imCompany
                }
                val imSign = t.imSign
                if (!TextUtils.isEmpty(imSign)) {
                    tv_desc.text = imSign
                }
                val imNick = t.imNick
                if(!TextUtils.isEmpty(imNick)){
                    tv_nickName.text = imNick
                }
                val mobile = t.mobile
                // A non-empty mobile replaces the nickname text, e.g. nick "Ann" and mobile "123"
                // give "Ann   123"; with a null nick it is just the spaces and the number.
                if(!TextUtils.isEmpty(mobile)){
                    tv_nickName.text = "${imNick ?: ""}" + "   $mobile"
                }
                val imPosition = t.imPosition
                if (!TextUtils.isEmpty(imPosition)) {

                    tv_position.text = imPosition

                }


                // A null iconUrl leaves avatar empty, so the default image is shown.
                avatar = t.iconUrl ?: ""
                GlideUtil.setImage(avatar, iv_avatar, R.mipmap.default_img)
                // Tags are cleared before refilling so repeated refreshes don't stack duplicates;
                // only identities with selectType 1 are added.
                flexBox.removeAllViews()

                val identityCount = t.identityList.size

                for (index in 0 until identityCount) {
                    val identity = t.identityList[index]
                    val selectType = identity.selectType
                    if (selectType != null) {
                        if (selectType==1) {
                            val identityName = identity.identityName
                            flexBox.addView(
                                FlexBoxFillUtil.createTextView(
                                    identityName,
                                    R.color.blue,
                                    R.drawable.bg2_blue2_r20,
                                    mContext
                                )
                            )
                        }
                    }

                }
            }

            override fun onSubscribe(d: Disposable) {

            }
        })
    }

    private fun getBeautyCircleList(clear: Boolean) {
        // Clearing first also empties the paging cursor below, so a refresh requests the first
        // page.
        if (clear) {
            mAdapter.data.clear()
            mAdapter.notifyDataSetChanged()
        }
        HttpCall.getInstance(mActivity)?.apply {
            val observer = object : Observer<BeautyCircleVo> {
                override fun onError(e: Throwable) {
                    refresh_personinfo.finishRefresh()
                    refresh_personinfo.finishLoadMore()

                }

                override fun onNext(t: BeautyCircleVo) {
                    refresh_personinfo.finishRefresh()
                    refresh_personinfo.finishLoadMore()
                    // New posts are appended after existing rows in reply order.
                    mAdapter.addData(t.imBeautyCircleVOList)

                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onComplete() {

                }

            }
            val map = HashMap<String, Any>()
            // Keyset paging: with 10 rows loaded, the next request sends the 10th row's circleId;
            // with no rows it sends an empty circleId.
            val circleId = if (mAdapter.data.isEmpty()) "" else mAdapter.data[mAdapter.data.size - 1].circleId
            map["circleId"] = circleId
            map["pageSize"] = 10
            // The list requested is always for the signed-in user's id from UserInfoManager.
            map["homepageId"] =  UserInfoManager.getInstance().id

            this.getBeautyCircleList(map, observer)

        }
    }
    //美妆圈添加删除的点赞
    private fun likeEnable(bean: BeautyCircleVo.BeautyCircle, view: View) {
        // Sends the post's author, id and existing like id, and lets the adapter redraw the tapped
        // like view from the reply. Only non-ApiException errors show the network-error toast;
        // ApiException errors show nothing here.
        HttpCall.getInstance(mActivity)?.apply {
            val observer = object : Observer<LikeEnableVo> {
                override fun onError(e: Throwable) {
                    if (e !is HttpCall.ApiException) XUtils.showFailureToast(netWorkError)
                }

                override fun onNext(t: LikeEnableVo) {
                    mAdapter.setLikeView(t, bean, view)
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onComplete() {

                }

            }
            val map = HashMap<String, String>()
            map["circleAccountId"] = bean.accountId
            map["circleId"] = bean.circleId
            // likeId is sent only when the post already carries one.
            if (bean.likesId != null) {
                map["likeId"] = bean.likesId
            }
            this.likeEnable(map, observer)

        }
    }


    //美妆圈删除动态
    private fun delCircleContent(circleId:String,position: Int) {
        // Sends only the post id. A failure toast appears only for non-ApiException errors.
        HttpCall.getInstance(mActivity)?.apply {
            val observer = object : Observer<Boolean> {
                override fun onError(e: Throwable) {
                    XLog.i("sss","xxxx")
                    if (e !is HttpCall.ApiException) {
                        Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onNext(t: Boolean) {
                    XLog.i("sss","xxxx")
                    // A false reply leaves the list unchanged and shows nothing.
                    if (t){
                        XUtils.showSuccessToast("删除成功")
                        // The row is found by its id when the reply arrives, and removed only
                        // after the server returns true.
                        val index = mAdapter.data.indexOfFirst { it.circleId == circleId }
                        if (index >= 0) mAdapter.remove(index)
                    }

                }

                override fun onSubscribe(d: Disposable) {
                    XLog.i("sss","xxxx")

                }

                override fun onComplete() {

                }

            }
            val map = HashMap<String, String>()
            map["id"] = circleId

            this.delCircleContent(map, observer)

        }
    }
}
