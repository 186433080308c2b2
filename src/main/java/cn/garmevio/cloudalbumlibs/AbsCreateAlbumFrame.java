/*
 * Builds a form for creating or editing an album name: an action bar on top, then a vertical
 * container holding a single-line name field with a clear button, a hint label and a list of
 * tappable shortcut names. createView assembles these in order through the overridable init
 * methods. A CommonUtils.MyTextWatcher on the field enforces the length limits and switches the
 * clear button and the action bar's right "next" button as text appears or disappears. The mode
 * fixes the title and whether the field starts with the folder's current name. The shortcut list
 * must be set before createView runs, because the menu is built from it only once.
 */
package cn.garmevio.cloudalbumlibs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.garmevio.cloudalbumlibs.model.FolderInfo;
import cn.garmevio.cloudalbumlibs.view.ActionBar;
import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.ShareData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AbsCreateAlbumFrame extends BaseCreateAlbumFrame {
    /**
     * Passed, with MAX_BYTE_NUM, as the two limits of the album-name text watcher.
     */
    public static final int MAX_WORD_NUM = 16;
    public static final int MAX_BYTE_NUM = 32;
    /**
     * Chooses the title and the starting state of the next button, and in EDIT_ALBUM mode prefills
     * the field.
     */
    protected Route mMode;
    /**
     * Only read in EDIT_ALBUM mode to prefill the name; the two-argument constructor leaves it
     * null, so that constructor cannot be paired with EDIT_ALBUM without a NullPointerException at
     * the prefill.
     */
    private FolderInfo folderInfo;

    /**
     * Starts empty, so without setShortCutAlbumNameList the menu has no rows.
     */
    private List<String> shortCutAlbumNames = new ArrayList<>();

    protected TextView mIndicationText;
    protected EditText mCreateAlbumEditText;
    protected ImageView mClearAlbumNameBtn;
    protected FrameLayout mInputFieldContainer;
    protected LinearLayout mAlbumNameMenu;
    protected LinearLayout mViewLinearContainer;
    /**
     * May stay null; every call on it is null-checked.
     */
    public AbsCreateAlbumFrameDelegate mDelegate;

    public interface AbsCreateAlbumFrameDelegate {
        /**
         * Called after a tapped shortcut name has been copied into the field.
         */
        void onAlbumNameShortCutClick();

        /**
         * Fires only when the shared toast is first created, so repeated overflows notify once
         * until clearView resets the toast.
         */
        void onInputAlbumNameOutOfBound();
    }

    public AbsCreateAlbumFrame(Context context, Route route, FolderInfo info) {
        super(context);
        mMode = route;
        folderInfo = info;
    }

    public AbsCreateAlbumFrame(Context context, Route route) {
        super(context);
        mMode = route;
    }

    /**
     * Resetting toast to null lets the next overflow create a new toast and notify the delegate
     * again.
     */
    @Override
    protected void clearView() {
        hideKeyboard();
        if(toast!=null){
            toast.cancel();
            toast = null;
        }

    }

    /**
     * The action bar takes a fixed 90 height and viewContainer fills the rest; inside it the input
     * row (88 tall, 40 top margin), hint label (90 top margin) and shortcut menu (20 top margin)
     * stack vertically. The cast is valid because viewContainer was just created as a
     * LinearLayout. initDialog is called last as a hook.
     */
    @Override
    public void createView(Context context) {
        actionBar = initActionbar();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xhdpi(90));
        addView(actionBar, layoutParams);
        viewContainer = new LinearLayout(context);
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(viewContainer, layoutParams);
        mViewLinearContainer = (LinearLayout) viewContainer;
        mViewLinearContainer.setOrientation(LinearLayout.VERTICAL);
        mInputFieldContainer = initInputFieldContainer();
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xhdpi(88));
        layoutParams.topMargin = ShareData.PxToDpi_xhdpi(40);
        mInputFieldContainer.setBackgroundColor(Color.WHITE);
        mViewLinearContainer.addView(mInputFieldContainer, layoutParams);
        mIndicationText = initIndicationText();
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = ShareData.PxToDpi_xhdpi(30);
        layoutParams.topMargin = ShareData.PxToDpi_xhdpi(90);
        mViewLinearContainer.addView(mIndicationText, layoutParams);
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ShareData.PxToDpi_xhdpi(20);
        mAlbumNameMenu = initAlbumNameMenu();
        mViewLinearContainer.addView(mAlbumNameMenu, layoutParams);
        initDialog();
    }

    /**
     * Returns null, so initialize stores a null token unless a subclass overrides this.
     */
    @Override
    protected String getAccessToken() {
        return null;
    }

    @Override
    protected String getUserId() {
        return null;
    }

    /**
     * Hides any soft keyboard shown for this view's window; flags 0 means no extra conditions.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
    }

    /**
     * Create mode starts with next disabled at 20% alpha until text is typed. Edit mode leaves it
     * enabled because the field is prefilled. Because the first branch covers every other mode,
     * the second condition always holds when it is reached.
     */
    protected ActionBar initActionbar() {
        actionBar = new ActionBar(getContext());
        actionBar.setBackgroundColor(Color.parseColor("#f5ffffff"));
        actionBar.setRightTextBtn(getResources().getString(R.string.cloud_album_next), getResources().getColor(R.color.beauty_vesion4_theme_color), 17);
        if (mMode != Route.EDIT_ALBUM) {
            actionBar.setUpActionbarTitle(getResources().getString(R.string.cloud_album_create_album), Color.parseColor("#E6000000"), 18);
            actionBar.getRightTextBtn().setEnabled(false);
            actionBar.getRightTextBtn().setAlpha(0.2f);
        } else if (mMode == Route.EDIT_ALBUM) {
            actionBar.setUpActionbarTitle(getResources().getString(R.string.cloud_album_edit_album), Color.parseColor("#E6000000"), 18);
        }
        actionBar.setUpLeftImageBtn(R.drawable.cloudalbum_navitation_icon_bg);
        return actionBar;
    }

    /**
     * Adds one CommonMenuItem per name; only the row whose first index is the last position gets a
     * bottom divider. With duplicates, indexOf finds the first match, so for ["A","B","A"] both A
     * rows get index 0 and no row gets a bottom divider.
     */
    protected LinearLayout initAlbumNameMenu() {
        mAlbumNameMenu = new LinearLayout(getContext());
        mAlbumNameMenu.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        for (String mTestName : shortCutAlbumNames) {
            final CommonMenuItem commonMenuItem = new CommonMenuItem(getContext(), shortCutAlbumNames.indexOf(mTestName) == shortCutAlbumNames.size() - 1);
            commonMenuItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setText fires the text watcher, so the limits, clear button and next button
                    // update just as they would for typed text.
                    mCreateAlbumEditText.setText(commonMenuItem.getAlbumName());
                    mCreateAlbumEditText.setSelection(mCreateAlbumEditText.length());
                    if (mDelegate != null) mDelegate.onAlbumNameShortCutClick();
                }
            });
            commonMenuItem.setAlbumName(mTestName);
            mAlbumNameMenu.addView(commonMenuItem, layoutParams);
        }
        return mAlbumNameMenu;
    }

    /**
     * One shortcut row: a 1-pixel top divider and an 86-tall text line. Stacked rows share
     * dividers, and only the end item adds a closing bottom divider.
     */
    private static class CommonMenuItem extends LinearLayout {

        private TextView topDivider;
        private TextView bottomDivider;
        private TextView albumNameText;

        /**
         * Builds no children, so albumNameText stays null on this path.
         */
        public CommonMenuItem(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public CommonMenuItem(Context context, boolean b) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
            initViews(context, b);
        }


        private void initViews(Context context, boolean isEndItem) {
            topDivider = new TextView(context);
            topDivider.setBackgroundColor(Color.parseColor("#e2e2e2"));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xhdpi(1));
            addView(topDivider, layoutParams);
            albumNameText = new TextView(context);
            layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xhdpi(86));
            albumNameText.setGravity(Gravity.CENTER_VERTICAL);
            albumNameText.setPadding(ShareData.PxToDpi_xhdpi(30), 0, 0, 0);
            addView(albumNameText, layoutParams);
            if (isEndItem) {
                bottomDivider = new TextView(context);
                bottomDivider.setBackgroundColor(Color.parseColor("#e2e2e2"));
                layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xhdpi(1));
                addView(bottomDivider, layoutParams);
            }

        }

        public String getAlbumName() {
            return albumNameText.getText().toString();
        }

        /**
         * A null argument is ignored and the current text is kept.
         */
        public void setAlbumName(CharSequence text) {
            if (text != null)
                albumNameText.setText(text);
        }
    }

    /**
     * Shared overflow toast, created lazily in OutOfBounds and cleared by clearView.
     */
    private Toast toast;
    protected FrameLayout initInputFieldContainer() {
        mInputFieldContainer = new FrameLayout(getContext());
        // The container does not take focus, so focus can go to the edit text.
        mInputFieldContainer.setFocusable(false);
        mInputFieldContainer.setFocusableInTouchMode(false);
        mInputFieldContainer.setBackgroundColor(Color.WHITE);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.LEFT);

        //createEditText

        mCreateAlbumEditText = new EditText(getContext()) {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                // Swallows Enter so the single-line name cannot receive a line break; every other
                // key goes to the default handling.
                if(keyCode == KeyEvent.KEYCODE_ENTER ){
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }
        };
        mCreateAlbumEditText.setHint(getContext().getResources().getString(R.string.cloud_album_create_album_hint));
        mCreateAlbumEditText.setMaxLines(1);
        mCreateAlbumEditText.setHintTextColor(Color.parseColor("#c3c3c3"));
        mCreateAlbumEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mCreateAlbumEditText.setFocusable(true);
        mCreateAlbumEditText.setFocusableInTouchMode(true);
        mCreateAlbumEditText.requestFocus();
        // Prefills the existing folder name and puts the cursor at its end.
        if (mMode == Route.EDIT_ALBUM) {
            mCreateAlbumEditText.setText(folderInfo.getName());
            mCreateAlbumEditText.setSelection(mCreateAlbumEditText.length());
        }
        mCreateAlbumEditText.setPadding(ShareData.PxToDpi_xhdpi(30), 0, 0, 0);
        setCursorDrawableColor(mCreateAlbumEditText, getResources().getColor(R.color.beauty_vesion4_theme_color));
        // Removing the background drops the default EditText underline; the white container
        // supplies the backdrop.
        mCreateAlbumEditText.setBackgroundDrawable(null);
        mInputFieldContainer.addView(mCreateAlbumEditText, layoutParams);
        // OutOfBounds builds the toast and notifies the delegate only when no toast exists yet,
        // then shows the toast on every call.
        mCreateAlbumEditText.addTextChangedListener(new CommonUtils.MyTextWatcher(MAX_WORD_NUM, MAX_BYTE_NUM, new CommonUtils.TextWatcherCallback() {
            @Override
            public void OutOfBounds() {
                if(toast==null) {
                    toast = Toast.makeText(getContext(), getResources().getString(R.string.cloud_album_exceed_character), Toast.LENGTH_SHORT);
                    if (mDelegate != null)
                        mDelegate.onInputAlbumNameOutOfBound();
                }
                toast.show();
            }
        }) {
            @Override
            public void afterTextChanged(Editable s) {
                // The watcher's own handling runs first. The rest keys off the resulting length:
                // non-empty text shows the clear button and enables next at full alpha, and empty
                // text hides it and restores the disabled 0.2-alpha state.
                super.afterTextChanged(s);
                if (s.toString().length() > 0) {
                    mClearAlbumNameBtn.setVisibility(View.VISIBLE);
                    // Checked because the right button may not exist.
                    if (actionBar.getRightTextBtn() != null) {
                        actionBar.getRightTextBtn().setEnabled(true);
                        actionBar.getRightTextBtn().setAlpha(1.0f);
                    }
                } else {
                    mClearAlbumNameBtn.setVisibility(View.INVISIBLE);
                    if (actionBar.getRightTextBtn() != null) {
                        actionBar.getRightTextBtn().setEnabled(false);
                        actionBar.getRightTextBtn().setAlpha(0.20f);
                    }
                }
            }
        });

        //createClearAlbumNameBtn

        mClearAlbumNameBtn = new ImageView(getContext());
        layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        mClearAlbumNameBtn.setImageResource(R.drawable.cloudalbum_delete_bg);
        mClearAlbumNameBtn.setVisibility(View.INVISIBLE);
        mInputFieldContainer.addView(mClearAlbumNameBtn, layoutParams);
        mClearAlbumNameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing also fires the watcher, which disables next; the explicit hide follows
                // immediately.
                mCreateAlbumEditText.setText("");
                mClearAlbumNameBtn.setVisibility(View.INVISIBLE);
            }
        });
        return mInputFieldContainer;
    }

    /**
     * Grey 11dp hint label shown above the shortcut menu.
     */
    protected TextView initIndicationText() {
        mIndicationText = new TextView(getContext());
        mIndicationText.setText(getResources().getString(R.string.cloud_album_create_album_shortcut));
        mIndicationText.setTextColor(Color.parseColor("#acacac"));
        mIndicationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        return mIndicationText;
    }

    /**
     * Pulls credentials through the overridable getters, which return null here.
     */
    @Override
    protected void initialize() {
        mUserId = getUserId();
        mAccessToken = getAccessToken();
    }

    @Override
    public void updateView() {

    }

    /**
     * Empty hook called at the end of createView.
     */
    protected void initDialog() {
    }

    public void setAbsCreateAlbumFrameDelegate(AbsCreateAlbumFrameDelegate delegate) {
        mDelegate = delegate;
    }


    /**
     * 设置光标颜色
     *
     * @param editText editText
     * @param color    color
     */
    protected void setCursorDrawableColor(EditText editText, int color) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            try {
                Field f_cursor_drawable_res = TextView.class.getDeclaredField("mCursorDrawableRes");
                f_cursor_drawable_res.setAccessible(true);
                int mCursorDrawableRes = f_cursor_drawable_res.getInt(editText);

                Field f_editor = TextView.class.getDeclaredField("mEditor");
                f_editor.setAccessible(true);
                Object editor = f_editor.get(editText);

                Field f_cursor_drawable = editor.getClass().getDeclaredField("mCursorDrawable");
                f_cursor_drawable.setAccessible(true);
                Drawable[] drawables = new Drawable[2];
                drawables[0] = ContextCompat.getDrawable(editText.getContext(), mCursorDrawableRes);
                drawables[1] = ContextCompat.getDrawable(editText.getContext(), mCursorDrawableRes);
                drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
                drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
                f_cursor_drawable.set(editor, drawables);
            } catch (Throwable ignored) {
            }
        }
    }
    /**
     * Stores the caller's list reference; the menu only reflects it if this is called before
     * createView builds the rows.
     */
    public void setShortCutAlbumNameList(List<String> shortCutAlbumNames ) {
        this.shortCutAlbumNames = shortCutAlbumNames;

    }

}
