package com.mobile.mbank.launcher.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.mbank.base.activity.BaseActivity;
import com.mobile.mbank.launcher.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * PDF 预览：打开 H5PdfDownloadApiPlugin(downloadPdf/savePDF)存到缓存目录中最新的 PDF，
 * 逐页画成图片竖排显示，标题为文件名；没有时提示没有要显示的文件。
 */
@EActivity(R.layout.activity_pdf_test)
public class PdfTestActivity extends BaseActivity {
    private static final String TAG = "PdfTestActivity";
    /** H5PdfDownloadApiPlugin 存放 PDF 的缓存目录 */
    private static final String PDF_DIR = "gjzw_pdf";

    @ViewById(R.id.tv_pdf_title)
    TextView tvPdfTitle;

    @ViewById(R.id.tv_pdf_tip)
    TextView tvPdfTip;

    @ViewById(R.id.ll_pdf_pages)
    LinearLayout llPdfPages;

    @AfterViews
    void init() {
        File file = getNewestPdf();
        if (file == null) {
            tvPdfTip.setText("没有要显示的文件");
            return;
        }
        tvPdfTitle.setText(file.getName());
        showProgressDialog("加载中");
        loadPdf(file);
    }

    /**
     * 缓存目录中最后写入的 PDF，没有时为 null
     */
    private File getNewestPdf() {
        File newest = null;
        File[] files = new File(getCacheDir(), PDF_DIR).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".pdf") && (newest == null || file.lastModified() > newest.lastModified())) {
                    newest = file;
                }
            }
        }
        return newest;
    }

    @Background
    void loadPdf(File file) {
        List<Bitmap> pages = null;
        try {
            pages = renderPages(file);
        } catch (Exception e) {
            Log.e(TAG, "loadPdf " + file, e);
        }
        showPages(pages);
    }

    /**
     * 每页按屏宽等比画成白底图片
     */
    private List<Bitmap> renderPages(File file) throws IOException {
        List<Bitmap> pages = new ArrayList<>();
        int width = getResources().getDisplayMetrics().widthPixels;
        // PdfRenderer 关闭时一并关闭文件描述符
        PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
        try {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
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
        if (pages == null || pages.isEmpty()) {
            tvPdfTip.setText("文件打开失败");
            return;
        }
        tvPdfTip.setVisibility(View.GONE);
        for (Bitmap page : pages) {
            ImageView imageView = new ImageView(this);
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
