/*
 * Draws the music-library tile of the music-suit list: a record background, a film disc and a
 * needle, with a dark mask, a shuffle icon with a "换一换" label, a loading spinner, and a scrolling
 * name label below. bindInfo only stores the name, mode, play status and whether this tile is the
 * current one. onSelected and onUnSelected then read that stored state to choose which layers
 * show. The disc rotation animator and the spinner drawable are created lazily on first need, so
 * every other use checks them for null.
 */
package com.elnenor.videologlibs.recyclerview.musicsuit;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.ColorUtils;

import cn.garmevio.recycleview.AbsAdapter;

import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.previewedit.adapter.AbsBaseItem;
import com.elnenor.videologlibs.recyclerview.CircularProgressDrawableImpl;
import com.elnenor.videologlibs.resource.Type;
import com.elnenor.videologlibs.utils.DimenUtils;

/**
 * 音乐套装-音乐库 item
 */
public class MusicSuitLibItem extends AbsBaseItem<MusicSuitItemConfig> {
    /**
     * Card-sized frame that holds every layer except the name label; its background colour marks
     * selection.
     */
    FrameLayout            container;
    AppCompatImageView     backgroundImage;
    AppCompatImageView     filmImage;
    AppCompatImageView     needleImage;
    AppCompatImageView     maskView;
    AppCompatImageView     shuffleIcon;
    AppCompatImageView     loadingImage;
    AppCompatTextView      changeText;
    AppCompatTextView      nameText;
    ObjectAnimator         rotateAnimator;
    CircularProgressDrawableImpl loadingDrawable;
    /**
     * Copied from the bound LibItemInfo; decides between the shuffle/label overlay and the
     * spinner.
     */
    Type.MusicSuitMode     mode       = Type.MusicSuitMode.normal;
    /**
     * Copied from the bound LibItemInfo; only PlayStatus.start makes the disc spin.
     */
    Type.PlayStatus        playStatus = Type.PlayStatus.idle;
    /**
     * Volatile, so a read from another thread sees the latest value written by onSelected or
     * onUnSelected.
     */
    volatile boolean       selected;
    // 本地音乐始终为 false
    boolean                isCurrentItem;


