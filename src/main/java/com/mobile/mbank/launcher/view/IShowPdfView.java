/*
 * The page image arrives as a string and `failed` carries no reason. The progress dialog pair
 * brackets the loading.
 */
package com.mobile.mbank.launcher.view;

/**
 * 档案页面预览:逐页图片(GC08013)与所选页面的文件号(GC08005)
 */
public interface IShowPdfView {

    void success(String imageString);

    void failed();

    void fileIdSuccess(String fileId);

    void showProgressDialog();

    void dismissProgressDialog();
}
