/*
 * Displays one slot of the album strip as a rounded tile. A slot with media shows a thumbnail with
 * its 1-based index and, for a video, its duration, while an empty slot shows a numbered
 * placeholder. Children are stacked in the order they are added, so the thumbnail sits at the
 * bottom and the selection frame on top. SetData resets every visibility it touches, so a reused
 * view never carries state over from an earlier position.
 */
package com.elnenor.videologlibs.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseItem;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.videoalbumlibs.album.BaseRhythmAdapter;
import com.elnenor.videoalbumlibs.album.TimeFormatter;
import com.elnenor.videologlibs.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

class VLogItem extends BaseItem {

    private final TextView placeholderText;
    private final ImageView thumbnailView;
    private final TextView indexView;
    private final TextView durationView;
    private final FrameView frameView;
    public View maskView;
    protected int cornerRadius;
    private BaseRhythmAdapter.ItemInfo itemInfo;

    public VLogItem(@NonNull Context context) {
        super(context);

        // One radius is shared by the background, the selection frame and the thumbnail crop so
        // that their corners line up.
        cornerRadius = ShareData.PxToDpi_xhdpi(6);
        // Faint translucent white tile that shows through while the thumbnail is hidden.
        setBackground(new RoundRectDrawable(0x1affffff, cornerRadius));

        thumbnailView = new ImageView(getContext());
        thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbnailView, new FrameLayout.LayoutParams(-1, -1));

        maskView = new ImageView(getContext());
        // Translucent dark overlay over the thumbnail that starts hidden.
        maskView.setVisibility(GONE);
        maskView.setBackgroundColor(0xff1a191a);
        maskView.setAlpha(0.15f);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        addView(maskView, layoutParams);

        indexView = new TextView(getContext());
        indexView.setVisibility(GONE);
        indexView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        indexView.setTextColor(0xffffffff);
        FrameLayout.LayoutParams indexLP = new FrameLayout.LayoutParams(-2, -2);
        indexLP.topMargin = ShareData.PxToDpi_xhdpi(2);
        indexLP.leftMargin = ShareData.PxToDpi_xhdpi(7);
        addView(indexView, indexLP);

        durationView = new TextView(getContext());
        durationView.setVisibility(GONE);
        // The single-argument setTextSize is used here, so 12 is in scaled pixels, unlike the dip
        // sizes of the other labels.
        durationView.setTextSize(12);
        durationView.setTextColor(0xffffffff);
        FrameLayout.LayoutParams durationLP = new FrameLayout.LayoutParams(-2, -2);
        durationLP.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        durationLP.rightMargin = ShareData.PxToDpi_xhdpi(7);
        durationLP.bottomMargin = ShareData.PxToDpi_xhdpi(2);
        addView(durationView, durationLP);

        placeholderText = new TextView(getContext());
        placeholderText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        placeholderText.setTextColor(0x66ffffff);
        FrameLayout.LayoutParams texLp = new FrameLayout.LayoutParams(-2, -2);
        texLp.gravity = Gravity.CENTER;
        addView(placeholderText, texLp);


