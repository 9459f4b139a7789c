/*
 * A Dialog with a fixed layout of title, message and one button. The constructor sets the layout,
 * and `bind` fills the three views and wires the button to the caller's listener. The nested
 * Builder stores the values and calls `bind` once in `build()`. The dialog never dismisses itself
 * on click, so the listener has to call `dismiss()` when it should close.
 */
package com.mobile.mbank.launcher.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mobile.mbank.launcher.R;

/**
 * 通用提示框:标题(为空时不显示)、内容和一个确定按钮;按钮的处理由调用方决定是否关闭
 */
public class CommonAlertDialog extends Dialog {

    public CommonAlertDialog(Context context) {
        super(context);
        // The content view is set here so that the `findViewById` calls in `bind` find their
        // views.
        setContentView(R.layout.dialog_common_alert);
    }

    /**
     * 填入标题(为空时隐藏)、内容和按钮;按钮点击时回调 listener(which 为 BUTTON_POSITIVE)
     */
    protected void bind(String title, String message, String okText, final DialogInterface.OnClickListener okListener) {
        TextView tvTitle = findViewById(R.id.tv_dialog_title);
        tvTitle.setText(title);
        // Both null and empty titles hide the title view, since `TextUtils.isEmpty` covers both.
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.tv_dialog_message)).setText(message);
        TextView tvOk = findViewById(R.id.tv_dialog_ok);
        tvOk.setText(okText);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this dialog as the DialogInterface, so the listener can dismiss it.
                okListener.onClick(CommonAlertDialog.this, DialogInterface.BUTTON_POSITIVE);
            }
        });
    }

    /**
     * Every value stays null until its setter is called; `build()` passes them on as they are.
     */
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

        public Builder setOkButton(String text, DialogInterface.OnClickListener listener) {
            this.okText = text;
            this.okListener = listener;
            return this;
        }

        /**
         * Each call builds a fresh dialog; nothing is shown until the caller calls `show()`.
         */
        public CommonAlertDialog build() {
            CommonAlertDialog dialog = new CommonAlertDialog(context);
            dialog.bind(title, message, okText, okListener);
            return dialog;
        }
    }
}
