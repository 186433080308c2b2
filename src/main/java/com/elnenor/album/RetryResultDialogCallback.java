/*
 * Shows the user the outcome of a share started by ShareAction, reaching the page context through
 * shareAction.subStage.stage.account.page. Codes 0, 1 and 2 show the success, cancelled and failed
 * toasts. Every other value opens an alert dialog with a title, a message and a single OK button.
 */
package com.elnenor.album;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.elnenor.share.ShareHelper;
import com.elnenor.utils.ToastUtil;

class RetryResultDialogCallback implements ShareHelper.ShareCallback{
    final ShareAction shareAction;

    RetryResultDialogCallback(ShareAction shareAction) {
        this.shareAction = shareAction;
    }

    @Override
    public void onResult(int i) {
        // The cases match ResultDialogCallback one for one, and only the route to the context
        // differs. Changing the codes here does not change that class.
        switch (i) {
            case 0:
                ToastUtil.showToast(shareAction.subStage.stage.account.page.context, shareAction.subStage.stage.account.page.context.getString(R.string.share_result_success));
                break;
            case 1:
                ToastUtil.showToast(shareAction.subStage.stage.account.page.context, shareAction.subStage.stage.account.page.context.getString(R.string.share_result_cancelled));
                break;
            case 2:
                ToastUtil.showToast(shareAction.subStage.stage.account.page.context, shareAction.subStage.stage.account.page.context.getString(R.string.share_result_failed));
                break;
            default:
                AlertDialog dialog = new AlertDialog.Builder(shareAction.subStage.stage.account.page.context).create();
                dialog.setTitle(shareAction.subStage.stage.account.page.context.getResources().getString(R.string.share_result_dialog_title));
                dialog.setMessage(shareAction.subStage.stage.account.page.context.getResources().getString(R.string.share_qq_error_clinet_no_install));
                // A null listener leaves the OK button to close the dialog with no further action.
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, shareAction.subStage.stage.account.page.context.getResources().getString(R.string.share_result_dialog_ok), (DialogInterface.OnClickListener) null);
                dialog.show();
                break;
        }
    }
}