        // Added last so the selection border is drawn over every other child.
        frameView = new FrameView(getContext());
        frameView.setStrokeW(ShareData.PxToDpi_xhdpi(3));
        frameView.setColor(0xffdcb86e);
        frameView.setRoundR(cornerRadius);
        addView(frameView, new FrameLayout.LayoutParams(-1, -1));
    }

    @Override
    public void SetData(AbsAdapter.ItemInfo info, int position) {
        this.itemInfo = ((BaseRhythmAdapter.ItemInfo) info);
        if (itemInfo.getPath() != null) {
            Glide.with(getContext())
                    .load(itemInfo.getPath())
                    .transform(new RoundCropTransform(getContext(), cornerRadius))
                    .into(thumbnailView);
        } else {
            // Clears any bitmap left from an earlier binding of this reused view.
            thumbnailView.setImageBitmap(null);
        }
        // Positions are 0-based, so position 0 shows as 1 in both the placeholder and the index
        // label.
        placeholderText.setText(getContext().getString(R.string.album_num, position + 1));
        indexView.setText((position + 1) + "");
        // Hidden up front so that a reused view that last showed a video does not keep its
        // duration when it is bound to a photo.
        durationView.setVisibility(GONE);
        BaseRhythmAdapter.MediaInfo mediaInfo = itemInfo.getMedia();
        // A slot with media shows the thumbnail and the index. An empty slot shows only the
        // placeholder text.
        if (mediaInfo != null) {
            placeholderText.setVisibility(GONE);
            indexView.setVisibility(VISIBLE);
            if (mediaInfo.isVideo()) {
                durationView.setVisibility(VISIBLE);
                durationView.setText(TimeFormatter.formatDuration(mediaInfo.getDuration()));
            }
            thumbnailView.setVisibility(VISIBLE);
        } else {
            placeholderText.setVisibility(VISIBLE);
            indexView.setVisibility(GONE);
            durationView.setVisibility(GONE);
            thumbnailView.setVisibility(GONE);
        }
    }

    @Override
    public void onSelected() {
        frameView.setVisibility(VISIBLE);
    }

    @Override
    public void onUnSelected() {
        frameView.setVisibility(GONE);
    }

    @Override
    public void onClick() {

    }

    /**
     * Glide transformation that center-crops the loaded bitmap to the target size and clips it to
     * a rounded rectangle of the given radius.
     */
    static class RoundCropTransform extends BitmapTransformation {

        private int radius;

        public RoundCropTransform(Context context, int radius) {
            this.radius = radius;
        }

        // Center-crops the bitmap into a (rounded) rectangle of the requested size
        private Bitmap cropToFill(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // Returns null for a missing or empty source or a non-positive target size, because no
            // scale ratio can be computed in those cases.
            if (toTransform != null && toTransform.getWidth() > 0 && toTransform.getHeight() > 0 && outWidth > 0 && outHeight > 0) {
                Bitmap result = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
                if (result == null) {
                    // Falls back to a new bitmap when the pool returns none.
                    result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
                }

                Canvas canvas = new Canvas(result);

                Paint paint = new Paint();
                paint.setColor(Color.WHITE);
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                paint.setStyle(Paint.Style.FILL);
                if (radius > 0) {
                    // The white shape only marks which pixels to keep. With SRC_IN below, the
                    // bitmap lands only where this shape has alpha, so the corners stay
                    // transparent.
                    canvas.drawRoundRect(new RectF(0, 0, outWidth, outHeight), radius, radius, paint);
                } else {
                    canvas.drawRect(0, 0, outWidth, outHeight, paint);
                }


                // Drops the white color and fill style so that the bitmap draw uses only the
                // transfer mode and filtering.
                paint.reset();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));


                Matrix matrix = new Matrix();
                float scale = (float) outWidth / toTransform.getWidth();
                float scale2 = (float) outHeight / toTransform.getHeight();
                // Takes the larger ratio so the image covers the whole target and the excess is
                // cropped. For a 200x100 source into 150x150, the ratios are 0.75 and 1.5, so 1.5
                // is used. The source is centered at offset (-25, 25), then scaled about (75, 75)
                // to 300x150, spanning x from -75 to 225, so 75 pixels are cut from each side.
                scale = scale > scale2 ? scale : scale2;
                matrix.postTranslate((outWidth - toTransform.getWidth()) / 2f, (outHeight - toTransform.getHeight()) / 2f);
                matrix.postScale(scale, scale, outWidth / 2f, outHeight / 2f);
                canvas.drawBitmap(toTransform, matrix, paint);
                return result;
            } else {
                return null;
            }

        }


        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return cropToFill(pool, toTransform, outWidth, outHeight);
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

        }
    }
}
