/*
 * Shows a list of news articles in a RecyclerView, one inflated row per article with title,
 * source, day, visit count and an optional cover image loaded by Glide. A tap first notifies the
 * registered ItemOnClickedListener with the position and article id. It then opens the article
 * either in the in-app news detail page or as a plain URL. The owner reports scrolling through
 * setScroll, which pauses Glide and skips cover loads during binds, then resumes and rebinds every
 * row once scrolling stops.
 */
package com.mobile.mbank.launcher.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mobile.mbank.launcher.R;
import com.mobile.mbank.launcher.bean.NewsBean;
import com.mobile.mbank.template.api.common.util.AmrUtil;

import java.util.ArrayList;
import java.util.List;

public class NewsContentAdapter extends RecyclerView.Adapter<NewsContentAdapter.ViewHolder> {


    private static final String VIDEO_TITLE_MARK = "【视频】";
    private static final String WEIXIN_HOST = "weixin.qq.com";
    private static final String GD_GOV_HOST = "www.gd.gov.cn";
    private static final String GOV_HOST = "www.gov.cn";

    private ItemOnClickedListener listener;


    /**
     * Replaced as a whole by setListData; the constructor may also store null, which getItemCount
     * reports as zero rows.
     */
    private List<NewsBean.ArticlesBean> articlesBeans = new ArrayList<>();
    private Context context;
    /**
     * True while the list is scrolling. Covers load only when this is false; loading pauses while a
     * scroll is under way.
     */
    private volatile boolean isScroll = false;


    public NewsContentAdapter(Context context, List<NewsBean.ArticlesBean> articlesBeans) {
        this.context = context;
        this.articlesBeans = articlesBeans;
    }

    public interface ItemOnClickedListener {
        void itemOnClick(int position, String id);
    }

    public void setItemOnClickListener(ItemOnClickedListener listener) {
        this.listener = listener;
    }

    /**
     * Rows bound while scrolling skip their cover load, so resuming calls update() to rebind every
     * row and fetch the covers that were skipped.
     */
    public void setScroll(boolean scroll) {
        this.isScroll = scroll;
        if (scroll) {
            Glide.with(context).pauseRequests();
        } else {
            Glide.with(context).resumeRequests();
            update();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_news_one, viewGroup, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder vh, final int position) {
        // position is captured at bind time, so the click handler reports the index the row had
        // when it was last bound.
        final NewsBean.ArticlesBean articlesBean = articlesBeans.get(position);
        if (articlesBean != null) {
            vh.llPolicy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is optional and runs before navigation, whatever kind of
                    // article was tapped.
                    if (listener != null) {
                        listener.itemOnClick(position, String.format("%s", articlesBean.getId()));
                    }
                    // Videos and external government/WeChat articles open as plain URLs, the rest in the news detail page
                    if (!articlesBean.getTitle().contains(VIDEO_TITLE_MARK) && !articlesBean.getUrl().contains(WEIXIN_HOST) && !articlesBean.getUrl().contains(GD_GOV_HOST) && !articlesBean.getUrl().contains(GOV_HOST)) {
                        // The detail page receives only the article id as a query parameter; the
                        // first argument is passed through as a fixed value.
                        AmrUtil.openAmr(context, "20200107", "/countrynews/bod_countrynews/newsdetail.html?id=" + articlesBean.getId());
                    } else {
                        AmrUtil.openUrl(context, articlesBean.getUrl());
                    }
                }
            });
            vh.tvTitle.setText(articlesBean.getTitle());
            vh.tvSource.setText(articlesBean.getSource());
            String dateTime = articlesBean.getCreated_at();
            // Only the part before the first space is shown, so a value "D T" displays "D"; if the
            // value starts with a space, the first piece is empty and the whole string is shown
            // instead.
            String[] timeArray = dateTime.split(" ");
            vh.tvTime.setText(TextUtils.isEmpty(timeArray[0]) ? dateTime : timeArray[0]);
            vh.tvBrowser.setText(String.format("%s", articlesBean.getVisit()));
            // Covers shorter than six characters, including an empty one, hide the image. A value
            // containing "http" is used as it stands, and any other value gets the fixed site root
            // prepended.
            if (articlesBean.getCover().length()<6){
                vh.imageView.setVisibility(View.GONE);

            }else {
                vh.imageView.setVisibility(View.VISIBLE);
                String url = articlesBean.getCover().contains("http") ? articlesBean.getCover() : "http://www.dg.gov.cn" + articlesBean.getCover();
                // While scrolling, the image view is made visible but nothing is loaded into it,
                // so a recycled row can show its previous cover until setScroll(false) rebinds it.
                if (!isScroll) {
                    Glide.with(context).load(url).into(vh.imageView);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return articlesBeans == null ? 0 : articlesBeans.size();
    }

    public void setListData(List<NewsBean.ArticlesBean> articlesBeans) {
        // A null or empty list keeps the current data, yet the list is still rebound.
        if (articlesBeans != null && articlesBeans.size() > 0) {
            this.articlesBeans = articlesBeans;
        }
        update();
    }

    public void update() {
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llPolicy;
        TextView tvTitle;
        TextView tvSource;
        TextView tvTime;
        TextView tvBrowser;
        ImageView imageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            llPolicy = itemView.findViewById(R.id.ll_policy);
            tvTitle = itemView.findViewById(R.id.policy_item_title_tv);
            tvSource = itemView.findViewById(R.id.policy_item_source_tv);
            tvTime = itemView.findViewById(R.id.item_time_tv);
            tvBrowser = itemView.findViewById(R.id.policy_item_browsing_tv);
            imageView = itemView.findViewById(R.id.policy_image);
        }
    }


}
