/*
 * Shows one news feed in a pull-to-refresh list. newInstance stores the feed URL in the arguments.
 * onActivityCreated reads the URL, ensures a presenter is attached, sets up the views and adapter,
 * and posts a refresh message. The handler turns a refresh message into a presenter request for
 * curr_url. success() posts the returned articles back as an update message that replaces the
 * adapter's list, while fail() shows a toast. Both callbacks end a refresh still in progress, and
 * a scroll listener tells the adapter whether the list is moving.
 */
package com.mobile.mbank.launcher.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.mbank.launcher.R;
import com.mobile.mbank.launcher.adapter.NewsContentAdapter;
import com.mobile.mbank.launcher.bean.NewsBean;
import com.mobile.mbank.launcher.presenter.NewsContentPresenter;
import com.mobile.mbank.launcher.utils.ToastUtil;
import com.mobile.mbank.launcher.view.INewsContentView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class NewsContentFragment extends NewBasePresenterFragment<INewsContentView, NewsContentPresenter>
        implements INewsContentView{

    public static final String URL_KEY = "curr_url";
    /**
     * Handler message codes; the two values must stay distinct for the switch in handleMessage.
     */
    private static final int refresh_data_code = 0;
    private static final int update_data_code = 1;

    private NewsContentAdapter newsContentAdapter;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Empty until onActivityCreated copies it from the arguments; refresh messages read it at
     * handling time, so they always use the current value.
     */
    private volatile String curr_url = "";
    private LinearLayoutManager llm;
    /**
     * Built without a Looper argument, so it runs on the Looper of the thread that constructs the
     * fragment; request starts and list updates go through it.
     */
    private final Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case refresh_data_code:
                    mPresenter.requestNewsJson(curr_url);
                    return true;
                case update_data_code:
                    // Unchecked cast; obj is set only in success(), to the articles list of the
                    // response.
                    List<NewsBean.ArticlesBean> articlesBeans = (List<NewsBean.ArticlesBean>)msg.obj;
                    // A null list is ignored, so the adapter keeps the data it already shows.
                    if (newsContentAdapter != null && articlesBeans != null) {
                        newsContentAdapter.setListData(articlesBeans);
                    }
                    return true;
            }
            // Unknown codes return false, leaving them to the Handler's default handling.
            return false;
        }
    });

    private OnRefreshListener onRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            // Asks the layout to end the refresh after a 5000 ms delay, so the indicator closes
            // even if no callback ends it sooner.
            refreshLayout.finishRefresh(5000);
            uiHandler.sendEmptyMessage(refresh_data_code);
        }
    };

    public static NewsContentFragment newInstance(String url) {
        Bundle args = new Bundle();
        NewsContentFragment fragment = new NewsContentFragment();
        // A null or empty URL is not stored, and onActivityCreated then falls back to "".
        if (!TextUtils.isEmpty(url)) {
            args.putString(URL_KEY, url);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending refresh and update messages so none reach the presenter or adapter after
        // destruction.
        uiHandler.removeCallbacksAndMessages(null);
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news_content, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // newInstance always sets an arguments bundle; an absent key yields "".
        curr_url = getArguments().getString(URL_KEY, "");
        // A presenter is created and attached here only when none exists yet.
        if (mPresenter == null) {
            mPresenter = new NewsContentPresenter();
            mPresenter.attachView(this);
        }
        initView();
        initAdapter();
        // The first load takes the same handler path as pull-to-refresh, so the request starts
        // after this callback returns.
        uiHandler.sendEmptyMessage(refresh_data_code);
    }

    @Override
    protected NewsContentPresenter CreatePresenter() {
        return new NewsContentPresenter();
    }

    @Override
    public String getFragmentName() {
        return "NewsContentFragment";
    }

    @Override
    public void success(NewsBean data) {
        // isOpening is true only while a refresh is running, so a finished or idle layout is left
        // alone.
        if (refreshLayout != null && refreshLayout.getState().isOpening) {
            refreshLayout.finishRefresh();
        }

        if (data != null) {
            // The articles travel in a message, so the adapter update runs on the handler's thread
            // whatever thread success() was called on.
            Message message = uiHandler.obtainMessage(update_data_code);
            message.obj = data.getArticles();
            uiHandler.sendMessage(message);
        }
    }

    @Override
    public void fail(String message) {
        if (refreshLayout != null && refreshLayout.getState().isOpening) {
            refreshLayout.finishRefresh();
        }
        ToastUtil.getInstance(getActivity()).showToast(message);
    }

    private void initView() {
        // Without a root view, refreshLayout and recyclerView both stay null.
        if (getView() != null) {
            refreshLayout = getView().findViewById(R.id.refresh_view);
            recyclerView = getView().findViewById(R.id.news_list);
            refreshLayout.setEnableAutoLoadMore(false);
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setOnRefreshListener(onRefreshListener);
        }
    }

    private void initAdapter() {
        // The adapter survives view recreation, so a new view shows the articles already loaded.
        if (newsContentAdapter == null) {
            newsContentAdapter = new NewsContentAdapter(getContext(), null);
        }

        // A layout manager serves one RecyclerView only, so each new view gets its own.
        llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemViewCacheSize(10);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutFrozen(true);
        recyclerView.setAdapter(newsContentAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Idle clears the adapter's scroll flag; dragging and settling both set it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Scrolling stops
                    if (newsContentAdapter != null) {
                        newsContentAdapter.setScroll(false);
                    }
                } else {
                    // Scrolling, whether it's dragging or settling
                    if (newsContentAdapter != null) {
                        newsContentAdapter.setScroll(true);
                    }
                }
            }
        });
    }
}
