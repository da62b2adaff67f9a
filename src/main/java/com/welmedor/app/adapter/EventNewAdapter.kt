/*
 * Renders a mixed list of activities in two layouts chosen by each item's type: 1 for a regular
 * event card and 2 for a live card. convert branches on the holder's view type and fills text,
 * images and status backgrounds from the ActivityDetailVO. On its first bind, the live card stores
 * its button's layout background in a view tag. It restores that background on every bind, so
 * styling from an earlier item does not carry into the next one.
 */
package com.welmedor.app.adapter

import android.graphics.drawable.Drawable
import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welmedor.app.R
import com.welmedor.app.bean.ActivityDetailVO
import com.welmedor.app.util.GlideUtil
import com.welmedor.app.widget.RoundAngleImageView

class EventNewAdapter(data: MutableList<ActivityDetailVO>?) :
    BaseMultiItemQuickAdapter<ActivityDetailVO, BaseViewHolder>(data) {
    /**
     * The numbers registered here must match the item type each ActivityDetailVO reports, since
     * that value picks the layout.
     */
    init {
        // 1: regular event item, 2: live item
        addItemType(1, R.layout.item_commerce)
        addItemType(2, R.layout.item_live)

    }

    override fun convert(helper: BaseViewHolder, item: ActivityDetailVO) {
        when (helper.itemViewType) {
            1 -> {
                helper.setText(R.id.tv_name, item.name)
                var img = helper.getView<RoundAngleImageView>(R.id.roundAngleImageView)
                GlideUtil.setImage(item.imgUrl, img, R.mipmap.default_img)
                // Any joinAuth other than "1" hides the VIP label, so its visibility is set again
                // on every bind.
                if (item.joinAuth.equals("1")) {
                    helper.setVisible(R.id.tv_vip, true)
                } else {
                    helper.setVisible(R.id.tv_vip, false)
                }
                helper.setText(R.id.tv_time, item.activityTime)
                helper.setText(R.id.tv_place, item.address)
                // progressStatus "0" and "1" get blue backgrounds; any other value, such as "3",
                // falls to gray. The label text always comes from progressDesc.
                when (item.progressStatus) {
                    "0" -> helper.setBackgroundRes(R.id.tv_status, R.drawable.bg_blue5_r20)
                    "1" -> helper.setBackgroundRes(R.id.tv_status, R.drawable.bg_blue_r20)
                    else -> {
                        helper.setBackgroundRes(R.id.tv_status, R.drawable.bg_gray_r20)
                    }
                }
                helper.setText(R.id.tv_status, item.progressDesc)

            }
            2 -> {
                GlideUtil.setImage(item.imgUrl, helper.getView(R.id.img_item_live_bg), R.mipmap.default_img)
                GlideUtil.showDrawableImage(helper.getView(R.id.img_item_live_status), R.mipmap.live_status_gif)
                val btnLive = helper.getView<View>(R.id.btn_item_live)
                // The background is wrapped in an array so the tag stays non-null even when the
                // layout gives the button no background, and later binds never re-cache a
                // background set for an earlier item.
                if (btnLive.getTag(R.id.btn_item_live) == null) btnLive.setTag(R.id.btn_item_live, arrayOf(btnLive.background))
                btnLive.background = (btnLive.getTag(R.id.btn_item_live) as Array<*>)[0] as Drawable?
                when (item.liveFlag) {
                    -1 -> {
                        // Only "1" to "4" change the background; another status, say "5", keeps
                        // the layout background restored just above.
                        when (item.progressStatus) {
                            "1" -> helper.setBackgroundRes(R.id.btn_item_live, R.drawable.bg_red_radius_20dp)
                            "2" -> helper.setBackgroundRes(R.id.btn_item_live, R.drawable.bg_red_radius_20dp)
                            "3" -> helper.setBackgroundRes(R.id.btn_item_live, R.drawable.bg_gray_r20)
                            "4" -> helper.setBackgroundRes(R.id.btn_item_live, R.drawable.bg_gray_r20)
                        }
                        helper.setVisible(R.id.ll_item_live_status, false)
                    }
                    1 -> {
                        helper.setText(R.id.tv_item_live_status, "正在直播")
                        helper.setVisible(R.id.ll_item_live_status, true)
                    }
                }
                helper.setText(R.id.tv_item_live_name, item.name)
                helper.setText(R.id.tv_item_live_time, item.activityTime)
                helper.setText(R.id.btn_item_live, item.progressDesc)
                helper.setText(R.id.tv_item_live_intro, item.briefIntroduction)
            }
        }
    }
}
