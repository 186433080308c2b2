/*
 * Builds a vertical icon-over-label cell from code, with a 72-unit icon and an 11dp white label.
 * Bitmap icons switch the cell to a smaller icon with margins, and resource icons switch it back
 * to the large size. The label text can be changed later.
 */
package com.elnenor.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnenor.utils.ScreenAdapter;

public class IconView extends LinearLayout {


    private ImageView icon;
    /**
     * -1 means no resource; only the four-argument constructor sets these before initView reads
     * them.
     */
    private int iconRes = -1;
    private int textRes = -1;
    /**
     * Starts false, so the icon begins in large mode.
     */
    private boolean isSmall;

    public IconView(Context context) {

        super(context);
        initView();
    }

    private TextView label;

    private void initView() {


        this.setOrientation(LinearLayout.VERTICAL);
        icon = new ImageView(getContext());
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        if (iconRes != -1) {
            icon.setImageResource(iconRes);
        }

        LayoutParams temp = new LayoutParams(ScreenAdapter.adaptWidth720(72), ScreenAdapter.adaptWidth720(72));

        addView(icon, temp);


        label = new TextView(getContext());
        if (textRes != -1) {
            label.setText(textRes);
        }
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);


        label.setTextColor(0xffffffff);
        LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER_HORIZONTAL;
        addView(label, param);

    }

    public ImageView getImageView() {
        // Asking for the image view switches the icon to the small size.
        setLargeMode(false);
        return icon;
    }
    public IconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public IconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    public IconView(Context context, int iconRes, int textRes) {
        super(context);
        this.iconRes = iconRes;
        this.textRes = textRes;
        initView();
    }


    private void setLargeMode(boolean largeMode) {

        // An icon that is already large is left alone; since isSmall starts false, the initial
        // 72-unit size stands until small mode is used.
        if (!isSmall && largeMode == true)
            return;

        LayoutParams temps = (LayoutParams)icon.getLayoutParams();
        int width = 0;
        if (largeMode == true) {
            isSmall = false;
            width = ScreenAdapter.adaptWidth720(72);
        } else {
            isSmall = true;
            width = ScreenAdapter.adaptWidth720(54);
        }
        // In small mode the icon is 54 with margins of 9 above and below: 54 + 18 = 72, the same
        // total height as large mode.
        if (temps != null && temps.width != width) {
            temps.width = width;
            temps.height = width;
            if(largeMode==true){
                temps.topMargin=0;
            }else{
                temps.topMargin=ScreenAdapter.adaptWidth720(9);
            }
            temps.bottomMargin=temps.topMargin;
            icon.setLayoutParams(temps);
        }
    }


    public IconView setLabel(int textRes) {
        label.setText(textRes);
        return this;
    }


    public void setBitmapIcon(Bitmap bitmap, int tip) {
        setLargeMode(false);
        icon.setImageBitmap(bitmap);
        // Bitmaps are centred at their own size rather than stretched.
        icon.setScaleType(ImageView.ScaleType.CENTER);
        label.setVisibility(View.VISIBLE);
        label.setText(tip);

    }




    public void setIconResource(int res, int tip) {
        setLargeMode(true);
        icon.setImageResource(res);
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        // A tip of -1 hides the label, so the icon stands alone.
        if (tip != -1) {
            label.setVisibility(View.VISIBLE);
            label.setText(tip);
        } else {
            label.setVisibility(View.GONE);
        }

    }

}
