/*
 * Binds each post to an item_note row: avatar, name, time and text, then one of three media
 * layouts chosen by contentType (none, one video thumbnail, or a three-column image grid). Image
 * and video URLs come as ';'-separated strings that are split on every bind. Like state is kept on
 * the post object itself: setLikeView flips likesId and likesCount after a like request, then
 * reuses setLikeViewChange, the same routine convert ends with, so a later rebind shows the same
 * state.
 */
package com.welmedor.app.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welmedor.app.R
import com.welmedor.app.activity.PhotoViewActivity
import com.welmedor.app.activity.VideoActivity
import com.welmedor.app.bean.BeautyCircleVo
import com.welmedor.app.bean.LikeEnableVo
import com.welmedor.app.util.GlideUtil
import com.welmedor.app.util.ScreenUtil
import com.welmedor.app.widget.CircleImageView
import com.netease.nim.uikit.common.util.media.ImageUtil

open class PersoninfoAdaper(data: List<BeautyCircleVo.BeautyCircle>?) : BaseQuickAdapter<BeautyCircleVo.BeautyCircle, BaseViewHolder>(R.layout.item_note, data) {

    private var mOnNoteAdapterBlankClickListener: OnNoteAdapterBlankClickListener? = null

    /**
     * Read in convert for each row, so a change only reaches rows bound after it; rows already on
     * screen keep the old state until rebound.
     */
    private var isShowMore = true

    fun setShowMore(showMore: Boolean) {
        isShowMore = showMore
    }

    override fun convert(helper: BaseViewHolder, item: BeautyCircleVo.BeautyCircle) {
        val ivAvatar = helper.getView<CircleImageView>(R.id.tv_icon)
        GlideUtil.setImage(item.accountIcon, ivAvatar, R.mipmap.icon_default_avatar)
        helper.addOnClickListener(R.id.tv_icon)
        helper.setText(R.id.tv_name, item.nickName)
        helper.setText(R.id.tv_time, item.releaseTime)
        helper.setText(R.id.tv_content, item.textContent)
        val ivVideo = helper.getView<ImageView>(R.id.iv_video)
        val videoLayout = helper.getView<RelativeLayout>(R.id.ll_video)
        val recyclerView = helper.getView<RecyclerView>(R.id.recycler_view)
        // Every branch sets both the grid and the video block, because a recycled row may still
        // show the other one from a previous post.
        when (item.contentType) {
            1 -> {
                recyclerView.visibility = View.GONE
                videoLayout.visibility = View.GONE
            }
            3 -> {
                recyclerView.visibility = View.GONE
                videoLayout.visibility = View.VISIBLE
                // Only the first entry of each split is used, so a resourceUrl of "a.mp4;b.mp4"
                // plays a.mp4 and the thumbnail is the first thumbnailUrl entry.
                val videos = item.resourceUrl.split(";".toRegex()).toTypedArray()
                val thumb = item.thumbnailUrl.split(";".toRegex()).toTypedArray()[0]
                val width = item.videoThumbnailWidth
                val height = item.videoThumbnailHigh
                // With either size at zero there is nothing to scale from, so the thumbnail loads
                // without an override size.
                if (width == 0 || height == 0) {
                    //未上传宽高数据
                    GlideUtil.setImage(thumb, ivVideo, R.mipmap.default_img)
                } else {
                    // The stored dimensions plus the companion's max and min edges go in, and the
                    // returned width and height are forced on the image load.
                    val displaySize = ImageUtil.getThumbnailDisplaySize(
                            width, height, imageMaxEdge, imageMinEdge)
                    GlideUtil.setImageOverrideSize(thumb, ivVideo, R.mipmap.default_img, displaySize.width, displaySize.height)
                }
                videoLayout.setOnClickListener { VideoActivity.start(mContext, videos[0]) }
            }
            else -> {
                recyclerView.visibility = View.VISIBLE
                videoLayout.visibility = View.GONE
                // A new layout manager and adapter are made on each bind because the recycled grid
                // may still hold another post's images.
                recyclerView.layoutManager = GridLayoutManager(mContext, 3)
                val thumbnailUrls = ArrayList(item.thumbnailUrl.split(";".toRegex()))
                val resourceUrls = ArrayList(item.resourceUrl.split(";".toRegex()))
                val singleImageAdapter = SingleImageAdapter(R.layout.item_single_image, thumbnailUrls)
                // Touches on the nested grid are handed to the row view and its result is
                // returned, so pressing on the images still reaches the row's own touch handling.
                recyclerView.setOnTouchListener { _, event -> helper.itemView.onTouchEvent(event) }
                // The tapped position indexes the thumbnail list but opens resourceUrls, so both
                // ';'-separated strings must list the images in the same order.
                singleImageAdapter.setOnItemChildClickListener { _, _, position ->
                    PhotoViewActivity.startImageList(mContext, position, resourceUrls)
                }
                recyclerView.adapter = singleImageAdapter
            }
        }
        helper.addOnClickListener(R.id.ll_liked)
        helper.addOnClickListener(R.id.iv_more)
        helper.addOnClickListener(R.id.ll_item_note_share)
        val ivMore = helper.getView<ImageView>(R.id.iv_more)
        // INVISIBLE rather than GONE keeps the button's space, so rows line up whether or not it
        // is shown.
        if (isShowMore) {
            ivMore.visibility = View.VISIBLE
        } else {
            ivMore.visibility = View.INVISIBLE
        }
        val ping_lun = mContext.getString(R.string.ping_lun)
        val tv_comment = helper.getView<TextView>(R.id.tv_comment)
        val commentCount = item.commentCount
        // A count above zero shows the number; zero or less shows the ping_lun label instead.
        if (commentCount > 0) {
            tv_comment.text = "" + commentCount
        } else {
            tv_comment.text = ping_lun
        }

        val tv_liked = helper.getView<TextView>(R.id.tv_liked)
        val iv_liked = helper.getView<ImageView>(R.id.iv_liked)
        setLikeViewChange(item, tv_liked, iv_liked)
    }

