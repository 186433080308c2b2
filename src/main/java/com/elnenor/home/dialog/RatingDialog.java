package com.elnenor.home.dialog;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.R;
import cn.garmevio.framework.EventCenter;
import cn.garmevio.tianutils.FullScreenDlg;

import com.elnenor.account.util.AccountHelper;
import com.elnenor.album.site.WebActivity;
import com.elnenor.album.tool.UserInfoStorage;
import com.elnenor.framework.PageNavigator;
import com.elnenor.setting.CustomView.ShareHelper;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.utils.ApiConfig;
import com.elnenor.utils.ScreenAdapter;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class RatingDialog extends FullScreenDlg {
    private TextView refuseButton, feedbackButton, rateButton;
    /**
     * Together with pressedRect and touching, this holds the state of the single gesture in
     * progress. pressedView is the view that took ACTION_DOWN, pressedRect is its bounds in its
     * own coordinates, and touching is true between down and up.
     */
    private View pressedView;
    private Rect pressedRect;
    private boolean touching = false;
    /**
     * The Activity from the constructor. It is used for the account and user lookups, the memory
     * query and the launching of pages.
     */
    private Context context;


    public RatingDialog(Activity ctx) {
        super(ctx, R.style.MyTheme_Dialog_Transparent_Fullscreen);
        context = ctx;
        buildLayout(ctx);
        getWindow().setWindowAnimations(R.style.dialog_style);
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    /**
     * Every close, whichever button caused it, sends event 33 with 0 first and drops the share
     * callback kept under "key_recommend_share_dialog" afterwards.
     */
    @Override
    public void dismiss() {
        EventCenter.sendEvent(33, 0.0f);
        super.dismiss();
        ShareHelper.removeCallback("key_recommend_share_dialog");
    }

    @Override
    public void show() {
        // Event 33 goes out with 1 here and with 0 on every dismiss, so a receiver can tell
        // whether the prompt is on screen.
        EventCenter.sendEvent(33, 1.0f);
        super.show();
    }

    private void buildLayout(Context ctx) {
        // A full-screen backdrop (-1 is MATCH_PARENT) that holds the centred panel, added through
        // FullScreenDlg's AddView.
        FrameLayout bg = new FrameLayout(getContext());
        bg.setBackgroundResource(R.drawable.new_feed_recommend_rating_dialog_bg);
        this.AddView(bg, new FrameLayout.LayoutParams(-1, -1));

        LinearLayout layout = new LinearLayout(ctx);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(ctx);
        title.setText("喜欢「型男相机」吗？我们希望收到\n您的反馈，快来评价一下吧！");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        title.setTextColor(Color.parseColor("#333333"));
        title.setGravity(Gravity.CENTER);
        // Heights are in units of a 1280-high design. The title's 154, three 94-unit buttons and
        // three 1-unit dividers add up to 439, which fits inside the panel's 455.
        LinearLayout.LayoutParams titleLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1280(154));
        layout.addView(title, titleLP);

        View hLine1 = new View(ctx);
        hLine1.setBackgroundColor(Color.parseColor("#f0f0f0"));
        LinearLayout.LayoutParams hLine1LP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1280(1));
        layout.addView(hLine1, hLine1LP);

        refuseButton = new TextView(ctx);
        refuseButton.setText("冷漠地拒绝");
        refuseButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        refuseButton.setTextColor(Color.parseColor("#0067ff"));
        refuseButton.setGravity(Gravity.CENTER);
        // A touch listener is used instead of a click listener, so the shared handler can repaint
        // the background on press and on release itself.
        refuseButton.setOnTouchListener(touchListener);
        LinearLayout.LayoutParams refuseButtonLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1280(94));
        layout.addView(refuseButton, refuseButtonLP);

        View hLine2 = new View(ctx);
        hLine2.setBackgroundColor(Color.parseColor("#f0f0f0"));
        LinearLayout.LayoutParams hLine2LP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1280(1));
        layout.addView(hLine2, hLine2LP);


        feedbackButton = new TextView(ctx);
        feedbackButton.setText("不喜欢，想吐槽");
        feedbackButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        feedbackButton.setTextColor(Color.parseColor("#0067ff"));
        feedbackButton.setGravity(Gravity.CENTER);
        feedbackButton.setOnTouchListener(touchListener);
        LinearLayout.LayoutParams feedbackButtonLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1280(94));
        layout.addView(feedbackButton, feedbackButtonLP);

        View hLine3 = new View(ctx);
        hLine3.setBackgroundColor(Color.parseColor("#f0f0f0"));
        LinearLayout.LayoutParams hLine3LP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1280(1));
        layout.addView(hLine3, hLine3LP);


        rateButton = new TextView(ctx);
        rateButton.setText("喜欢，给个五星好评");
        rateButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rateButton.setTextColor(Color.parseColor("#0067ff"));
        rateButton.setGravity(Gravity.CENTER);
        rateButton.setOnTouchListener(touchListener);
        LinearLayout.LayoutParams rateButtonLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1280(94));
        layout.addView(rateButton, rateButtonLP);

        layout.setBackgroundResource(R.drawable.new_feed_recommend_poupa);

        // The panel is 520 units of a 720-wide design by 455 of a 1280-high one, centred on the
        // backdrop.
        FrameLayout.LayoutParams layoutLP = new FrameLayout.LayoutParams(ScreenAdapter.adaptWidth720(520), ScreenAdapter.adaptHeight1280(455));
        layoutLP.gravity = Gravity.CENTER;
        bg.addView(layout, layoutLP);
    }

    /**
     * Turns each key of the object into "&key=value" and joins the pairs in the order json.keys()
     * gives. For example, {os_type: android, user_id: 0} yields "&os_type=android&user_id=0", and
     * an empty object yields "". The "=" is appended before getString is evaluated, so a key whose
     * lookup throws is logged and leaves "&key=" with no value.
     */
    private String buildQuery(JSONObject json) {
        StringBuilder sb = new StringBuilder();
        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            sb.append("&");
            String key = iterator.next();
            try {
                sb.append(key);
                sb.append("=").append(json.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * MotionEvent coordinates are relative to the view the listener is set on, which matches
     * pressedRect's origin at 0,0.
     */
    private Boolean isInside(int x, int y) {
        return pressedRect.contains(x, y);
    }

    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // While one button is held, events for any other button are refused. A second finger
            // therefore cannot take over pressedView in the middle of a gesture.
            if (pressedView != v && touching) return false;
            pressedView = v;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touching = true;
                    pressedView.setPressed(true);
                    // The bounds are captured on down in the view's own pixels. For example, a
                    // button 400 px wide and 80 px tall gives Rect(0, 0, 400, 80).
                    pressedRect = new Rect(0, 0, pressedView.getWidth(), pressedView.getHeight());
                    pressedView.setBackgroundColor(Color.parseColor("#66f0f0f0"));
                    break;
                case MotionEvent.ACTION_UP:
                    pressedView.setBackgroundColor(Color.WHITE);
                    pressedView.setPressed(false);
                    touching = false;
                    // A release outside the captured bounds, such as at y = -10 for the button
                    // above, does nothing further. The highlight is already cleared, and returning
                    // false here skips all three actions.
                    if (!isInside((int) event.getX(), (int) event.getY())) return false;
                    if (pressedView == refuseButton) {
                        AppStatistics.trackClick(R.string.RatingDialog_Refuse);
                        dismiss();
                    }
                    if (pressedView == feedbackButton) {//跳转到反馈web页面
                        AppStatistics.trackClick(R.string.RatingDialog_Opinion);
                        ApiConfig apiConfig = ApiConfig.getInstance(context);


                        String os_ver = android.os.Build.VERSION.RELEASE;
                        // When no one is logged in, "0" is sent as the user id.
                        String user_id = "0";
                        if (AccountHelper.isLoggedIn(context)) {
                            user_id = UserInfoStorage.getUserInfo(context, "user_id");
                        }
                        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                        ActivityManager.MemoryInfo myMemInfo = new ActivityManager.MemoryInfo();
                        myManager.getMemoryInfo(myMemInfo);
                        // Available bytes are divided by 1024*1024 + 180*1024 = 1,232,896 using
                        // integer division. For example, 2,465,792,000 bytes become 2000.
                        long availMem = myMemInfo.availMem / (1024 * 1024 + 180 * 1024);
                        JSONObject query = new JSONObject();
                        try {
                            query.put("client_ver", apiConfig.getAppVersion(context));
                            query.put("os_ver", os_ver);
                            query.put("os_type", "android");
                            query.put("phone_type", android.os.Build.FINGERPRINT);
                            query.put("memory", availMem);
                            query.put("appname", "camhomme_android");
                            query.put("user_id", user_id);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        HashMap<String, Object> params = new HashMap<>();
                        params.put("key_show_url", apiConfig.getReportUrl() + buildQuery(query));
                        // Closing first means the dismiss side effects run before WebActivity
                        // opens.
                        dismiss();
                        PageNavigator.openPage(context, WebActivity.class, params, 0);
                    }
                    if (pressedView == rateButton) {
                        AppStatistics.trackClick(R.string.RatingDialog_Rating);
                        try {
                            Uri uri = Uri.parse("market://details?id=" + context.getApplicationContext().getPackageName());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The dialog closes before startActivity. If the launch throws, the
                            // toast therefore appears with the dialog already gone.
                            dismiss();
                            context.startActivity(intent);
                        } catch (Throwable t) {
                            Toast.makeText(context, context.getString(R.string.main_rating_prompt), Toast.LENGTH_LONG).show();
                            t.printStackTrace();
                        }
                    }
                    break;
            }
            // Every event that was not rejected above is consumed, move events included, so the
            // pressed button receives the whole gesture.
            return true;
        }
    };
}
