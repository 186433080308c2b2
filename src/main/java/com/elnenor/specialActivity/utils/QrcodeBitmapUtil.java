/*
 * Builds QR code bitmaps with ZXing and composes them into poster images saved to disk.
 * CreateQRCode encodes text into a BitMatrix, paints it into an ARGB bitmap, then crops it to the
 * code's on bits plus a small border and scales it back to the requested size. CreateCaptrueQRCode
 * and CreateActivityQRCode each allocate a fresh canvas and draw onto it in order: a dark fill, a
 * photo sized through resizeImage, the QR bitmap, drawable resources and caption text. Utils then
 * saves the canvas bitmap, and they return its path, or null when their inputs are missing.
 * getRoundedCornerBitmap masks the user avatar into a circle for the activity poster.
 */
package com.elnenor.specialActivity.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.TypedValue;

import cn.garmevio.framework.FileCacheMgr;

import com.elnenor.image.filter;
import com.elnenor.mancamera2017.R;
import com.elnenor.utils.ResourceCompat;
import com.elnenor.utils.Utils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.ArrayList;
import java.util.Hashtable;

public class QrcodeBitmapUtil
{
	/**
	 * Uses black modules on white and catches any exception, including ZXing's WriterException,
	 * returning null instead, so callers only need a null check.
	 */
	public static Bitmap CreateQRCode(String content,int image_width)
	{
		try
		{
			return CreateQRCode(content, image_width,Color.BLACK, Color.WHITE);
		}
		catch (Exception e)
		{
		}
		return null;
	}
	
