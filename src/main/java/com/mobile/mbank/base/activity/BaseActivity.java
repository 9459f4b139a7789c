/*
 * Base page that owns one progress dialog, created on first use and not cancelable, plus a
 * long-toast helper. Subclasses show and dismiss the dialog around their work, and onDestroy
 * dismisses it before the page is torn down.
 */
package com.mobile.mbank.base.activity;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/**
 * 页面基类：进度框与长提示。
 */
public class BaseActivity extends FragmentActivity {
    private ProgressDialog progressDialog;

    public void showProgressDialog() {
        showProgressDialog("加载中");
    }

    /**
     * Presenters post this to the UI thread, so it may arrive after the page has begun to close.
     */
    public void showProgressDialog(String tip) {
        if (isFinishing()) {
            return;
        }
        // The dialog is created once per page and then reused, so later calls only change its
        // message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(tip);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showLongToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy stops a dialog that is still showing from outliving
        // its window.
        dismissProgressDialog();
        super.onDestroy();
    }
}
