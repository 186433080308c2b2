/*
 * Shows the user the outcome of a share started from a ShareSubStage. Codes 0, 1 and 2 each show a
 * toast with the success, cancelled or failed string. Any other code opens an alert dialog instead
 * of a toast. Every string and the dialog are resolved through the context reached via
 * subStage.stage.account.page.
 */
package com.elnenor.album;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.elnenor.share.ShareHelper;
import com.elnenor.utils.ToastUtil;

class ResultDialogCallback implements ShareHelper.ShareCallback{
    final ShareSubStage subStage;

    ResultDialogCallback(ShareSubStage subStage) {
        this.subStage = subStage;
    }

    @Override
    public void onResult(int i) {
        switch (i) {
            case 0:
                ToastUtil.showToast(subStage.stage.account.page.context, subStage.stage.account.page.context.getString(R.string.share_result_success));
                break;
            case 1:
                ToastUtil.showToast(subStage.stage.account.page.context, subStage.stage.account.page.context.getString(R.string.share_result_cancelled));
                break;
            case 2:
                ToastUtil.showToast(subStage.stage.account.page.context, subStage.stage.account.page.context.getString(R.string.share_result_failed));
                break;
            // Any code outside 0..2, for example 3 or -1, ends up here and gets a dialog rather
            // than a toast.
            default:
                AlertDialog dialog = new AlertDialog.Builder(subStage.stage.account.page.context).create();
                dialog.setTitle(subStage.stage.account.page.context.getResources().getString(R.string.share_result_dialog_title));
                dialog.setMessage(subStage.stage.account.page.context.getResources().getString(R.string.share_qq_error_clinet_no_install));
                // With a null listener, the OK button only dismisses the dialog and nothing else
                // runs.
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, subStage.stage.account.page.context.getResources().getString(R.string.share_result_dialog_ok), (DialogInterface.OnClickListener) null);
                dialog.show();
                break;
        }
    }
}
