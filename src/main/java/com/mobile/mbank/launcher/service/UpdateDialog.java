package com.mobile.mbank.launcher.service;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.mobile.mbank.launcher.R;
import com.mobile.mbank.launcher.widget.CommonAlertDialog;

/**
 * 强制更新提示框：用通用提示框的布局显示标题、说明和一个按钮
 */
public class UpdateDialog extends CommonAlertDialog {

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
            ((TextView) dialog.findViewById(R.id.tv_dialog_title)).setText(title);
            ((TextView) dialog.findViewById(R.id.tv_dialog_message)).setText(message);
            TextView okView = (TextView) dialog.findViewById(R.id.tv_dialog_ok);
            okView.setText(okText);
            okView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    okListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            return dialog;
        }
    }
}
