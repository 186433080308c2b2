/*
 * Reports the result of the "qqzone" share sent after authorization, reaching the page's Context
 * through the auth callback, its dispatcher and the image task.
 */
package com.elnenor.album;

import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.garmevio.cloudalbumlibs.R;

import com.elnenor.share.ShareHelper;
import com.elnenor.utils.ToastUtil;

class QqZoneRetryCallback implements ShareHelper.ShareCallback {
    final QqZoneAuthCallback authCallback;

    QqZoneRetryCallback(QqZoneAuthCallback authCallback) {
        this.authCallback = authCallback;
    }

    /**
     * Same mapping as the direct share callbacks: 0, 1 and 2 give success, error and cancel
     * toasts, and any other code opens a dialog with the share hint title, the web content message
     * and one confirm button that only closes it.
     */
    @Override
    public void onResult(int result) {
        switch (result) {
            case 0:
                ToastUtil.showToast(authCallback.dispatcher.imageTask.linkHandler.page.context, authCallback.dispatcher.imageTask.linkHandler.page.context.getString(R.string.share_success));
                break;
            case 1:
                ToastUtil.showToast(authCallback.dispatcher.imageTask.linkHandler.page.context, authCallback.dispatcher.imageTask.linkHandler.page.context.getString(R.string.share_error));
                break;
            case 2:
                ToastUtil.showToast(authCallback.dispatcher.imageTask.linkHandler.page.context, authCallback.dispatcher.imageTask.linkHandler.page.context.getString(R.string.share_cancel));
                break;
            default:
                AlertDialog qqDialog = new AlertDialog.Builder(authCallback.dispatcher.imageTask.linkHandler.page.context).create();
                qqDialog.setTitle(authCallback.dispatcher.imageTask.linkHandler.page.context.getResources().getString(R.string.share_hint));
                qqDialog.setMessage(authCallback.dispatcher.imageTask.linkHandler.page.context.getResources().getString(R.string.share_web_content));
                qqDialog.setButton(AlertDialog.BUTTON_POSITIVE, authCallback.dispatcher.imageTask.linkHandler.page.context.getResources().getString(R.string.sure), (DialogInterface.OnClickListener) null);
                qqDialog.show();
                break;
        }
    }
}
