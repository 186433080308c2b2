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
                ToastUtil.showToast(subStage.stage.account.page.context, subStage.stage.account.page.context.getString(2131756000));
                break;
            case 1:
                ToastUtil.showToast(subStage.stage.account.page.context, subStage.stage.account.page.context.getString(2131755997));
                break;
            case 2:
                ToastUtil.showToast(subStage.stage.account.page.context, subStage.stage.account.page.context.getString(2131755998));
                break;
            default:
                AlertDialog dialog = new AlertDialog.Builder(subStage.stage.account.page.context).create();
                dialog.setTitle(subStage.stage.account.page.context.getResources().getString(2131756098));
                dialog.setMessage(subStage.stage.account.page.context.getResources().getString(2131756027));
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, subStage.stage.account.page.context.getResources().getString(2131755583), (DialogInterface.OnClickListener) null);
                dialog.show();
                break;
        }
    }
}
