/*
 * Runs one share request and returns its outcome to the caller, then finishes itself without a
 * transition animation. onCreate checks that the intent action equals the configured share action
 * and reads the request code and a ShareInfo from the extras. showShare hands that info to a
 * ShareHelper2, whose callback sends the info back with "extra_share_result". For channels 2 and
 * 5, returnState makes the activity finish with no data on its second resume, covering a return
 * from the share target without a callback.
 */
package com.elnenor.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.elnenor.videologlibs.config.VlogGlobalConfig;
import com.elnenor.videologlibs.framework.ShareInfo;

public class ShareActivity extends AppCompatActivity {

    protected ShareHelper2 shareHandler;
    /**
     * Stays -1 unless the extras carry "extra_request_code".
     */
    protected int requestCode = -1;

    private int returnState = 0; // 0: initial, 1: share started, 2: returned from share

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handleAction(getShareAction());
    }

    private void handleAction(String action) {
        String actionShare = VlogGlobalConfig.getActionConfig().getVlogActionShare();

        // With no configured share action nothing can match, so the activity returns at once with
        // RESULT_OK and no data.
        if (TextUtils.isEmpty(actionShare)) {
            finishWithResult(null);
            return;
        }


        Bundle bundle = null;
        ShareInfo info = null;

        // A different or missing action leaves info null, and showShare then finishes with no
        // data.
        if (actionShare.equals(action)) {
            if (getIntent() != null) {
                bundle = getIntent().getExtras();
            }
            if (bundle != null) {
                requestCode = bundle.getInt("extra_request_code", requestCode);
                info = ShareInfo.fromBundle(bundle);
            }
        }

        showShare(info);
    }

    @Override
    public void finish() {
        super.finish();
        // Frees the helper on every exit path, because each result route goes through
        // finishWithResult, which calls this.
        if (this.shareHandler != null) {
            this.shareHandler.release();
        }
        overridePendingTransition(0, 0);
    }

    @Nullable
    public String getShareAction() {
        Intent intent = getIntent();
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            return intent.getAction();
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.shareHandler != null) {
            // Forwards the result to the helper first, so a share target that replies through an
            // activity result can reach the share callback.
            this.shareHandler.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onResume() {
        super.onResume();
        super.onResume();
        // For channels 2 and 5 showShare sets returnState to 1 before the first resume; that
        // resume bumps it to 2, so the next resume after leaving for the share target finishes
        // with no data. Other channels stay at 0 and never finish here.
        switch (returnState) {
            case 1:
                returnState++;
                break;
            case 2:
                finishWithResult(null);
                break;
        }
    }

    private void showShare(ShareInfo info) {

        if (info == null) {
            finishWithResult(null);
            return;
        }
        if (shareHandler == null) {
            shareHandler = new ShareHelper2(this);
        }

        if (info.channel == 2 || info.channel == 5) {
            returnState++;
        }

        shareHandler.share(this, info, (shareChannel, result) -> {
            int shareResult = result;
            Intent dataIntent = new Intent();
            // Codes 0, 1 and 2 map to themselves, and any other code passes through unchanged
            // because shareResult starts as result.
            switch (result) {
                case 2:
                    shareResult = 2;
                    break;
                case 0:
                    shareResult = 0;
                    break;
                case 1:
                    shareResult = 1;
                    break;
            }
            // The original ShareInfo goes back in the extras, so the caller can match the result
            // to the request it sent.
            Bundle bundle = ShareInfo.toBundle(info);
            dataIntent.putExtras(bundle);
            dataIntent.putExtra("extra_share_result", shareResult);
            finishWithResult(dataIntent);
        });

    }

    private void finishWithResult(@Nullable Intent data) {
        // The result code is always RESULT_OK; callers tell outcomes apart by whether data is
        // present and by its "extra_share_result" value.
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
