/*
 * Two-button prompt dialog whose layout its Builder builds in code: a bold centred title, the
 * content text, and a row of two equal-width buttons. The setters only store values, and create()
 * reads them all at once, so calls made after create() do not change a dialog already built. Each
 * button forwards its click to the listener given with it, passing the dialog and a
 * DialogInterface button constant.
 */
package com.mobile.mbank.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 通用提示框：标题、内容、左右两个按钮。用 Builder 建立
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String content;
        private String leftText;
        private String rightText;
        private DialogInterface.OnClickListener leftListener;
        private DialogInterface.OnClickListener rightListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setLeftButton(String text, DialogInterface.OnClickListener listener) {
            this.leftText = text;
            this.leftListener = listener;
            return this;
        }

        public Builder setRightButton(String text, DialogInterface.OnClickListener listener) {
            this.rightText = text;
            this.rightListener = listener;
            return this;
        }

        /**
         * 按钮点击时回调其监听，是否关闭由监听决定
         */
        public BaseDialog create() {
            BaseDialog dialog = new BaseDialog(context);
            // requestWindowFeature must come before setContentView, which is why the title bar is
            // removed first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // This is 20dp in pixels for this device; at density 1.5 it is 30.
            int padding = dp(20);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            root.setPadding(padding, padding, padding, dp(8));

            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(18);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setGravity(Gravity.CENTER);
            root.addView(titleView);

            TextView contentView = new TextView(context);
            contentView.setText(content);
            contentView.setTextSize(15);
            contentView.setPadding(0, dp(12), 0, dp(12));
            root.addView(contentView);

            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // Left maps to BUTTON_NEGATIVE and right to BUTTON_POSITIVE, so a shared listener can
            // tell them apart by which.
            addButton(buttons, dialog, leftText, leftListener, DialogInterface.BUTTON_NEGATIVE);
            addButton(buttons, dialog, rightText, rightListener, DialogInterface.BUTTON_POSITIVE);
            root.addView(buttons);

            dialog.setContentView(root);
            return dialog;
        }

        private void addButton(LinearLayout parent, final BaseDialog dialog, String text,
                               final DialogInterface.OnClickListener listener, final int which) {
            Button button = new Button(context);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the dialog itself as its DialogInterface argument.
                    listener.onClick(dialog, which);
                }
            });
            // Width 0 with weight 1 gives each of the two buttons half the row.
            parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }

        private int dp(int value) {
            // Adding 0.5 before truncating rounds to the nearest pixel: 8dp at density 1.5 is 12.0
            // + 0.5, giving 12, and 15dp is 22.5 + 0.5, giving 23.
            return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}
