/*
 * Base fragment that ties a presenter to its view and shows locally stored interstitial ad images
 * over the page. onCreate builds the presenter with CreatePresenter and attaches this fragment as
 * the view; onDestroy detaches it, so mPresenter is usable between those two calls. showAllAds
 * reads the stored AdFloatWinBean JSON from AppCache and keeps the pictures bound to basePageId
 * whose play count is still under their frequency. It adds one ImageView per kept picture to
 * baseAdTableView, raises each count and writes the whole bean back. A subclass must set
 * basePageId and baseAdTableView before calling showAllAds, or it returns without showing
 * anything.
 */
package com.mobile.mbank.launcher.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.mobile.mbank.base.data.AppCache;
import com.mobile.mbank.base.data.AppPreference;
import com.mobile.mbank.base.presenter.BasePresenter;
import com.mobile.mbank.base.utils.GlideSaveADImgUtil;
import com.mobile.mbank.launcher.rpc.launchermodel.AdFloatWinBean;
import com.mobile.mbank.launcher.rpc.launchermodel.AdPicBean;
import com.mobile.mbank.template.api.common.util.AmrUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 带 presenter 的页面基类:onCreate 时由 CreatePresenter() 建 presenter 并绑定本页,onDestroy 时解绑。
 * basePageId 为本页在广告配置中的页面号,baseAdTableView 为宿主放插屏广告的图层,showAllAds 显示本页的插屏广告
 */
public abstract class NewBasePresenterFragment<V, P extends BasePresenter<V>> extends Fragment {

    /**
     * Assigned in onCreate and detached, but not nulled, in onDestroy.
     */
    protected P mPresenter;
    protected String basePageId;
    protected ViewGroup baseAdTableView;

    /**
     * Called on every onCreate; it must return a non-null presenter, because attachView is called
     * on the result right away.
     */
    protected abstract P CreatePresenter();

    public abstract String getFragmentName();

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = CreatePresenter();
        // The cast is unchecked because of erasure, so nothing here verifies that the subclass
        // really implements V.
        mPresenter.attachView((V) this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The fragment detaches after super.onDestroy, so the presenter stops holding this view
        // once the fragment is gone.
        mPresenter.detachView();
    }

    /**
     * 显示 DownloadAdService 保存的(showFloatWinAd 为真时)、绑定到本页(basePageId)的插屏广告。每张图按其 frequency(最大播放次数,
     * 未给时为1)计数,显示后 playFlag 置"1"、playCount 加一并存回;点图片打开其链接,点空白处关闭
     */
    public void showAllAds() {
        // Any one of these missing, or the showFloatWinAd preference being false, shows nothing.
        if (baseAdTableView == null || TextUtils.isEmpty(basePageId)
                || !AppPreference.getInstance().getSharedPreferences("showFloatWinAd", false)) {
            return;
        }
        AdFloatWinBean floatWinBean;
        try {
            String json = AppCache.getInstance().getStorageData(AdFloatWinBean.class.getName());
            // An empty cache entry gives null and ends at the check below; a parse error is caught
            // and also ends the call.
            floatWinBean = TextUtils.isEmpty(json) ? null : JSON.parseObject(json, AdFloatWinBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (floatWinBean == null || floatWinBean.adFloatWinPics == null) {
            return;
        }
        List<AdPicBean> pics = new ArrayList<>();
        for (AdPicBean pic : floatWinBean.adFloatWinPics) {
            // Example: playCount null and frequency "3" gives 0 < 3, so the picture is kept;
            // playCount "1" with no frequency gives 1 < 1, so it is skipped.
            if (basePageId.equals(pic.pageId) && !TextUtils.isEmpty(pic.picLink)
                    && toInt(pic.playCount, 0) < toInt(pic.frequency, 1)) {
                pics.add(pic);
            }
        }
        if (pics.isEmpty()) {
            return;
        }
        // Clears images from an earlier call so they don't pile up.
        baseAdTableView.removeAllViews();
        for (final AdPicBean pic : pics) {
            ImageView imageView = new ImageView(baseAdTableView.getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = android.view.Gravity.CENTER;
            imageView.setAdjustViewBounds(true);
            // Tapping an image hides the whole layer first, then opens adPicLink if one is set.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideAds();
                    if (!TextUtils.isEmpty(pic.adPicLink)) {
                        AmrUtil.openUrl(v.getContext(), pic.adPicLink);
                    }
                }
            });
            baseAdTableView.addView(imageView, lp);
            // 优先用 DownloadAdService 保存到本地的图片
            File saved = GlideSaveADImgUtil.getADImgFile("floatwin", pic.picLink);
            if (saved.exists()) {
                Glide.with(baseAdTableView.getContext()).load(saved).into(imageView);
            } else {
                Glide.with(baseAdTableView.getContext()).load(pic.picLink).into(imageView);
            }
            // Counts change once the view is added, so "0" becomes "1" whether or not the image
            // finishes loading.
            pic.playFlag = "1";
            pic.playCount = String.valueOf(toInt(pic.playCount, 0) + 1);
        }
        // A tap on the layer outside any image closes all ads.
        baseAdTableView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAds();
            }
        });
        baseAdTableView.setVisibility(View.VISIBLE);
        try {
            // Writes back the whole bean, including other pages' pictures, so the raised counts
            // limit what later calls show.
            AppCache.getInstance().putStorageData(AdFloatWinBean.class.getName(), JSON.toJSONString(floatWinBean));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the layer and removes every image, so the next showAllAds starts from an empty
     * container.
     */
    private void hideAds() {
        baseAdTableView.setVisibility(View.GONE);
        baseAdTableView.removeAllViews();
    }

    /**
     * Trims, then parses; null, empty or non-numeric text returns defValue, for example " 3 "
     * gives 3 and "x" gives defValue.
     */
    private static int toInt(String value, int defValue) {
        try {
            return TextUtils.isEmpty(value) ? defValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
