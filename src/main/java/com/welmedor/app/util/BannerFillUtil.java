/*
 * Sets up a ConvenientBanner carousel from a list of RotateImages. Each page shows the item's
 * image URL loaded through GlideUtil, pages advance every 5000 ms, and a centered indicator
 * switches between two mipmap dots. initBanner and initBanner2 differ only in the item layout they
 * inflate, and both bind pages with NetworkImageHolderView. Item clicks are given a listener that
 * does nothing.
 */
package com.welmedor.app.util;

import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.welmedor.app.R;
import com.welmedor.app.bean.RotateImages;

import java.util.List;

public class BannerFillUtil {

    public static void initBanner(ConvenientBanner mBanner, List<RotateImages> mImgs) {
        // The library asks the creator for a layout id to inflate each page, then passes the
        // inflated view to createHolder. The setters after it are chained on the banner that
        // setPages returns.
        mBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Holder createHolder(View itemView) {
                return new NetworkImageHolderView(itemView);
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_banner;
            }
        }, mImgs)

                .setPointViewVisible(true)
                .setPageIndicator(new int[]{R.mipmap.icon_banner_unselect, R.mipmap.icon_banner_select})
                .startTurning(5000)
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int i) {

                    }
                });



    }

    /**
     * Holder for one banner page. It finds its image view when the view is set up and loads the
     * image each time the page is bound to data.
     */
    private static class NetworkImageHolderView extends Holder<RotateImages> {
        private ImageView mImg;

        public NetworkImageHolderView(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            // Both item_banner and item_banner2 need a view with this id, because both banner
            // methods use this holder.
            mImg=itemView.findViewById(R.id.roundAngleImageView);
        }

        @Override
        public void updateUI(RotateImages data) {
            // Passes the item's image URL, the target view and the default_img resource to
            // GlideUtil.
            GlideUtil.setImage(data.getImgUrl(), mImg, R.mipmap.default_img);
        }
    }


    /**
     * Same configuration as initBanner, except that each page is inflated from item_banner2.
     */
    public static void initBanner2(ConvenientBanner mBanner, List<RotateImages> mImgs) {
        mBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Holder createHolder(View itemView) {
                return new NetworkImageHolderView(itemView);
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_banner2;
            }
        }, mImgs)

                .setPointViewVisible(true)
                .setPageIndicator(new int[]{R.mipmap.icon_banner_unselect, R.mipmap.icon_banner_select})
                .startTurning(5000)
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int i) {

                    }
                });



    }


}
