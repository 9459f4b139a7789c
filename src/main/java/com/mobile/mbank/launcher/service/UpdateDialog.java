package com.mobile.mbank.launcher.service;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.mobile.mbank.launcher.R;

/**
 * 强制更新提示框：标题、说明和一个按钮
 */
public class UpdateDialog extends Dialog {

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

        public UpdateDialog build() {
            final UpdateDialog dialog = new UpdateDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
            ((TextView) view.findViewById(R.id.tv_update_title)).setText(title);
            ((TextView) view.findViewById(R.id.tv_update_message)).setText(message);
            Button okButton = (Button) view.findViewById(R.id.btn_update_ok);
            okButton.setText(okText);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (okListener != null) {
                        okListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });
            dialog.setContentView(view);
            return dialog;
        }
    }
}
