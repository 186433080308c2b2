/*
 * Hosts the coupon screen: onCreate sets the layout and an opaque white status bar, reads the user
 * id from the launch intent, and then puts a single CouponBasicFragment into the container view.
 * The fragment is looked up by its tag first, so a copy the fragment manager has restored is
 * reused instead of a second one being created.
 */
package com.elnenor.datingwalletlib.coupon.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.coupon.fragment.CouponBasicFragment;
import com.elnenor.datingwalletlib.frame.activity.BaseAppCompatActivity;
import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.elnenor.datingwalletlib.frame.util.statusbar.StatusBarUtils;

public class CouponActivity extends BaseAppCompatActivity {

    private CouponBasicFragment couponFragment;
    private String userId;

    private void showCouponFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        String basicTag = "CouponBasicFragment";
        // After a configuration change the fragment manager has already restored the fragment
        // under this tag. Reusing it keeps its state, and replace then swaps out anything else in
        // fl_coupon_container.
        Fragment basicFragment = fm.findFragmentByTag(basicTag);
        if (basicFragment == null) {
            couponFragment = new CouponBasicFragment();
        } else {
            couponFragment = (CouponBasicFragment) basicFragment;
        }
        ft.replace(R.id.fl_coupon_container, couponFragment, basicTag);
        ft.commit();
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        StatusBarUtils.setStatusBarColor(this, 0xffffffff);
        readIntentData(getIntent());
        showCouponFragment();
    }

    private void readIntentData(Intent intent) {
        if (intent != null) {
            Bundle bundleExtra = intent.getBundleExtra("data");
            // The launching intent must carry a Bundle under "data" with a "userId" string. A
            // missing key gives a null id.
            userId = bundleExtra.getString("userId");
            Logger.debug("coupon", "getIntentData: " + userId);
            setUserId(userId);
        }
    }
}
