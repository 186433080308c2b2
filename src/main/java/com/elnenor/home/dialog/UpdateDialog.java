/*
 * Shows an app-update prompt built entirely from an UpdateAppInfo: a title, a version line, a
 * scrolling change log, an update button that opens the download URL, and an ignore-this-version
 * button. The constructor builds the views in buildUi, which ends by calling applyUpdateMode.
 * There, update type 2 makes the update forced: it hides the ignore row, blocks the backdrop tap
 * and turns off back-key and outside-touch closing, so no control in the dialog closes it. Each
 * show first replaces the backdrop colour with a screenshot processed by
 * BitmapEffects.applyFakeGlass. getInstance keeps one shared dialog per activity.
 */
package com.elnenor.home.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.R;
import cn.garmevio.tianutils.FullScreenDlg;
import cn.garmevio.tianutils.ShareData;

import app.update.UpdateAppInfo;

import com.elnenor.image.BitmapEffects;
import com.elnenor.framework.PageNavigator;
import com.elnenor.utils.BitmapUtils;
import com.elnenor.setting.SettingCache;
import com.elnenor.utils.ResourceCompat;
import com.elnenor.utils.ScreenAdapter;

import java.util.List;

/**
 * 更新提示
 */
public class UpdateDialog extends FullScreenDlg implements View.OnClickListener {
    /**
     * This is used as the view context and as the target of captureScreen and startActivity.
     * getInstance also compares it to decide whether to reuse the shared dialog.
     */
    private Activity activity;
    private UpdateAppInfo updateInfo;
    private RelativeLayout rootLayout, buttonContainer, ignoreContainer;
    private LinearLayout contentLayout;
    private Bitmap background;
    /**
     * Set only by applyUpdateMode when the update type is 2, and never cleared. It stops the
     * backdrop tap from closing the dialog.
     */
    private boolean forceUpdate = false;
    /**
     * Shared across the process and replaced whenever getInstance is called with a different
     * activity.
     */
    private static UpdateDialog instance;
    private TextView ignoreButton, updateButton;

    /**
     * Returns the instance built for the given activity, building a new one when the activity
     * differs; the info passed on later calls for the same activity is ignored. The public
     * constructor builds separate dialogs outside this path.
     */
    public static UpdateDialog getInstance(Activity activity, UpdateAppInfo info) {
        if (instance == null || instance.activity != activity) instance = new UpdateDialog(activity, info);
        return instance;
    }

