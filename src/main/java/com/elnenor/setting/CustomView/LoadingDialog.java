/*
 * A frameless, translucent, full-screen dialog that shows one centred card inside a FrameLayout.
 * The card is a spinner with text (types 3 and 4), an image with text (types 2, 5 and 6) or a tip
 * with a success icon (type 1). create stores the requested type as both the current and the
 * default type. The first show runs onCreate, which builds the spinner card, and then writes
 * message into the current text view. switchType swaps the card at run time, and for the image and
 * tip cards it posts dismissTask on handler to close the dialog after 2500 ms. dismiss stops the
 * spinner, cancels that task and rebuilds the layout for defaultType, so the next show starts from
 * that card.
 */
package com.elnenor.setting.CustomView;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elnenor.utils.ScreenAdapter;
import com.elnenor.mancamera2017.R;

/**
 * Instances come only from create, because the constructor is private. handler binds to the looper
 * of the thread that runs onCreate, so dismissTask runs on that thread.
 */
public class LoadingDialog extends Dialog
{
    // type == 3 || type == 4：加载中
    private int type;
    /**
     * Text that show and switchType put into messageView; it replaces the placeholder string
     * resource that each layout builder sets.
     */
    private String message;
    /**
     * Type that dismiss restores; create sets it once to the type it was given.
     */
    private int defaultType;
    /**
     * These point to the views of the card built last. Every layout builder reassigns them, so
     * after switchType they no longer refer to the removed card.
     */
    private ImageView imageView;
    private TextView messageView;
    /**
     * Stays null until onCreate runs on the first show. dismiss checks it, but switchType uses it
     * and handler directly, so switchType needs the dialog to have been shown once.
     */
    private FrameLayout container;
    private AutoSquareLoading loadingView;
    /**
     * Closes the dialog through dismiss, so a timed close also resets the type. switchType posts
     * it; dismiss and switches to a loading type remove every pending post of it.
     */
    private Runnable dismissTask;
    private Handler handler;

    private LoadingDialog(@NonNull Context context)
    {
        super(context);
    }

    /**
     * Builds the spinner card: a 92-unit square AutoSquareLoading that starts animating at once,
     * above a centred 12dp white label. Every size goes through ScreenAdapter.adaptWidth1080.
     * loadingView and messageView are replaced with the new views.
     */
    private LinearLayout createLoadingLayout()
    {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setBackgroundResource(R.drawable.setting_loading_bg);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(92), ScreenAdapter.adaptWidth1080(92));
        layoutParams.topMargin = ScreenAdapter.adaptWidth1080(75);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        loadingView = new AutoSquareLoading(getContext());
        loadingView.setIsAnimating(true);
        linearLayout.addView(loadingView, layoutParams);

        messageView = new TextView(getContext());
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // Placeholder text; show or switchType overwrite it with message.
        messageView.setText(R.string.common_loding_image);
        messageView.setGravity(Gravity.CENTER_HORIZONTAL);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenAdapter.adaptWidth1080(45);
        layoutParams.bottomMargin = ScreenAdapter.adaptWidth1080(69);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout.addView(messageView, layoutParams);

