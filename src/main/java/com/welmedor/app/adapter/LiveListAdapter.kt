/*
 * Binds activities to the item_live layout with a cover image, an animated status icon, name and
 * time. It also sets a button whose text is progressDesc and whose background depends on liveFlag
 * and progressStatus.
 */
package com.welmedor.app.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welmedor.app.R
import com.welmedor.app.bean.ActivityDetailVO
import com.welmedor.app.util.GlideUtil

class LiveListAdapter(data: List<ActivityDetailVO>) :
    BaseQuickAdapter<ActivityDetailVO, BaseViewHolder>(R.layout.item_live, data) {

    override fun convert(helper: BaseViewHolder, item: ActivityDetailVO) {
        GlideUtil.setImage(item.imgUrl, helper.getView<ImageView>(R.id.img_item_live_bg), R.mipmap.default_img)
        GlideUtil.showDrawableImage(helper.getView<ImageView>(R.id.img_item_live_status), R.mipmap.live_status_gif)
        // liveFlag 1 shows the status row with a fixed label and forces a red button. -1 hides the
        // row and picks the button background from progressStatus. Any other liveFlag changes
        // neither.
        when (item.liveFlag) {
            -1 -> {
                // "-1" and "3" give gray and every other value gives red, so an unlisted status
                // such as "4" ends up red.
                when (item.progressStatus) {
                    "-1" -> helper.setBackgroundRes(R.id.btn_item_live, R.drawable.bg_gray_r20)
                    "1" -> helper.setBackgroundRes(R.id.btn_item_live, R.drawable.bg_red_radius_20dp)
                    "2" -> helper.setBackgroundRes(R.id.btn_item_live, R.drawable.bg_red_radius_20dp)
                    "3" -> helper.setBackgroundRes(R.id.btn_item_live, R.drawable.bg_gray_r20)
                    else -> {
                        helper.setBackgroundRes(R.id.btn_item_live, R.drawable.bg_red_radius_20dp)
                    }
                }
                helper.setVisible(R.id.ll_item_live_status, false)
            }
            1 -> {
                helper.setText(R.id.tv_item_live_status, "正在直播")
                helper.setVisible(R.id.ll_item_live_status, true)
                helper.setBackgroundRes(R.id.btn_item_live, R.drawable.bg_red_radius_20dp)
            }
        }
        helper.setText(R.id.tv_item_live_name, item.name)
        helper.setText(R.id.tv_item_live_time, item.activityTime)
        helper.setText(R.id.btn_item_live, item.progressDesc)

    }
}
