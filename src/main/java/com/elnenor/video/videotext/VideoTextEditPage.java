/*
 * A full-screen editor for the text fields of a video watermark. SetData builds one editable row
 * per font entry, turning each '$' in the stored text into a line break, and may paint a decoded
 * image as the page background. The top bar holds cancel and confirm buttons. The list below it is
 * a RecyclerView of VideoEditText rows that write into shared TextItem objects as the user types.
 * Confirm turns line breaks back into '$', stores the texts in the WaterMarkInfo and slides the
 * page down before passing it to the site; cancel slides down and returns with no data. The
 * constructor switches the window to adjust-resize, and onClose restores the saved mode.
 */
package com.elnenor.video.videotext;

import com.elnenor.videolibs.R;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.character.videotext.CharInfo;
import cn.garmevio.character.videotext.WaterMarkInfo;
import cn.garmevio.framework.IPage;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.video.videotext.site.VideoTextMainSite;
import com.elnenor.video.videotext.view.VideoEditText;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ViewConstructor")
public class VideoTextEditPage extends IPage implements View.OnClickListener {

    /**
     * Site told when an exit animation ends: start on cancel, startWithData on confirm.
     */
    private VideoTextMainSite callback;
    private Context context;
    // soft input mode of the window before this page changed it, restored in onClose
    private int originalSoftInputMode;

    private WaterMarkInfo waterMarkInfo;
    private RecyclerView recyclerView;
    private TextView cancelButton;
    private TextView confirmButton;

    /**
     * Height of the top bar: 132 on the 1920-high design scale, plus the real status bar height on
     * notched screens. It is also the list's top margin, so the list starts just below the bar.
     */
    private int topHeight;

    /**
     * True while an exit animation runs. onInterceptTouchEvent then swallows every touch, and
     * onBack returns early.
     */
    private boolean isExiting = false;
    /**
     * Read only by the list's onInterceptTouchEvent; while true, the list stops intercepting
     * touches.
     */
    private boolean isTouchLocked = false;
    private String imagePath;

    private Bitmap backgroundBitmap;
    private ItemAdapter adapter;
    private FrameLayout container;
    /**
     * Minimum width of each edit field, scaled from the 1920-high design.
     */
    private final int minItemWidth = ScreenAdapter.adaptHeight1920(150);
    /**
     * Maximum height of each edit field; text taller than this must scroll inside the field.
     */
    private final int maxItemHeight = ScreenAdapter.adaptHeight1920(366);

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public VideoTextEditPage(Context context, VideoTextMainSite site) {
        super(context, site);
        this.callback = site;
        this.context = context;
        // The mode is saved before being replaced so onClose can put it back. ADJUST_RESIZE makes
        // the window shrink when the keyboard opens. The cast needs an Activity context, or a
        // ClassCastException is thrown.
        originalSoftInputMode = ((Activity) getContext()).getWindow().getAttributes().softInputMode;
        ((Activity) getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initViews();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Using the window token closes the keyboard no matter which field holds focus.
            imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
        }
    }

    /**
     * 加载数据
     *
     * @param params 参数
     */
    @Override
    public void SetData(HashMap<String, Object> params) {
        // With null params nothing is set and adapter stays null, so confirm later sends an empty
        // map.
        if (params != null) {
            waterMarkInfo = (WaterMarkInfo) params.get("videoText");
            ArrayList<TextItem> itemInfos = new ArrayList<>();
            if (waterMarkInfo != null && waterMarkInfo.m_fontsInfo != null && waterMarkInfo.m_fontsInfo.size() > 0) {
                for (int i = 0; i < waterMarkInfo.m_fontsInfo.size(); i++) {
                    TextItem item = new TextItem();
                    String showText = waterMarkInfo.m_fontsInfo.get(i).m_showText;
                    if (TextUtils.isEmpty(showText)) {
                        item.text = "";
                    } else {
                        // '$' is the stored line-break marker, e.g. "Hello$World" shows as two
                        // lines.
                        item.text = showText.replace('$', '\n');
                    }

                    int maxLine = waterMarkInfo.m_fontsInfo.get(i).m_maxLine;
                    int maxNum = waterMarkInfo.m_fontsInfo.get(i).m_maxNum;

                    itemInfos.add(item);
                }
            } else {
                // No font entries: the list is hidden, but an empty adapter is still attached
                // below.
                recyclerView.setVisibility(View.GONE);
            }

            if (itemInfos.size() == 0) {
                recyclerView.setVisibility(View.GONE);
            }
            // Item i always corresponds to m_fontsInfo entry i; confirm relies on this order when
            // writing back.
            adapter = new ItemAdapter(itemInfos);
            recyclerView.setAdapter(adapter);

            // The "img" path is optional; when present, its decoded bitmap becomes the page
            // background.
            imagePath = (String) params.get("img");
            if (imagePath != null) {
                backgroundBitmap = BitmapUtils2.decodeBitmap(imagePath, null);
                setBackground(new BitmapDrawable(getResources(), backgroundBitmap));
            }
        }
    }

