/*
 * Builds, in code, a full-screen page for editing the user's nickname: a header with back and
 * commit controls, a title, a single-line input and an error tip below it. Listeners and the input
 * filter are attached before the stored nickname is loaded, so the saved value also passes through
 * the filter and the text watcher. The filter limits the name to 32 width units, where a
 * multi-byte character counts as two, and reports problems in the tip. A timer hides the tip three
 * seconds later. Commit checks the text and hands it under "key_nick_name" either to the slider
 * listener or to the site, depending on fromSlider. goBack makes the same choice but sends no
 * data.
 */
package com.elnenor.setting.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.activity.upload.StringUtils;

import cn.garmevio.cloudalbumlibs.utils.NetWorkUtils;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.account.SlideClosePage;
import com.elnenor.account.commonView.ErrorTipView;
import com.elnenor.account.customview.FCClearEditText;
import com.elnenor.account.util.AccountHelper;
import com.elnenor.album.tool.UserInfoStorage;
import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.setting.SettingPage;
import com.elnenor.setting.site.NickNameSite;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ResourceCompat;
import com.elnenor.utils.ToastUtil;
import com.elnenor.utils.BitmapUtils2;
import com.alibaba.fastjson.JSONObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import com.elnenor.mancamera2017.R;

/**
 * Sends its result either to its NickNameSite or, once setIsFromSlider(true) has been called, to
 * the PageDataListener set through setSliderBackListener.
 */
public class SettingNickNamePage extends SlideClosePage implements View.OnClickListener {

    private ImageView backButton;
    private TextView commitText;
    private FCClearEditText nickNameEdit;
    private LinearLayout rootLayout;
    private ErrorTipView errorTip;
    private TextView errorText;
    /**
     * Holds the pending hide of the error tip. It is non-null only while a hide is waiting, and
     * showError replaces it together with errorTimerTask.
     */
    private Timer errorTimer;
    /**
     * Stays null with the one-argument constructor, so that form relies on fromSlider being true
     * before goBack or commit run.
     */
    private NickNameSite site;
    private Context context;
    /**
     * Bound to the looper of the thread that constructs the page; the timer callback posts through
     * it so that view changes don't run on the Timer thread.
     */
    private Handler handler = new Handler();
    private TimerTask errorTimerTask;
    /**
     * When true, goBack and commit report to sliderBackListener instead of the site; it defaults
     * to false.
     */
    private boolean fromSlider;
    private SettingPage.PageDataListener sliderBackListener;

    public SettingNickNamePage(Context context) {
        super(context, null);
        this.context = context;
        initPage(context);
    }

    public SettingNickNamePage(Context context, BaseSite site) {
        super(context, site);
        this.context = context;
        this.site = (NickNameSite) site;
        initPage(context);
    }

    /**
     * initViews must run first, because restoreNickName writes into nickNameEdit and relies on the
     * filter and watcher that initViews installs.
     */
    private void initPage(final Context context) {
        initViews();
        restoreNickName();
    }

    private void initListeners() {
        ScaleTouchListener touchListener = new ScaleTouchListener() {
            @Override
            public void onPress(View v, MotionEvent event) {

            }

            @Override
            public void onRelease(View v, MotionEvent event) {
                // Actions fire on release and are dispatched by the ids that initViews gives the
                // back and commit views.
                switch (v.getId()) {
                    case R.id.beauty_id_top_back:
                        goBack();
                        break;
                    case R.id.beauty_id_top_commit:
                        commit();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onMove(View v, MotionEvent event) {

            }

            @Override
            public void onCancel(View v, MotionEvent event) {

            }
        };
        backButton.setOnTouchListener(touchListener);
        commitText.setOnTouchListener(touchListener);

        nickNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Commit is highlighted only while the field holds text; the setText in
                // restoreNickName triggers this as well.
                if (s.length() > 0) {
                    setCommitStatus(true);
                }else{
                    setCommitStatus(false);
                }
            }
        });

