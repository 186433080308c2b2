/*
 * Draws the current image as a center-cropped circle with an optional ring border. Each image
 * setter turns its input into a Bitmap. updateShader then rebuilds a clamped BitmapShader and the
 * image and border radii from the view size, and updateMatrix scales and centers the bitmap inside
 * drawableRect. onDraw only paints two circles with the prepared paints. ready and pendingSetup
 * hold that setup back for setters that run before the constructor finishes, and the scale type is
 * fixed to CENTER_CROP.
 */
package com.elnenor.datingwalletlib.certification.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.elnenor.datingwalletlib.R;

public class CircleImageView extends AppCompatImageView {
    private static final String TAG = CircleImageView.class.getSimpleName();
    /**
     * When true the image fills the whole view and the border is drawn over its edge; when false
     * the image is inset by borderWidth so the ring sits outside it.
     */
    private boolean borderOverlay;

    /**
     * ARGB_8888 keeps an alpha channel, so transparent parts of converted drawables stay
     * transparent.
     */
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    private static final ScaleType SCALE_TYPE = ScaleType.CENTER_CROP;

    private int borderColor = Color.BLACK;
    private int borderWidth = 0;

    // The bitmap that we're going to draw
    private Bitmap bitmap;

    // Objects used to draw
    private BitmapShader shader;
    private final Paint imagePaint;
    private final Paint borderPaint;
    private final Matrix shaderMatrix;
    private final RectF drawableRect;
    private final RectF bounds;
    private int bitmapHeight;
    private int bitmapWidth;

    // ViewSize
    private float imageRadius;
    private float borderRadius;

    private ColorFilter colorFilter;


    /**
     * ready turns true only in init() at the end of the constructor; until then updateShader just
     * sets pendingSetup, because a setter reached from the super constructor would run before the
     * paints and rects exist.
     */
    private boolean ready;
    private boolean pendingSetup;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shaderMatrix = new Matrix();
        drawableRect = new RectF();
        bounds = new RectF();
        initAttributes(context, attrs);
    }


    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        // A border width of 0 makes onDraw skip the border circle entirely.
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
        borderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
        borderOverlay = a.getBoolean(R.styleable.CircleImageView_border_overlay, false);
        a.recycle();
        init();
    }

    private void init() {
        // Goes to super because the overridden setScaleType below never forwards to the parent.
        super.setScaleType(SCALE_TYPE);
        ready = true;
        if (pendingSetup) {
            updateShader();
            pendingSetup = false;
        }
    }

    private void updateShader() {
        // Defer setup until the view has finished its own initialisation
        if (!ready) {
            pendingSetup = true;
            return;
        }
        if (bitmap == null) {
            return;
        }
        // CLAMP only matters at the bitmap's edges; the center-crop matrix keeps the scaled bitmap
        // covering drawableRect, so the circle never samples past it.
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        imagePaint.setShader(shader);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setStyle(Paint.Style.STROKE);
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        bounds.set(0, 0, getWidth(), getHeight());
        // Example: a 100x100 view with borderWidth 4 gives borderRadius (100-4)/2 = 48, so the 4px
        // stroke centered on it spans radius 46 to 50 and stays inside the view.
        borderRadius = Math.min((bounds.width() - borderWidth) / 2, (bounds.height() - borderWidth) / 2);
        drawableRect.set(bounds);
        if (!borderOverlay) {
            // Insets both sides, so the same view gives a 92x92 rect and imageRadius 46, meeting
            // the stroke's inner edge; with overlay the rect stays 100x100 and imageRadius is 50.
            drawableRect.inset(borderWidth, borderWidth);
        }
        imageRadius = Math.min(drawableRect.width() / 2, drawableRect.height() / 2);
        updateMatrix();
        postInvalidate();
    }

    private void updateMatrix() {
        float scale;
        float dx;
        float dy = 0;
        shaderMatrix.set(null);
        // Center-crop the bitmap into the drawable rect
        if (bitmapWidth * drawableRect.height() > drawableRect.width() * bitmapHeight) {
            scale = drawableRect.height() / bitmapHeight;
            dx = (drawableRect.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = drawableRect.width() / bitmapWidth;
            dy = (drawableRect.height() - bitmapHeight * scale) * 0.5f;
            dx = 0;
        }
        shaderMatrix.setScale(scale, scale);
        // Offsets are cast to int after adding 0.5, then moved to the rect's top-left; in the
        // example dx -46 becomes -45, and adding left 4 gives a translation of -41.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + drawableRect.left, (int) (dy + 0.5f) + drawableRect.top);
        shader.setLocalMatrix(shaderMatrix);
    }

    @Override
    public ScaleType getScaleType() {
        return SCALE_TYPE;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }
        // Both circles share the view center; the image circle paints through the shader, so
        // nothing of the bitmap shows outside imageRadius.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, imageRadius, imagePaint);
        if (borderWidth != 0) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint);
        }
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        // Only true is rejected; false is accepted but never passed on to the parent.
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Compares by reference, so passing the same filter object again does nothing. The filter
        // is set on imagePaint only, so the border color is unaffected.
        if (cf == colorFilter) {
            return;
        }
        colorFilter = cf;
        imagePaint.setColorFilter(colorFilter);
        postInvalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // The parent is updated first so getDrawable() and the null check in onDraw see the new
        // image.
        super.setImageBitmap(bm);
        bitmap = bm;
        updateShader();
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = drawableToBitmap(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        // The parent resolves the resource; the resulting drawable is read back and converted.
        super.setImageResource(resId);
        bitmap = drawableToBitmap(getDrawable());
        updateShader();
    }

    @Override
    public void setImageURI(@Nullable Uri uri) {
        super.setImageURI(uri);
        bitmap = drawableToBitmap(getDrawable());
        updateShader();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // CENTER_CROP is accepted silently without calling the parent; any other type throws.
        if (scaleType != SCALE_TYPE){
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.",scaleType));
        }
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        try {
            Bitmap bitmap;
            // Color drawables and drawables without a positive intrinsic size are rendered into a
            // 2x2 bitmap, which the center-crop matrix then stretches across the circle.
            if (drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                bitmap = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            Log.i(TAG, "getBitmapFromDrawable: "+canvas.getWidth() + "  canvas  "+":"+canvas.getHeight() );
            Log.i(TAG, "getBitmapFromDrawable: "+bitmap.getWidth() + "  bitmap  "+":"+bitmap.getHeight() );
            drawable.draw(canvas);
            return bitmap;
        }catch (OutOfMemoryError e){
            return null;
        }
    }
}
