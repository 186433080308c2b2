/*
 * Shows a page where the user sets a nickname and picks an avatar, then uploads both. initViews
 * finds the views and initListeners wires them, so the views must exist first. onPageReady and the
 * album result fill the shared mediaData with the stored avatar URL. Confirm validates the
 * nickname and calls AccountHelper.uploadMediaData. A successful upload, or Back with a nickname
 * entered, runs animateOut, which navigates on when its animation ends.
 */
package com.elnenor.account2.page;

import com.elnenor.mancamera2017.R;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.EventCenter;
import cn.garmevio.tianutils.KeyboardMgr;

import com.elnenor.account.util.AccountHelper;
import com.elnenor.account2.a.UserAccount;
import com.elnenor.account2.sites.CompleteUserInfoSite;
import com.elnenor.framework.PageNavigator;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.GlideUtil_4_x;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ToastUtil;
import com.android.simplesocality.bean.MediaData;

import java.util.HashMap;

public class CompleteUserInfoPage extends LoginV2BasePage implements View.OnClickListener {

    private LayoutInflater inflater;
    private CompleteUserInfoSite site;
    private Context context;

    private View rootView;
    private ImageView backButton;
    private RelativeLayout avatarContainer;
    private ImageView avatarImage;
    private EditText nicknameInput;
    private TextView confirmButton;
    private LinearLayout contentLayout;
    private ImageView avatarBadge;
    private LinearLayout errorTip;

    /**
     * Avatar URL passed in through SetData; onPageResult ignores a stored path equal to it, so
     * leaving the default avatar keeps the page in its empty-avatar state.
     */
    private String defaultAvatarUrl;

    private MediaData mediaData = new MediaData();

