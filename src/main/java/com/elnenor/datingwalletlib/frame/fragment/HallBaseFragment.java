/*
 * Base wallet screen that shows and removes loading, offline and load-failure overlays inside a
 * ViewGroup the caller passes in, moves between fragments and activities, and decides what the
 * host's back press does. When hosted by WalletActivity, onViewCreated registers the fragment as
 * the back-pressed listener, so the fragment whose view was created last receives
 * onActivityBackPressed. That method picks a destination from the runtime class's simple name and
 * previousFragmentName. showLoadingView, removeLoadingView and releaseViews share the loading
 * fields, so removal only acts on an overlay that showLoadingView created. Screen-capture helpers
 * produce a reduced bitmap that can be written to the cache directory on a background thread.
 */
package com.elnenor.datingwalletlib.frame.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.certification.fragment.CertificationFragment;
import com.elnenor.datingwalletlib.certification.fragment.CertificationSuccessFragment;
import com.elnenor.datingwalletlib.certification.fragment.PrivacyPolicyFragment;
import com.elnenor.datingwalletlib.coupon.fragment.CouponBasicFragment;
import com.elnenor.datingwalletlib.frame.ThemeStyler;
import com.elnenor.datingwalletlib.frame.statistics.EventReporter;
import com.elnenor.datingwalletlib.frame.util.BitmapUtils;
import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.elnenor.datingwalletlib.wallet.WalletActivity;
import com.elnenor.datingwalletlib.wallet.config.TrackingEvents;
import com.elnenor.datingwalletlib.wallet.config.WalletSession;
import com.elnenor.datingwalletlib.wallet.fragments.AccountEditCreateFragment;
import com.elnenor.datingwalletlib.wallet.fragments.AccountFragment;
import com.elnenor.datingwalletlib.wallet.fragments.AccountManagerFragment;
import com.elnenor.datingwalletlib.wallet.fragments.ConfirmationFragmentV2;
import com.elnenor.datingwalletlib.wallet.fragments.RemainingFragment;
import com.elnenor.datingwalletlib.wallet.fragments.WalletHomepageFragment;
import com.elnenor.datingwalletlib.wallet.fragments.WalletSettingFragment;
import com.elnenor.datingwalletlib.wallet.fragments.WithdrawFragment;
import com.elnenor.datingwalletlib.wallet.listener.WalletListenerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import graphics.bitmap.processing.BitmapCompressor;

public abstract class HallBaseFragment extends Fragment implements WalletListenerManager.BackPressedListener {
    /**
     * Read by onActivityBackPressed as a simple class name. Null or any unmatched value takes the
     * else branch of each check.
     */
    public String previousFragmentName;
    /**
     * Points only at the most recent offline overlay. Each showNetOffView call replaces it.
     */
    public View netOffView;
    /**
     * Subclasses set this to false to stop onResume from hiding the soft keyboard.
     */
    protected boolean hideKeyboardOnResume = true;
    private View loadingView;
    private ImageView loadingImage;
    private AnimationDrawable loadingAnimation;
    private RelativeLayout loadingBackground;
    protected View rootView;
    /**
     * While null, tapping the offline overlay does nothing and the overlay stays in place.
     */
    public NetOffClickListener netOffClickListener;
    private View loadFailView;

