/*
 * Binds feed posts: author avatar and name, time and text, then, by content type, either nothing,
 * a three-column image grid or a video thumbnail, followed by comment and like counts. Taps on the
 * avatar, like, more and share views reach the host as child clicks, while image and video taps
 * open PhotoViewActivity or VideoActivity directly. After its request returns, the host calls
 * setLikeView to flip a post's like state; that method edits the item and redraws the row's like
 * views through setLikeViewChange.
 */
package com.welmedor.app.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welmedor.app.R;
import com.welmedor.app.activity.PhotoViewActivity;
import com.welmedor.app.activity.VideoActivity;
import com.welmedor.app.bean.BeautyCircleVo;
import com.welmedor.app.bean.LikeEnableVo;
import com.welmedor.app.util.GlideUtil;
import com.welmedor.app.util.ScreenUtil;
import com.welmedor.app.widget.CircleImageView;
import com.netease.nim.uikit.common.util.media.ImageUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NoteAdapter extends BaseQuickAdapter<BeautyCircleVo.BeautyCircle, BaseViewHolder> {
    private OnNoteAdapterBlankClickListener mOnNoteAdapterBlankClickListener;

    /**
     * Controls the more icon; when hidden it is INVISIBLE, so the row keeps its space.
     */
    private boolean isShowMore = true;

    public NoteAdapter(int layoutResId, @Nullable List<BeautyCircleVo.BeautyCircle> data) {
        super(layoutResId, data);

    }

    public void setShowMore(boolean isShowMore) {
        this.isShowMore = isShowMore;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, BeautyCircleVo.BeautyCircle item) {
        // 设置头像
        CircleImageView circleImageView = helper.getView(R.id.iv_head);
        GlideUtil.setImage(item.getAccountIcon(), circleImageView, R.mipmap.icon_default_avatar);
        // 点击头像
        helper.addOnClickListener(R.id.iv_head);
        // 设置名称
        helper.setText(R.id.tv_name, item.getNickName());
        // 设置时间
        helper.setText(R.id.tv_time, item.getReleaseTime());
        // 设置文本主体
        helper.setText(R.id.tv_content, item.getTextContent());
        // 视频控件
        ImageView iv_video = helper.getView(R.id.iv_video);
        RelativeLayout ll_video = helper.getView(R.id.ll_video);
        // 九宫格控件
        RecyclerView recyclerView = helper.getView(R.id.recycler_view);

        // Type 1 is text only and type 3 is video; every other value takes the default image-grid
        // branch.
        switch (item.getContentType()) {
            case 1:
                // 文本
                recyclerView.setVisibility(View.GONE);
                ll_video.setVisibility(View.GONE);
                break;
            default:
                // 图文
                recyclerView.setVisibility(View.VISIBLE);
                ll_video.setVisibility(View.GONE);
                // 设置图文内容
                recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
                // Thumbnail and full-size URLs are separate ';'-separated strings split into
                // lists. The grid shows thumbnails, and a tap at position p opens the viewer on
                // resource p, so both strings must list the images in the same order. Example:
                // "a;b;c" gives three cells.
                List<String> thumbnailUrls = new ArrayList<>(Arrays.asList(item.getThumbnailUrl().split(";")));

                List<String> resourceUrls = new ArrayList<>(Arrays.asList(item.getResourceUrl().split(";")));
                // A new grid adapter and GridLayoutManager are created on every bind, so a
                // recycled row never keeps the previous post's images.
                SingleImageAdapter singleImageAdapter = new SingleImageAdapter(R.layout.item_single_image, thumbnailUrls);
                singleImageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        PhotoViewActivity.startImageList(mContext, position, resourceUrls);
                    }
                });
                // Touches the grid receives are passed to the row view, so pressing between images
                // acts like pressing the row. When the row consumes the event, the grid's own
                // touch handling is skipped.
                recyclerView.setOnTouchListener((v, event) -> helper.itemView.onTouchEvent(event));
                recyclerView.setAdapter(singleImageAdapter);
                break;
            case 3:
                // 视频
                recyclerView.setVisibility(View.GONE);
                ll_video.setVisibility(View.VISIBLE);
                ArrayList<String> videoUrls = new ArrayList<>(Arrays.asList(item.getResourceUrl().split(";")));
                // A video post uses only the first thumbnail and, on tap, plays the first resource
                // URL.
                String thumbnailUrl = item.getThumbnailUrl().split(";")[0];
                int videoThumbnailWidth = item.getVideoThumbnailWidth();
                int videoThumbnailHigh = item.getVideoThumbnailHigh();
                // When both stored dimensions are non-zero, the display size is computed from them
                // and the screen-based edge limits, and the thumbnail is loaded at that override
                // size. If either dimension is 0, it is loaded without an override.
                if (videoThumbnailWidth != 0 && videoThumbnailHigh != 0) {
                    ImageUtil.ImageSize imageSize = ImageUtil.getThumbnailDisplaySize(videoThumbnailWidth, videoThumbnailHigh, getImageMaxEdge(), getImageMinEdge());
                    GlideUtil.setImageOverrideSize(thumbnailUrl, iv_video, R.mipmap.default_img, imageSize.width, imageSize.height);
                } else {
                    GlideUtil.setImage(thumbnailUrl, iv_video, R.mipmap.default_img);
                }
                ll_video.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VideoActivity.start(mContext, videoUrls.get(0));
                    }
                });
                break;
        }
        helper.addOnClickListener(R.id.ll_liked);
        helper.addOnClickListener(R.id.iv_more);
        helper.addOnClickListener(R.id.ll_item_note_share);

        ImageView iv_more = helper.getView(R.id.iv_more);
        if (isShowMore) {
            iv_more.setVisibility(View.VISIBLE);
        } else {
            iv_more.setVisibility(View.INVISIBLE);
        }
        String pinglun = mContext.getString(R.string.ping_lun);
        // 评论数
        TextView tv_comment = helper.getView(R.id.tv_comment);
        int commentCount = item.getCommentCount();
        // A count of 0 or less shows the label text instead of a number, here for comments and in
        // setLikeViewChange for likes.
        if (commentCount > 0) {
            tv_comment.setText(String.valueOf(commentCount));
        } else {
            tv_comment.setText(pinglun);
        }
        // 点赞显示
        setLikeViewChange(item, helper.getView(R.id.tv_liked), helper.getView(R.id.iv_liked));
    }

    /**
     * Toggles a post's like in memory. An empty likesId means the post is not yet liked, so the
     * count rises and the id from the response is stored; otherwise the count drops and the id is
     * cleared. Example: 4 likes with no id become 5 with the new id. view must be the row that
     * contains tv_liked and iv_liked.
     */
    public void setLikeView(LikeEnableVo entity, BeautyCircleVo.BeautyCircle entityItem, View view) {
        int count = entityItem.getLikesCount();
        if (TextUtils.isEmpty(entityItem.getLikesId())) {
            entityItem.setLikesCount(++count);
            entityItem.setLikesId(entity.getLikeId());
        } else {
            entityItem.setLikesCount(--count);
            entityItem.setLikesId(null);
        }
        setLikeViewChange(entityItem, view.findViewById(R.id.tv_liked), view.findViewById(R.id.iv_liked));
    }

    /**
     * The icon follows whether likesId is empty, and the text shows the count only when it is
     * above 0.
     */
    private void setLikeViewChange(BeautyCircleVo.BeautyCircle entityItem, TextView textView, ImageView imageView) {
        String likesId = entityItem.getLikesId();
        int likesCount = entityItem.getLikesCount();
        String dianzan = mContext.getString(R.string.dian_zan);
        if (TextUtils.isEmpty(likesId)) {
            imageView.setImageResource(R.mipmap.icon_unlike);
        } else {
            imageView.setImageResource(R.mipmap.icon_liked);
        }
        if (likesCount > 0) {
            textView.setText(String.valueOf(likesCount));
        } else {
            textView.setText(dianzan);
        }
    }


    /**
     * Host callback that takes a row position; setmOnNoteAdapterBlankClickListener stores it.
     */
    public interface OnNoteAdapterBlankClickListener {
        public void setCallBack(int position);
    }

    public void setmOnNoteAdapterBlankClickListener(OnNoteAdapterBlankClickListener mOnNoteAdapterBlankClickListener) {
        this.mOnNoteAdapterBlankClickListener = mOnNoteAdapterBlankClickListener;
    }


    /**
     * The maximum edge for a video thumbnail, as a fixed fraction of ScreenUtil.screenWidth,
     * truncated. For a width of 1080 this gives 556, and getImageMinEdge gives 256.
     */
    public static int getImageMaxEdge() {
        return (int) (ScreenUtil.screenWidth * 0.515625);
    }

    public static int getImageMinEdge() {
        return (int) (ScreenUtil.screenWidth * 0.2375);
    }

    /**
     * 设置控件宽高
     */
    protected void setLayoutParams(int w, int h, View... viewList) {
        // Gives every view the same width and height by editing its existing LayoutParams, so each
        // view must already have LayoutParams.
        for (View item : viewList) {
            ViewGroup.LayoutParams params = item.getLayoutParams();
            params.width = w;
            params.height = h;
            item.setLayoutParams(params);
        }

    }
}
