/*
 * An ImageView that loads a picture from a drawable resource id or a file path and cuts two
 * triangles out of it before showing it. The top triangle runs along the top edge and slopes down
 * to a tenth of the height on the left. The bottom triangle runs along the bottom edge and rises
 * to nine tenths of the height on the right. Together they give the image slanted top and bottom
 * edges. cropHypotenuse draws into a new ARGB bitmap and recycles the decoded input.
 */
package com.elnenor.home.customview.CamBanner_3_3_2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class HypotenuseImageView extends ImageView {

    public HypotenuseImageView(Context context) {
        super(context);
        this.setScaleType(ScaleType.FIT_CENTER);
    }

    private Bitmap cropHypotenuse(Bitmap bitmap){
        Bitmap output = null;
        if (bitmap == null)
            return null;
        int h = bitmap.getHeight();
        int w = bitmap.getWidth();

        output = Bitmap.createBitmap(w,h,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));

        Paint paint = new Paint();
        Rect src = new Rect(0,0,w,h);
        Rect des = new Rect(0,0,w,h);
        canvas.drawBitmap(bitmap,src,des,paint);

        paint.reset();
        // XOR with the default opaque paint turns opaque pixels under each triangle fully
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        Path path = new Path();
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(w, 0);
        // The top cut's left end sits at a tenth of the height; for h = 200 that is y = 20.
        path.lineTo(0, h/10f);
        path.close();
        canvas.drawPath(path, paint);

        path.reset();
        path.moveTo(0, h);
        path.lineTo(w, h);
        path.lineTo(w, h/10f*9);
        path.close();
        canvas.drawPath(path, paint);

        // The decoded input is recycled here, so only the returned copy may be used afterwards.
        bitmap.recycle();
        return output;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setPicSrc(Object object){
        Bitmap bitmap = null;
        // Null and any type other than Integer or String leave the current image unchanged; a
        // failed decode yields null, which clears the image.
        if (object == null){
            return;
        }
        if (object instanceof  Integer){
            bitmap = BitmapFactory.decodeResource(getResources(),((Integer)object).intValue());
            setImageBitmap(cropHypotenuse(bitmap));
        }else if (object instanceof String){
            bitmap = BitmapFactory.decodeFile((String)object);
            setImageBitmap(cropHypotenuse(bitmap));
        }
    }


}