    /**
     * Writes a JPEG at quality 60 under the activity's cache directory, in a file named after the
     * runtime subclass, so each subclass has one file that later calls overwrite. getActivity() is
     * called on the new thread, so a detached fragment fails there, and the catch below only
     * prints the exception.
     */
    private void saveBlurredBackground(Bitmap bitmap) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                FileOutputStream fos = null;
                try {
                    String marker = "com.elnenor.missionhall/wallet/fragmet/gaussbg/"
                            + HallBaseFragment.this.getClass().getSimpleName();
                    File file = new File(getActivity().getCacheDir(), marker);
                    file.getParentFile().mkdirs();
                    // createNewFile returns false for an existing file, but the FileOutputStream
                    // below truncates it anyway.
                    file.createNewFile();

                    fos = new FileOutputStream(file);
                    // With a null bitmap, the file is still created and left empty.
                    if (bitmap != null) {
                        boolean compress = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                        Logger.log("compress", "run: gaussbgname = " + file.getAbsolutePath() + "; compress = " + compress);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closes the stream whether compress succeeded, failed or threw.
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * Enables the decor view's drawing cache and returns the cached bitmap. The cache is not
     * disabled afterwards, and the bitmap belongs to that cache.
     */
    private Bitmap captureWindow() {
        View decorView = getActivity().getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache(true);
        return decorView.getDrawingCache();
    }

    /**
     * ThemeStyler must leave an AnimationDrawable on the image, because the drawable is cast to
     * one right after. Without a loading image (before showLoadingView), nothing happens.
     */
    private void startLoadingAnimation() {
        if (loadingImage != null) {
            ThemeStyler.setLoadingImage(loadingImage);
            loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
            if (loadingAnimation != null) {
                loadingAnimation.start();
            }
        }
    }

    /**
     * Stops only a running animation, so calling it twice or before any start is harmless.
     */
    private void stopLoadingAnimation() {
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
    }

    /**
     * The bundle is nested under the extra key "data". A null or empty bundle adds no extra, so
     * the receiver finds nothing under that key.
     */
    public void startActivityWithBundle(Class cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null && bundle.size() != 0) {
            intent.putExtra("data", bundle);
        }
        launchActivity(intent);
    }

    /**
     * Removes any loading overlay first, then adds a full-size offline overlay. The group is
     * passed to inflate only to resolve layout params, and the view is attached by addView. Each
     * call adds another overlay.
     */
    public void showNetOffView(final ViewGroup group) {
        removeLoadingView(group);
        netOffView = LayoutInflater.from(getActivity()).inflate(
                R.layout.wallet_narmal_net_off, group, false);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        group.addView(netOffView, lp);
        netOffView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (netOffClickListener != null) {
                    // The overlay is removed before the callback runs, so a callback that shows a
                    // new overlay is not undone.
                    group.removeView(netOffView);
                    netOffClickListener.onNetOffClick();
                }
            }
        });
    }

    /**
     * Matches by exact simple class name, not instanceof, so a subclass of a listed fragment
     * matches none of these. A fragment that matches no name does nothing. For example,
     * ConfirmationFragmentV2 with previousFragmentName "AccountFragment" reports L3 and switches
     * to AccountFragment, while null or any other value switches to RemainingFragment.
     */
    @Override
    public void onActivityBackPressed() {
        Logger.log("back", "onWalletActivityBackPressed: " + this.getClass().getSimpleName());
        if (TextUtils.equals(getClass().getSimpleName(), WalletHomepageFragment.class.getSimpleName())) {
            // The homepage is the root screen, so back leaves the activity.
            exitActivity();
        }
        if (TextUtils.equals(getClass().getSimpleName(), RemainingFragment.class.getSimpleName())) {
            EventReporter.reportClick(TrackingEvents.TRACK_L2_F00);
            switchFragment(new WalletHomepageFragment());
        }
        if (TextUtils.equals(getClass().getSimpleName(), WalletSettingFragment.class.getSimpleName())) {
            EventReporter.reportClick(TrackingEvents.TRACK_L10_F00);
            switchFragment(new WalletHomepageFragment());
        }
        if (TextUtils.equals(getClass().getSimpleName(), AccountFragment.class.getSimpleName())) {
            EventReporter.reportClick(TrackingEvents.TRACK_L12_F00);
            switchFragment(new WalletSettingFragment());
        }
        if (TextUtils.equals(getClass().getSimpleName(), CertificationFragment.class.getSimpleName())) {
            Logger.log("CertificationFragment", "onWalletActivityBackPressed: " + previousFragmentName);
            // Coming from confirmation, the back stack is simply popped. Otherwise the settings
            // screen replaces the container and the back stack is popped as well.
            if (TextUtils.equals(previousFragmentName, ConfirmationFragmentV2.class.getSimpleName())) {
                popBackStack();
            } else{
                switchFragment(new WalletSettingFragment());
                popBackStack();
            }
        }
        if (TextUtils.equals(getClass().getSimpleName(), CertificationSuccessFragment.class.getSimpleName())) {
            switchFragment(new WalletSettingFragment());
        }
        if (TextUtils.equals(getClass().getSimpleName(), PrivacyPolicyFragment.class.getSimpleName())) {
            popBackStack();
        }
        if (TextUtils.equals(getClass().getSimpleName(), ConfirmationFragmentV2.class.getSimpleName())) {
            Logger.log("back", "onWalletActivityBackPressed: " + previousFragmentName);
            EventReporter.reportClick(TrackingEvents.TRACK_L3_F00);
            if (TextUtils.equals(previousFragmentName, AccountFragment.class.getSimpleName())) {
                switchFragment(new AccountFragment());
            } else {
                switchFragment(new RemainingFragment());
            }
        }
        if (TextUtils.equals(getClass().getSimpleName(), AccountEditCreateFragment.class.getSimpleName())) {
            EventReporter.reportClick(TrackingEvents.TRACK_L4_F00);
            // Clears the session's bound-phone flag before leaving the edit screen, whichever
            // branch is taken.
            WalletSession.hasBoundPhone = false;
            if (TextUtils.equals(previousFragmentName, ConfirmationFragmentV2.class.getSimpleName())) {
                popBackStack();
            } else if (TextUtils.equals(previousFragmentName, RemainingFragment.class.getSimpleName())) {
                switchFragment(new RemainingFragment());
            } else {
                switchFragment(new AccountFragment());
            }
        }
        if (TextUtils.equals(getClass().getSimpleName(), AccountManagerFragment.class.getSimpleName())) {
            popBackStack();
        }

        if (TextUtils.equals(getClass().getSimpleName(), WithdrawFragment.class.getSimpleName())) {
            EventReporter.reportClick(TrackingEvents.TRACK_L5_F00);
            switchFragment(new RemainingFragment());
        }
        if (TextUtils.equals(getClass().getSimpleName(), CouponBasicFragment.class.getSimpleName())) {
            EventReporter.reportClick(TrackingEvents.TRACK_L9_F00);
            switchFragment(new WalletHomepageFragment());
        }

    }

    /**
     * FragmentManager pops asynchronously. When the fragment is detached this does nothing.
     */
    public void popBackStack() {
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Only drops the references to the loading and offline views. It neither removes them from
     * their parents nor stops the animation.
     */
    public void releaseViews() {
        if (loadingView != null) {
            loadingView = null;
        }
        if (loadingImage != null) {
            loadingImage = null;
        }
        if (loadingAnimation != null) {
            loadingAnimation = null;
        }
        if (netOffView != null) {
            netOffView = null;
        }
    }

    /**
     * Finishes the activity, then sets the exit slide. Any exception, including one from a
     * detached fragment with no activity, is caught and printed.
     */
    public void exitActivity() {
        try {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each side is cut to a tenth by integer division: a 1080x1920 screen gives 108x192, and a
     * width of 1079 gives 107. The scaled bitmap is then compressed at quality 100 and decoded
     * back into a new bitmap.
     */
    protected Bitmap captureBlurredScreen() {
        Bitmap bitmap = captureWindow();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int heightPixels = displayMetrics.heightPixels;
        int widthPixels = displayMetrics.widthPixels;
        bitmap = BitmapUtils.scale(bitmap, widthPixels / 10, heightPixels / 10, true);
        bitmap = BitmapUtils.decode(BitmapCompressor.compress(bitmap, 100));
        return bitmap;
    }

    public String getPreviousFragmentName() {
        return previousFragmentName;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the view references once the fragment is destroyed.
        releaseViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // getView() must be non-null here, so a subclass that leaves this flag true must return a
        // view from onCreateView.
        if (hideKeyboardOnResume) {
            InputMethodManager inputManger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManger.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() instanceof WalletActivity) {
            // Clearing the listener first, then registering this fragment, leaves exactly this
            // fragment as the listener. Hosts other than WalletActivity register nothing.
            WalletListenerManager.getInstance().setOnWalletActivityBackPressedListener(null);
            WalletListenerManager.getInstance().setOnWalletActivityBackPressedListener(this);
        }
    }

    public void setOnNetOffClickListener(NetOffClickListener netOffClickListener) {
        this.netOffClickListener = netOffClickListener;
    }

    public void showLoadFailView(ViewGroup group) {
        // Does nothing without a context. The failure view is inflated before the loading overlay
        // is removed, and each call adds another view that this class never removes.
        if (getContext() != null) {
            loadFailView = LayoutInflater.from(getContext())
                    .inflate(R.layout.wallet_layout_load_fail, group, false);
            removeLoadingView(group);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            if (loadFailView != null) {
                group.addView(loadFailView, lp);
            }
        }
    }

    public void startActivityByClass(Class cls) {
        Intent intent = new Intent(getActivity(), cls);
        launchActivity(intent);
    }

    /**
     * The host must be a WalletActivity, or the cast throws after the activity has already been
     * started.
     */
    public void launchActivity(Intent intent) {
        startActivity(intent);
        ((WalletActivity) getActivity()).playForwardTransition();
    }

    public void replaceFragment(@IdRes int id, Fragment frag, int flag, String tag) {
        if (getActivity() != null) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            // Only the flag value 6661 turns on the slide animations. Any other value replaces the
            // fragment without animation.
            if (flag == 6661) {
                transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left,
                        R.anim.slide_from_left, R.anim.slide_to_right);
            }
            // A null or empty tag keeps the transaction off the back stack. With a tag,
            // popBackStack can later return to the previous screen.
            if (TextUtils.isEmpty(tag)) {
                transaction.replace(id, frag).commit();
            } else {
                transaction.addToBackStack(tag).replace(id, frag).commit();
            }
        }
    }

    /**
     * Always replaces the fl_fragment_container content and never adds to the back stack. Unlike
     * replaceFragment, it has no detached check. Its enter animation slides in from the left, the
     * reverse of replaceFragment's forward slide.
     */
    public void switchFragment(HallBaseFragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_from_left, R.anim.slide_to_right,
                R.anim.slide_from_right, R.anim.slide_to_left);
        transaction.replace(R.id.fl_fragment_container, fragment);
        transaction.commit();
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        // A null bitmap is ignored, so no thread starts and no file is written.
        if (bitmap != null) {
            saveBlurredBackground(bitmap);
        }
    }

    public void setPreviousFragmentName(String fragmentName) {
        this.previousFragmentName = fragmentName;
    }

    public void removeLoadingView(ViewGroup group) {
        // Acts only while the overlay is still a child of this group, stopping the animation
        // before the view is removed.
        if (loadingView != null && group.indexOfChild(loadingView) != -1) {
            stopLoadingAnimation();
            group.removeView(loadingView);
        }
    }

    /**
     * Each call overwrites the loading fields, so call removeLoadingView before showing the
     * overlay again. The view is added with the group's default layout params.
     */
    public void showLoadingView(ViewGroup group) {
        loadingView = LayoutInflater.from(getActivity()).inflate(
                R.layout.wallet_layout_load_data_animation, group, false);
        loadingBackground = (RelativeLayout) loadingView.findViewById(R.id.beauty_loading_bg);
        ThemeStyler.setBeautyLoadingBackground(loadingBackground);
        loadingImage = (ImageView) loadingView.findViewById(R.id.iv_drawablelist);
        group.addView(loadingView);
        startLoadingAnimation();
    }

    public interface NetOffClickListener {
        void onNetOffClick();
    }
}
