/*
 * Hosts the wallet screens. On creation it restores userId, appName and appVersion from shared
 * preferences, lets the launching intent's "data" bundle override them, inflates the layout and
 * adds the wallet homepage fragment once. It registers itself with the WalletListenerManager
 * singleton on every resume, and copies the user id, app name and phone-binding state into the
 * static WalletSession fields. A result for request code 100 updates the user id and, when a phone
 * was bound, may open the account edit fragment. The parameters are written back to preferences on
 * state save and on destroy.
 */
package com.elnenor.datingwalletlib.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.activity.BaseWalletAppCompatActivity;
import com.elnenor.datingwalletlib.frame.util.SpUtils;
import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.elnenor.datingwalletlib.frame.util.statusbar.StatusBarUtils;
import com.elnenor.datingwalletlib.wallet.config.WalletSession;
import com.elnenor.datingwalletlib.wallet.data.home.WalletEnterBindView;
import com.elnenor.datingwalletlib.wallet.data.home.PictureBinder;
import com.elnenor.datingwalletlib.wallet.fragments.AccountEditCreateFragment;
import com.elnenor.datingwalletlib.wallet.fragments.WalletHomepageFragment;
import com.elnenor.datingwalletlib.wallet.javebeans.MissionStoreSPParams;
import com.elnenor.datingwalletlib.wallet.listener.WalletListenerManager;
import com.alibaba.fastjson.JSON;

public class WalletActivity extends BaseWalletAppCompatActivity implements WalletListenerManager.PageExitListener {

    /**
     * Set from the "bind_phone_page" result extra and kept between results when that extra is
     * missing. 0 opens the account fragment with previous name "RemainingFragment", 1 with
     * "AccountFragment"; any other value opens nothing.
     */
    private int bindPhonePage;

    private WalletHomepageFragment homepageFragment;
    /**
     * Created on the first qualifying result and reused by later ones in the same activity
     * instance.
     */
    private AccountEditCreateFragment accountFragment;

    /**
     * Filled in order from saved preferences, then the intent bundle, then a request-code-100
     * result; each later source overwrites the earlier one.
     */
    public String userId;


    /**
     * 应用名
     * */
    private String appName;

    private String appVersion;

    private static final String TAG3 = WalletActivity.class.getSimpleName();




    @Override
    protected void onResume() {
        // The manager keeps a single page-exit listener, so registering again on each resume makes
        // this activity the receiver again after another registration replaced it.
        super.onResume();

        //---------------------定义反馈监听器start------------------------
        WalletListenerManager.getInstance().setOnPageExitTouchListener(this);
        //---------------------定义反馈监听器end------------------------
    }

    /**
     * Saving here as well as in onDestroy lets restoreSavedParams restore userId, appName and
     * appVersion after the process is killed.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveParams();
    }

    /**
     * Stores the current userId, appName and appVersion (from getWalletUserId, getAppName
     * and getAppVersion) as JSON under "mission_wallet_activity". The key must match the one read
     * in restoreSavedParams.
     */
    private void saveParams() {
        MissionStoreSPParams params = new MissionStoreSPParams(getWalletUserId(), getAppName(),
                null, null, null, 0,getAppVersion());
        // restoreSavedParams reads back only appName, receiverId and appVersion from this JSON;
        // the null and 0 arguments are not restored.
        SpUtils.putSpValue(this, "mission_wallet_activity", JSON.toJSONString(params));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Writes the same values as onSaveInstanceState, so preferences hold the latest values
        // even when no state save happened.
        saveParams();
    }





    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restore must come before parsing the intent so that intent values win. initViews must
        // come before addHomepageFragment so that fl_fragment_container exists in the layout.
        restoreSavedParams();
        parseIntentParams(getIntent());
        initViews();
        addHomepageFragment();
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    private void initViews() {
        setContentView(R.layout.activity_wallet);
        // Sets the layout before any view lookup or fragment add that targets its container.
        StatusBarUtils.setStatusBarColor(this, -1);

        FrameLayout flFragmentContainer = findViewById(R.id.fl_fragment_container);
    }

    private void parseIntentParams(Intent intent) {
        // Only when the "data" extra is present are the fields replaced. Even null bundle values
        // overwrite the restored userId and appName, and appVersion becomes "1.0.0". Without the
        // extra, the restored values stay.
        if (intent.hasExtra("data")) {
            Bundle bundle = intent.getBundleExtra("data");
            //用户id
            String userId = bundle.getString("userId");
            //应用名
            String appName = bundle.getString("appName");

            appVersion = "1.0.0";

            // WalletSession is updated only for non-empty values, while the activity fields below
            // take the value even when it is empty or null.
            if (!TextUtils.isEmpty(appName)) {
                WalletSession.appName = appName;
            }
            if (!TextUtils.isEmpty(userId)) {
                WalletSession.userId = userId;
            }
            setUserId(userId);
            setAppName(appName);

            Logger.log(TAG3, "getIntentParams-----: " + "appName = " + appName + " : " + "userId = " + userId);

        }
    }