        return linearLayout;
    }

    public void setDefaultType(int defaultType)
    {
        this.defaultType = defaultType;
    }

    /**
     * Only stores the values; nothing on screen changes until show or switchType reads them.
     */
    public void setTypeAndMessage(int type, String message)
    {
        this.type = type;
        this.message = message;
    }

    /**
     * Stops the spinner, resets type to defaultType and cancels a pending auto-dismiss so it
     * cannot close a later showing. The layout is rebuilt for defaultType, and onCreate does not
     * run again on the next show.
     */
    @Override
    public void dismiss()
    {
        if (type == 3 || type == 4)
        {
            if (loadingView != null)
            {
                loadingView.setIsAnimating(false);
            }
        }
        // The card is rebuilt only when the types differ. switchType may post dismissTask for tip
        // and image types, and the removeCallbacks below then drops that post before the window
        // closes.
        if (container != null && type != defaultType)
        {
            switchType(defaultType, message);
            // The rebuilt card may be a new spinner that createLoadingLayout already started
            // animating, so it is stopped here as well.
            if (loadingView != null)
            {
                loadingView.setIsAnimating(false);
            }
        }
        // Also covers the case where container is null and no rebuild happened, so type matches
        // defaultType afterwards.
        type = defaultType;
        if (handler != null)
        {
            handler.removeCallbacks(dismissTask);
        }
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Dialog.show runs this once, on the first show; later shows reuse the views built here.
        super.onCreate(savedInstanceState);
        // The translucent format, no title bar and the full-screen flag leave only the card
        // visible. requestWindowFeature must come before the setContentView below.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        container = new FrameLayout(getContext());
        container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(container);

        LinearLayout layout = null;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        // type is forced to 3 here, so the switch below always takes the loading branch and the
        // first card is the spinner, whatever type create was given. defaultType is untouched, so
        // dismiss later rebuilds for it when it differs.
        type = 3;
        layout = createLoadingLayout();
        // 默认显示加载中
        switch (type)
        {
            case 1:
                layout = createTipLayout();
                params = new FrameLayout.LayoutParams(ScreenAdapter.adaptWidth1080(444), FrameLayout.LayoutParams.WRAP_CONTENT);
                break;
            case 2:
            case 5:
            case 6:
                layout = createImageLayout();
                params = new FrameLayout.LayoutParams(ScreenAdapter.adaptWidth1080(316), FrameLayout.LayoutParams.WRAP_CONTENT);
                break;
            case 3:
            case 4:
                // 加载中提示
                layout = createLoadingLayout();
                params = new FrameLayout.LayoutParams(ScreenAdapter.adaptWidth1080(316), FrameLayout.LayoutParams.WRAP_CONTENT);
                break;
            default:
                break;
        }
        // container holds one card at a time; switchType clears it before adding another.
        container.addView(layout, params);

        dismissTask = new Runnable()
        {
            @Override
            public void run()
            {
                dismiss();
            }
        };
        // Created on the thread running onCreate, so dismissTask later runs on that thread's
        // looper.
        handler = new Handler();
    }

    @Override
    public void show()
    {
        // super.show runs onCreate on the first call, and that must happen before messageView is
        // used on the next line.
        super.show();
        messageView.setText(message);
        // Restarts the spinner that dismiss stopped when the dialog is shown again in a loading
        // type.
        if (type == 3 || type == 4)
        {
            if (loadingView != null)
            {
                loadingView.setIsAnimating(true);
            }
        }
    }

    /**
     * The only way to obtain an instance; type becomes both the current and the default type.
     * Example: create(ctx, 1, text) first shows the spinner with text (see onCreate). dismiss then
     * rebuilds the tip card, which the next show displays.
     */
    public static LoadingDialog create(Context context, int type, String message)
    {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setTypeAndMessage(type, message);
        dialog.setDefaultType(type);
        return dialog;
    }

    /**
     * Builds the image card: a centred share icon above a 12dp white label. It sets imageView and
     * messageView to the new views.
     */
    private LinearLayout createImageLayout()
    {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setBackgroundResource(R.drawable.setting_loading_bg);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.icon_loding_share);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenAdapter.adaptWidth1080(54);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout.addView(imageView, layoutParams);

        messageView = new TextView(getContext());
        messageView.setText(R.string.home_timeline_homepage_saved);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        messageView.setGravity(Gravity.CENTER_HORIZONTAL);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenAdapter.adaptWidth1080(26);
        layoutParams.bottomMargin = ScreenAdapter.adaptWidth1080(69);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout.addView(messageView, layoutParams);

        return linearLayout;
    }

    /**
     * Swaps the card for newType and records newType and newMessage. If the type is the same, it
     * returns at once and the message is not updated. Tip (1) and image (2, 5, 6) cards schedule
     * dismissTask for 2500 ms later. Loading (3, 4) cancels any pending task, so an earlier tip
     * cannot close the spinner. Other values leave the card as it is but still change type and
     * message. Example: switchType(1, text) while loading shows the tip and closes the dialog 2.5
     * s later.
     */
    public void switchType(int newType, String newMessage)
    {
        if (type == newType)
        {
            return;
        }
        if (type == 3)
        {
            if (loadingView != null)
            {
                loadingView.setIsAnimating(false);
            }
        }
        LinearLayout layout = null;
        FrameLayout.LayoutParams params = null;
        switch (newType)
        {
            case 1:
                container.removeAllViews();
                layout = createTipLayout();
                params = new FrameLayout.LayoutParams(ScreenAdapter.adaptWidth1080(444), FrameLayout.LayoutParams.WRAP_CONTENT);
                container.addView(layout, params);
                handler.postDelayed(dismissTask, 2500);
                break;
            case 2:
            case 5:
            case 6:
                container.removeAllViews();
                layout = createImageLayout();
                params = new FrameLayout.LayoutParams(ScreenAdapter.adaptWidth1080(316), FrameLayout.LayoutParams.WRAP_CONTENT);
                container.addView(layout, params);
                handler.postDelayed(dismissTask, 2500);
                break;
            case 3:
            case 4:
                // 加载中提示
                handler.removeCallbacks(dismissTask);
                container.removeAllViews();
                layout = createLoadingLayout();
                params = new FrameLayout.LayoutParams(ScreenAdapter.adaptWidth1080(316), FrameLayout.LayoutParams.WRAP_CONTENT);
                container.addView(layout, params);
                break;
            default:
                break;
        }
        // Assigned after the swap because the early return and the spinner check above compare
        // against the old type.
        type = newType;
        message = newMessage;
        // messageView now points at the label of the card just built, or at the previous label for
        // unhandled types.
        messageView.setText(message);
    }

    /**
     * Builds the tip card: a success icon above a 12dp white label with extra line spacing for
     * multi-line text. The caller gives it 444 units of width, against 316 for the other cards.
     */
    private LinearLayout createTipLayout()
    {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setBackgroundResource(R.drawable.setting_loading_bg);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.icon_loding_rectangle_success);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenAdapter.adaptWidth1080(59);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout.addView(imageView, layoutParams);

        messageView = new TextView(getContext());
        messageView.setText(R.string.setting_drag_crop_to_change);
        messageView.setLineSpacing(ScreenAdapter.adaptWidth1080(24), 1);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        messageView.setGravity(Gravity.CENTER_HORIZONTAL);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenAdapter.adaptWidth1080(18);
        layoutParams.bottomMargin = ScreenAdapter.adaptWidth1080(60);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout.addView(messageView, layoutParams);

        return linearLayout;
    }
}
