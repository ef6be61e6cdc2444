/*
 * Shows an update prompt that can't be dismissed and, on confirm, either starts an in-app download
 * service or hands the URL to the system viewer; the optional listener hears which button was
 * pressed. Construct it with the download details, optionally call setCallback, then call
 * showNoticeDialog.
 */
package com.torrerel.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;

import com.torrerel.R;
import com.torrerel.listener.IUpdateListener;
import com.torrerel.utils.SDCardUtils;
import com.torrerel.widget.dialog.CommonAlertDialog;

public class UpdateManager {

    private CommonAlertDialog tipDialog;
    private String updateUrl;
    private String title;
    private String message;
    private double length;
    private Context context;
    /**
     * Checked once when the object is built, so a card mounted or removed afterwards is not
     * noticed.
     */
    private boolean sdCardMnt = SDCardUtils.isCanUseSDCard();
    private Clicker mClicker = new Clicker();
    private IUpdateListener updateBtn;

    public UpdateManager(Context context, String updateUrl, String title, String message, double length) {
        this.context = context;
        this.updateUrl = updateUrl;
        this.title = title;
        this.message = message;
        this.length = length;
        tipDialog = new CommonAlertDialog(context);
        tipDialog.setCancelable(false);
    }

    public void setCallback(IUpdateListener btn) {
        this.updateBtn = btn;
    }

    public void showNoticeDialog() {
        tipDialog.setDlgTitle(title);
        tipDialog.setMessage(message, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Together with setCancelable(false) in the constructor, this leaves the two buttons as
        // the only way to close the dialog.
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setPositiveButton(context.getString(R.string.btn_confirm), mClicker);
        tipDialog.setNegativeButton(context.getString(R.string.btn_cancel), mClicker);
        tipDialog.show();
    }

    private class Clicker implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Buttons are told apart by view id, so this depends on CommonAlertDialog using
            // btn_dialog_positive and btn_dialog_negative; clicks with any other id do nothing.
            switch (v.getId()) {
                case R.id.btn_dialog_positive:
                    tipDialog.dismiss();
                    if (updateBtn != null)
                        updateBtn.clickUPdate();
                    // 选择确定后继续更新
                    if (sdCardMnt) {
                        // The implicit action is pinned to this app's package, so only its own
                        // service can receive it; the extra names must match what that service
                        // reads.
                        Intent updateService = new Intent("action_update");
                        updateService.setPackage(context.getPackageName());
                        updateService.putExtra("DownLoadUrl", updateUrl);
                        updateService.putExtra("apkLength", length);
                        context.startService(updateService);
                    } else {
                        // Without usable external storage, the download is left to whichever app
                        // handles the URL.
                        Uri uri = Uri.parse(updateUrl);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(it);
                    }
                    break;
                case R.id.btn_dialog_negative:
                    tipDialog.dismiss();
                    if (updateBtn != null)
                        updateBtn.clickCancelUpdate();
                    break;
                default:
                    break;
            }

        }
    }
}
