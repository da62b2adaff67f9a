/*
 * A menu popup that attaches to a view and shows some of four text items: share group, report,
 * delete member and contact us. The constructor's showType code, matched against the companion
 * constants, decides which items onCreate makes visible. Every item gets a click handler that runs
 * its callback and then dismisses the popup. Each callback is a no-op until its setter replaces
 * it, and it is read at click time, so the setters may be called before or after showing.
 */
package com.welmedor.app.widget.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import com.welmedor.app.R
import com.lxj.xpopup.core.AttachPopupView

/**
 * description: 可以依附View显示的弹窗
 */
class CustomAttachTopPop(
    context: Context,
    showType: Int
    ) : AttachPopupView(context) {

    private var shareGroupListener : () ->Unit
    private var reportListener : () ->Unit
    private var deleteMemberListener : () ->Unit
    private var contactUsListener:() -> Unit
    /**
     * Holds one of the companion codes; -1 is only the value before init copies the constructor
     * argument.
     */
    private var showType = -1

    init {
        this.showType = showType
        this.shareGroupListener = {}
        this.reportListener = {}
        this.deleteMemberListener = {}
        this.contactUsListener = {}
    }

    override fun getImplLayoutId(): Int {
        return R.layout.pop_attach_top
    }

    override fun onCreate() {
        super.onCreate()
        // The when has no else branch, so a code outside 1 to 6 makes no item visible here.
        when(showType){
            SHARE_GROUP->{
                findViewById<TextView>(R.id.tv_pop_attach_share).visibility = View.VISIBLE
            }

            REPORT->{
                findViewById<TextView>(R.id.tv_pop_attach_report).visibility = View.VISIBLE
            }

            DELETE_MEMBER->{
                findViewById<TextView>(R.id.tv_pop_attach_delete_member).visibility = View.VISIBLE

            }

            CONTACT_US->{
                findViewById<TextView>(R.id.tv_contact_us).visibility = View.VISIBLE

            }
            SHARE_GROUP_AND_REPORT->{
                findViewById<TextView>(R.id.tv_pop_attach_share).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_pop_attach_report).visibility = View.VISIBLE

            }
            REPORT_AND_DELETE_MEMBER->{
                findViewById<TextView>(R.id.tv_pop_attach_report).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_pop_attach_delete_member).visibility = View.VISIBLE

            }
        }

        // Handlers are attached to all four items whatever showType is; only visibility differs.
        findViewById<TextView>(R.id.tv_pop_attach_share).setOnClickListener {
            shareGroupListener.invoke()
            // Unlike CommonDeleteWithTitlePop, the callback runs before dismiss.
            dismiss()
        }
        findViewById<TextView>(R.id.tv_pop_attach_report).setOnClickListener {
            reportListener.invoke()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_pop_attach_delete_member).setOnClickListener {
            deleteMemberListener.invoke()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_contact_us).setOnClickListener {
            contactUsListener.invoke()
            dismiss()
        }
    }

    fun setOnShareGroupListener(e:() -> Unit){
        this.shareGroupListener = e
    }

    fun setOnReportListener(e:() -> Unit){
        this.reportListener = e
    }

    fun setOnDeleteMemberListener(e:() -> Unit){
        this.deleteMemberListener = e
    }
    fun setOnContactUsListener(e:() -> Unit){
        this.contactUsListener = e
    }

    /**
     * Codes 1 to 4 each show one item, while 5 shows share and report, and 6 shows report and
     * delete member.
     */
    companion object{
        const val SHARE_GROUP = 1
        const val REPORT = 2
        const val DELETE_MEMBER = 3
        const val CONTACT_US = 4
        const val SHARE_GROUP_AND_REPORT = 5
        const val REPORT_AND_DELETE_MEMBER = 6
    }

}
