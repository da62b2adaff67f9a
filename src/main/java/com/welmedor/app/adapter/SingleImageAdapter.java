/*
 * Binds image URLs to cells in one of two modes chosen by the viewType from setViewType. Type 3
 * loads a thumbnail into iv_video_default at a computed size. Any other value loads into
 * iv_contacts_avatar. setShowPlayer toggles a play icon on every cell. convert reads all these
 * fields on each bind, so the setters must run before the list is shown or before a refresh.
 */
package com.welmedor.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welmedor.app.R;
import com.welmedor.app.util.GlideUtil;
import com.welmedor.app.util.ScreenUtil;
import com.netease.nim.uikit.common.util.media.ImageUtil;

import java.util.List;

public class SingleImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private int viewType;
    private int height;
    private int width;
    private boolean isShowPlayer;

    /**
     * height and width are the source media's size and are used only by the type-3 branch.
     */
    public void setViewType(int viewType, int height, int width) {
        this.viewType = viewType;
        this.height = height;
        this.width = width;
    }

    public void setShowPlayer(boolean showPlayer) {
        isShowPlayer = showPlayer;
    }


    public SingleImageAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String url) {
        Context context = helper.itemView.getContext();
        ImageView ivDe = helper.getView(R.id.iv_contacts_avatar);
        // view type 3: video thumbnail
        if (viewType == 3) {
            // In this library's setGone, true means visible, so this shows the video view and
            // removes the avatar view. The else branch swaps them.
            helper.setGone(R.id.iv_video_default, true);
            helper.setGone(R.id.iv_contacts_avatar, false);
            // The source width and height are turned into a display size bounded by the two
            // screen-relative edges below. That size is then passed to Glide as the override size.
            ImageUtil.ImageSize displaySizeVideo = ImageUtil.getThumbnailDisplaySize(width, height,
                    getImageMaxEdge(), getImageMinEdge());
            GlideUtil.setImageOverrideSize(url, helper.getView(R.id.iv_video_default), R.mipmap.default_img,displaySizeVideo.width,displaySizeVideo.height);

        } else {
            helper.setGone(R.id.iv_video_default, false);
            helper.setGone(R.id.iv_contacts_avatar, true);
            GlideUtil.setImage(url, ivDe, R.mipmap.default_img);
        }
        ImageView mVideoPlayer = helper.getView(R.id.iv_player);
        if (isShowPlayer) {
            mVideoPlayer.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            mVideoPlayer.setVisibility(View.INVISIBLE);
        }
        // Both image views are registered, so taps reach the child click listener in either mode.
        helper.addOnClickListener(R.id.iv_contacts_avatar, R.id.iv_video_default);

    }

    /**
     * Scales with ScreenUtil.screenWidth and truncates. On a 1080-pixel screen, the max edge is
     * (int)556.875 = 556 and the min edge is (int)256.5 = 256.
     */
    public static int getImageMaxEdge() {
        return (int) (ScreenUtil.screenWidth * 0.515625);
    }

    public static int getImageMinEdge() {
        return (int) (ScreenUtil.screenWidth * 0.2375);
    }
}
