/*
 * Storage meter made of a horizontal progress bar with two labels under it, the current amount at
 * the left and the total at the right. The labels show whatever strings the caller passes, and the
 * same strings are kept so the getters can return them; they are null until set. Progress values
 * are not managed here: callers drive the bar they get from getmProgressBar.
 */
package cn.garmevio.cloudalbumlibs.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.cloudalbumlibs.R;
import cn.garmevio.tianutils.ShareData;

public class ProgressBarWithText extends LinearLayout {

    private ProgressBar progressBar;
    private TextView currentStorageView;
    private TextView totalStorageView;
    private RelativeLayout storageContainer;
    private String currentStorage;
    private String totalStorage;

    public ProgressBarWithText(Context context) {
        super(context);
        setupViews(context);
    }

    private void setupViews(Context context) {
        setOrientation(VERTICAL);
        // Passing progressBarStyleHorizontal as the default style attribute gives a bar instead of
        // a spinner. The bar starts determinate at 0 with the library's own progress drawable.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The bar and the label row share a width of 560 xhdpi pixels, so the two labels line up
        // with the ends of the bar.
        LayoutParams progressBarParams = new LayoutParams(ShareData.PxToDpi_xhdpi(560) , ShareData.PxToDpi_xhdpi(18));
        progressBar.setProgress(0);
        progressBar.setIndeterminate(false);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.cloudalbum_progressbar_shape));
        addView(progressBar, progressBarParams);

        storageContainer = new RelativeLayout(context);
        LayoutParams containerParams = new LayoutParams(ShareData.PxToDpi_xhdpi(560), LayoutParams.WRAP_CONTENT);
        // Leaves 20 xhdpi pixels of space between the bar and the labels.
        containerParams.topMargin = ShareData.PxToDpi_xhdpi(20);
        addView(storageContainer, containerParams);

        currentStorageView = new TextView(context);
        currentStorageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);

        RelativeLayout.LayoutParams currentStorageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The left label sits at the start of the row and the right label at its end, both
        // vertically centered; text size is 11dp, and the color stays the TextView default.
        currentStorageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        currentStorageParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        currentStorageView.setGravity(Gravity.CENTER);
        storageContainer.addView(currentStorageView, currentStorageParams);

        totalStorageView = new TextView(context);
        totalStorageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);

        RelativeLayout.LayoutParams totalStorageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        totalStorageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        totalStorageParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        totalStorageView.setGravity(Gravity.CENTER);
        storageContainer.addView(totalStorageView, totalStorageParams);
    }

    public String getCurrentStorage() {
        return currentStorage;
    }

    public String getTotalStorage() {
        return totalStorage;
    }

    public ProgressBar getmProgressBar() {
        return progressBar;
    }

    public void setCurrentStorageText(String currentStorage){
        this.currentStorage = currentStorage;
        currentStorageView.setText(this.currentStorage);
    }

    public void setTotalStorageText(String totalStorage){
        this.totalStorage = totalStorage;
        totalStorageView.setText(this.totalStorage);
    }
}