	/**
	 * Throws WriterException when ZXing cannot encode the content; both poster builders go through
	 * the non-throwing overload instead.
	 */
	public static Bitmap CreateQRCode(String content,int image_width,int qr_color,int bg_color) throws WriterException
	    {
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix bitMatrix;
        
            // M error correction and UTF-8 let non-ASCII content be encoded, and a margin of zero
            // asks ZXing for no quiet zone of its own.
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN,"0");
            // Both dimensions are image_width, so the matrix is square; ZXing scales modules up to
            // fill it and may leave leftover padding, which the crop below trims.
            bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE,
					image_width, image_width, hints);
            BitMatrix bits = bitMatrix;
            int w = bits.getRowSize();
			// Each call returns an [x, y] pair, and together they bound the printed modules.
			int [] rec = bits.getBottomRightOnBit();
			int [] rec1 = bits.getTopLeftOnBit();
			int width = bitMatrix.getWidth();
	        int height = bitMatrix.getHeight();
	        int[] pixels = new int[width * height];
			
	        for (int y = 0; y < height; y++) 
	        {
	            for (int x = 0; x < width; x++)
	            {
	                if (bitMatrix.get(x, y)) 
	                {
	                    pixels[y * width + x] = qr_color;
	                } 
	                else 
	                {
	                    pixels[y * width + x] = bg_color;
	                }
	            }
	        }

	        Bitmap bitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
	        
	        // Because the matrix is square, height equals width and serves correctly as the row
	        // stride.
	        bitmap.setPixels(pixels, 0, height, 0, 0, height, height);
			int wide1 = rec[0] - rec1[0];
			int high1 = rec[1] - rec1[1];
			// k is the border in pixels kept around the on-bit bounds when cropping.
			int k = 5;
			// Crops only when x − k and y − k stay non-negative, otherwise the uncropped bitmap is
			// returned; e.g. width 200 with on bits from (8,8) to (191,191) gives max 183, a
			// 193-pixel crop from (3,3), scaled back to 200×200.
			if(rec1[0] >= k && rec1[1] >= k) {
				int max = (wide1 <= high1) ? high1 : wide1;
				Bitmap bit = Bitmap.createBitmap(bitmap, rec1[0] - k, rec1[1] - k,
						max + k + k,max + k + k);
				// Filtering is off, so scaling uses nearest-neighbour sampling and module edges
				// stay sharp.
				bitmap = Bitmap.createScaledBitmap(bit, image_width, image_width, false);
			}
			return bitmap;
	}
	
	/**
	 * Produces a 1080×2172 image: the photo stretched into the top 1920 rows and a 252-row footer
	 * band below it with the QR code at the right and logo, wordmark and captions at the left.
	 * Returns the saved PNG path, or null if the image fails to decode or content is empty.
	 */
	public static String CreateCaptrueQRCode(Context context, String ImagePath, String content) {
		Bitmap bitmap = Utils.DecodeImage(context, ImagePath, 0, -1, 1080, 1920);
		if (bitmap != null && !TextUtils.isEmpty(content)) {
			// If CreateQRCode returns null the QR draw is skipped but the rest of the footer is
			// still drawn.
			Bitmap QRbitmap = CreateQRCode(content, 200);
			Bitmap newb1 = Bitmap.createBitmap(1080, 2172, Bitmap.Config.ARGB_8888);
			Canvas cv1 = new Canvas(newb1);
			Paint bgPaint = new Paint();
			Rect rect = new Rect(0, 0, newb1.getWidth(), newb1.getHeight());
			RectF rectF = new RectF(rect);

			bgPaint.setAntiAlias(true);
			cv1.drawARGB(0, 0, 0, 0);
			bgPaint.setColor(0xff0f0f0f);
			cv1.drawRoundRect(rectF, 0, 0, bgPaint);
			bitmap = resizeImage(bitmap, 1080, 1920);
            cv1.drawBitmap(bitmap, 0, 0, null);
			int width = cv1.getWidth();
			int height = cv1.getHeight();
			if (QRbitmap != null) {
				// Centres the code vertically in the 252-row band: a 200-pixel code lands at y =
				// 2172 − 26 − 200 = 1946, leaving 26 rows above and below, and at x = 1080 − 200 −
				// 25 = 855.
				cv1.drawBitmap(QRbitmap, width - QRbitmap.getWidth() - 25, height - (252 - QRbitmap.getHeight()) / 2 -
						QRbitmap.getHeight(), null);
			}
			// The logo is centred in the same band 36 pixels from the left; the wordmark and both
			// captions are placed from its width, so they are drawn only when it decodes.
			Bitmap mIconbitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_captrue_log);
			if (mIconbitmap != null) {
				cv1.drawBitmap(mIconbitmap, 36, height - (252 - mIconbitmap.getHeight()) / 2 -
						mIconbitmap.getHeight(), null);
				Bitmap mTextBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_mancame);
				if (mTextBitmap != null) {
					cv1.drawBitmap(mTextBitmap, mIconbitmap.getWidth() + 26 + 36, 1994, null);
					String userWord = "首款男生专属自拍APP";
					Paint paint = new Paint();
					paint.setColor(Color.parseColor("#e5e5e5"));
					paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
							13,context.getResources().getDisplayMetrics()));
					paint.setAntiAlias(true);
					cv1.drawText(userWord, 62 +  + mIconbitmap.getWidth() + mTextBitmap.getWidth() + 10, 2036, paint);
				}
				String userWord = "长按识别二维码下载";
				Paint paint = new Paint();
				paint.setColor(Color.parseColor("#808080"));
				paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						11,context.getResources().getDisplayMetrics()));
				paint.setAntiAlias(true);
				cv1.drawText(userWord, 62 + mIconbitmap.getWidth(), 2090, paint);
			}
			// A save immediately followed by restore leaves the canvas unchanged; everything is
			// already drawn into newb1.
			cv1.save( Canvas.ALL_SAVE_FLAG);
			cv1.restore();
			return Utils.SaveImgPng(context, newb1, FileCacheMgr.GetLinePath(), 100, false);
		}
		return null;
	}

	/**
	 * Builds a poster 750 pixels wide: the activity image scaled to that width keeping its aspect
	 * ratio, followed by a footer whose height userheihgt is summed first so the bitmap is
	 * allocated once. Returns the saved path, or null unless activityImg is non-null and qrcodeMsg
	 * is non-empty.
	 */
	public static String CreateActivityQRCode(Context context, Bitmap userIcon, String userName,
											  String title, Bitmap activityImg, String content,
											  String qrcodeMsg) {
		 if (activityImg != null && !TextUtils.isEmpty(qrcodeMsg)) {
			 int imageW = 750;
			 int imageH = 0;
			 int image_H = activityImg.getHeight();
			 int image_W = activityImg.getWidth();
			 // Example: a 1500×1000 image gives scale 2 and imageH 500.
			 float scale = (float)image_W / (float)750;
			 imageH = (int)((float)image_H / scale);
			 Bitmap userbitmap = resizeImage(activityImg, imageW, imageH);
			 int bitmaip_H = userbitmap.getHeight();
			 int bitmaip_W = userbitmap.getWidth();
			 // 216 is also the height of the bottom QR band that the divider and QR code are
			 // positioned against.
			 int userNameTop = 216;
			 int userheihgt = 0;
			 int margin_H = 26;
			 int margin_W = 40;
			 ArrayList<String> strArray = null;
			 // With empty content the footer height stays 0, so the QR band and divider are placed
			 // over the lower 216 rows of the photo.
			 if (!TextUtils.isEmpty(content)) {
			 	userheihgt = userNameTop;
			 	int userIconMarginTop = 2;
				int userIconHeight = 46;
				userheihgt += userIconMarginTop + userIconHeight;
			 	Paint paint = new Paint();
				float userNameSize = 36;
				// COMPLEX_UNIT_PX passes the value through unchanged, so the name row counts 36
				// pixels; the running total here is 216 + 2 + 46 + 36 + 26 = 326.
				paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, userNameSize,
						context.getResources().getDisplayMetrics()));
				int userNameHeight = (int)paint.getTextSize();
				userheihgt += userNameHeight + margin_H;


				float contentSize = 24;
				paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, contentSize,
						context.getResources().getDisplayMetrics()));
				strArray = new ArrayList<String>();
				// Content is measured only when userName is non-null; otherwise strArray stays
				// empty and no content rows are reserved.
				if (userName != null) {
					// the first line shares its row with the user name
					float userWith = 610 - paint.measureText(userName);
					// Wrapping starts only when the whole content is wider than the first row's
					// width, which is 610 minus the name's width.
					if (paint.measureText(content) > userWith) {
						boolean hasWrap = true;
						String remainStr = content;
						while (hasWrap) {
							// Greedy wrap: grows a prefix one character at a time until its width
							// reaches the limit, emits the prefix minus that character, and
							// repeats on the remainder until it fits.
							for (int i = 0; i < remainStr.length(); i++) {
								String str = remainStr.subSequence(0, i + 1).toString();
								float textWith = paint.measureText(str);
								if (textWith >= userWith) {
									String findStr = remainStr.substring(0, i);
									strArray.add(findStr);
									String restStr = remainStr.substring(i);
									// Rows after the first use the full width minus both margins,
									// 750 − 80 = 670.
									userWith = imageW - margin_W * 2;
									if (paint.measureText(restStr) > userWith) {
										remainStr = restStr;
										break;
									}
									hasWrap = false;
									strArray.add(restStr);
									break;
								}
							}
						}
					} else {
						strArray.add(content);
					}
				}

				if (strArray != null && strArray.size() > 0) {
					int contentHeight = 16;
					// Each content row adds its 24-pixel text size plus 16 spacing; two rows add
					// 80, and the final 48 brings the example total to 454.
					for (int i = 0; i < strArray.size(); i++) {
						userheihgt += (contentHeight + (int) paint.getTextSize());
					}
				}
				userheihgt += 48;
			 } else {
			 	 userheihgt = 0;
			 }
			 // Enlarges the backdrop so it covers image plus footer with the same aspect: imageH
			 // 500 and footer 454 give about 1.908, a backdrop roughly 1431 wide centred at a
			 // negative x.
			 float newScale = (float)(userheihgt  + imageH) / imageH;
			 float newImageW = newScale * imageW;
			 Bitmap newb = Bitmap.createBitmap(imageW, imageH + userheihgt, Bitmap.Config.ARGB_8888);
			 Canvas cv = new Canvas(newb);
			 Paint bgPaint = new Paint();
			 Rect rect = new Rect(0, 0, newb.getWidth(), newb.getHeight());
			 RectF rectF = new RectF(rect);
			 bgPaint.setAntiAlias(true);
			 cv.drawARGB(0, 0, 0, 0);
			 bgPaint.setColor(0xff0f0f0f);
			 cv.drawRoundRect(rectF, 0, 0, bgPaint);
			 Bitmap zoomBitmap = Bitmap.createBitmap(userbitmap);
			 // The blurred copy is tinted with the black_70 colour and drawn first as the full
			 // background; the sharp photo is then drawn over its top.
			 zoomBitmap = filter.fakeGlass(zoomBitmap, ResourceCompat.getColor(context, R.color.black_70));
			 zoomBitmap = resizeImage(zoomBitmap, (int) newImageW, imageH + userheihgt);
			 cv.drawBitmap(zoomBitmap, (imageW - newImageW) / 2.0f, 0, null);
			 cv.drawBitmap(userbitmap, 0, 0, null);
			 if (!TextUtils.isEmpty(title)) {
				 float activityNameSize = 36;
				 Paint paint = new Paint();
				 paint.setColor(Color.parseColor("#ffffffff"));
				 int userME = 88;
				 paint.setTextSize(
						 TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, activityNameSize,
								 context.getResources().getDisplayMetrics()));
				 paint.setFakeBoldText(true);
				 paint.setAntiAlias(true);
				 // The title baseline sits 88 pixels below the photo, 40 from the left.
				 cv.drawText(title, 40, bitmaip_H + userME, paint);
			 }

			 if (userIcon != null) {
				 float rect_R = 19;
				 // A 38-pixel avatar with a 19-pixel radius becomes a circle.
				 Bitmap iconMap = resizeImage(userIcon, 38, 38);
				 iconMap = getRoundedCornerBitmap(iconMap, rect_R);
				 cv.drawBitmap(iconMap, 40, bitmaip_H + 120, null);
			 }
			 if (!TextUtils.isEmpty(userName)) {
				 String userNameStr = TextUtils.isEmpty(userName) ? "" : userName;
				 float userNameSize = 24;
				 Paint paint = new Paint();
				 paint.setColor(Color.parseColor("#ffffffff"));
				 int userME = 148;
				 paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, userNameSize,
						 context.getResources().getDisplayMetrics()));
				 paint.setFakeBoldText(true);
				 paint.setAntiAlias(true);
				 // The name's baseline is 148 below the photo at x 88; the first content row
				 // continues on that baseline, starting 12 pixels after the name's width (100 −
				 // 88).
				 cv.drawText(userNameStr, 40 + 48, bitmaip_H + userME, paint);

				 if (strArray != null && strArray.size() > 0) {
					 Paint cPaint = new Paint();
					 cPaint.setColor(Color.parseColor("#ccffffff"));
					 cPaint.setTextSize(
							 TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, userNameSize,
									 context.getResources().getDisplayMetrics()));
					 cPaint.setAntiAlias(true);
					 for (int i = 0; i < strArray.size(); i ++) {
						 if (i == 0) {
							 cv.drawText(strArray.get(i), 100 + cPaint.measureText(userNameStr),
									 bitmaip_H + userME, cPaint);
						 } else {
						 	 // Later rows start at x 40 and step down by 24 + 16 = 40 pixels each,
						 	 // matching the height reserved above.
						 	 cv.drawText(strArray.get(i), 40, bitmaip_H + userME +
									 (i * (cPaint.getTextSize() + 16)), cPaint);
						 }
					 }
				 }

			 }

			 int lineToM = 30;
			 Paint paint = new Paint();
			 paint.setColor(Color.parseColor("#19ffffff"));
			 float x1 = lineToM;
			 // The divider sits 216 rows above the bottom, at the top of the QR band, and rises 2
			 // pixels across its length.
			 float y1 = imageH + userheihgt - userNameTop;
			 float x2 = imageW - lineToM;
			 float y2 = imageH + userheihgt - userNameTop - 2;
			 cv.drawLine(x1, y1, x2, y2, paint);

			 if (!TextUtils.isEmpty(qrcodeMsg)) {
			 	 //二维码
				 int qrcW = 160;
				 Bitmap QRbitmap = CreateQRCode(qrcodeMsg, qrcW);
				 if (QRbitmap != null) {
					 // Centres the 160-pixel code vertically in the 216-row band, 188 rows above
					 // the bottom, at x 40.
					 cv.drawBitmap(QRbitmap, margin_W, imageH + userheihgt - ((userNameTop -
							 QRbitmap.getHeight()) / 2 + QRbitmap.getHeight()), null);

					 Bitmap mTextBitmap = BitmapFactory.decodeResource(context.getResources(),
							 R.drawable.ic_captrue_name);
					 if (mTextBitmap != null) {
						 int markFlag = 28;
						 // The name image and caption start at x 228, right of the code; the
						 // image's top is 142 rows above the bottom and the caption's baseline 75
						 // rows above it. None of these is drawn if the QR code fails.
						 cv.drawBitmap(mTextBitmap, QRbitmap.getWidth() + margin_W +
								 markFlag, imageH + userheihgt - 142, null);
					 }
					 String userWord = "长按识别二维码 看更多有趣好玩的作品";
					 float txtSize = 22;
					 paint.setColor(Color.parseColor("#7fffffff"));
					 paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, txtSize,
							 context.getResources().getDisplayMetrics()));
					 paint.setAntiAlias(true);
					 cv.drawText(userWord, QRbitmap.getWidth() + margin_W +
							 28, imageH + userheihgt - 75, paint);
				 }
			 }



			 cv.save(Canvas.ALL_SAVE_FLAG);
			 cv.restore();
			 // Both the backdrop and the poster bitmap are recycled after saving, so only the
			 // saved path comes back.
			 String imagePath = FileCacheMgr.GetAppPath() + ".png";
			 String result = Utils.SaveImg(context, newb, imagePath, 100, false);
			 if (zoomBitmap != null) {
			 	zoomBitmap.recycle();
			 }

			 if (newb != null) {
			 	newb.recycle();
			 }

			 return result;
		}

		return null;
	}

	/**
	 * Fills an opaque rounded rectangle, then draws the source with SRC_IN so its pixels survive
	 * only inside that shape and the corners stay transparent; a new bitmap is returned.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx)
	{
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
				.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}


	/**
	 * Scales independently on each axis to exactly w×h with filtering, so aspect ratio is not
	 * kept: 1000×500 into 1080×1920 stretches height by 3.84 and width by 1.08. Null input returns
	 * null.
	 */
	public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
		Bitmap BitmapOrg = bitmap;
		if (BitmapOrg != null) {
			int width = BitmapOrg.getWidth();
			int height = BitmapOrg.getHeight();
			int newWidth = w;
			int newHeight = h;

			float scaleWidth = ((float) newWidth) / width;

			float scaleHeight = ((float) newHeight) / height;
			Matrix matrix = new Matrix();
			//矩阵的方式对图片的内容进行缩放，不带锯齿效果
			matrix.postScale(scaleWidth, scaleHeight);
			Bitmap resizedBitmap = null;

			resizedBitmap = resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width,
					height, matrix, true);

			return resizedBitmap;
		}

		return null;
	}

	private static BitMatrix deleteWhite(BitMatrix matrix) 
	 {
		  // getEnclosingRectangle gives [left, top, width, height], and the on bits inside it are
		  // copied to the origin of a matrix one pixel larger in each direction.
		  int[] rec = matrix.getEnclosingRectangle();
		  int resWidth = rec[2] + 1;
		  int resHeight = rec[3] + 1;
		  
		  BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
		  resMatrix.clear();
		  for (int i = 0; i < resWidth; i++) {
		   for (int j = 0; j < resHeight; j++) {
		    if (matrix.get(i + rec[0], j + rec[1]))
		     resMatrix.set(i, j);
		   }
		  }
		  return resMatrix;
	}

}