    /**
     * Upload results are posted through the base page's handler so the UI work runs on that
     * handler's thread; with no handler, neither result has any effect.
     */
    private AccountHelper.ResultCallback uploadCallback = new AccountHelper.ResultCallback() {
        @Override
        public void onSuccess() {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        animateOut(contentLayout);
                    }
                });
            }
        }

        @Override
        public void onFail() {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (context != null) {
                            ToastUtil.showToast(context, context.getString(R.string.upload_fail));
                        }
                    }
                });
            }

        }
    };


    public CompleteUserInfoPage(Context context, BaseSite site) {
        super(context, site);
        this.context = context;
        // The cast fails with ClassCastException for any other site type, and openAlbumPage is
        // only reachable through this typed field.
        this.site = (CompleteUserInfoSite) site;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Checks the trimmed text against 16 characters, a separate limit from the 18-unit cap in the
     * text watcher: 17 plain letters count 17 units and pass the watcher, yet fail here. Too long
     * shows the error tip and sets a 79-unit margin on the button; valid hides it and restores
     * 100; empty only shows a toast.
     */
    private boolean isNicknameValid() {
        int length = nicknameInput.getText().toString().trim().length();
        if (length > 16) {
            errorTip.setVisibility(VISIBLE);
            if (confirmButton.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) confirmButton.getLayoutParams()).topMargin = ScreenAdapter.adaptHeight1920(79);
            }
            return false;
        } else {
            if (nicknameInput.getText().toString().trim().length() > 0) {
                errorTip.setVisibility(GONE);
                if (confirmButton.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) confirmButton.getLayoutParams()).topMargin = ScreenAdapter.adaptHeight1920(100);
                }
                return true;
            } else {
                ToastUtil.showToast(context, context.getString(R.string.Please_enter_nickname_3));
                return false;
            }
        }
    }

    private void hideKeyboard() {
        if (context != null && nicknameInput != null) {
            AccountHelper.hideKeyboard(context, nicknameInput);
        }
    }

    private void submitUserInfo() {
        if (null == mediaData) {
            return;
        }

        AppStatistics.trackClick(R.string.accoumt_V2_finish);

        String nickName = nicknameInput.getText().toString().trim();

        // The nickname and mediaData go up in one call, and uploadCallback decides whether the
        // page exits.
        AccountHelper.uploadMediaData(context,nickName, mediaData, uploadCallback);
    }

    @Override
    public void SetData(HashMap<String, Object> params) {
        super.SetData(params);
        // The value is taken only when it is a String, so a missing key or another type leaves
        // defaultAvatarUrl unchanged.
        if (params != null && params.get("params_default_avatar") instanceof String) {
            defaultAvatarUrl = (String) params.get("params_default_avatar");
        }
        init();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // Actions fire only on release; press, move and cancel are left empty, so dragging off a
        // button still triggers it when released.
        ScaleTouchListener touchListener = new ScaleTouchListener() {
            @Override
            public void onRelease(View view, MotionEvent event) {
                switch (view.getId()) {
                    case R.id.btn_back:
                        handleBack();
                        break;
                    case R.id.confirm_btn:
                        if (isNicknameValid()) {
                            submitUserInfo();
                        }
                        break;
                }
            }

            @Override
            public void onPress(View view, MotionEvent event) {
            }

            @Override
            public void onMove(View view, MotionEvent event) {
            }

            @Override
            public void onCancel(View view, MotionEvent event) {
            }
        };
        backButton.setOnTouchListener(touchListener);
        confirmButton.setOnTouchListener(touchListener);
        // The cast requires the page's context to be an Activity. The callbacks lift the content
        // by the keyboard height while it is shown and reset it afterwards.
        keyboardManager = new KeyboardMgr((Activity) context, contentLayout, new KeyboardMgr.Callback() {
            @Override
            public void OnShowKeyboard(KeyboardMgr mgr) {
                contentLayout.setTranslationY(-keyboardManager.GetKeyboardHeight());
            }

            @Override
            public void OnHideKeyboard(KeyboardMgr mgr) {
                contentLayout.setTranslationY(0);
            }
        });

        // Only the avatar tap goes through onClick; the back and confirm buttons use the touch
        // listener above.
        avatarContainer.setOnClickListener(this);
        // Reject input containing spaces or line breaks
        nicknameInput.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning an empty string drops the whole inserted chunk, so pasting "ab c"
                // inserts nothing rather than "abc".
                for (int i = start; i < source.length(); i++) {
                    if (source.charAt(i) == ' ' || source.charAt(i) == '\n') {
                        return "";
                    }
                }
                return null;
            }
        }});
        // Cap the nickname at 18 width units; wide characters count as two
        nicknameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The listener removes itself so its own setText calls do not re-enter it, and it
                // is re-added before each return.
                nicknameInput.removeTextChangedListener(this);
                int length = 0;
                int checkIndex = -1;
                int number = 0;
                for (int i = 0; i < s.length(); i++) {
                    char c = s.charAt(i);
                    // Chinese characters and characters accepted by isValidXmlChar count two
                    // units; all others count one.
                    if (BitmapUtils2.isChineseChar(c)) {
                        length += 2;
                    } else {
                        if (BitmapUtils2.isValidXmlChar(c)) {
                            length += 2;
                            // Every third character accepted by isValidXmlChar checks the
                            // remaining room: if fewer than two units are left (length over 16),
                            // the text is cut just before that character and the method ends
                            // early.
                            if (number == 2) {
                                if (18 - length < 2) {
                                    nicknameInput.setText(s.subSequence(0, i));
                                    nicknameInput.setSelection(nicknameInput.getText().length());
                                    nicknameInput.addTextChangedListener(this);
                                    return;
                                }
                                number = 0;
                            }
                            number++;
                        } else {
                            length++;
                        }
                    }
                    // checkIndex keeps the first index at which the running total passes 18; later
                    // characters do not move it.
                    if (length > 18 && checkIndex == -1) {
                        checkIndex = i;
                    }
                }

                // Example: 19 letters reach 19 units at index 18, so checkIndex is 18 and the
                // first 18 letters are kept. Ten Chinese characters reach 20 at index 9, leaving
                // nine (18 units).
                if (length > 18) {
                    if (s.length() > 0) {
                        char c = s.charAt(s.length() - 1);
                        // When the last character passes isValidXmlChar the cut moves one
                        // character earlier, to checkIndex - 1.
                        if (BitmapUtils2.isValidXmlChar(c)) {
                            nicknameInput.setText(s.subSequence(0, checkIndex - 1));
                        } else {
                            nicknameInput.setText(s.subSequence(0, checkIndex));
                        }
                    } else {
                        nicknameInput.setText(s.subSequence(0, checkIndex));
                    }
                    nicknameInput.setSelection(nicknameInput.getText().length());
                }
                nicknameInput.addTextChangedListener(this);
            }
        });
    }

    @Override
    public void onPageReady() {
        super.onPageReady();
        if (context != null) {
            // Seeds mediaData from the stored avatar URL with type 1, a 150 by 150 size and
            // recognition status 0. Unlike setPhotoUrl, this runs even when the stored value is
            // empty.
            String headImg = AccountHelper.getPreference(context, "head_icon_url");
            if (mediaData == null) {
                mediaData = new MediaData();
            }
            mediaData.photo_url = headImg;
            mediaData.type = 1;
            mediaData.width = 150;
            mediaData.height = 150;
            mediaData.recognition_status = 0;
        }
    }

    @Override
    public void initViews() {
        super.initViews();

        rootView = inflater.inflate(R.layout.v2_complete_userinfo_2, null);
        // The page background is a drawable built from the current account's avatar bitmap.
        rootView.setBackground(new BitmapDrawable(UserAccount.obtain(context).getAvatar()));

        backButton = (ImageView) rootView.findViewById(R.id.btn_back);
        avatarContainer = (RelativeLayout) rootView.findViewById(R.id.avatar_container);
        avatarImage = (ImageView) rootView.findViewById(R.id.avatar_image);
        TextView avatarText = (TextView) rootView.findViewById(R.id.avatar_plus);
        nicknameInput = (EditText) rootView.findViewById(R.id.nickname_input);
        nicknameInput.setCursorVisible(true);
        BitmapUtils2.setCursorDrawable(nicknameInput, R.drawable.accout_comment_editview_cursor);
        confirmButton = (TextView) rootView.findViewById(R.id.confirm_btn);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.content_layout);
        avatarBadge = (ImageView) rootView.findViewById(R.id.avatar_badge);
        errorTip = (LinearLayout) rootView.findViewById(R.id.error_tip);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(rootView, layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar_container:
                hideKeyboard();
                // Hides the keyboard first so it is not left open over the album page; the chosen
                // image comes back through onPageResult.
                site.openAlbumPage(null);
                break;
        }
    }

    @Override
    public void onPageResult(int siteID, HashMap<String, Object> params) {
        super.onPageResult(siteID, params);
        // The new avatar is read from the stored preference, not from params or siteID, so any
        // returning page triggers this check.
        String path = AccountHelper.getPreference(context, "head_icon_url");
        if (!TextUtils.isEmpty(path) && !path.equals(defaultAvatarUrl)) {
            showAvatar(path);
            setPhotoUrl(path);
        }
    }

    @Override
    protected void handleBack() {
        super.handleBack();
        // With a nickname entered, Back leaves through the same exit animation as a successful
        // upload, but it uploads nothing.
        if (TextUtils.isEmpty(nicknameInput.getText().toString().trim())) {
            ToastUtil.showToast(context, context.getString(R.string.Please_enter_nickname_3));
        } else {
            animateOut(contentLayout);
        }
    }

    private void showAvatar(String path) {
        if (!TextUtils.isEmpty(path)) {
            // Loads the image with a default-head placeholder, then shows the badge and clears the
            // container's background. An empty path changes nothing.
            GlideUtil_4_x.loadWithPlaceholder(getContext(), avatarImage, path,
                    R.drawable.account_v2_default_head);
            avatarBadge.setVisibility(VISIBLE);
            avatarContainer.setBackground(null);
        }
    }

    protected void animateOut(View layout) {
        // Event 54 is sent as soon as the exit starts, before the animation runs.
        EventCenter.sendEvent(54);
        AnimatorSet animatorSet = new AnimatorSet();
        // The content slides down from 0 to the base page's pageState value and fades to
        // transparent at the same time, over 200 ms.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(layout, "translationY", 0.0f, pageState * 1.0f);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(layout, "alpha", 1.0f, 0.0f);

        animatorSet.play(anim1).with(anim2);
        animatorSet.setDuration(200);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                AppStatistics.trackClick(R.string.account_v2_next_times);
                PageNavigator.navigate(context, 0, null);
                Activity activity = (Activity) context;
            }
        });
        animatorSet.start();
    }

    private void setPhotoUrl(String path) {
        if (TextUtils.isEmpty(path)) return;

        // Guards against a null mediaData so an album result still has an object to fill. The
        // fields match those set in onPageReady, so either path submits the same shape.
        if (mediaData == null) {
            mediaData = new MediaData();
        }
        mediaData.photo_url = path;
        mediaData.type = 1;
        mediaData.width = 150;
        mediaData.height = 150;
        mediaData.recognition_status = 0;
    }
}
