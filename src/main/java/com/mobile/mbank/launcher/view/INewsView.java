package com.mobile.mbank.launcher.view;

/**
 * 资讯页:各栏目由 NewsContentFragment 自行加载,本页只管标签与翻页
 */
public interface INewsView {
}