    private void setAppName(String appName) {
        this.appName = appName;
    }

    private void setUserId(String userId) {
        this.userId = userId;
    }

    //恢复上次保存的参数
    private void restoreSavedParams() {
        // Returns the JSON string written by saveParams under the same key.
        String cache = (String) SpUtils.getSpValue(this, "mission_wallet_activity", "");
        MissionStoreSPParams missionStoreSPParams = JSON.parseObject(cache, MissionStoreSPParams.class);
        // The null check covers a parse that yields no object, which leaves every field at its
        // default. Each field is then replaced only when its saved value is non-null.
        if (missionStoreSPParams != null) {
            if (missionStoreSPParams.getAppName() != null) {
                setAppName(missionStoreSPParams.getAppName());
            }
            if(missionStoreSPParams.getReceiverId()!=null){
                setUserId(missionStoreSPParams.getReceiverId());
            }

            if (missionStoreSPParams.getAppVersion() != null) {
                appVersion = missionStoreSPParams.getAppVersion();
            }

        }
    }

    //添加钱包首页
    private void addHomepageFragment() {
        // After recreation, the fragment manager restores the fragment under this tag, so
        // returning here keeps a second homepage from being stacked on top. The tag must match the
        // one used in add below.
        homepageFragment = (WalletHomepageFragment) getSupportFragmentManager().findFragmentByTag("WalletHomepageActivity");
        if (homepageFragment != null) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (homepageFragment == null) {
            homepageFragment = new WalletHomepageFragment();
        }
        ft.add(R.id.fl_fragment_container, homepageFragment, "WalletHomepageActivity").commit();
    }

    public String getWalletUserId() {
        return userId;
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The bind_phone handling is nested inside this check, so a result without a "userId"
        // extra or with another request code leaves hasBoundPhone unchanged.
        if (requestCode == 100 && data != null && data.hasExtra("userId")) {
            if (data.hasExtra("userId")) {
                userId = data.getStringExtra("userId");
                WalletSession.userId = userId;
            }


            if (data.hasExtra("bind_phone")) {
                if (data.hasExtra("bind_phone_page")) {
                    bindPhonePage = data.getIntExtra("bind_phone_page", 0);
                }
                boolean hasBoundPhone = data.getBooleanExtra("bind_phone", false);
                WalletSession.hasBoundPhone = hasBoundPhone;
                if (hasBoundPhone) {
                    if (WalletListenerManager.getInstance().getBindPhoneListener() != null) {
                        WalletListenerManager.getInstance().getBindPhoneListener().onBindPhoneChanged(true);
                    }

                    // Example: bind_phone true with bind_phone_page 1 notifies the listener with
                    // true, then adds the account fragment with previous name "AccountFragment".
                    if (bindPhonePage == 0 || bindPhonePage == 1) {
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        if (accountFragment == null) {
                            accountFragment = new AccountEditCreateFragment();
                        }
                        if (bindPhonePage == 0) {
                            accountFragment.setPreviousFragmentName("RemainingFragment");
                        } else if (bindPhonePage == 1) {
                            accountFragment.setPreviousFragmentName("AccountFragment");
                        }
                        ft.add(R.id.fl_fragment_container, accountFragment, "AccountEditCreateFragment").commit();
                    }
                } else {
                    if (WalletListenerManager.getInstance().getBindPhoneListener() != null) {
                        WalletListenerManager.getInstance().getBindPhoneListener().onBindPhoneChanged(false);
                    }
                }
            }

        }
    }

    @Override
    public void onBackPressed() {
        // A registered listener takes over back handling completely, and the activity is not
        // finished here.
        if (WalletListenerManager.getInstance().backPressedListener != null) {
            WalletListenerManager.getInstance().backPressedListener.onActivityBackPressed();
        } else {
            finish();
            WalletListenerManager.getInstance().backPressedListener = null;
        }
    }

    @Override
    public void onPageExit(boolean result) {
        Logger.log("isExit", "WalletActivity    :    " + result);
        // true runs the back path, which may only delegate to the back listener, and then turns
        // clicking off on WalletEnterBindView and PictureBinder; false turns it back on.
        if (result) {
            onBackPressed();
            WalletEnterBindView.setClickable(false);
            PictureBinder.setClickable(false);
        } else {
            WalletEnterBindView.setClickable(true);
            PictureBinder.setClickable(true);
        }
    }
}