    /**
     * Toggles from the bean's current likesId, not from the result: result only supplies the new
     * id when liking. view must be the row containing tv_liked and iv_liked.
     */
    fun setLikeView(result: LikeEnableVo, bean: BeautyCircleVo.BeautyCircle, view: View) {
        val likesCount = bean.likesCount
        //变更后，更新likes count 数量和 likes id
        val likesCountNum: Int
        // Example: likesCount 4 with no likesId becomes 5 and stores result.likeId; calling again
        // drops it back to 4 and clears the id.
        if (TextUtils.isEmpty(bean.likesId)) {
            likesCountNum = likesCount + 1
            bean.likesId = result.likeId
        } else {
            likesCountNum = likesCount - 1
            bean.likesId = null
        }
        bean.likesCount = likesCountNum

        val tv_liked = view.findViewById<View>(R.id.tv_liked) as TextView
        val iv_liked = view.findViewById<View>(R.id.iv_liked) as ImageView
        setLikeViewChange(bean, tv_liked, iv_liked)

    }

    /**
     * The icon follows whether likesId is empty; the text shows the count when above zero, else
     * the dian_zan label, so unliking from 1 to 0 shows the label.
     */
    private fun setLikeViewChange(bean: BeautyCircleVo.BeautyCircle, tv_liked: TextView, iv_liked: ImageView) {
        val likesId = bean.likesId
        val likesCount = bean.likesCount
        val dian_zan = mContext.getString(R.string.dian_zan)
        if (TextUtils.isEmpty(likesId)) {
            //未点赞
            iv_liked.setImageResource(R.mipmap.icon_unlike)
        } else {
            //已经点赞
            iv_liked.setImageResource(R.mipmap.icon_liked)
        }
        if (likesCount > 0) {
            tv_liked.text = "" + likesCount
        } else {
            tv_liked.text = dian_zan
        }
    }

    fun setmOnNoteAdapterBlankClickListener(mOnNoteAdapterBlankClickListener: OnNoteAdapterBlankClickListener?) {
        this.mOnNoteAdapterBlankClickListener = mOnNoteAdapterBlankClickListener
    }

    interface OnNoteAdapterBlankClickListener {
        fun setCallBack(position: Int)
    }

    /**
     * Each view gets the same width and height, and its params are reassigned so the view picks up
     * the new size.
     */
    protected fun setLayoutParams(width: Int, height: Int, vararg views: View) {
        for (view in views) {
            val layoutParams = view.layoutParams
            layoutParams.width = width
            layoutParams.height = height
            view.layoutParams = layoutParams
        }
    }

    companion object {

        /**
         * Getters recompute from the current screen width on each access: at 1080 px the max edge
         * is 556 and the min edge 256, as toInt drops the fraction.
         */
        val imageMaxEdge: Int
            get() = (ScreenUtil.screenWidth * 0.515625).toInt()

        val imageMinEdge: Int
            get() = (ScreenUtil.screenWidth * 0.2375).toInt()

    }
}
