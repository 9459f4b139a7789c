/*
 * Maps one news column. There are only getters, so every value comes from deserialization, and any
 * field the JSON lacks stays null, the articles list included.
 */
package com.mobile.mbank.launcher.bean;

import java.util.List;

/**
 * 新闻栏目的 JSON(articles 为文章列表)
 */
public class NewsBean {
    private List<ArticlesBean> articles;

    public List<ArticlesBean> getArticles() {
        return articles;
    }

    public static class ArticlesBean {
        private String id;
        private String title;
        private String url;
        private String source;
        private String created_at; //发布时间 "yyyy-MM-dd HH:mm:ss"
        /**
         * Both created_at and visit stay strings, so any date parsing or numeric use happens in
         * the caller.
         */
        private String visit;      //浏览量
        private String cover;      //封面图，可为站内路径

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getSource() {
            return source;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getVisit() {
            return visit;
        }

        public String getCover() {
            return cover;
        }
    }
}
