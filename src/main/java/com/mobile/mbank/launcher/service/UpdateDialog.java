/*
 * Shows the forced update prompt in the common alert layout. The nested Builder collects the
 * title, message, button text and listener. `build()` creates the dialog and hands all four values
 * to the inherited `bind`. Nothing appears until the caller calls `show()`.
 */
package com.mobile.mbank.launcher.service;

import android.content.Context;
import android.content.DialogInterface;
import com.mobile.mbank.launcher.widget.CommonAlertDialog;

/**
 * 强制更新提示框：用通用提示框的布局显示标题、说明和一个按钮
 */
public class UpdateDialog extends CommonAlertDialog {

    /**
     * The parent constructor sets the layout; text and button are filled only through `bind`.
     */
    public UpdateDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String okText;
        private DialogInterface.OnClickListener okListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 按钮点击时回调 listener（which 为 BUTTON_POSITIVE），是否关闭由 listener 决定
         */
        public Builder setOkButton(String okText, DialogInterface.OnClickListener listener) {
            this.okText = okText;
            this.okListener = listener;
            return this;
        }

        /**
         * Each call makes a fresh dialog from the stored values, so one builder can produce
         * several identical dialogs.
         */
        public UpdateDialog build() {
            UpdateDialog dialog = new UpdateDialog(context);
            dialog.bind(title, message, okText, okListener);
            return dialog;
        }
    }
}
