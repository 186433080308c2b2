/*
 * Builds a full-screen card dialog for one activity entry: a cover image, a title, an optional
 * time range, HTML body text and an action button, all laid over a blurred screenshot of the top
 * page. The constructor builds the view tree and takes the screenshot once, but data is bound only
 * in show(), so setActivityInfo must be called before show. Clicks on the action button, the close
 * area or the backdrop all go to onClick, which dismisses the dialog, reports once to the
 * registered listener and then drops it.
 */
package com.elnenor.specialActivity.weight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.garmevio.tianutils.FullScreenDlg;

import com.elnenor.album.AlbumHelper;
import com.elnenor.communityplayer.R;
import com.elnenor.framework.PageNavigator;
import com.elnenor.image.BitmapEffects;
import com.elnenor.specialActivity.bean.ActivitySetInfoBeen;
import com.elnenor.utils.GlideUtil_4_x;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ResourceCompat;

/**
 * Both constructors are private, so instances are made only through create.
 */
public class ActivityInfoDialog extends FullScreenDlg implements View.OnClickListener {
    private Activity activity;

    protected RelativeLayout container;
    /**
     * Holds the screenshot of the top activity after the glass effect and serves as the backdrop
     * of container; it stays null when the capture fails.
     */
    protected Bitmap blurBitmap;

    private ImageView coverImage;
    private TextView titleText;
    private TextView timeText;
    private TextView contentText;
    private TextView actionButton;
    private FrameLayout closeArea;

    /**
     * Set by setActivityInfo and read by bindData and onClick; it must be non-null by the time
     * show runs.
     */
    private ActivitySetInfoBeen activityInfo;

    /**
     * Cleared after the first reported click, so each registration gets at most one callback from
     * onClick.
     */
    private OnActivityActionListener dlgListener;

    private ActivityInfoDialog(Activity activity) {
        this(activity, R.style.FullDialogTheme2);
    }

