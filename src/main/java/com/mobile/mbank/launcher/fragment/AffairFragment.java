/*
 * Page holder for an MZBannerView: createView makes one center-cropped ImageView, and onBind loads
 * the page's image address into it through Glide.
 */
package com.mobile.mbank.launcher.fragment;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mobile.mbank.launcher.R;
import com.zhouwei.mzbanner.holder.MZViewHolder;

/**
 * 只为容纳 LifeFragmentZW 所用的轮播图页面 BannerViewHolder
 */
public final class AffairFragment {

    /**
     * Private, so the outer class only serves as a namespace for BannerViewHolder.
     */
    private AffairFragment() {
    }

    /**
     * 轮播图的一页:按图片地址加载,未加载出时显示默认底图
     */
    public static class BannerViewHolder implements MZViewHolder<String> {
        /**
         * Set by createView and used by onBind, so onBind must follow createView on the same
         * holder.
         */
        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            mImageView = new ImageView(context);
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return mImageView;
        }

        @Override
        public void onBind(Context context, int position, String data) {
            // One drawable serves as placeholder and error image, so a page that is still loading
            // looks the same as one that failed.
            Glide.with(context).load(data).placeholder(R.drawable.banner_default_bg)
                    .error(R.drawable.banner_default_bg).into(mImageView);
        }
    }
}