        InputFilter[] filters = new InputFilter[1];
        // Extends LengthFilter but overrides filter entirely, so the 32 passed to the superclass
        // is not what enforces the limit; the loop below is.
        filters[0] = new InputFilter.LengthFilter(32) {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Rejects input that is exactly one space, such as a single typed space. A space
                // inside longer pasted text gets past this check and is caught by commit instead.
                if (source.equals(" ")) {
                    showError(context.getString(R.string.contains_space));
                    return "";
                }
                // Joins the whole current text and the whole source, ignoring any range being
                // replaced, then counts how many leading characters fit within 32 units.
                StringBuilder strBuilder = new StringBuilder();
                strBuilder.append(dest);
                strBuilder.append(source);
                int length = strBuilder.length();
                int dindex = 0;
                int count = 0;
                // multi-byte characters count as two units, the limit is 32 units
                for (int index = 0; index < length; index++) {
                    char c = strBuilder.charAt(index);
                    String b = c + "";
                    // getBytes uses the platform default charset, so any character that encodes to
                    // two or more bytes counts as two units.
                    if (b.getBytes().length >= 2) {
                        count += 2;
                    } else {
                        count += 1;
                    }
                    dindex++;
                    // Stops at the character that fills the 32nd unit, so dindex is the number of
                    // characters that fit. Example: 30 ASCII characters plus "abc" give counts 31
                    // and 32 at the next two characters, leaving dindex at 32.
                    if (32 - count <= 0) {
                        break;
                    }
                }
                // Number of source characters that fit: the characters that fit, minus the
                // existing ones, plus the length being replaced. In the example, with the
                // insertion at the end (dstart = dend = 30), this is 32 - 30 + 0 = 2.
                int destLen = dindex - dest.length() + dend - dstart;
                // No room is left. For example, with 16 two-unit characters already present, the
                // loop breaks at dindex 16, destLen is 0, and the input is refused with a message.
                if (destLen <= 0 && strBuilder.length() > 0) {
                    showError(context.getString(R.string.user_info_17));
                    return "";
                }
                int sourceEnd = end - start;
                // The whole source fits, and returning null tells the framework to accept it
                // unchanged.
                if (destLen >= sourceEnd) {
                    return null;
                }
                // Keeps only the prefix that fits, which is "ab" of "abc" in the example. Backing
                // off by one when the last kept char is a high surrogate avoids splitting a
                // surrogate pair. If that leaves nothing, the input is dropped.
                int keepLength = destLen + start;
                if (Character.isHighSurrogate(source.charAt(keepLength - 1))) {
                    --keepLength;
                    if (keepLength == start) {
                        return "";
                    }
                }
                return source.subSequence(start, keepLength);
            }

        };
        nickNameEdit.setFilters(filters);
    }

    /**
     * Uses the ad bitmap as the backdrop when one is available and otherwise keeps the black color
     * set in initViews. SetData calls it, and onClose removes the background again.
     */
    private void loadBackground() {
        Bitmap adBitmap = AccountHelper.getAdBitmap(context);
        if (adBitmap != null) {
            rootLayout.setBackground(new BitmapDrawable(adBitmap));
        }
    }

    /**
     * Setting the text runs it through the input filter, so a stored name over 32 units is
     * shortened. It also fires the watcher, which enables commit. The cursor is then placed after
     * the last character.
     */
    private void restoreNickName() {
        String nickName = UserInfoStorage.getUserInfo(context, "nickName");
        if (!StringUtils.isEmptyString(nickName)) {
            nickNameEdit.requestFocus();
            nickNameEdit.setText(nickName);
            nickNameEdit.setSelection(nickNameEdit.getText().toString().length());
        }
    }

    private void initViews() {
        rootLayout = new LinearLayout(getContext());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setClickable(true);
        rootLayout.setBackgroundColor(0xff000000);
        FrameLayout.LayoutParams rootLayoutLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // On notched screens the content starts below the real status bar plus 32 design units.
        if (ShareData.m_HasNotch) {
            rootLayoutLP.topMargin = ShareData.m_realStatusBarHeight + ScreenAdapter.adaptHeight1920(32);
        }
        addView(rootLayout, rootLayoutLP);

        RelativeLayout topLayout = new RelativeLayout(getContext());
        // ScreenAdapter scales from a design 1920 high and 1080 wide; this header is 132 design
        // units tall.
        LinearLayout.LayoutParams topLayoutLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(92 + 40));
        rootLayout.addView(topLayout, topLayoutLP);
        {
            backButton = new ImageView(getContext());
            // The touch listener in initListeners switches on this id and the commit text's id.
            backButton.setId(R.id.beauty_id_top_back);
            backButton.setImageResource(R.drawable.beauty_secret_icon_before);
            RelativeLayout.LayoutParams backButtonLP = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            backButton.setPadding(ScreenAdapter.adaptWidth1080(30), 0, 0, 0);
            backButtonLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            backButtonLP.addRule(RelativeLayout.CENTER_VERTICAL);

            topLayout.addView(backButton, backButtonLP);

            commitText = new TextView(getContext());
            commitText.setId(R.id.beauty_id_top_commit);
            commitText.setText(R.string.commit);
            commitText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            commitText.setTextColor(ResourceCompat.getColor(context,R.color.beautyaccount_textcolor_888888));
            RelativeLayout.LayoutParams commitTextLP = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            commitTextLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            commitTextLP.addRule(RelativeLayout.CENTER_VERTICAL);
            commitTextLP.rightMargin = ScreenAdapter.adaptWidth1080(40);

            topLayout.addView(commitText, commitTextLP);
        }

        TextView typeText = new TextView(getContext());
        typeText.setGravity(Gravity.CENTER_VERTICAL);
        typeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        typeText.setTextColor(0xffffffff);
        typeText.setText(R.string.account_nick_name);
        LinearLayout.LayoutParams typeTextLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(150));
        typeTextLP.leftMargin = ScreenAdapter.adaptWidth1080(40);
        rootLayout.addView(typeText, typeTextLP);

        RelativeLayout passwordLayout = new RelativeLayout(getContext());
        LinearLayout.LayoutParams passwordLayoutLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(195));
        passwordLayoutLP.leftMargin = ScreenAdapter.adaptWidth1080(40);
        passwordLayoutLP.rightMargin = ScreenAdapter.adaptWidth1080(40);
        passwordLayoutLP.topMargin = ScreenAdapter.adaptWidth1080(80);
        rootLayout.addView(passwordLayout, passwordLayoutLP);
        {

            nickNameEdit = new FCClearEditText(getContext());
            nickNameEdit.setId(R.id.beauty_id_input_pwd);
            nickNameEdit.setBackground(null);
            Drawable resId1 = getResources().getDrawable(R.drawable.beauty_input_icon_wipe_up_nor);
            nickNameEdit.setCompoundDrawables(null, null, resId1, null);
            nickNameEdit.setSingleLine();
            nickNameEdit.setCursorVisible(true);
            // Plain single-line text. The length limit and the single-space check come from the
            // filter installed in initListeners.
            nickNameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            BitmapUtils2.setCursorDrawable(nickNameEdit, R.drawable.beauty_input_cursor);
            nickNameEdit.setTextColor(0xffffffff);
            nickNameEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            RelativeLayout.LayoutParams nickNameEditLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            nickNameEditLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            nickNameEditLP.addRule(RelativeLayout.CENTER_VERTICAL);
            passwordLayout.addView(nickNameEdit, nickNameEditLP);

            View lineView = new View(getContext());
            lineView.setBackgroundColor(ResourceCompat.getColor(context, R.color.beautyaccount_bg_cccccc));
            RelativeLayout.LayoutParams lineViewLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(6));
            lineViewLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            passwordLayout.addView(lineView, lineViewLP);
        }

        errorTip = new ErrorTipView(getContext());
        errorTip.setId(R.id.beauty_id_error_layout);
        LinearLayout.LayoutParams errorTipLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        errorTipLP.rightMargin = ScreenAdapter.adaptWidth1080(40);
        errorTipLP.leftMargin = ScreenAdapter.adaptWidth1080(40);
        errorTipLP.topMargin = ScreenAdapter.adaptWidth1080(36);

        rootLayout.addView(errorTip, errorTipLP);
        // The tip's own text view, which showError writes to.
        errorText = errorTip.getTextView();

        // Attached last because the listeners use backButton, commitText and nickNameEdit, which
        // are created above.
        initListeners();
    }

    /**
     * Leaves without changes. In slider mode the listener receives null; otherwise the site opens
     * a page with no params.
     */
    private void goBack() {
        if (fromSlider) {
            if (this.sliderBackListener != null) {
                this.sliderBackListener.onDataLoaded(null);
            }
        } else {
            site.openPage(null);
        }
    }

    /**
     * With no network, only the error dialog appears. Otherwise the checks run in this order:
     * empty, more than 32 chars (counted in chars, not in the filter's units), contains a space.
     * The first failure shows its message in the tip and stops.
     */
    private void commit() {
        if (!NetWorkUtils.isNetworkConnected(context)) {
            AccountHelper.showErrorDialog(context);
            return;
        }

        String text = nickNameEdit.getText().toString();
        if (text.length() == 0) {
            showError(context.getString(R.string.user_info_1));
            return;
        } else if (text.length() > 32) {
            showError(context.getString(R.string.user_info_43));
            return;
        } else if (text.contains(" ")) {
            showError(context.getString(R.string.contains_space));
            return;
        }

        // The result map holds only "key_nick_name"; fromSlider decides whether the listener or
        // the site receives it.
        HashMap<String, Object> params = new HashMap<>();
        params.put("key_nick_name", text);
        if (fromSlider) {
            if (this.sliderBackListener != null) {
                this.sliderBackListener.onDataLoaded(params);
            }
        } else {
            site.openPageFromBack(params);
        }

    }

    /**
     * true shows commit in blue and enables it; false restores the grey set in initViews and
     * disables it.
     */
    private void setCommitStatus(boolean changeStatus) {
        if (changeStatus) {
            commitText.setTextColor(Color.parseColor("#196EFF"));
            commitText.setEnabled(true);
            commitText.setClickable(true);
        } else {
            commitText.setTextColor(ResourceCompat.getColor(context, R.color.beautyaccount_textcolor_888888));
            commitText.setEnabled(false);
            commitText.setEnabled(false);
        }
    }

    /**
     * Shows the message and schedules hiding it three seconds from now. A new error cancels the
     * pending timer, so each message gets its own full three seconds.
     */
    private void showError(String error) {
        long expireTime = System.currentTimeMillis() + 3000L;
        if (errorTip.getVisibility() != View.VISIBLE) {
            errorTip.setVisibility(View.VISIBLE);
        }
        errorText.setText(error);

        if (errorTimer != null) {
            errorTimer.cancel();
            errorTimer = null;
            errorTimerTask.cancel();
            errorTimerTask = null;
        }

        // Always true at this point, because any earlier timer was cleared just above.
        if (errorTimer == null) {
            errorTimer = new Timer();
            errorTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's background thread, so the view change is
                    // posted to the handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // INVISIBLE rather than GONE keeps the tip's space in the layout, so
                            // views below it don't shift.
                            if (errorTip.getVisibility() != View.INVISIBLE) {
                                errorTip.setVisibility(View.INVISIBLE);
                            }
                            // Clears both fields so that the next showError builds a fresh Timer;
                            // a cancelled java.util.Timer cannot be scheduled again.
                            errorTimer.cancel();
                            errorTimer = null;
                            errorTimerTask.cancel();
                            errorTimerTask = null;
                        }
                    });
                }
            };
            errorTimer.schedule(errorTimerTask, new Date(expireTime));
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Sliding the page closed and pressing back both go through goBack, so neither saves the
     * edited text.
     */
    @Override
    protected void onSlideClose() {
        goBack();
    }

    @Override
    public void onBack() {
        goBack();
    }

    /**
     * The incoming params are ignored; this call only loads the background.
     */
    @Override
    public void SetData(HashMap<String, Object> params) {
        loadBackground();
    }

    /**
     * Hides the keyboard for the edit field and drops the bitmap background set by loadBackground.
     */
    @Override
    public void onClose() {
        super.onClose();
        AccountHelper.hideKeyboard(context, nickNameEdit);
        rootLayout.setBackground(null);
    }


    private CallbackListener listener = new CallbackListener() {
        @Override
        public void success(JSONObject jsonObject, String tag) {
            if (tag.equals("reset_nick_name")) {
                ToastUtil.showToast(context, context.getString(R.string.modify_success));
            }
        }

        @Override
        public void failure(int errorCode, String msg, String tag) {
            if (tag.equals("reset_nick_name")) {
                switch (errorCode) {
                    case 50201:
                        ToastUtil.showToast(context, context.getString(R.string.networkerror));
                        break;
                    case 50202:
                    case 50203:
                        ToastUtil.showToast(context, context.getString(R.string.modify_failure));
                        break;
                    case 50205:
                        ToastUtil.showToast(context, context.getString(R.string.user_info_29));
                        break;
                    case 55952:
                        ToastUtil.showToast(context, context.getString(R.string.setting_save_failed));
                        break;
                    case 55953:
                        ToastUtil.showToast(context, context.getString(R.string.modify_failure));
                        break;
                    case 55954:
                        ToastUtil.showToast(context, context.getString(R.string.modify_failure));
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Read on every goBack and commit. When it is true, the receiver comes from
     * setSliderBackListener, and a null listener means nothing is reported.
     */
    public void setIsFromSlider(boolean fromSlider) {
        this.fromSlider = fromSlider;
    }

    public void setSliderBackListener(SettingPage.PageDataListener sliderBack) {
        this.sliderBackListener = sliderBack;
    }
}
