/*
 * Shows a PDF as a column of page images. The generated PdfTestActivity_ runs init after the views
 * are bound; init resolves the source and shows a progress dialog. loadPdf then runs off the main
 * thread: it turns the url into a local file, downloading it if needed, and renders every page to
 * a bitmap. showPages runs on the main thread, closes the dialog and adds one ImageView per page,
 * or shows a failure message. The url field is overwritten by init when the newest cached PDF is
 * used.
 */
package com.mobile.mbank.launcher.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.mbank.base.activity.BaseActivity;
import com.mobile.mbank.launcher.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * PDF 预览：打开 "url" 所给的 PDF(http 地址先下载到缓存，否则按本地路径，可带 file://)，
 * 没有 "url" 时打开 H5PdfDownloadApiPlugin(downloadPdf/savePDF)存到缓存目录中最新的 PDF(标题为文件名)，
 * 逐页画成图片竖排显示；"title" 不为空时作标题；都没有时提示没有要显示的文件。
 */
@EActivity(R.layout.activity_pdf_test)
public class PdfTestActivity extends BaseActivity {
    private static final String TAG = "PdfTestActivity";
    /** H5PdfDownloadApiPlugin 存放 PDF 的缓存目录 */
    private static final String PDF_DIR = "gjzw_pdf";

    @Extra("title")
    String title;

    @Extra("url")
    String url;

    @ViewById(R.id.tv_pdf_title)
    TextView tvPdfTitle;

    @ViewById(R.id.tv_pdf_tip)
    TextView tvPdfTip;

    @ViewById(R.id.ll_pdf_pages)
    LinearLayout llPdfPages;

    @AfterViews
    void init() {
        // With no url, the newest cached PDF is used and its file name becomes the title. If there
        // is none, the tip is shown and no progress dialog is opened.
        if (TextUtils.isEmpty(url)) {
            File file = getNewestPdf();
            if (file == null) {
                tvPdfTip.setText("没有要显示的文件");
                return;
            }
            url = file.getPath();
            tvPdfTitle.setText(file.getName());
        }
        // A title extra replaces the file name set above.
        if (!TextUtils.isEmpty(title)) {
            tvPdfTitle.setText(title);
        }
        showProgressDialog("加载中");
        loadPdf(url);
    }

    /**
     * 缓存目录中最后写入的 PDF，没有时为 null
     */
    private File getNewestPdf() {
        File newest = null;
        // listFiles returns null when the directory does not exist, and that leads to a null
        // result.
        File[] files = new File(getCacheDir(), PDF_DIR).listFiles();
        if (files != null) {
            for (File file : files) {
                // Only names ending in ".pdf" count. The comparison is strict, so when two files
                // have the same time the one listed first wins.
                if (file.getName().endsWith(".pdf") && (newest == null || file.lastModified() > newest.lastModified())) {
                    newest = file;
                }
            }
        }
        return newest;
    }

    @Background
    void loadPdf(String url) {
        // Stays null when any step throws, and showPages then shows the failure text. showPages is
        // always called, so the progress dialog is always closed.
        List<Bitmap> pages = null;
        try {
            pages = renderPages(getPdfFile(url));
        } catch (Exception e) {
            Log.e(TAG, "loadPdf " + url, e);
        }
        showPages(pages);
    }

    private File getPdfFile(String url) throws IOException {
        if (!url.startsWith("http")) {
            return new File(url.startsWith("file://") ? Uri.parse(url).getPath() : url);
        }
        // Every download goes to the same cache file and overwrites the one before.
        File file = new File(getCacheDir(), "pdf_test.pdf");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } finally {
            connection.disconnect();
        }
        return file;
    }

    /**
     * 每页按屏宽等比画成白底图片
     */
    private List<Bitmap> renderPages(File file) throws IOException {
        List<Bitmap> pages = new ArrayList<>();
        // Each page is rendered at the full screen width.
        int width = getResources().getDisplayMetrics().widthPixels;
        // PdfRenderer 关闭时一并关闭文件描述符
        PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
        try {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                // Height keeps the page's aspect ratio with integer division. For example, a
                // 612x792 page on a 1080-pixel-wide screen gives 1080*792/612 = 1397 pixels.
                Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
                // A new bitmap is transparent, so it is filled white first to give each page a
                // paper background.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                // PdfRenderer allows only one open page at a time, so each page is closed before
                // the next openPage.
                page.close();
                pages.add(bitmap);
            }
        } finally {
            renderer.close();
        }
        return pages;
    }

    @UiThread
    void showPages(List<Bitmap> pages) {
        dismissProgressDialog();
        // Null means loading failed; an empty list means the document had no pages. Both show the
        // same failure text.
        if (pages == null || pages.isEmpty()) {
            tvPdfTip.setText("文件打开失败");
            return;
        }
        tvPdfTip.setVisibility(View.GONE);
        for (Bitmap page : pages) {
            ImageView imageView = new ImageView(this);
            // With MATCH_PARENT width and WRAP_CONTENT height, adjustViewBounds lets each image
            // keep its aspect ratio.
            imageView.setAdjustViewBounds(true);
            imageView.setImageBitmap(page);
            llPdfPages.addView(imageView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Click(R.id.iv_back)
    void onBackClick() {
        finish();
    }
}
