/*
 * Shows a full-height bottom sheet fragment with two tabs for managing a live room. getInstance
 * stores the room id under "params_id". onViewCreated reads it back and passes it to the
 * ViewPager2 extension initPopManager, which sets up the pages. TabLayoutMediator then links the
 * pager to the TabLayout and labels each tab.
 */
package com.welmedor.app.widget.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.welmedor.app.R
import com.welmedor.app.base.BaseFullBottomSheetFragment
import com.welmedor.app.util.initPopManager
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.android.synthetic.main.pop_live_manager.*
import kotlin.jvm.JvmStatic

class LiveManagerlDialogFragment : BaseFullBottomSheetFragment() {
    companion object {
        @JvmStatic
        fun getInstance(roomId: String): LiveManagerlDialogFragment {
            val live = LiveManagerlDialogFragment()
            val params = Bundle()
            // This key must match the one read in onViewCreated.
            params.putString("params_id", roomId)
            live.arguments = params
            return live
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        //去除默认的title
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCanceledOnTouchOutside(true)
        return inflater.inflate(R.layout.pop_live_manager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the fragment was built without getInstance, this is null, and toString() then passes
        // the text "null" on.
        val liveId = arguments?.getString("params_id")
        vp2_pop_manager.initPopManager(this@LiveManagerlDialogFragment, liveId.toString())
        // Tab 0 is labelled kick ("踢人") and tab 1 mute ("禁言"); any further position reuses the
        // kick label.
        TabLayoutMediator(tl_pop_live_manager_top, vp2_pop_manager) { tab, position ->
            when (position) {
                0 -> {
                    tab.text = "踢人"
                }
                1 -> {
                    tab.text = "禁言"
                }
                else -> {
                    tab.text = "踢人"
                }
            }
        }.attach()
    }
}
