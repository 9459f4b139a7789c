package com.mobile.mbank.launcher.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 应急电话确认框:确定后打开拨号盘并填好号码(ACTION_DIAL,不直接拨出)
 */
public class EmergencyCallDialog {
    private final CommonAlertDialog dialog;

    public EmergencyCallDialog(final Context context, final String number) {
        dialog = new CommonAlertDialog.Builder(context)
                .setTitle("拨打电话")
                .setMessage(number)
                .setOkButton("拨打", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                        context.startActivity(intent);
                    }
                })
                .build();
    }

    public void show() {
        dialog.show();
    }
}
