/*
 * Builds five child views in code (a title, two text buttons and two image buttons) layered in one
 * FrameLayout, and sends clicks on each side's text or image to one listener as index 0 or 1.
 * Setting any text makes both the bar and that child visible. The clear methods hide the buttons
 * and drop the listener, so a tool must set its listener again after clear, clearMenus, reset or
 * resetItems. setTitle keeps the previous title so that restoreTitle can show it again.
 */
package com.elnenor.video.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The bar the video editor's tools show under the preview: a title in the middle, a text button
 * on each side (item 0 left, usually cancel; item 1 right, usually confirm) and an image button on
 * each side with the same item numbers. Each tool sets its texts when it opens.
 */
public class ActionBar extends FrameLayout {

    /** Hears a press on an item; onItemClick follows onMenuItemClick unless that is overridden. */
    public abstract static class MenuItemClickListener {
        /**
         * With this default a subclass can override only onItemClick; overriding onMenuItemClick
         * without calling super means onItemClick is not called.
         */
        public void onMenuItemClick(int index) {
            onItemClick(index);
        }

        public void onItemClick(int index) {
        }
    }

    private final TextView titleView;
    private final TextView leftText;
    private final TextView rightText;
    private final ImageView leftImage;
    private final ImageView rightImage;
    /**
     * Null after clear or clearMenus; clicks are then ignored.
     */
    private MenuItemClickListener listener;
    /**
     * Title text, color and size captured by the last setTitle, for restoreTitle.
     */
    private CharSequence savedTitle;
    private int savedTitleColor;
    private float savedTitleSize;

    public ActionBar(Context context, int style) {
        super(context);
        // The title is added first, so the side buttons and images added after it are drawn above
        // it where they overlap.
        titleView = addText(Gravity.CENTER);
        leftText = addText(Gravity.START | Gravity.CENTER_VERTICAL);
        rightText = addText(Gravity.END | Gravity.CENTER_VERTICAL);
        // Each side has a text and an image in the same place with the same index; the caller
        // chooses which one shows through the visibility setters.
        leftImage = addImage(Gravity.START | Gravity.CENTER_VERTICAL);
        rightImage = addImage(Gravity.END | Gravity.CENTER_VERTICAL);
        leftText.setOnClickListener(v -> notifyClick(0));
        leftImage.setOnClickListener(v -> notifyClick(0));
        rightText.setOnClickListener(v -> notifyClick(1));
        rightImage.setOnClickListener(v -> notifyClick(1));
        // The bar starts with both text buttons and both images gone and no title.
        reset();
    }

    private TextView addText(int gravity) {
        TextView t = new TextView(getContext());
        // The text is centered inside the view, while the gravity argument places the view within
        // the bar.
        t.setGravity(Gravity.CENTER);
        t.setTextColor(Color.WHITE);
        // The view fills the bar's height and its width wraps the text.
        addView(t, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return t;
    }

    private ImageView addImage(int gravity) {
        ImageView v = new ImageView(getContext());
        // CENTER shows the image at its own size, centered and cropped if it is larger than the
        // view.
        v.setScaleType(ImageView.ScaleType.CENTER);
        addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return v;
    }

    private void notifyClick(int index) {
        if (listener != null) listener.onMenuItemClick(index);
    }

    public void setOnActionbarMenuItemClick(MenuItemClickListener listener) {
        this.listener = listener;
    }

    /** A tool that sets a text of the bar shows the bar (the page hides it when the tool closes). */
    private void setText(TextView view, String text, int color, float sizeDp, int padding) {
        // Showing the whole bar here means any text setter also undoes an earlier hide of the bar.
        setVisibility(VISIBLE);
        view.setText(text);
        view.setTextColor(color);
        // The size is applied in dip units.
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
        // A negative padding leaves the current padding as it is; both title paths pass -1, so the
        // title's padding is never changed here.
        if (padding >= 0) view.setPadding(padding, 0, padding, 0);
        view.setVisibility(VISIBLE);
    }

    public void setTitle(String title, int color, int sizeDp) {
        // The old title is captured before it is overwritten, so only one level is kept; two
        // setTitle calls in a row lose the first title.
        savedTitle = titleView.getText();
        savedTitleColor = titleView.getCurrentTextColor();
        // getTextSize returns pixels, and dividing by scaledDensity turns them back into sp, e.g.
        // 42 px at scaledDensity 3 gives 14.
        savedTitleSize = titleView.getTextSize() / getResources().getDisplayMetrics().scaledDensity;
        setText(titleView, title, color, sizeDp, -1);
    }

    public void setTitleText(String title, int color, int sizeDp) {
        setTitle(title, color, sizeDp);
    }

    public void setTitleText(String title, int color, float sizeDp) {
        // A float size is rounded to whole units, e.g. 15.6 becomes 16.
        setTitle(title, color, Math.round(sizeDp));
    }

    public void setActionText(String title, int color, int sizeDp) {
        setTitle(title, color, sizeDp);
    }

    /** The title shown before the last setTitle. */
    public void restoreTitle() {
        // Nothing happens when no title was saved, as after clear.
        if (savedTitle != null) setText(titleView, savedTitle.toString(), savedTitleColor, savedTitleSize, -1);
    }

    public void setLeftText(String text, int color, int sizeDp, int padding) {
        setText(leftText, text, color, sizeDp, padding);
    }

    public void setLeftTextBtn(String text, int color, int sizeDp, int padding) {
        setLeftText(text, color, sizeDp, padding);
    }

    public void setLeftMenu(String text, int color, int sizeDp, int padding) {
        setLeftText(text, color, sizeDp, padding);
    }

    public void setLeftMenuText(String text, int color, float sizeDp, int padding) {
        // Unlike setLeftMenu, this keeps a fractional size.
        setText(leftText, text, color, sizeDp, padding);
    }

    public void setRightText(String text, int color, int sizeDp, int padding) {
        setText(rightText, text, color, sizeDp, padding);
    }

    public void setRightTextBtn(String text, int color, int sizeDp, int padding) {
        setRightText(text, color, sizeDp, padding);
    }

    public void setRightMenu(String text, int color, int sizeDp, int padding) {
        setRightText(text, color, sizeDp, padding);
    }

    public void setRightMenuText(String text, int color, float sizeDp, int padding) {
        setText(rightText, text, color, sizeDp, padding);
    }

    public void setLeftTextBtnVisibility(int visibility) {
        leftText.setVisibility(visibility);
    }

    public void setRightTextBtnVisibility(int visibility) {
        rightText.setVisibility(visibility);
    }

    public void setLeftImageBtnVisibility(int visibility) {
        leftImage.setVisibility(visibility);
    }

    public void setRightImageBtnVisibility(int visibility) {
        rightImage.setVisibility(visibility);
    }

    /** Both text buttons gone, the listener dropped. */
    public void clearMenus() {
        // The labels are cleared as well as hidden, so changing visibility alone later does not
        // bring back an old label.
        leftText.setText(null);
        rightText.setText(null);
        leftText.setVisibility(GONE);
        rightText.setVisibility(GONE);
        listener = null;
    }

    /** Menus, image buttons and title all cleared. */
    public void clear() {
        clearMenus();
        leftImage.setVisibility(GONE);
        rightImage.setVisibility(GONE);
        // savedTitle is cleared too, so restoreTitle after clear does nothing.
        titleView.setText(null);
        savedTitle = null;
    }

    public void resetItems() {
        clear();
    }

    public void reset() {
        clear();
    }
}