    private ActivityInfoDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
        // The view tree is built and the backdrop captured here, so the screenshot reflects the
        // screen at construction time, not at show time.
        initViews();
    }

    public static ActivityInfoDialog create(Context context) {
        // The cast throws ClassCastException if the caller passes a context that is not an
        // Activity, such as an application context.
        Activity activity = (Activity) context;
        return new ActivityInfoDialog(activity);
    }

    /**
     * Fills the views from activityInfo each time show is called. status_code 1 keeps the default
     * sign-up label and wires the button to onClick. Any other code disables the button, paints it
     * dark and picks a label: 3 shows the auditing text, while an unlisted code such as 5 keeps
     * the default text but stays disabled.
     */
    private void bindData() {
        GlideUtil_4_x.loadImage(getContext(), activityInfo.cover_img_url, coverImage);

        titleText.setText(activityInfo.title);
        // With an empty or null time range, the time row is removed from the layout instead of
        // showing a bare prefix.
        if (!TextUtils.isEmpty(activityInfo.time_range)) {
            timeText.setText(activity.getResources().getString(R.string.str_activity_time_more) + activityInfo.time_range);
        } else {
            timeText.setVisibility(View.GONE);
        }

        // content is parsed as HTML, so tags in it render as styled text rather than as literal
        // markup.
        contentText.setText(Html.fromHtml(activityInfo.content));

        if (activityInfo.status_code != 1) {
            actionButton.setClickable(false);
            actionButton.setEnabled(false);
            actionButton.setBackgroundColor(Color.parseColor("#1A1A1A"));
            switch (activityInfo.status_code) {
                case 2:
                    actionButton.setText(R.string.str_activity_background_gray_card_activity_over_button);
                    break;
                case 4:
                    actionButton.setText(R.string.str_activity_background_gray_card_activity_apply);
                    break;
                case 3:
                    actionButton.setText(R.string.str_activity_background_gray_card_activity_auditing);
                    break;
            }

        } else {
            // Only this branch lets the button reach onClick, which is the only path to
            // onActionClick.
            actionButton.setOnClickListener(this);
        }
    }

    private void initViews() {
        container = new RelativeLayout(getContext());
        container.setClickable(true);
        // container is the full-screen backdrop, and clicks routed from it to onClick are treated
        // like the close button.
        container.setOnClickListener(this);
        // This translucent colour is a fallback; loadBlurBackground replaces it with the
        // screenshot when a capture succeeds.
        container.setBackgroundColor(ResourceCompat.getColor(activity, R.color.black_75));

        FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        super.AddView(container, containerLayoutParams);

        RelativeLayout rlLayout = new RelativeLayout(activity);
        rlLayout.setClickable(true);
        RelativeLayout.LayoutParams lLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        container.addView(rlLayout, lLayoutParams);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The sizes below are design pixels passed to ScreenAdapter. The card is 930 wide, centred
        // horizontally, and starts 232 + 34 = 266 from the top.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(930), RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.setMargins(0, ScreenAdapter.adaptHeight1920(232 + 34), 0, 0);
        rlLayout.addView(layout, layoutParams);

        coverImage = new ImageView(activity);
        coverImage.setId(R.id.activity_info_dlg_img);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(471));
        layout.addView(coverImage, lParams);

        LinearLayout layout2 = new LinearLayout(activity);
        layout2.setOrientation(LinearLayout.VERTICAL);
        layout2.setBackgroundColor(activity.getResources().getColor(R.color.white));
        layout2.setPadding(ScreenAdapter.adaptWidth1080(60), 0, ScreenAdapter.adaptWidth1080(60), 0);
        // The white body has a fixed height of 690 design pixels, so long content scrolls inside
        // the ScrollView below instead of growing the card.
        layout.addView(layout2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(690)));

        ScrollView scrollView = new ScrollView(activity);
        scrollView.setVerticalScrollBarEnabled(false);

        LinearLayout.LayoutParams sParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Leaves 70 design pixels of space above and below the scrolling text inside the white
        // body.
        sParams.setMargins(0, ScreenAdapter.adaptHeight1920(70), 0, ScreenAdapter.adaptHeight1920(70));
        layout2.addView(scrollView, sParams);

        LinearLayout layout3 = new LinearLayout(activity);
        layout3.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        scrollView.addView(layout3, layoutParams2);

        titleText = new TextView(activity);
        titleText.setId(R.id.activity_info_dlg_title);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        titleText.setTextColor(activity.getResources().getColor(R.color.text_color));
        LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout3.addView(titleText, tParams);

        timeText = new TextView(activity);
        timeText.setId(R.id.activity_info_dlg_time);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        timeText.setTextColor(Color.parseColor("#666666"));
        LinearLayout.LayoutParams ttParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ttParams.setMargins(0, ScreenAdapter.adaptHeight1920(11), 0, 0);
        layout3.addView(timeText, ttParams);

        contentText = new TextView(activity);
        contentText.setId(R.id.activity_info_dlg_content);
        contentText.setTextColor(Color.parseColor("#1A1A1A"));
        contentText.setLineSpacing(1f, 1.2f);
        LinearLayout.LayoutParams cParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        cParams.setMargins(0, ScreenAdapter.adaptHeight1920(34), 0, 0);
        layout3.addView(contentText, cParams);

        actionButton = new TextView(activity);
        actionButton.setId(R.id.activity_info_dlg_action);
        actionButton.setBackground(activity.getResources().getDrawable(R.drawable.shape_btn_ok_card_activity));
        actionButton.setGravity(Gravity.CENTER);
        // Default label, which stays when status_code is 1 or an unmapped value.
        actionButton.setText(R.string.str_activity_in_sign_up);
        actionButton.setTextColor(activity.getResources().getColor(R.color.white));
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        LinearLayout.LayoutParams aParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(150));
        // Added to the outer column after the white body, so the button stays fixed below the
        // scrolling text.
        layout.addView(actionButton, aParams);

        closeArea = new FrameLayout(activity);
        closeArea.setId(R.id.activity_info_dlg_close);
        closeArea.setClickable(true);
        closeArea.setOnClickListener(this);
        // A 450 by 210 design-pixel tap target pinned to the bottom centre, 50 above the edge,
        // larger than the icon it holds.
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(450), ScreenAdapter.adaptHeight1920(210));
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        closeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        closeParams.setMargins(0, 0, 0, ScreenAdapter.adaptHeight1920(50));
        rlLayout.addView(closeArea, closeParams);

        ImageView closeIcon = new ImageView(activity);
        closeIcon.setImageResource(R.drawable.ic_card_dlg_close);
        FrameLayout.LayoutParams cParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        closeArea.addView(closeIcon, cParams2);

        // Back-key cancellation does not pass through onClick, so this class sends no listener
        // callback for it.
        setCancelable(true);

        loadBlurBackground();
    }

    /**
     * Captures the frontmost page, found through the owning activity, and applies the glass effect
     * with a tint colour. The result becomes the container background; on a null capture the
     * translucent colour set in initViews stays.
     */
    private void loadBlurBackground() {
        // 获取当前页面的截图
        Bitmap bitmap = AlbumHelper.captureActivityScreen(PageNavigator.getTopActivity(this.activity));
        if (bitmap != null) {
            BitmapEffects.applyFakeGlass(bitmap, ResourceCompat.getColor(this.activity, R.color.watermark_user_text));
            this.blurBitmap = bitmap;
            BitmapDrawable drawable = new BitmapDrawable(this.blurBitmap);
            container.setBackground(drawable);
        }
    }

    public void setActivityInfo(ActivitySetInfoBeen info) {
        activityInfo = info;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // dismiss runs before the callback and clearListener after it, so the listener sees the
        // dialog already closing and a repeated click cannot notify it again.
        if (v == actionButton) {
            dismiss();
            if (dlgListener != null) {
                dlgListener.onActionClick(activityInfo);
            }
            clearListener();
        } else if (v == closeArea || container == v) {
            dismiss();
            if (dlgListener != null) {
                dlgListener.onDismiss();
            }
            clearListener();
        }
    }

    public void setDlgListener(OnActivityActionListener listener) {
        dlgListener = listener;
    }

    @Override
    public void show() {
        // Binding here, right before showing, lets a new setActivityInfo take effect on the next
        // show.
        bindData();
        super.show();
    }

    private void clearListener() {
        dlgListener = null;
    }

    /**
     * onActionClick receives the same object that was passed to setActivityInfo; onDismiss covers
     * the close and backdrop paths.
     */
    public interface OnActivityActionListener {
        void onActionClick(ActivitySetInfoBeen info);

        void onDismiss();
    }
}