    public MusicSuitLibItem(@NonNull Context context, MusicSuitItemConfig config) {
        super(context, config);
        container = new FrameLayout(context);
        // The container is itemWidth × itemHeight at the top centre, so the name label added later
        // can sit directly under it.
        FrameLayout.LayoutParams containerLp = new FrameLayout.LayoutParams(config.itemWidth, config.itemHeight);
        containerLp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        addView(container, containerLp);
        // Each image layer is 2 px smaller than the container and centred, which leaves a 1 px
        // frame on every side where the container's selected background colour shows through.
        int imageW = config.itemWidth - 2;
        int imageH = config.itemHeight - 2;
        backgroundImage = new AppCompatImageView(context);
        backgroundImage.setImageResource(R.drawable.ic_musicsuit_lib_background);
        FrameLayout.LayoutParams backLp = new FrameLayout.LayoutParams(imageW, imageH);
        backLp.gravity = Gravity.CENTER;
        container.addView(backgroundImage, backLp);
        filmImage = new AppCompatImageView(context);
        filmImage.setImageResource(R.drawable.ic_musicsuit_lib_film);
        FrameLayout.LayoutParams filmLp = new FrameLayout.LayoutParams(imageW, imageH);
        filmLp.gravity = Gravity.CENTER;
        container.addView(filmImage, filmLp);
        needleImage = new AppCompatImageView(context);
        needleImage.setImageResource(R.drawable.ic_musicsuit_lib_needle);
        FrameLayout.LayoutParams needleLp = new FrameLayout.LayoutParams(imageW, imageH);
        needleLp.gravity = Gravity.CENTER;
        container.addView(needleImage, needleLp);
        maskView = new AppCompatImageView(context);
        // Black at alpha 153 of 255, about 60% opacity, dims the layers added before it.
        maskView.setBackgroundColor(ColorUtils.setAlphaComponent(Color.BLACK, 153));
        FrameLayout.LayoutParams maskLp = new FrameLayout.LayoutParams(imageW, imageH);
        maskLp.gravity = Gravity.CENTER;
        container.addView(maskView, maskLp);
        // FrameLayout draws children in the order they are added, so this shuffle/label column
        // sits above the mask, and the loading image added after it sits above everything.
        LinearLayout verticalSuid = new LinearLayout(getContext());
        verticalSuid.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams vsuidLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        vsuidLp.gravity = Gravity.CENTER;
        container.addView(verticalSuid, vsuidLp);
        shuffleIcon = new AppCompatImageView(context);
        shuffleIcon.setImageResource(R.drawable.ic_musicsuit_random);
        shuffleIcon.setVisibility(GONE);
        LinearLayout.LayoutParams shuffleLp = new LinearLayout.LayoutParams(config.iconSize, config.iconSize);
        shuffleLp.gravity = Gravity.CENTER_HORIZONTAL;
        verticalSuid.addView(shuffleIcon, shuffleLp);
        changeText = new AppCompatTextView(context);
        changeText.setText("换一换");
        changeText.setTextColor(Color.parseColor("#99ffffff"));
        changeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        changeText.setGravity(Gravity.CENTER);
        // The label is as wide as the card so that its centred text lines up with the icon above
        // it.
        LinearLayout.LayoutParams changeTextLp = new LinearLayout.LayoutParams(config.itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        changeTextLp.gravity = Gravity.CENTER_HORIZONTAL;
        verticalSuid.addView(changeText, changeTextLp);
        loadingImage = new AppCompatImageView(context);
        loadingImage.setVisibility(GONE);
        FrameLayout.LayoutParams loadingImgLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        loadingImgLp.gravity = Gravity.CENTER;
        container.addView(loadingImage, loadingImgLp);
        nameText = new AppCompatTextView(context);
        nameText.setTextColor(Color.parseColor("#66ffffff"));
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        nameText.setGravity(Gravity.CENTER);
        // The marquee scrolls only while the view is selected, hence setSelected(true); a repeat
        // limit of -1 makes it loop without end.
        nameText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        nameText.setSingleLine(true);
        nameText.setMarqueeRepeatLimit(-1);
        nameText.setSelected(true);
        // The label is slot-wide (def_item_w) and is pushed down by itemHeight, so it starts
        // exactly at the bottom edge of the card.
        FrameLayout.LayoutParams textLp = new FrameLayout.LayoutParams(config.def_item_w, config.textHeight);
        textLp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        textLp.topMargin = config.itemHeight;
        addView(nameText, textLp);
    }

    /**
     * Creates the disc rotation once. It turns the film image from 0 to 359 degrees every 7.5 s at
     * constant speed and loops forever. Because the start value is explicit, each start() after a
     * cancel() begins again at 0 degrees.
     */
    private void initRotateAnimator() {
        if (rotateAnimator == null) {
            float target = 359f;
            rotateAnimator = ObjectAnimator.ofFloat(filmImage, "rotation", 0, target);
            rotateAnimator.setDuration(7500);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
            rotateAnimator.setInterpolator(new LinearInterpolator());
        }
    }

    /**
     * Creates the indeterminate loading ring once, with the same look as the loading ring in
     * MusicSuitNormalItem: a 35-unit radius scaled by DimenUtils.scaleWidth720, a 3 dp stroke,
     * translucent white, starting from 12 o'clock, with no filled background.
     */
    private void initLoadingDrawable() {
        if (loadingDrawable == null) {
            loadingDrawable = new CircularProgressDrawableImpl(getContext());
            //为true时-结尾两个点是圆头，false是平头
            loadingDrawable.setRoundEnds(false);
            //进度条的半径
            loadingDrawable.setRadius(DimenUtils.scaleWidth720(35));
            //进度条的宽度
            loadingDrawable.setStrokeWidth(config.convertDimension(getResources().getDisplayMetrics(), 3));
            //画笔风格
            loadingDrawable.setStrokeCap(Paint.Cap.ROUND);
            //位移量
            loadingDrawable.setBackgroundOffset(0);
            //进度开始渐变色
            loadingDrawable.setGradientColors(new int[]{Color.parseColor("#99ffffff")});
            //运动旋转角度，默认-90度是12点方向
            loadingDrawable.setStartAngle(-90f);
            //背景是否填充
            loadingDrawable.setFillBackground(false);
        }
    }


    /**
     * Stores state for the next selection callback and does not change any visibility itself.
     * isCurrentItem starts from isSelect; for a LibItemInfo it is then cleared when the item is
     * local music. For example, isSelect=true with local music gives false, so the tile shows the
     * disc rather than the overlay.
     */
    public void bindInfo(AbsAdapter.ItemInfo itemInfo, int subConfigLength, boolean isSelect) {
        this.isCurrentItem = isSelect;
        if (itemInfo instanceof MusicSuitAdapter.LibItemInfo) {
            MusicSuitAdapter.LibItemInfo info = (MusicSuitAdapter.LibItemInfo) itemInfo;
            nameText.setText(info.m_name);
            mode = info.getMode();
            playStatus = info.getPlayStatus();
            // 本地音乐始终不高亮
            isCurrentItem = !info.isLocalMusic() && isCurrentItem;
        }
    }

    @Override
    public void onClick() {

    }

    @Override
    public void SetData(AbsAdapter.ItemInfo obj, int position) {

    }

    /**
     * Selection always paints the container background, which shows as the 1 px frame. The rest
     * depends on isCurrentItem and mode.
     */
    @Override
    public void onSelected() {
        selected = true;
        container.setBackgroundColor(Color.parseColor("#1f2db6"));
        // Current tile: the disc and needle are hidden under the mask. Normal mode shows the
        // shuffle icon and "换一换"; loading mode shows the spinner instead. Any rotation is
        // cancelled.
        if (isCurrentItem) {
            // 显示遮罩层, 隐藏唱片和唱针
            if (mode == Type.MusicSuitMode.normal) {
                loadingImage.setVisibility(GONE);
                // The drawable exists only after a loading-mode selection, so it is null-checked
                // before being stopped.
                if (loadingDrawable != null && loadingDrawable.isRunning()) {
                    loadingDrawable.stop();
                }
                shuffleIcon.setVisibility(VISIBLE);
                changeText.setVisibility(VISIBLE);
            } else if (mode == Type.MusicSuitMode.loading) {
                initLoadingDrawable();
                loadingImage.setImageDrawable(loadingDrawable);
                loadingImage.setVisibility(VISIBLE);
                if (!loadingDrawable.isRunning()) {
                    loadingDrawable.start();
                }
                shuffleIcon.setVisibility(GONE);
                changeText.setVisibility(GONE);
            }
            filmImage.setVisibility(GONE);
            needleImage.setVisibility(GONE);
            maskView.setVisibility(VISIBLE);
            backgroundImage.setVisibility(VISIBLE);
            // Cancelling here means that if this tile later stops being the current one, the disc
            // starts spinning again from 0 degrees.
            if (rotateAnimator != null && rotateAnimator.isRunning()) {
                rotateAnimator.cancel();
            }
        } else {
            // 显示唱片和唱针, 按播放状态旋转唱片
            shuffleIcon.setVisibility(GONE);
            changeText.setVisibility(GONE);
            backgroundImage.setVisibility(VISIBLE);
            filmImage.setVisibility(VISIBLE);
            needleImage.setVisibility(VISIBLE);
            if (mode == Type.MusicSuitMode.normal) {
                maskView.setVisibility(GONE);
                loadingImage.setVisibility(GONE);
                if (loadingDrawable != null && loadingDrawable.isRunning()) {
                    loadingDrawable.stop();
                }
                // The animator is created before the play-status branch because every path below
                // calls methods on it.
                initRotateAnimator();
                // A stopped animator is started and a paused one is resumed. One that is already
                // running and not paused is left alone, so repeated onSelected calls do not
                // restart the spin.
                if (playStatus == Type.PlayStatus.start) {
                    // 正在播放
                    if (!rotateAnimator.isRunning() && !rotateAnimator.isPaused()) {
                        // 需要播放
                        rotateAnimator.start();
                    } else if (rotateAnimator.isPaused() && rotateAnimator.isRunning()) {
                        rotateAnimator.resume();
                    } else if (!rotateAnimator.isRunning()) {
                        rotateAnimator.start();
                    }
                } else {
                    // 暂停状态
                    if (rotateAnimator.isRunning()) {
                        // Pausing keeps the current angle, so a later resume continues from where
                        // the disc stopped.
                        rotateAnimator.pause();
                    }
                }
            } else if (mode == Type.MusicSuitMode.loading) {
                // Runs before setImageDrawable so the loading image never receives a null
                // drawable.
                initLoadingDrawable();
                maskView.setVisibility(VISIBLE);
                loadingImage.setVisibility(VISIBLE);
                loadingImage.setImageDrawable(loadingDrawable);
                if (!loadingDrawable.isRunning()) {
                    loadingDrawable.start();
                }
                if (rotateAnimator != null && rotateAnimator.isRunning()) {
                    rotateAnimator.cancel();
                }
            }
        }
    }

    /**
     * Restores the idle look: transparent frame, disc and needle visible, with no mask, overlay or
     * spinner. The rotation is cancelled, not paused, so the next spin starts at 0 degrees. The
     * loading drawable is hidden but not stopped here.
     */
    @Override
    public void onUnSelected() {
        selected = false;
        container.setBackgroundColor(Color.TRANSPARENT);
        maskView.setVisibility(GONE);
        shuffleIcon.setVisibility(GONE);
        changeText.setVisibility(GONE);
        loadingImage.setVisibility(GONE);
        backgroundImage.setVisibility(VISIBLE);
        filmImage.setVisibility(VISIBLE);
        needleImage.setVisibility(VISIBLE);
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
        }
    }

    /**
     * Reports the flag set by the selection callbacks, not the isSelect value given to bindInfo.
     */
    public boolean isItemSelected() {
        return selected;
    }
}