    public UpdateDialog(Activity activity, UpdateAppInfo info) {
        super(activity, R.style.MyTheme_Dialog_Transparent_Fullscreen);
        this.activity = activity;
        this.updateInfo = info;
        buildUi();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // rootLayout fills the screen, so this branch handles taps on the area around the panel.
        // contentLayout also has this listener, which makes it clickable and swallows taps on the
        // panel so they never reach this branch.
        if (v == rootLayout) {
            if (!forceUpdate) {
                dismiss();
                cancel();
            }
        }

        if (v == updateButton) {
            // Nothing happens when the button has no URL value. The dialog stays open after the
            // link is launched, whether the update is forced or not.
            if (updateInfo.getData().getRetData().getDownloadUrlBtn().getValue() != null) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(updateInfo.getData().getRetData().getDownloadUrlBtn().getValue());
                    intent.setData(content_url);
                    activity.startActivity(intent);
                } catch (Throwable t) {
                    // Shown when startActivity throws, for example when no installed app handles
                    // the URL.
                    Toast.makeText(activity, cn.garmevio.bloglibs.R.string.installplayStoreTips, Toast.LENGTH_LONG).show();
                    t.printStackTrace();

                }

            }

        }

        if (v == ignoreButton) {
            //设置忽略版本
            if (updateInfo != null && updateInfo.getData() != null && updateInfo.getData().getRetData() != null && updateInfo.getData().getRetData().getVersion() != null) {
                String new_app_version = updateInfo.getData().getRetData().getVersion().getValue();
                SettingCache.putString(getContext(), "new_app_version", new_app_version);
                SettingCache.save(getContext());
            }
            dismiss();
            cancel();
        }
    }


    @Override
    public void show() {
        // The backdrop is rebuilt from a screenshot on every show. If the screenshot fails, the
        // solid colour set in buildUi stays.
        Bitmap b = PageNavigator.captureScreen(activity);
        b = BitmapUtils.createDefaultBackground(b, ShareData.m_screenWidth, ShareData.m_screenHeight);
        if (b != null) {
            // The bitmap is processed in place with a colour from resources. It replaces the
            // background field on each show.
            BitmapEffects.applyFakeGlass(b, ResourceCompat.getColor(activity, 2131034199));
            background = b;

            BitmapDrawable bd = new BitmapDrawable(background);
            rootLayout.setBackground(bd);
        }
        super.show();
    }

    protected void buildUi() {
        // The full-screen, clickable root. Taps anywhere off the panel reach onClick as
        // rootLayout.
        rootLayout = new RelativeLayout(getContext());
        rootLayout.setClickable(true);
        rootLayout.setOnClickListener(this);

        // A solid colour that shows until show() replaces it with the processed screenshot.
        rootLayout.setBackgroundColor(ResourceCompat.getColor(activity, 2131034209));

        FrameLayout.LayoutParams rp = new FrameLayout.LayoutParams(-1, -1);
        super.AddView(rootLayout, rp);

        contentLayout = new LinearLayout(activity);
        // The id lets the logo below be placed ABOVE this panel within the RelativeLayout.
        contentLayout.setId(R.id.update_dialog_content_layout);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(0xffffffff);
        contentLayout.setOnClickListener(this);
        // The panel is 930 units of a 1080-wide design, centred on screen, and its height follows
        // its content.
        RelativeLayout.LayoutParams clp = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(930), RelativeLayout.LayoutParams.WRAP_CONTENT);
        clp.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.addView(contentLayout, clp);


        ImageView logo = new ImageView(activity);
        logo.setBackgroundColor(Color.parseColor("#00000000"));
        logo.setImageResource(R.drawable.new_mine_dialog_logo);
        RelativeLayout.LayoutParams logoLP = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        logoLP.addRule(RelativeLayout.ABOVE, R.id.update_dialog_content_layout);
        logoLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The negative bottom margin of 114 units of a 1920-high design pulls the logo down, so
        // its lower part overlaps the top of the panel. The title's 174-unit top margin puts the
        // text below that 114-unit overlap.
        logoLP.setMargins(0, 0, 0, ScreenAdapter.adaptHeight1920(-114));
        rootLayout.addView(logo, logoLP);

        TextView titleView = new TextView(activity);
        // Each text field is set only when its value is non-null. A missing title leaves the view
        // empty but still in the layout with its margins.
        if (updateInfo.getData().getRetData().getTitle().getValue() != null) {
            String title = updateInfo.getData().getRetData().getTitle().getValue();
            titleView.setText(title);
        }
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTextColor(Color.parseColor("#333333"));

        LinearLayout.LayoutParams titleLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleLP.setMargins(ScreenAdapter.adaptWidth1080(66), ScreenAdapter.adaptHeight1920(174), ScreenAdapter.adaptWidth1080(66), 0);
        titleLP.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(titleView, titleLP);


        LinearLayout centerContent = new LinearLayout(activity);
        centerContent.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams centerContentLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        centerContentLP.setMargins(ScreenAdapter.adaptWidth1080(66), ScreenAdapter.adaptHeight1920(26), ScreenAdapter.adaptWidth1080(66), 0);
        contentLayout.addView(centerContent, centerContentLP);


        // This line and its twin on the right are 2 units high with weight 1. They share the row's
        // leftover width equally around the version text, each kept 28 units from it.
        View centerLeftView = new RelativeLayout(activity);
        centerLeftView.setBackgroundColor(Color.parseColor("#E5E5E5"));
        LinearLayout.LayoutParams leftLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenAdapter.adaptHeight1920(2));
        leftLP.weight = 1;
        leftLP.setMargins(0, 0, ScreenAdapter.adaptWidth1080(28), 0);
        leftLP.gravity = Gravity.CENTER_VERTICAL;

        centerContent.addView(centerLeftView, leftLP);

        TextView tv2 = new TextView(activity);
        if (updateInfo.getData().getRetData().getVersion().getValue() != null) {
            String versionCode = updateInfo.getData().getRetData().getVersion().getValue();
            // The version is prefixed with V, so a value of 3.2.0 shows as V3.2.0.
            tv2.setText("V" + versionCode);
        }
        tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        tv2.setTextColor(Color.parseColor("#000000"));
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp3.gravity = Gravity.CENTER;
        centerContent.addView(tv2, lp3);


        View centerRightView = new RelativeLayout(activity);
        centerRightView.setBackgroundColor(Color.parseColor("#E5E5E5"));
        LinearLayout.LayoutParams rightLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenAdapter.adaptHeight1920(2));
        rightLP.weight = 1;
        rightLP.setMargins(ScreenAdapter.adaptWidth1080(28), 0, 0, 0);
        rightLP.gravity = Gravity.CENTER_VERTICAL;
        centerContent.addView(centerRightView, rightLP);


        // Setting the divider to null removes the separator lines between change-log rows.
        ListView lv = new ListView(activity);
        lv.setDivider(null);


        // Without details no adapter is set, and the list stays empty but still takes its fixed
        // 410-unit height.
        if (updateInfo.getData().getRetData().getDetails().getValue() != null) {
            List<String> changeLog = updateInfo.getData().getRetData().getDetails().getValue();
            lv.setAdapter(new ChangeLogAdapter(changeLog, activity));
        }
        LinearLayout.LayoutParams listViewLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(410));
        listViewLP.gravity = Gravity.CENTER_HORIZONTAL;
        listViewLP.setMargins(ScreenAdapter.adaptWidth1080(66), ScreenAdapter.adaptHeight1920(42), ScreenAdapter.adaptWidth1080(66), 0);
        contentLayout.addView(lv, listViewLP);

        buttonContainer = new RelativeLayout(activity);
        // The button row is 798 units wide and 123 high, centred, and 68 units below the list. The
        // update button fills it in both directions.
        LinearLayout.LayoutParams containerLP = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(798), ScreenAdapter.adaptHeight1920(123));
        containerLP.gravity = Gravity.CENTER_HORIZONTAL;
        containerLP.setMargins(0, ScreenAdapter.adaptHeight1920(68), 0, 0);
        contentLayout.addView(buttonContainer, containerLP);

        updateButton = new TextView(activity);
        updateButton.setGravity(Gravity.CENTER);
        updateButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        updateButton.setTextColor(Color.parseColor("#FFFFFF"));
        updateButton.setBackgroundColor(Color.parseColor("#1f2db6"));
        updateButton.setOnClickListener(this);
        if (updateInfo.getData().getRetData().getDownloadUrlBtn().getName() != null) {
            String btnText = updateInfo.getData().getRetData().getDownloadUrlBtn().getName();
            updateButton.setText(btnText);
        }
        RelativeLayout.LayoutParams updateButtonLP = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        updateButtonLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonContainer.addView(updateButton, updateButtonLP);


        // The ignore row is full width and 150 units high. Its button is 378 units wide, centred,
        // and fills the row's height.
        LinearLayout.LayoutParams ignoreButtonLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(150));

        ignoreContainer = new RelativeLayout(activity);
        contentLayout.addView(ignoreContainer, ignoreButtonLP);


        ignoreButton = new TextView(activity);
        ignoreButton.setGravity(Gravity.CENTER);
        ignoreButton.setText(R.string.poco_camera_inlandpage_ignorethisversion);
        ignoreButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        ignoreButton.setTextColor(Color.parseColor("#808080"));
        ignoreButton.setOnClickListener(this);


        RelativeLayout.LayoutParams ignoreLP = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(378), LinearLayout.LayoutParams.MATCH_PARENT);
        ignoreLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        ignoreContainer.addView(ignoreButton, ignoreLP);
        // This runs last because it reads buttonContainer's layout params and hides
        // ignoreContainer, and both must already exist.
        applyUpdateMode(updateInfo.getData().getRetData().getUpdateType());
    }

    /**
     * Only type 2 changes anything. The ignore row is taken out of the layout (GONE), and the
     * button row gets an 80-unit bottom margin where the ignore row used to follow it. Any other
     * type leaves the ignore row visible and the cancel settings as they were.
     */
    private void applyUpdateMode(int type) {
        if (type == 2) {
            forceUpdate = true;
            ignoreContainer.setVisibility(View.GONE);
            // The params object is changed in place. Because this runs inside the constructor,
            // before the first layout pass, the new margin is used when the dialog is first laid
            // out.
            LinearLayout.LayoutParams containerLP = (LinearLayout.LayoutParams) buttonContainer.getLayoutParams();
            containerLP.setMargins(0, ScreenAdapter.adaptHeight1920(68), 0, ScreenAdapter.adaptHeight1920(80));
            buttonContainer.invalidate();
        }

        if (forceUpdate) {
            // Inside this branch forceUpdate is true, so both calls pass false. Back presses and
            // outside touches then do not close the dialog.
            setCancelable(!forceUpdate);
            setCanceledOnTouchOutside(!forceUpdate);
        }
    }


    /**
     * Feeds the change-log strings to the ListView, one row per entry. Rows are reused through a
     * ViewHolder stored as each row's tag.
     */
    class ChangeLogAdapter extends BaseAdapter {
        private List<String> logs;
        private Context context;

        public ChangeLogAdapter(List<String> appInfos, Context context) {
            logs = appInfos;
            this.context = context;
        }

        @Override
        public int getCount() {
            // The list is the one passed in, not a copy. An empty list yields no rows.
            return logs.size();
        }

        @Override
        public Object getItem(int position) {
            return logs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since the entries are plain strings with no id of
            // their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row is built only when the ListView has none to recycle. It holds a 15-unit
            // bullet, offset 20 units down, beside a text view that takes the remaining width
            // through weight 1.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LinearLayout rootView = new LinearLayout(context);
                rootView.setOrientation(LinearLayout.HORIZONTAL);
                View icon = new View(context);
                icon.setBackgroundResource(R.drawable.new_mine_dialog_bullet_point);
                LinearLayout.LayoutParams iconLP = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(15), ScreenAdapter.adaptHeight1920(15));
                iconLP.setMargins(0, ScreenAdapter.adaptHeight1920(20), 0, 0);
                rootView.addView(icon, iconLP);
                TextView item = new TextView(context);
                // Adds 21 units of extra spacing to each line and scales the line height by 0.7.
                item.setLineSpacing(ScreenAdapter.adaptHeight1920(21), 0.7f);
                item.setGravity(Gravity.LEFT);
                item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                item.setTextColor(Color.parseColor("#4c4c4c"));
                LinearLayout.LayoutParams itemLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                itemLP.setMargins(ScreenAdapter.adaptWidth1080(15), 0, 0, ScreenAdapter.adaptHeight1920(17));
                itemLP.weight = 1;
                rootView.addView(item, itemLP);
                viewHolder.logView = item;
                rootView.setTag(viewHolder);
                convertView = rootView;
            } else {
                // Recycled rows carry their holder as the tag, so the text view is found without
                // searching the row.
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String logText = logs.get(position);
            if (!TextUtils.isEmpty(logText)) {
                viewHolder.logView.setText(logText);
            }
            return convertView;
        }

        class ViewHolder {
            private TextView logView;
        }
    }
}
