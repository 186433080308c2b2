package cn.garmevio.tianutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Image files (JPEG, PNG and the app's raw FASTBMP: "FASTBMP\0", height and width as little-endian
 * ints, then the ARGB pixels) and small image sums. The Write methods return 0 on success.
 */
public class ImageUtils
{
	private static final byte[] FAST_HEAD = {'F', 'A', 'S', 'T', 'B', 'M', 'P', 0};

	public static int WriteJpg(Bitmap bmp, int quality, String path)
	{
		return write(bmp, Bitmap.CompressFormat.JPEG, quality, path);
	}

	public static int WritePng(Bitmap bmp, int quality, String path)
	{
		return write(bmp, Bitmap.CompressFormat.PNG, quality, path);
	}

	private static int write(Bitmap bmp, Bitmap.CompressFormat format, int quality, String path)
	{
		if(bmp == null || path == null) return -1;
		File parent = new File(path).getParentFile();
		if(parent != null) parent.mkdirs();
		try(OutputStream out = new BufferedOutputStream(new FileOutputStream(path)))
		{
			return bmp.compress(format, Math.max(0, Math.min(100, quality)), out) ? 0 : -1;
		}
		catch(IOException e)
		{
			return -1;
		}
	}

	/** Writes the bitmap's pixels as they are (quality is not used). */
	public static int WriteFastBmp(Bitmap bmp, int quality, String path)
	{
		if(bmp == null || path == null) return -1;
		int w = bmp.getWidth(), h = bmp.getHeight();
		int[] px = new int[w * h];
		bmp.getPixels(px, 0, w, 0, 0, w, h);
		try(OutputStream out = new BufferedOutputStream(new FileOutputStream(path)))
		{
			out.write(FAST_HEAD);
			writeInt(out, h);
			writeInt(out, w);
			for(int p : px) writeInt(out, p);
			return 0;
		}
		catch(IOException e)
		{
			return -1;
		}
	}

	private static void writeInt(OutputStream out, int v) throws IOException
	{
		out.write(v);
		out.write(v >>> 8);
		out.write(v >>> 16);
		out.write(v >>> 24);
	}

	private static int readInt(InputStream in) throws IOException
	{
		int a = in.read(), b = in.read(), c = in.read(), d = in.read();
		if((a | b | c | d) < 0) throw new IOException("end of file");
		return a | (b << 8) | (c << 16) | (d << 24);
	}

	/** 1 when the file is a FASTBMP, else 0. */
	public static int CheckIfFastBmp(String path)
	{
		byte[] head = head(path, FAST_HEAD.length);
		if(head == null) return 0;
		for(int i = 0; i < FAST_HEAD.length; i++) if(head[i] != FAST_HEAD[i]) return 0;
		return 1;
	}

	/** 1 when the file is a JPEG, else 0. */
	public static int CheckIfJpg(String path)
	{
		byte[] head = head(path, 3);
		return head != null && (head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xd8 && (head[2] & 0xff) == 0xff ? 1 : 0;
	}

	private static byte[] head(String path, int n)
	{
		if(path == null) return null;
		try(InputStream in = new FileInputStream(path))
		{
			byte[] b = new byte[n];
			return new DataInputStream(in).read(b) == n ? b : null;
		}
		catch(IOException e)
		{
			return null;
		}
	}

	/** A FASTBMP file, every sampleSize-th pixel each way; null when it cannot be read. */
	public static Bitmap ReadFastBmp(String path, int sampleSize)
	{
		if(CheckIfFastBmp(path) == 0) return null;
		int s = Math.max(1, sampleSize);
		try(InputStream in = new BufferedInputStream(new FileInputStream(path)))
		{
			in.skip(FAST_HEAD.length);
			int h = readInt(in), w = readInt(in);
			int ow = Math.max(1, w / s), oh = Math.max(1, h / s);
			int[] px = new int[ow * oh];
			for(int y = 0; y < h; y++)
			{
				for(int x = 0; x < w; x++)
				{
					int p = readInt(in);
					if(y % s == 0 && x % s == 0 && y / s < oh && x / s < ow) px[(y / s) * ow + x / s] = p;
				}
			}
			return Bitmap.createBitmap(px, ow, oh, Bitmap.Config.ARGB_8888);
		}
		catch(IOException e)
		{
			return null;
		}
	}

	public static Bitmap ReadJpg(String path, int sampleSize)
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = Math.max(1, sampleSize);
		return BitmapFactory.decodeFile(path, opts);
	}

	/** The distance of a point from the origin. */
	public static float Spacing(float dx, float dy)
	{
		return (float)Math.sqrt(dx * dx + dy * dy);
	}

	/** The index of the ratio in list nearest to ratio (-1 for an empty list). */
	public static int GetScale(float ratio, List<Float> list)
	{
		int best = -1;
		float diff = Float.MAX_VALUE;
		for(int i = 0; list != null && i < list.size(); i++)
		{
			float d = Math.abs(list.get(i) - ratio);
			if(d < diff)
			{
				diff = d;
				best = i;
			}
		}
		return best;
	}

	/** A w x h rounded rectangle of one colour. */
	public static Bitmap MakeColorRoundBmp(int color, int w, int h, float radius)
	{
		Bitmap out = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(color);
		new Canvas(out).drawRoundRect(new RectF(0, 0, w, h), radius, radius, p);
		return out;
	}

	/** A video frame scaled to fit inside w x h (itself when no size is asked). */
	public static Bitmap scaleVideoFrameBitmap(String videoPath, Bitmap frame, int w, int h)
	{
		if(frame == null || w <= 0 || h <= 0) return frame;
		return MakeBmp.CreateBitmap(frame, w, h, -1f, 0, Bitmap.Config.ARGB_8888);
	}
}
