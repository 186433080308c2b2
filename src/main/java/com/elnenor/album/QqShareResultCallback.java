/*
 * Reports the outcome of a "qq" share started by ShareDispatcher, reaching the page's Context
 * through the dispatcher, image task and link handler chain.
 */
package com.elnenor.album;

import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.garmevio.cloudalbumlibs.R;

import com.elnenor.share.ShareHelper;
import com.elnenor.utils.ToastUtil;

class QqShareResultCallback implements ShareHelper.ShareCallback{
    final ShareDispatcher dispatcher;

    QqShareResultCallback(ShareDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * Codes 0, 1 and 2 show success, error and cancel toasts; any other code opens a dialog with
     * the share hint title and web content message, whose single confirm button has no listener
     * and so only closes it.
     */
    @Override
    public void onResult(int result) {
        switch (result) {
            case 0:
                ToastUtil.showToast(dispatcher.imageTask.linkHandler.page.context, dispatcher.imageTask.linkHandler.page.context.getString(R.string.share_success));
                break;
            case 1:
                ToastUtil.showToast(dispatcher.imageTask.linkHandler.page.context, dispatcher.imageTask.linkHandler.page.context.getString(R.string.share_error));

                break;
            case 2:
                ToastUtil.showToast(dispatcher.imageTask.linkHandler.page.context, dispatcher.imageTask.linkHandler.page.context.getString(R.string.share_cancel));

                break;
            default:
                AlertDialog qqDialog = new AlertDialog.Builder(dispatcher.imageTask.linkHandler.page.context).create();
                qqDialog.setTitle(dispatcher.imageTask.linkHandler.page.context.getResources().getString(R.string.share_hint));
                qqDialog.setMessage(dispatcher.imageTask.linkHandler.page.context.getResources().getString(R.string.share_web_content));
                qqDialog.setButton(AlertDialog.BUTTON_POSITIVE, dispatcher.imageTask.linkHandler.page.context.getResources().getString(R.string.sure), (DialogInterface.OnClickListener) null);
                qqDialog.show();
                break;
        }
    }
}
