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
        switch (i) {
            case 0:
                ToastUtil.showToast(shareAction.subStage.stage.account.page.context, shareAction.subStage.stage.account.page.context.getString(2131756000));
                break;
            case 1:
                ToastUtil.showToast(shareAction.subStage.stage.account.page.context, shareAction.subStage.stage.account.page.context.getString(2131755997));
                break;
            case 2:
                ToastUtil.showToast(shareAction.subStage.stage.account.page.context, shareAction.subStage.stage.account.page.context.getString(2131755998));
                break;
            default:
                AlertDialog dialog = new AlertDialog.Builder(shareAction.subStage.stage.account.page.context).create();
                dialog.setTitle(shareAction.subStage.stage.account.page.context.getResources().getString(2131756098));
                dialog.setMessage(shareAction.subStage.stage.account.page.context.getResources().getString(2131756027));
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, shareAction.subStage.stage.account.page.context.getResources().getString(2131755583), (DialogInterface.OnClickListener) null);
                dialog.show();
                break;
        }
    }
}
