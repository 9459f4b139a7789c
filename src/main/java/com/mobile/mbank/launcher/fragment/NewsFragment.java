/*
 * Builds a tabbed news screen: a ViewPager with one NewsContentFragment per feed URL, under a
 * MagicIndicator tab strip. onActivityCreated finds both views, and initAdapter posts the setup to
 * the handler. That setup creates the pages, sets the pager adapter and builds a CommonNavigator
 * whose titles come from tabs. The page-change listener forwards pager events to the indicator so
 * the strip follows swipes, and clicking a title selects its page. tabs and tabUrls are paired by
 * index.
 */
package com.mobile.mbank.launcher.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.mbank.launcher.R;
import com.mobile.mbank.launcher.adapter.NewsFragmentsAdapter;
import com.mobile.mbank.launcher.presenter.NewsPresenter;
import com.mobile.mbank.launcher.view.INewsView;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.BezierPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class NewsFragment extends NewBasePresenterFragment<INewsView, NewsPresenter>
        implements INewsView{

    /**
     * Title i labels the page built from tabUrls[i]. getCount uses tabs.length while pages come
     * from tabUrls, so both arrays must keep the same length (five each).
     */
    private static final String[] tabs = {"东莞要闻", "热点", "图解", "解读", "发布会"};
    private static final String[] tabUrls = {"http://www.dg.gov.cn/postmeta/i/5294.json",
            "http://www.dg.gov.cn/postmeta/i/5303.json"
            , "http://www.dg.gov.cn/postmeta/i/5365.json"
            , "http://www.dg.gov.cn/postmeta/i/5361.json"
            , "http://www.dg.gov.cn/postmeta/i/5360.json"};

    private ViewPager viewPager;
    private MagicIndicator newsIndicator;
    private NewsFragmentsAdapter newsFragmentsAdapter = null;
    /**
     * The callback handles no messages; the handler is used only to post the setup Runnable.
     */
    private final Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    public static NewsFragment newInstance() {
        Bundle args = new Bundle();
        NewsFragment fragment = new NewsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected NewsPresenter CreatePresenter() {
        return new NewsPresenter();
    }

    @Override
    public String getFragmentName() {
        return "NewsFragment";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_news, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the posted setup if the fragment is destroyed before it runs.
        uiHandler.removeCallbacksAndMessages(null);
    }

    public final void initView() {
        // Without a root view, neither view is found and no setup is posted.
        if (getView() == null) {
            return;
        }
        newsIndicator = getView().findViewById(R.id.news_indicator);
        viewPager = getView().findViewById(R.id.pager_view);
        initAdapter();
    }

    private void initAdapter() {
        // The Runnable runs on a later pass of the handler's loop, after onActivityCreated has
        // returned.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (newsFragmentsAdapter == null) {
                    // The child fragment manager makes the pages nested fragments owned by this
                    // fragment.
                    newsFragmentsAdapter = new NewsFragmentsAdapter(getChildFragmentManager());
                }
                // Each run creates a new list of pages; 16 is only the initial capacity.
                ArrayList<NewsContentFragment> fragments = new ArrayList<>(16);
                for (String item : tabUrls) {
                    fragments.add(NewsContentFragment.newInstance(item));
                }
                newsFragmentsAdapter.setNewData(fragments);
                // A limit equal to the tab count (5) keeps every page alive, so a page loads once
                // and keeps its list when the user swipes away.
                viewPager.setOffscreenPageLimit(tabs.length);
                viewPager.addOnPageChangeListener(onPageChangeListener);
                viewPager.setAdapter(newsFragmentsAdapter);
                CommonNavigator commonNavigator = new CommonNavigator(getContext());
                // Adjust mode spreads the titles across the full width of the strip.
                commonNavigator.setAdjustMode(true);
                commonNavigator.setAdapter(new CommonNavigatorAdapter() {

                    @Override
                    public int getCount() {
                        return tabs.length;
                    }

                    @Override
                    public IPagerTitleView getTitleView(Context context, final int index) {
                        CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                        commonPagerTitleView.setContentView(R.layout.news_magicindicator_item);
                        final TextView tvName = commonPagerTitleView.findViewById(R.id.tv_name);
                        final ImageView vIndicator = commonPagerTitleView.findViewById(R.id.v_indicator);
                        commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

                            @Override
                            public void onSelected(int index, int totalCount) {
                                vIndicator.setVisibility(View.VISIBLE);
                                tvName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                            }

                            @Override
                            public void onDeselected(int index, int totalCount) {
                                vIndicator.setVisibility(View.INVISIBLE);
                                tvName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                            }

                            @Override
                            public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                                // The marker scale goes from 1.3 at leavePercent 0 down to 0.8 at
                                // 1; at 0.5 it is -0.5 * 0.5 + 1.3 = 1.05.
                                vIndicator.setScaleX((0.8f - 1.3f) * leavePercent + 1.3f);
                                vIndicator.setScaleY((0.8f - 1.3f) * leavePercent + 1.3f);
                            }

                            @Override
                            public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                                // The mirror of onLeave, growing from 0.8 at enterPercent 0 to 1.3
                                // at 1; at 0.5 it is 0.5 * 0.5 + 0.8 = 1.05.
                                vIndicator.setScaleX((1.3f - 0.8f) * enterPercent + 0.8f);
                                vIndicator.setScaleY((1.3f - 0.8f) * enterPercent + 0.8f);
                            }
                        });
                        // The "%s" format returns the title text unchanged.
                        tvName.setText(String.format("%s", tabs[index]));
                        commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // index is the final parameter captured per title, so each click
                                // selects its own page.
                                viewPager.setCurrentItem(index);
                            }
                        });
                        return commonPagerTitleView;
                    }

                    @Override
                    public IPagerIndicator getIndicator(Context context) {
                        // The Bezier indicator is drawn beneath the titles and moves with the
                        // pager offsets forwarded below.
                        return new BezierPagerIndicator(context);
                    }
                });
                newsIndicator.setNavigator(commonNavigator);
            }
        });
    }


    /**
     * Passes each pager event to the indicator so the tab strip tracks swipes; the null checks
     * skip forwarding when the indicator view was not found.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (newsIndicator != null) {
                newsIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (newsIndicator != null) {
                newsIndicator.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (newsIndicator != null) {
                newsIndicator.onPageScrollStateChanged(state);
            }
        }
    };
}
