/*
 * Backs an image-picking grid. The list holds the selected image paths plus, while fewer than the
 * maximum are chosen, one trailing entry that convert draws as an add button instead of a picture.
 * setImages rebuilds the list and sets isAdded, and convert uses that flag with the row position
 * to tell the add tile from real images. Clicks on the image and on the delete icon go to the
 * host's child click listener, which must treat the last position as the add tile whenever isAdded
 * is true.
 */
package com.welmedor.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welmedor.app.R;
import com.welmedor.app.util.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class ImagePickAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * When this is 1, image tiles also show the play overlay. A change takes effect only on the
     * next setImages call, since that is where the add tile is decided.
     */
    private int maxImgCount = 9; // 最大的选择的图片数量
    public boolean isAdded;  // 是否添加了 添加图片

    public ImagePickAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
        // Replaces the list handed to super with a fresh copy plus the add tile, so later edits to
        // the caller's list are not reflected.
        setImages(data);
    }

    /**
     * 设置最大显示图片数量
     * @param maxImgCount 最大显示数量
     */
    public void setMaxImgCount(int maxImgCount) {
        this.maxImgCount = maxImgCount;
    }

    public int getMaxImgCount() {
        return maxImgCount;
    }

    /**
     * 图片的列表
     * @param mImages  图片的路径列表
     */
    public void setImages(List<String> mImages) {
        // Copying first keeps the extra trailing entry out of the caller's list.
        mData = new ArrayList<>(mImages);

        // Example: 3 paths with a maximum of 9 become 4 entries, with the add tile at index 3.
        // With 9 paths nothing is added and isAdded is false.
        if (getItemCount() < maxImgCount) {
            mData.add("111"); // 添加最后一张图片
            isAdded = true;
        } else {
            isAdded = false;
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        Context context = helper.itemView.getContext();

        //初始化控件
        ImageView img = helper.getView(R.id.img_icon);
        ImageView delete = helper.getView(R.id.iv_delete);
        ImageView player = helper.getView(R.id.iv_player);
        int position = helper.getAdapterPosition();

        //设置图片
        if (isAdded) {
            // 判断是否是最后一张图片
            if (position == mData.size() - 1) {
                delete.setVisibility(View.GONE);
                player.setVisibility(View.GONE);
                // 添加图片按钮,设置图片居中，隐藏删除按钮
                img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                img.setImageResource(R.mipmap.icon_add_img);
            } else {
                // 不是最后一张图片，显示图片和删除按钮
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                delete.setVisibility(View.VISIBLE);
                if(maxImgCount==1){
                    player.setVisibility(View.VISIBLE);
                }else {
                    player.setVisibility(View.GONE);
                }
                GlideUtil.setImage(item, img, R.mipmap.default_img);
            }
        } else {
            // Without the add tile, every entry is a real image, so every row shows delete and
            // follows the same overlay rule. Each branch sets the scale type because a recycled
            // view may last have been the CENTER_INSIDE add tile.
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            delete.setVisibility(View.VISIBLE);
            GlideUtil.setImage(item, img, R.mipmap.default_img);
            if(maxImgCount==1){
                player.setVisibility(View.VISIBLE);
            }else {
                player.setVisibility(View.GONE);
            }

        }


        helper.addOnClickListener(R.id.img_icon);
        helper.addOnClickListener(R.id.iv_delete);
    }
}
