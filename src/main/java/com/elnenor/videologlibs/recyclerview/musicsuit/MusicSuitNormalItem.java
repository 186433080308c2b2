/*
 * Draws a regular music-suit entry: a cover image loaded with Glide, a recommend star, a dark mask
 * with a mode icon and an optional "换一换" label, a loading ring and a download-progress ring, and a
 * scrolling name label below. bindInfo loads the cover and name, then applyItemInfo copies state,
 * mode and download progress and sets the progress-related layers. onSelected and onUnSelected
 * then override visibilities based on the stored mode, shuffleMode, state and whether the progress
 * ring is showing.
 */
package com.elnenor.videologlibs.recyclerview.musicsuit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * 音乐套装-默认 item
 */
@SuppressLint("ViewConstructor")
public class MusicSuitNormalItem extends AbsBaseItem<MusicSuitItemConfig> {

    AppCompatImageView coverImage;
    AppCompatImageView maskView;
    AppCompatImageView starImage;
    AppCompatImageView loadingImage;
    AppCompatImageView progressImage;
    AppCompatImageView modeIcon;
    AppCompatTextView  changeText;
    AppCompatTextView  nameText;
    /**
     * Copied from the bound ItemInfo; only Need_download shows the star when the entry is not
     * selected.
     */
    Type.State         state      = Type.State.Normal;
    Type.MusicSuitMode mode       = Type.MusicSuitMode.normal;
    /**
     * Set from bindInfo's isSelect argument; picks the mode icon and whether "换一换" shows while
     * selected.
     */
    boolean            shuffleMode = false;
    boolean            selected   = false;
    private CircularProgressDrawableImpl downloadProgressDrawable;
    private CircularProgressDrawableImpl loadingDrawable;

