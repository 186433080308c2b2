/*
 * Shows a full-screen prompt asking the user to rate the app, with a button that opens the app's
 * store page. initViews builds the view tree once per instance: a full-screen overlay, a centred
 * white panel with title, message and button, and a star image placed on the dialog itself. show
 * blurs a capture of the current top activity into the overlay background before displaying.
 * onClick handles overlay taps and the button. getInstance reuses one static instance while the
 * calling activity stays the same.
 */
package com.elnenor.setting.CustomView;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.R;
import cn.garmevio.tianutils.FullScreenDlg;

import com.elnenor.album.AlbumHelper;
import com.elnenor.framework.PageNavigator;
import com.elnenor.image.BitmapEffects;
import com.elnenor.utils.ResourceCompat;
import com.elnenor.utils.ScreenAdapter;

public class RateDialog extends FullScreenDlg implements View.OnClickListener {
    /**
     * Shared through getInstance and replaced whenever a different activity asks for the dialog.
     */
    private static RateDialog instance;

    //不可触摸关闭
    private boolean locked = false;
    /**
     * Holds the tinted screen capture that show sets as the overlay's background.
     */
    private Bitmap background;

    private Activity activity;

    private TextView playButton; // 前往play market
    private RelativeLayout overlay; // 灰色遮罩层 背景
    private LinearLayout panel; //白色 对话框 背景

    public RateDialog(Activity activity) {
        super(activity, R.style.MyTheme_Dialog_Transparent_Fullscreen);
        this.activity = activity;

        initViews();
    }

    public static RateDialog getInstance(Activity context) {
        // The instance holds views created with its own activity, so a new dialog is built when
        // the caller changes.
        if (instance == null || instance.activity != context)
            instance = new RateDialog(context);
        return instance;
    }

    @Override
    public void onClick(View v) {
        // Only an unlocked dialog closes on an overlay tap; updateCancelable(2) in initViews sets
        // locked, and nothing here clears it.
        if (v == overlay && !locked) {
            dismiss();
            cancel();
        }

        if (v == playButton) {
            try {
                // The market: scheme targets an installed store app with this package's id.
                // NEW_TASK starts that app in its own task.
                Uri uri = Uri.parse("market://details?id=" + activity.getApplicationContext().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (Throwable e) {
                Toast.makeText(activity, cn.garmevio.bloglibs.R.string.installplayStoreTips, Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }

    @Override
    public void show()
    {
        // The capture comes from PageNavigator's top activity, so the blurred background matches
        // the page on screen. If it returns null, the overlay keeps the semi-transparent colour
        // from initViews.
        Bitmap bitmap = AlbumHelper.captureActivityScreen(PageNavigator.getTopActivity(activity));
        if (bitmap != null) {
            BitmapEffects.applyFakeGlass(bitmap, ResourceCompat.getColor(activity, R.color.black_p20_percent));
            background = bitmap;
            BitmapDrawable drawable = new BitmapDrawable(background);
            overlay.setBackground(drawable);
        }

        super.show();
    }

    protected void initViews()
    {
        //背景 overlay
        overlay = new RelativeLayout(getContext());
        // Being clickable lets taps anywhere outside the panel reach onClick.
        overlay.setClickable(true);
        overlay.setOnClickListener(this);

        overlay.setBackgroundColor(ResourceCompat.getColor(activity, R.color.semi_transparent));

        FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        super.AddView(overlay,overlayParams);



        //背景 白色 panel
        panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        // Setting the listener makes the panel clickable, so taps on it are consumed here and
        // ignored by onClick instead of counting as overlay taps.
        panel.setOnClickListener(this);

        // Width is 930 on a 1080-wide design and height fits the content; the panel is centred in
        // the dialog.
        FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(
                ScreenAdapter.adaptWidth1080(930),
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        panelParams.gravity = Gravity.CENTER;
        super.AddView(panel, panelParams);

        //image 星星
        ImageView starImage = new ImageView(activity);
        starImage.setImageResource(R.drawable.rate_android_star);

        FrameLayout.LayoutParams starParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The star is added to the dialog rather than the panel. It is positioned on its own by a
        // top margin of 470 on a 1920-high design and centred horizontally.
        starParams.setMargins(0, ScreenAdapter.adaptHeight1920(470), 0, 0);

        starParams.gravity = Gravity.CENTER_HORIZONTAL;

        super.AddView(starImage, starParams);

        //标题
        TextView titleTextView = new TextView(activity);
        titleTextView.setText(R.string.settings_ratedialog_title);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleTextView.setTextColor(Color.parseColor("#333333"));
        titleTextView.getPaint().setFakeBoldText(true);

        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        titleParams.setMargins(ScreenAdapter.adaptWidth1080(66), ScreenAdapter.adaptHeight1920(174), ScreenAdapter.adaptWidth1080(66), 0);
        titleParams.gravity = Gravity.CENTER_HORIZONTAL;

        panel.addView(titleTextView, titleParams);

        //正文
        TextView contentTextView = new TextView(activity);
        // Adds 21 scaled pixels between lines, with a multiplier of 1.
        contentTextView.setLineSpacing(ScreenAdapter.adaptHeight1920(21), 1);
        contentTextView.setText(R.string.settings_ratedialog_content);
        contentTextView.setGravity(Gravity.CENTER);
        contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        contentTextView.setTextColor(Color.parseColor("#4c4c4c"));

        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        contentParams.gravity = Gravity.CENTER_HORIZONTAL;
        contentParams.setMargins(0, ScreenAdapter.adaptHeight1920(80), 0, 0);
        panel.addView(contentTextView, contentParams);

        //包裹按钮的 relative layout
        RelativeLayout buttonLayout = new RelativeLayout(activity);
        // A fixed 738 by 123 button box on the 1080x1920 design; playButton fills it through
        // linearLayoutParams.
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
                ScreenAdapter.adaptWidth1080(738),
                ScreenAdapter.adaptHeight1920(123)
        );
        buttonLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        buttonLayoutParams.setMargins(0, ScreenAdapter.adaptHeight1920(86), 0, ScreenAdapter.adaptHeight1920(76));
        panel.addView(buttonLayout, buttonLayoutParams);

        RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );

        //前往 play market 按钮
        playButton = new TextView(activity);
        playButton.setGravity(Gravity.CENTER);
        playButton.setText(R.string.settings_ratedialog_btn_title);
        playButton.getPaint().setFakeBoldText(true);
        playButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        playButton.setTextColor(Color.parseColor("#FFFFFF"));
        playButton.setBackgroundColor(Color.parseColor("#1f2db6"));
        playButton.setOnClickListener(this);

        buttonLayout.addView(playButton, linearLayoutParams);


        // This runs after the views exist and locks the dialog, so neither the back key, an
        // outside touch nor an overlay tap closes it.
        updateCancelable(2); // type 为 2 时锁定，不可触摸关闭
    }

    private void updateCancelable(int Type)
    {
        // Only type 2 changes state, and locked is never cleared here, so any other value leaves a
        // locked dialog locked.
        if(Type == 2)//不可触摸关闭
            locked = true;
        if(locked)
        {
            setCancelable(!locked);
            setCanceledOnTouchOutside(!locked);
        }
    }
}
