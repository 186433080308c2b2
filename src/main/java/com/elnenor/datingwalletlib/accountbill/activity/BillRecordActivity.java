/*
 * Hosts the bill list page: it reads userId from the intent's "data" bundle, then puts the
 * BillRecordFragment into the container. getWalletUserId exposes the id read from the intent.
 */
package com.elnenor.datingwalletlib.accountbill.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.accountbill.fragment.BillRecordFragment;
import com.elnenor.datingwalletlib.frame.activity.BaseWalletAppCompatActivity;

/**
 * 账单列表页
 */

public class BillRecordActivity extends BaseWalletAppCompatActivity {

    private BillRecordFragment recordFragment;
    private String userId;

    private void parseIntent(Intent intent) {
        if (intent != null) {
            Bundle data = intent.getBundleExtra("data");
            if (data != null && data.size() > 0) {
                userId = data.getString("userId");
            }
        }
    }


    private void addRecordFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        String mRecord = "BillRecordFragment";
        // The tag lookup finds a fragment that the FragmentManager restored after recreation,
        // which stops a second one being added. In that case recordFragment stays null.
        Fragment fragment = fragmentManager.findFragmentByTag(mRecord);
        if (fragment == null) {
            recordFragment = new BillRecordFragment();
            transaction.add(R.id.container_bill_record, recordFragment, mRecord).commit();
        }

    }

    /**
     * Returns null when the intent had no non-empty "data" bundle.
     */
    public String getWalletUserId() {
        return userId;
    }



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_record);
        parseIntent(getIntent());
        addRecordFragment();

    }

}