    public MusicSuitNormalItem(@NonNull Context context, MusicSuitItemConfig config) {
        super(context, config);
        // The drawables must exist before the views are built, because loadingImage and
        // progressImage get them through setImageDrawable further down; called later, both images
        // would hold null.
        initDrawables();
        FrameLayout.LayoutParams coverLp = new FrameLayout.LayoutParams(config.itemWidth, config.itemHeight);
        coverLp.gravity = Gravity.TOP | Gravity.START;
        // Every cover layer shares this card-sized frame, and z-order follows add order: cover,
        // star, mask, mode column, loading ring, then progress ring on top.
        FrameLayout cover = new FrameLayout(context);
        addView(cover, coverLp);
        coverImage = new AppCompatImageView(context);
        coverImage.setBackgroundColor(Color.parseColor("#33ffffff"));
        FrameLayout.LayoutParams imgLp = new FrameLayout.LayoutParams(config.itemWidth, config.itemHeight);
        imgLp.gravity = Gravity.CENTER;
        cover.addView(coverImage, imgLp);
        starImage = new AppCompatImageView(getContext());
        starImage.setImageResource(R.drawable.ic_recommend_star);
        FrameLayout.LayoutParams starLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        starLp.gravity = Gravity.TOP | Gravity.END;
        starLp.topMargin = DimenUtils.scaleWidth720(3);
        starLp.rightMargin = DimenUtils.scaleWidth720(3);
        cover.addView(starImage, starLp);
        maskView = new AppCompatImageView(context);
        // Black at alpha 153 of 255, about 60% opacity, dims the cover under the overlays.
        maskView.setBackgroundColor(ColorUtils.setAlphaComponent(Color.BLACK, 153));
        maskView.setVisibility(GONE);
        FrameLayout.LayoutParams maskLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        maskLp.gravity = Gravity.CENTER;
        cover.addView(maskView, maskLp);
        // 遮罩上面的模式/换一换 父容器
        LinearLayout verticalSuidLayout = new LinearLayout(getContext());
        verticalSuidLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams layoutLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutLp.gravity = Gravity.CENTER;
        cover.addView(verticalSuidLayout, layoutLp);
        modeIcon = new AppCompatImageView(context);
        LinearLayout.LayoutParams modeIconLp = new LinearLayout.LayoutParams(config.iconSize, config.iconSize);
        modeIconLp.gravity = Gravity.CENTER_HORIZONTAL;
        verticalSuidLayout.addView(modeIcon, modeIconLp);
        changeText = new AppCompatTextView(context);
        changeText.setText("换一换");
        changeText.setTextColor(Color.parseColor("#99ffffff"));
        changeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        changeText.setGravity(Gravity.CENTER);
        changeText.setVisibility(GONE);
        LinearLayout.LayoutParams changeTextLp = new LinearLayout.LayoutParams(config.itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        changeTextLp.gravity = Gravity.CENTER_HORIZONTAL;
        verticalSuidLayout.addView(changeText, changeTextLp);
        // 加载中
        loadingImage = new AppCompatImageView(context);
        loadingImage.setImageDrawable(loadingDrawable);
        loadingImage.setVisibility(GONE);
        FrameLayout.LayoutParams loadingImgLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        loadingImgLp.gravity = Gravity.CENTER;
        cover.addView(loadingImage, loadingImgLp);
        // 下载进度
        progressImage = new AppCompatImageView(context);
        progressImage.setImageDrawable(downloadProgressDrawable);
        progressImage.setVisibility(GONE);
        FrameLayout.LayoutParams progressImgLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        progressImgLp.gravity = Gravity.CENTER;
        cover.addView(progressImage, progressImgLp);
        nameText = new AppCompatTextView(context);
        nameText.setTextColor(Color.parseColor("#66ffffff"));
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        nameText.setGravity(Gravity.CENTER);
        nameText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        nameText.setSingleLine(true);
        nameText.setMarqueeRepeatLimit(-1);
        // The marquee scrolls only while the view is selected, and a repeat limit of -1 loops it
        // forever.
        nameText.setSelected(true);
        FrameLayout.LayoutParams textLp = new FrameLayout.LayoutParams(config.itemWidth, config.textHeight);
        textLp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // Offsetting by itemHeight puts the label right under the card.
        textLp.topMargin = config.itemHeight;
        addView(nameText, textLp);
    }

    private boolean isNeedDownload() {
        return state == Type.State.Need_download;
    }

    // 根据 shuffleMode 更新模式图标
    private void updateModeIcon() {
        if (shuffleMode) {
            modeIcon.setImageResource(R.drawable.ic_musicsuit_random);
        } else {
            modeIcon.setImageResource(R.drawable.ic_filter_original_sel);
        }
    }

    @SuppressLint("CheckResult")
    public void bindInfo(AbsAdapter.ItemInfo itemInfo, int subConfigLength, boolean isSelect) {
        this.shuffleMode = isSelect;
        if (itemInfo instanceof MusicSuitAdapter.ItemInfo) {
            MusicSuitAdapter.ItemInfo info = (MusicSuitAdapter.ItemInfo) itemInfo;
            if (info.m_logo instanceof String) {
                RequestOptions options = new RequestOptions()
                        .skipMemoryCache(true)
                        .priority(Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                Glide.with(coverImage.getContext())
                        .load((String) info.m_logo)
                        .apply(options)
                        .into(coverImage);
            } else if (info.m_logo instanceof Integer) {
                RequestOptions options = new RequestOptions()
                        .skipMemoryCache(true)
                        .priority(Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                Glide.with(coverImage.getContext())
                        .load((Integer) info.m_logo)
                        .apply(options)
                        .into(coverImage);
            }
            nameText.setText(TextUtils.isEmpty(info.m_name) ? "" : info.m_name);
            applyItemInfo(info);
        }
    }

    /**
     * Builds the two rings once per view. The progress ring draws a white arc over a filled white
     * ring at alpha 76 (about 30%) with round caps. The loading ring is an unfilled translucent
     * white arc. Both have a 35-unit radius scaled by DimenUtils.scaleWidth720, a 3 dp stroke and
     * start at 12 o'clock.
     */
    private void initDrawables() {
        downloadProgressDrawable = new CircularProgressDrawableImpl(getContext());
        //为true时-结尾两个点是圆头，false是平头
        downloadProgressDrawable.setRoundEnds(false);
        //进度条的半径
        downloadProgressDrawable.setRadius(DimenUtils.scaleWidth720(35));
        //进度条的宽度
        downloadProgressDrawable.setStrokeWidth(config.convertDimension(getResources().getDisplayMetrics(), 3));
        //画笔风格
        downloadProgressDrawable.setStrokeCap(Paint.Cap.ROUND);
        //进度开始渐变色
        downloadProgressDrawable.setGradientColors(new int[]{Color.WHITE});
        //运动旋转角度，默认-90度是12点方向
        downloadProgressDrawable.setStartAngle(-90f);
        //位移量,负数则背景半径会变大
        downloadProgressDrawable.setBackgroundOffset(1);
        //背景是否填充
        downloadProgressDrawable.setFillBackground(true);
        // Round caps and a 3 dp width for the background ring, matching the progress stroke.
        downloadProgressDrawable.setBackgroundCap(Paint.Cap.ROUND);
        downloadProgressDrawable.setBackgroundStrokeWidth((float) config.convertDimension(getResources().getDisplayMetrics(), 3));
        //填充的背景颜色，如果背景不填充，可以不设置
        downloadProgressDrawable.setBackgroundColor(ColorUtils.setAlphaComponent(Color.WHITE, 76));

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

    @Override
    public void onClick() {

    }

    @Override
    public void SetData(AbsAdapter.ItemInfo obj, int position) {

    }

    @Override
    public void onSelected() {
        selected = true;
        setStarVisible(false);
        progressImage.setVisibility(GONE);
        if (mode == Type.MusicSuitMode.loading) {
            modeIcon.setVisibility(View.GONE);
            changeText.setVisibility(View.GONE);
            loadingImage.setVisibility(VISIBLE);
            if (!loadingDrawable.isRunning()) {
                loadingDrawable.start();
            }
        } else if (mode == Type.MusicSuitMode.normal) {
            updateModeIcon();
            modeIcon.setVisibility(View.VISIBLE);
            loadingImage.setVisibility(GONE);
            changeText.setVisibility(shuffleMode ? VISIBLE : GONE);
            if (loadingDrawable.isRunning()) {
                loadingDrawable.stop();
            }
        }
        maskView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUnSelected() {
        selected = false;
        if (progressImage.getVisibility() == VISIBLE) {
            // 有下载进度显示, 则保持遮罩层显示
            maskView.setVisibility(View.VISIBLE);
            setStarVisible(false);
        } else {
            setStarVisible(isNeedDownload());
            maskView.setVisibility(View.GONE);
        }
        changeText.setVisibility(GONE);
        modeIcon.setVisibility(View.GONE);
        loadingImage.setVisibility(GONE);
    }

    /**
     * Progress 1–100 counts as downloading. For example, 45 becomes 0.45f and is drawn as an arc
     * from 0 to 0.45, with the ring and mask shown and the mode icon and label hidden. Any other
     * value, including 0, negatives and values above 100, hides the ring and shows the mode icon
     * and mask. The later selection callback then overrides these visibilities.
     */
    private void applyItemInfo(MusicSuitAdapter.ItemInfo info) {
        // 刷新状态
        state = info.getState();
        mode = info.getMode();
        int progress = info.getProgress();
        if (progress > 0 && progress <= 100) {
            // 有下载进度
            float progressF = progress * 1.0f / 100f;
            downloadProgressDrawable.setProgress(0f, progressF);
            changeText.setVisibility(GONE);
            modeIcon.setVisibility(GONE);
            progressImage.setVisibility(VISIBLE);
            maskView.setVisibility(View.VISIBLE);
        } else {
            // 重置
            progressImage.setVisibility(GONE);
            modeIcon.setVisibility(View.VISIBLE);
            maskView.setVisibility(View.VISIBLE);
        }
    }

    private void setStarVisible(boolean visible) {
        starImage.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Reports the flag set by the selection callbacks, not the isSelect value given to bindInfo.
     */
    public boolean isItemSelected() {
        return selected;
    }
}