    public void initViews() {

        topHeight = ScreenAdapter.adaptHeight1920(132);
        if (ShareData.m_HasNotch) {
            topHeight += ShareData.m_realStatusBarHeight;
        }

        // Tapping empty page space dismisses the keyboard.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
            }
        });

        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, topHeight);
        container = new FrameLayout(context);
        // A clickable bar consumes its own taps, so they do not reach the page's keyboard-hiding
        // listener.
        container.setClickable(true);
        if (ShareData.m_HasNotch) {
            container.setPadding(0, ShareData.m_realStatusBarHeight, 0, 0);
        }

        // The bar takes initial focus so no edit field is focused, and the keyboard does not open,
        // when the page first shows.
        container.setFocusableInTouchMode(true);
        container.requestFocus();
        addView(container, containerParams);

        cancelButton = new TextView(getContext());
        // onClick tells the buttons apart by reference, not by this tag.
        cancelButton.setOnClickListener(this);
        cancelButton.setTag(1);
        cancelButton.setText(R.string.cancel);
        cancelButton.setPadding(ScreenAdapter.adaptWidth1080(40), 0, ScreenAdapter.adaptWidth1080(40), 0);
        cancelButton.setTextColor(Color.parseColor("#78ffffff"));
        cancelButton.setGravity(Gravity.CENTER_VERTICAL);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        FrameLayout.LayoutParams cancelButtonParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cancelButtonParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        cancelButton.setLayoutParams(cancelButtonParams);
        container.setId(R.id.cancelLay);
        container.addView(cancelButton);

        TextView title = new TextView(context);
        title.setText(R.string.addText1);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER;
        title.setLayoutParams(titleParams);
        container.addView(title);

        confirmButton = new TextView(getContext());
        confirmButton.setOnClickListener(this);
        confirmButton.setTag(1);
        confirmButton.setText(R.string.complete);
        confirmButton.setTextColor(Color.parseColor("#196eff"));
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        confirmButton.setPadding(ScreenAdapter.adaptWidth1080(40), 0, ScreenAdapter.adaptWidth1080(40), 0);
        confirmButton.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams finishButtonParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        finishButtonParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        confirmButton.setLayoutParams(finishButtonParams);
        container.addView(confirmButton);

        // The list subclass lets child views handle the gesture, instead of scrolling, while
        // isTouchLocked is set.
        recyclerView = new RecyclerView(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent e) {
                if (isTouchLocked) {
                    return false;
                } else {
                    return super.onInterceptTouchEvent(e);
                }
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Top padding of 40 with clipToPadding off lets rows scroll up through the padded area.
        recyclerView.setPadding(0, ScreenAdapter.adaptHeight1920(40), 0, 0);
        recyclerView.setClipToPadding(false);
        FrameLayout.LayoutParams recyclerViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        recyclerViewParams.topMargin = topHeight;
        addView(recyclerView, recyclerViewParams);
    }

    @Override
    public void onBack() {
        // Prevents a second exit animation while one is running.
        if (isExiting) return;
        ViewPropertyAnimator valueAnimator;
        hideKeyboard();
        // Slides the page down by the full screen height over 250 ms, then returns to the site
        // without data.
        valueAnimator = animate().translationY(ShareData.m_screenHeight).setDuration(250).setListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                isExiting = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isExiting = false;
                callback.start(context);
            }
        });

        valueAnimator.start();
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener; any other view does nothing.
        if (v == cancelButton) {
            onBack();
        } else if (v == confirmButton) {
            hideKeyboard();
            final HashMap<String, Object> data = new HashMap<>();
            // adapter is null only when SetData never ran with params; data then stays empty.
            if (adapter != null) {
                if (waterMarkInfo != null) {
                    ArrayList<TextItem> itemInfos = adapter.getItems();
                    if (waterMarkInfo.m_fontsInfo != null && waterMarkInfo.m_fontsInfo.size() > 0) {
                        // itemInfos is indexed with the same i, which assumes SetData made one
                        // item per font entry in order.
                        for (int i = 0; i < waterMarkInfo.m_fontsInfo.size(); i++) {
                            String showText = itemInfos.get(i).text;
                            // Both line-break characters become '$', e.g. "a\r\nb" is stored as
                            // "a$$b".
                            showText = showText.replace('\n', '$').replace('\r', '$');
                            waterMarkInfo.m_fontsInfo.get(i).m_showText = showText;
                        }
                    }
                    // The rows are rebound to the same item list that was just written back.
                    adapter = new ItemAdapter(itemInfos);
                    recyclerView.setAdapter(adapter);
                }
                // Put even when waterMarkInfo is null, so the site always receives the key.
                data.put("videoText", waterMarkInfo);
            }

            // Set at once, before the start callback fires, so touches are blocked from the first
            // frame of the 350 ms slide.
            isExiting = true;
            animate().translationY(ShareData.m_screenHeight).setDuration(350).setListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    isExiting = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isExiting = false;

                    callback.startWithData(data, context);
                }
            }).start();
        }
    }

    /**
     * Restores the soft input mode saved in the constructor.
     */
    @Override
    public void onClose() {
        ((Activity) getContext()).getWindow().setSoftInputMode(originalSoftInputMode);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While exiting, the page takes all touches so its children get none.
        if (isExiting) {
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Binds TextItem entries to rows. Each row holds a VideoEditText plus a clear button at its
     * top right.
     */
    class ItemAdapter extends RecyclerView.Adapter {

        /**
         * The same list and TextItem objects the page reads on confirm; edits land here directly.
         */
        private ArrayList<TextItem> items;

        ItemAdapter(ArrayList<TextItem> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The first row is type 0; every later row is type 1 and gets a thin divider along its
            // top.
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Listeners are attached before setText, so they are in place when the bound text is
            // set.
            itemViewHolder.editText.setOnTextChange(textChangeListener);
            // The binding position kept in the tag is read back by focusListener to find the
            // matching row.
            itemViewHolder.editText.setTag(position);
            itemViewHolder.editText.setOnFocusChangeListener(focusListener);
            itemViewHolder.editText.setText(items.get(position).text);
            itemViewHolder.clearButton.setOnTouchListener(touchListener);
            // touchListener reads this tag; a value of -1 makes it ignore the release.
            itemViewHolder.clearButton.setTag(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FrameLayout frameLayout = new FrameLayout(context);
            // A tap on the row outside the field hides the keyboard.
            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                }
            });

            if (viewType == 0) {

            } else if (viewType == 1) {
                View divider = new View(context);
                divider.setBackgroundColor(Color.parseColor("#0Cffffff"));
                frameLayout.addView(divider, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(1), Gravity.TOP));
            }

            // Side margins of 36 on the 1080-wide scale inset every row.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(ScreenAdapter.adaptWidth1080(36), 0, ScreenAdapter.adaptWidth1080(36), 0);
            frameLayout.setLayoutParams(params);

            VideoEditText textView = new VideoEditText(context);
            textView.setAlpha(1);
            textView.setMinWidth(minItemWidth);
            textView.setMaxHeight(maxItemHeight);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setVisibility(View.VISIBLE);
            textView.setLineSpacing(1f, 1.3f);
            textView.setBackgroundDrawable(null);
            textView.setHorizontallyScrolling(false);
            BitmapUtils2.setCursorDrawable(textView, R.drawable.video_text_selector_cursor_bg);
            FrameLayout.LayoutParams textViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // The right margin of 108 keeps the text clear of the delete button pinned to the top
            // right.
            textViewParams.setMargins(0, 0, ScreenAdapter.adaptWidth1080(108), 0);
            frameLayout.addView(textView, textViewParams);

            ImageView imageView = new ImageView(getContext());
            // Stays hidden until the row's field gains focus.
            imageView.setVisibility(View.GONE);
            imageView.setImageResource(R.drawable.text_delete_2);
            FrameLayout.LayoutParams clearButtonParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            clearButtonParams.gravity = Gravity.RIGHT | Gravity.TOP;
            clearButtonParams.setMargins(0, ScreenAdapter.adaptHeight1920(14), 0, 0);
            frameLayout.addView(imageView, clearButtonParams);

            ItemViewHolder viewHolder = new ItemViewHolder(frameLayout);
            viewHolder.clearButton = imageView;
            viewHolder.editText = textView;
            return viewHolder;
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            public VideoEditText editText;
            ImageView clearButton;

            ItemViewHolder(View itemView) {
                super(itemView);
            }
        }

        private VideoEditText.OnTextChangeListener textChangeListener = new VideoEditText.OnTextChangeListener() {
            @Override
            public void onTextChange(String content, int position) {
                // Ignores positions outside the list, such as -1, instead of throwing.
                if (position < 0 || position >= items.size()) {
                    return;
                }
                // Writing into the shared TextItem is what confirm later reads back.
                items.get(position).text = content;
            }
        };

        // the focused item stays opaque and shows its clear button, the others are dimmed
        private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The tag index is compared with each child's adapter position.
                int index = (int) v.getTag();
                // Only rows currently attached to the list are updated; rows scrolled out of view
                // keep their old look.
                int itemCount = recyclerView.getChildCount();

                // Example with three rows when row 1 gains focus: row 1 is at alpha 1 with its
                // clear button shown, and rows 0 and 2 drop to alpha 0.1. When focus is lost,
                // every attached row returns to alpha 1 and all clear buttons hide.
                for (int i = 0; i < itemCount; i++) {
                    ItemViewHolder viewHolder = (ItemViewHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                    if (viewHolder.getAdapterPosition() == index) {
                        if (hasFocus) {
                            viewHolder.editText.setAlpha(1);
                            viewHolder.clearButton.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.editText.setAlpha(1);
                            viewHolder.clearButton.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        if (hasFocus) {
                            viewHolder.editText.setAlpha(0.1f);
                            viewHolder.clearButton.setVisibility(View.INVISIBLE);
                        } else {
                            viewHolder.editText.setAlpha(1);
                            viewHolder.clearButton.setVisibility(View.INVISIBLE);
                        }
                    }
                }

            }
        };

        /**
         * Returns the live list, not a copy; confirm uses it to write the texts back.
         */
        public ArrayList<TextItem> getItems() {
            return items;
        }

        private ScaleTouchListener touchListener = new ScaleTouchListener() {

            @Override
            public void onRelease(View v, MotionEvent event) {
                // The tag holds the row position set in onBindViewHolder.
                int position = (int) v.getTag();

                // The clear button's parent is the row's FrameLayout, the holder's itemView, so
                // getChildViewHolder finds the row. A detached button has no parent and is
                // ignored.
                ViewGroup container = (ViewGroup) v.getParent();
                if (container == null || position == -1) {
                    return;
                }

                ((ItemViewHolder) recyclerView.getChildViewHolder(container)).editText.setText(null);
            }

            @Override
            public void onPress(View v, MotionEvent event) {

            }

            @Override
            public void onMove(View v, MotionEvent event) {

            }

            @Override
            public void onCancel(View v, MotionEvent event) {

            }
        };
    }

    /**
     * Mutable holder for one row's text, shared between the adapter rows and the confirm step.
     */
    class TextItem {
        String text;
    }

}
