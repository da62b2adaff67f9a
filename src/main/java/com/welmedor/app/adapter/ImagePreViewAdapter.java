/*
 * Pages through full-size images in a ViewPager. Each page inflates a zoomable PhotoView and loads
 * its URL through the image picker's shared loader, and a tap on the photo closes the hosting
 * activity with its exit transition. Each page's key object is the inflated view itself, which is
 * what isViewFromObject compares and destroyItem removes. Returning POSITION_NONE makes the pager
 * rebuild every page on notifyDataSetChanged, so a changed URL list is shown in full.
 */
package com.welmedor.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.welmedor.app.R;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.netease.nim.uikit.common.media.imagepicker.ImagePicker;
import com.netease.nim.uikit.common.media.imagepicker.loader.GlideImageLoader;
import com.netease.nim.uikit.common.media.imagepicker.loader.ImageLoader;

import java.util.List;

/**
 * 大图预览的适配器
 */
public class ImagePreViewAdapter extends PagerAdapter {
    public final static String TAG = "ImagePreViewAdapter";
    private AppCompatActivity activity;
    private LayoutInflater inflater;
    /**
     * Held by reference, and getCount reads its size on each call; a null list gives zero pages.
     */
    private List<String> imageUrls;
    public ImagePreViewAdapter(List<String> imageUrls, AppCompatActivity context) {
        this.imageUrls = imageUrls;
        this.activity = context;
        this.inflater = context.getLayoutInflater();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //显示图片
        String imageUrl = imageUrls.get(position);
        // attachToRoot is false so the view is not attached during inflation; it is added to the
        // container explicitly before returning.
        View view = inflater.inflate(R.layout.item_single_image_preview, container, false);
        PhotoView photoView = view.findViewById(R.id.img_icon);
        ImagePicker.getInstance().getImageLoader().displayImage(activity, imageUrl, photoView,
                new GlideImageLoader.LoadListener() {
                    @Override
                    public void onLoadSuccess() {

                    }

                    @Override
                    public void onLoadFailed() {

                    }
                });
        photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                // finishAfterTransition plays the reverse shared-element transition where the
                // platform supports it, then finishes the activity.
                ActivityCompat.finishAfterTransition(activity);
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        return imageUrls != null ? imageUrls.size() : 0;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            // Clears the loader's request bound to the page view before the view leaves the
            // container.
            ImageLoader imageLoader = ImagePicker.getInstance().getImageLoader();
            imageLoader.clearRequest((View) object);
            container.removeView((View) object);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE; //notifyDataSetChanged 刷新页面
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A plain identity check works because instantiateItem returns the page view itself as the
        // key object.
        return view == object;
    }
}
