/*
 * Finds faces in Android bitmaps and returns PocoFaceInfo results or landmark arrays, using a
 * native rectangle detector (facedetectNative) together with one shared UlsMultiTracker.
 * preReadandWriteXML must run first. It initialises native image processing, which sets the NEON
 * flag the tracker path depends on, and it starts a worker thread that writes the model file,
 * initialises the native detector and sets bIsXMLPrepared. Each public detection call runs
 * initDetector, which creates and activates the tracker lazily and only while isULSeeSdkValid
 * holds, and it scales large bitmaps down to a 720-pixel short side. Detection first seeds the
 * tracker with native rectangles and then falls back to the tracker's own face search; all of this
 * state is static and shared by the singleton.
 */
package cn.garmevio.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.os.Build;

import com.elnenor.image.PocoFileMngr;
import com.uls.multifacetrackerlib.UlsMultiTracker;
import com.uls.multifacetrackerlib.UlsTrackerMode;

import java.nio.ByteBuffer;
import java.util.Date;

public class PocoDetector
{
	/**
	 * Caps the face count: it sizes the native result buffer at 5 floats per face, is passed to
	 * the tracker constructor, and bounds every resetTracker loop.
	 */
	private int MAX_FACE_NUM = 5;
	/**
	 * 初始化设定静态变量：1: 已经初始化ok；-1 :未初始化或初始化失败，不可用
	 */
	static public int bIsXMLPrepared = -1;
	/**
	 * Holds the value returned by facedetectNative.InitImgPro. isULSeeSdkValid requires it to
	 * equal 1, so until preReadandWriteXML has run it stays 0 and the tracker path is disabled.
	 */
	private static int gHaveNeon = 0;
	/**
	 * 模型文件路径
	 */
	private static String[] MODELPATH = null;

	/*
	 * ulsee 在线检测算法的SDK 对象的构建
	 */
	private static UlsMultiTracker mULSdetector = null;

	/*
	 * 是否成功得激活了在线检测的SDK
	 */
	private static boolean mbActivated = false;
	/**
	 * 帮助判断UlSee是否初始化成功，如果已经初始化成功，就不再进行初始化,true 已经初始化成功
	 */
	private static boolean initUlseeSuccess = false;

	/*
	 * poco 在线检测算法的authrity
	 */
	private static final String ACTIVATION_KEY = "YOUR_ULSEE_ACTIVATION_KEY";

	/*
	 * 初始化变量赋值为不支持任何算法
	 */
	private static DetectMethod mDetectMethod = DetectMethod.NONE_DETECTOR;

	/*
	 * 在线检测失效日期（毫秒）
	 */
	private static final long ULSEE_DEAD_LINE = 1528387200000L;

	/**
	 * These are the values the worker thread writes into bIsXMLPrepared. FLAG_FAIL equals the
	 * initial -1, so a failed preparation looks the same as an unprepared one.
	 */
	private static final int		FLAG_SUC = 1;
	private static final int		FLAG_FAIL = -1;

	private PocoDetector() {}

	/**
	 * With the holder idiom the instance is built the first time getInstance touches this class,
	 * and JVM class initialisation guards it across threads.
	 */
	private static class FaceDetectorHolder
	{
		public static PocoDetector instance = new PocoDetector();
	}

	public static PocoDetector getInstance()
	{
		return FaceDetectorHolder.instance;
	}

	/**
	 * Runs off the calling thread and publishes its outcome only through the static MODELPATH and
	 * bIsXMLPrepared. The native detector is ready only after this sets FLAG_SUC.
	 */
	private static class WriteXmlThread implements Runnable{
		private Context context;
		private String AppSDCardFolderName;
		public WriteXmlThread(Context _context, String _AppSDCardFolderName){
			context = _context;
			AppSDCardFolderName = _AppSDCardFolderName;
		}
		public void run(){
			MODELPATH = PocoFileMngr.writeFaceRecognitionXML(context);
			// Init receives only MODELPATH[0], so exactly one path is accepted; null, an empty
			// array or several paths all mark preparation as failed.
			if (MODELPATH == null || MODELPATH.length != 1)
			{
				bIsXMLPrepared = FLAG_FAIL;
			}
			else
			{
				Boolean isInitSuccess = facedetectNative.Init(MODELPATH[0]);	// 训练模型文件的初始化
				if (isInitSuccess) {
					bIsXMLPrepared = FLAG_SUC;
				} else {
					bIsXMLPrepared = FLAG_FAIL;
				}
			}
		}
	}

	/**
	 * 初始化图像增强算法，并在后台线程写出模型文件、初始化检测模型
	 * @param context
	 * @param AppSDCardFolderName
	 */
	public synchronized static void preReadandWriteXML(final Context context, final String AppSDCardFolderName)
	{
		// Runs on every call, even after the models are prepared, so gHaveNeon is refreshed each
		// time.
		gHaveNeon = facedetectNative.InitImgPro();	// 关键位置说明：图像增强算法的初始化

		// A worker starts only in the -1 state. After a success (1) later calls skip it, while a
		// failure sets -1 again, so the next call retries preparation.
		if (-1 == bIsXMLPrepared)	// 第一次预读取模型放入虚拟空间, 进入时: bIsXMLPrepared为-1
		{
			Thread xmlThread = new Thread(new WriteXmlThread(context, AppSDCardFolderName));
			xmlThread.start();
		}
	}

	/*
	 * 帮助判断默认检测方式：如果在线SDK ulsee 还在有效期时候优先采用，但是SDK 版本大于4.3，
	 */
	public static boolean detectFaceSdkIsValid(Date curDate)
	{
		return isULSeeSdkValid(curDate);
	}

	/**
	 * Returns false for a null date without reading it. Otherwise it compares the epoch
	 * milliseconds against ULSEE_DEAD_LINE, and the API-level and NEON checks must also pass.
	 */
	public static boolean isULSeeSdkValid(Date curDate)
	{
		/**
		 * 仅在有效期内、Android 4.3(API 18)以上且支持NEON 的机器上可用
		 */
		return curDate != null && curDate.getTime() < ULSEE_DEAD_LINE
				&& android.os.Build.VERSION.SDK_INT >= 18 && gHaveNeon == 1;
	}

	/*
	 * 返回在线SDK 失效时间的秒数
	 */
	public static long ULSeeSdkOutOfDate()
	{
		// Integer division truncates any leftover milliseconds.
		return ULSEE_DEAD_LINE / 1000;
	}

	/**
	 * 初始化 ULSee 算法检测的context 对象
	 *
	 * @param mContext
	 */
	private void initDetector(Context mContext)
	{
		// Validity is re-checked on every call, so mDetectMethod can fall back to NONE_DETECTOR
		// even when a tracker instance already exists.
		if(isULSeeSdkValid(new Date()))
		{
			// Creation is tried only while no tracker exists. If the constructor throws,
			// mULSdetector stays null and the next call tries again.
			if (mULSdetector == null && (!initUlseeSuccess))
			{
				try
				{
					mULSdetector = new UlsMultiTracker(mContext, MAX_FACE_NUM, UlsMultiTracker.UlsTrackerInterfaceType.NV21_BYTEARRAY);	// 创建ULSee库的实例
				}
				catch (RuntimeException e)
				{
					e.printStackTrace();
				}

				if (mULSdetector != null)
				{
					mULSdetector.setTrackMode(UlsTrackerMode.TRACK_FACE_AND_POSE);
					// The result is kept in mbActivated, and both doULSee methods skip all
					// detection when it is false. The tracker's initialise is called only after a
					// successful activation.
					mbActivated = mULSdetector.activate(ACTIVATION_KEY);
					if (!mbActivated)
					{
						System.out.println("Activation key failed.");
						initUlseeSuccess = false;
					}else{
						mULSdetector.initialise();
						System.out.println("Activation key success.");
						initUlseeSuccess = true;
					}
					
					// This configuration runs whether or not activation succeeded. The 0.35/0.20
					// thresholds are the baseline that the findFacesAndAdd fallback later
					// restores.
					mULSdetector.setTrackerConfidenceThreshold(0.35f, 0.20f);
					mULSdetector.setHighPrecision(true);
					mULSdetector.setSticky(true);
					mULSdetector.setScaleDownFactor(1);
				}
			}
			// This is set even if construction failed, which is why callers also check
			// mULSdetector for null.
			mDetectMethod = DetectMethod.ULS_DETECTOR;
		}
		else
		{
			mDetectMethod = DetectMethod.NONE_DETECTOR;
		}
	}

	/**
	 * 注释：表明此函数采用最新的适用多人场景的人脸检测算法
	 *
	 * @param destBmp
	 * @return
	 */
	private int[][] detectFaceRectMulti_new(Bitmap destBmp)
	{
		// Returns null when the bitmap is missing or recycled or when the models are not ready
		// (bIsXMLPrepared below 0). Otherwise it returns one row per native face, laid out as x,
		// y, width, height and a fifth value, with edges near the borders pulled inside the image.
		int[][] faceRect = null;
		if (destBmp == null || destBmp.isRecycled() || bIsXMLPrepared < 0)
		{
			return faceRect;
		}
		float[] result = new float[MAX_FACE_NUM * 5];
		int[] face_num = new int[1];
		facedetectNative.init_and_detect(destBmp, result, face_num, MAX_FACE_NUM);
		if (face_num[0] > 0)
		{
			faceRect = new int[face_num[0]][5];
			for (int i = 0; i < face_num[0]; i++)
			{
				for (int j = 0; j < 5; j++)
				{
					// The float-to-int cast truncates toward zero.
					faceRect[i][j] = (int) (result[i * 5 + j]);
				}
				// 容差控制部分：部分人脸的边缘，在检测时，存在负值现象，出现这样的坐标值，则矫正为小量正值
				if (faceRect[i][0] < 1 && Math.abs(faceRect[i][0]) < 0.4 * faceRect[i][2])
				{
					// A slightly negative left edge is moved to 1 and the width is reduced. For
					// example, x=-10 and w=100 pass the check because 10 < 40, giving w=90 and
					// x=1. The check uses the original width, so an overshoot of 40% or more is
					// left unchanged.
					faceRect[i][2] = faceRect[i][2] + faceRect[i][0];
					faceRect[i][0] = 1;
				}
				if (faceRect[i][1] < 1 && Math.abs(faceRect[i][1]) < 0.4 * faceRect[i][3])
				{
					faceRect[i][3] = faceRect[i][3] + faceRect[i][1];
					faceRect[i][1] = 1;
				}
				// This clamps a right edge that spills past the image. With width 500, x=420 and
				// w=100 the edge is 520, above 498, and the overshoot of 20 is under 40, so w
				// becomes 500-2-420=78.
				if(faceRect[i][0] + faceRect[i][2] > destBmp.getWidth() - 2 && (faceRect[i][0] + faceRect[i][2] - destBmp.getWidth()) < 0.4 * faceRect[i][2])
				{
					faceRect[i][2] = destBmp.getWidth() - 2 - faceRect[i][0];
				}
				if(faceRect[i][1] + faceRect[i][3] > destBmp.getHeight() - 2 && (faceRect[i][1] + faceRect[i][3] - destBmp.getHeight()) < 0.4 * faceRect[i][3])
				{
					faceRect[i][3] = destBmp.getHeight() - 2 - faceRect[i][1];
				}
			}
		}
		return faceRect;
	}

	/**
	 * 注释：此函数采用最新的只适应单人场景的人脸检测算法
	 *
	 * @return
	 */
	private int[][] detectFaceRectSigle4SF(Bitmap destBmp)
	{
		// Keeps at most one native face: the one with the highest fifth value whose shorter side
		// exceeds 10% of the bitmap's short side. It returns null when the inputs are unusable or
		// when no face qualifies.
		int[][] faceRect = null;
		if (destBmp == null || destBmp.isRecycled() || bIsXMLPrepared < 0)
		{
			return faceRect;
		}
		float[] result = new float[MAX_FACE_NUM * 5];
		int[] face_num = new int[1];
		facedetectNative.init_and_detect(destBmp, result, face_num, MAX_FACE_NUM);
		if (face_num[0] > 0)
		{
			int sel_id = -1;	// 选择检测的人脸
			// Float.MIN_VALUE is the smallest positive float, so only a positive score can be
			// selected.
			float best_score = Float.MIN_VALUE;	// 选择检测人脸的概率值
			final float MIN_FR_VAL = 0.1f;	// 人脸检测的内部检测阀值
			// For example, a 720x1280 bitmap gives minVal=72, so a 60x90 face is skipped because
			// its shorter side is 60.
			float minVal = MIN_FR_VAL * Math.min(destBmp.getWidth(), destBmp.getHeight());	// 人脸检测的坐标值:10% * 短边
			for (int _idx = 0; _idx < face_num[0]; ++_idx){
				// result[_idx * 5 + 4]：人脸检测概率值; Math.min(result[_idx * 5 + 2], result[_idx * 5 + 3])：人脸检测坐标值
				if (result[_idx * 5 + 4] > best_score && Math.min(result[_idx * 5 + 2], result[_idx * 5 + 3]) > minVal)
				{
					best_score = result[_idx * 5 + 4];
					sel_id = _idx;
				}
			}

			// If native faces were found but none passed both tests, the method still returns
			// null.
			if (sel_id != -1)
			{
				faceRect = new int[1][5];
				for (int j = 0; j < 5; j++)
				{
					faceRect[0][j] = (int) (result[sel_id * 5 + j]);
				}
				// 容差控制部分：部分人脸的边缘，在检测时，存在负值现象，出现这样的坐标值，则矫正为小量正值
				if (faceRect[0][0] < 1 && Math.abs(faceRect[0][0]) < 0.4 * faceRect[0][2])
				{
					faceRect[0][2] = faceRect[0][2] + faceRect[0][0];
					faceRect[0][0] = 1;
				}
				if (faceRect[0][1] < 1 && Math.abs(faceRect[0][1]) < 0.4 * faceRect[0][3])
				{
					faceRect[0][3] = faceRect[0][3] + faceRect[0][1];
					faceRect[0][1] = 1;
				}
				if(faceRect[0][0] + faceRect[0][2] > destBmp.getWidth() - 2 && (faceRect[0][0] + faceRect[0][2] - destBmp.getWidth()) < 0.4 * faceRect[0][2])
				{
					faceRect[0][2] = destBmp.getWidth() - 2 - faceRect[0][0];
				}
				if(faceRect[0][1] + faceRect[0][3] > destBmp.getHeight() - 2 && (faceRect[0][1] + faceRect[0][3] - destBmp.getHeight()) < 0.4 * faceRect[0][3])
				{
					faceRect[0][3] = destBmp.getHeight() - 2 - faceRect[0][1];
				}
			}
		}
		return faceRect;
	}


	/**
	 * ulsee
	 */
	private PocoFaceInfo[] doULSeeDetector(Bitmap bmp)
	{
		// Returns null when there is no bitmap or tracker, or when activation failed. Stage one
		// seeds the tracker with the native rectangles; if that yields no faces, stage two lets
		// the tracker search the pixels itself.
		PocoFaceInfo[] pocoFaceInfos = null;
		if (bmp == null)
		{
			return pocoFaceInfos;
		}

		if (mULSdetector == null)
		{
			return pocoFaceInfos;
		}
		int miImgWidth = bmp.getWidth();
		int miImgHeight = bmp.getHeight();
		// The byte count comes from getRowBytes, so any row padding is included. byteArr is the
		// buffer's own backing array, which is also the array passed to findFacesAndAdd later.
		int size = bmp.getRowBytes() * bmp.getHeight();
		ByteBuffer byteBuffer = ByteBuffer.allocate(size);
		bmp.copyPixelsToBuffer(byteBuffer);
		byte[] byteArr = byteBuffer.array();

		// Clears every tracker slot so state from an earlier image cannot leak into this result.
		for (int i = 0; i < MAX_FACE_NUM; ++i)
		{
			mULSdetector.resetTracker(i);
		}

		if (mbActivated)
		{
			// 调整检测阀值
			mULSdetector.setTrackerConfidenceThreshold(0.25f, 0.1f);
			boolean bFindFace = false;
			int facenum = 0;

			/*
			 * 尝试采用图像预处理的多人场景的人脸检测算法
			 */
			int[][] faceRect = detectFaceRectMulti_new(bmp);
			if(faceRect != null && faceRect.length > 0)	// 1、面对bFindFace检测不到的情况，进行跟踪
			{
				int face_num = faceRect.length;
				RectF[] faceBox = new RectF[face_num];
				int[] ration = new int[face_num];
				for (int i = 0; i < face_num; i++)
				{
					faceBox[i] = new RectF(faceRect[i][0], faceRect[i][1], faceRect[i][0] + faceRect[i][2], faceRect[i][1] + faceRect[i][3]);
					ration[i] = 0;
				}

				// 2、第一次帧,检测人脸并保存到list_PocoFaceInfo
				bFindFace = mULSdetector.addFaces(faceBox, ration); // 使用 FaceFinder 定位
				// facenum is set to 1 only to enter the update loop below; the real count is
				// whatever the last update call returns.
				facenum = bFindFace ? 1 : 0;
				if (bFindFace)	// 有人脸存在
				{
					// 3、使用人脸关键点检测坐标读取系数：
					int getAllFaceFeature = 0;
					// Runs update on the same frame up to five times and stops early as soon as it
					// returns 0.
					while (getAllFaceFeature < 5 && facenum != 0)
					{
						// 4、更新跟踪，最多5次
						facenum = mULSdetector.update(byteArr, miImgWidth, miImgHeight, UlsMultiTracker.ImageDataType.ARGB);
						getAllFaceFeature++;
					}

					if (facenum > 0)
					{
						pocoFaceInfos = new PocoFaceInfo[facenum];
						for (int j = 0; j < facenum; j++)
						{
							// Each PocoFaceInfo is built from tracker slot j and the dimensions of
							// the bitmap that was analysed.
							pocoFaceInfos[j] = new PocoFaceInfo(mULSdetector, j, bmp.getWidth(), bmp.getHeight(), mDetectMethod, false);
						}
					}
				}
			}
			/**
			 * 上面未检测到人脸时，直接检测所有人脸（最多5人）
			 */
			if (facenum == 0)
			{
				// Restores the stricter baseline thresholds before the tracker searches the whole
				// frame itself.
				mULSdetector.setTrackerConfidenceThreshold(0.35f, 0.20f);
				bFindFace = mULSdetector.findFacesAndAdd(byteBuffer.array(), bmp.getWidth(), bmp.getHeight(), 0, UlsMultiTracker.ImageDataType.ARGB);
				if (bFindFace)
				{
					int[] frect = mULSdetector.naMultiGetFaceRect();
					// Only frect[0] is checked here; a positive value means the search found a
					// face.
					facenum = frect[0] > 0 ? 1 : 0;
					if (frect[0] > 0)
					{
						int getAllFaceFeature = 0;
						while (getAllFaceFeature < 5 && facenum != 0)
						{
							facenum = mULSdetector.update(byteArr, miImgWidth, miImgHeight,
									UlsMultiTracker.ImageDataType.ARGB);
							getAllFaceFeature++;
						}
						if (facenum > 0)
						{
							pocoFaceInfos = new PocoFaceInfo[facenum];
							for (int i = 0; i < facenum; i++)
							{
								pocoFaceInfos[i] = new PocoFaceInfo(mULSdetector, i, bmp.getWidth(),
										bmp.getHeight(), mDetectMethod, false);
							}
						}
					}
				}
			}

		}// end-if-mbActivated



		return pocoFaceInfos;
	}

	/**
	 * ulsee
	 *
	 * @param bmp
	 * @return
	 */
	private PocoFaceInfo[] doULSeeDetectorSF(Bitmap bmp)
	{
		// Follows the same two stages as doULSeeDetector, but stage one seeds only the single face
		// from detectFaceRectSigle4SF. The fallback keeps just the largest tracked face.
		PocoFaceInfo[] pocoFaceInfos = null;
		if (bmp == null)
		{
			return pocoFaceInfos;
		}

		if (mULSdetector == null)
		{
			return pocoFaceInfos;
		}
		int miImgWidth = bmp.getWidth();
		int miImgHeight = bmp.getHeight();
		int size = bmp.getRowBytes() * bmp.getHeight();
		ByteBuffer byteBuffer = ByteBuffer.allocate(size);
		bmp.copyPixelsToBuffer(byteBuffer);
		byte[] byteArr = byteBuffer.array();

		for (int i = 0; i < MAX_FACE_NUM; ++i)
		{
			mULSdetector.resetTracker(i);
		}

		if (mbActivated)
		{
			// 调整检测阀值
			mULSdetector.setTrackerConfidenceThreshold(0.25f, 0.1f);
			boolean bFindFace = false;
			int facenum = 0;

			/*
			 * 尝试采用单人场景的人脸检测算法
			 */
			int[][] faceRect = detectFaceRectSigle4SF(bmp);
			if(faceRect != null && faceRect.length > 0 )	// 1、单人模式，检测人脸不优于或等于1时，采用单个人脸检测;面对bFindFace检测不到的情况，进行跟踪
			{
				int face_num = faceRect.length;
				RectF[] faceBox = new RectF[face_num];
				int[] ration = new int[face_num];
				for (int i = 0; i < face_num; i++)
				{
					faceBox[i] = new RectF(faceRect[i][0], faceRect[i][1], faceRect[i][0] + faceRect[i][2], faceRect[i][1] + faceRect[i][3]);
					ration[i] = 0;
				}

				// 2、第一次帧,检测人脸并保存到list_PocoFaceInfo
				bFindFace = mULSdetector.addFaces(faceBox, ration); // 使用 FaceFinder 定位
				facenum = bFindFace ? 1 : 0;
				if (bFindFace)	// 有人脸存在
				{
					// 3、使用人脸关键点检测坐标读取系数：
					int getAllFaceFeature = 0;
					while (getAllFaceFeature < 5 && facenum != 0)
					{
						// 4、更新跟踪，最多5次
						facenum = mULSdetector.update(byteArr, miImgWidth, miImgHeight,UlsMultiTracker.ImageDataType.ARGB);
						getAllFaceFeature++;
					}

					// 5、检测人脸转为PocoFaceInfo类型：pocoFaceInfos[i]
					if (facenum > 0)
					{
						pocoFaceInfos = new PocoFaceInfo[facenum];
						for (int j = 0; j < facenum; j++)
						{
							pocoFaceInfos[j] = new PocoFaceInfo(mULSdetector, j, bmp.getWidth(), bmp.getHeight(), mDetectMethod, false);
						}
					}
				}
			}
			/**
			 * 上面未检测到人脸时，直接检测所有人脸（最多5人）
			 */
			if (facenum == 0)	// 2、非单人模式流程: 一次性检测所有人脸
			{
				mULSdetector.setTrackerConfidenceThreshold(0.35f, 0.20f);

				// 1、检测所有人脸
				bFindFace = mULSdetector.findFacesAndAdd(byteBuffer.array(), bmp.getWidth(), bmp.getHeight(), 0, UlsMultiTracker.ImageDataType.ARGB);
				PocoFaceInfo[] tmpPocoFaceInfos = null;
				if (bFindFace)
				{
					// 2、检测人脸: 标识
					int[] frect = mULSdetector.naMultiGetFaceRect();
					facenum = frect[0] > 0 ? 1 : 0;
					if (frect[0] > 0)
					{
						int getAllFaceFeature = 0;
						while (getAllFaceFeature < 5 && facenum != 0)
						{
							// 3、更新跟踪，最多5次
							facenum = mULSdetector.update(byteArr, miImgWidth, miImgHeight,
									UlsMultiTracker.ImageDataType.ARGB);
							getAllFaceFeature++;
						}

						// 4、检测人脸转为PocoFaceInfo类型：tmpPocoFaceInfos
						if (facenum > 0)
						{
							tmpPocoFaceInfos = new PocoFaceInfo[facenum];
							for (int i = 0; i < facenum; i++)
							{
								tmpPocoFaceInfos[i] = new PocoFaceInfo(mULSdetector, i, bmp.getWidth(), bmp.getHeight(), mDetectMethod, false);
							}
						}
					}
				}

				/*
				 * -- 5.选择检测出的人脸面积最大的那个人
				 */
				if(tmpPocoFaceInfos != null){
					// getFaceRect's width and height are multiplied by the bitmap size below, so
					// the area is in pixels. For example, on a 640x480 bitmap the threshold is
					// 3072, and a face with width and height of 0.1 gives 64*48=3072, which does
					// not exceed it and is rejected.
					float valThreshold = 0.01f * bmp.getWidth() * bmp.getHeight();	// 阀值为图像面积的1%
					int best_id = -1;	// 最大人脸索引
					float bestVal = Float.MIN_VALUE;	// 最大人脸面积
					for(int _id = 0; _id < tmpPocoFaceInfos.length; ++_id){
						float w = tmpPocoFaceInfos[_id].getFaceRect()[2] * bmp.getWidth();
						float h = tmpPocoFaceInfos[_id].getFaceRect()[3] * bmp.getHeight();
						if(w * h > bestVal && w * h > valThreshold){
							bestVal = w * h;
							best_id = _id;
						}
					}
					if(best_id != -1){
						// The chosen face is wrapped in a new PocoFaceInfo built from the
						// temporary one, which becomes the only element returned.
						PocoFaceInfo cur_pocoFaceInfo = new PocoFaceInfo(tmpPocoFaceInfos[best_id]);

						pocoFaceInfos = new PocoFaceInfo[1];
						pocoFaceInfos[0] = cur_pocoFaceInfo;
					}
				}
			}
		}// end-if-mbActivated

		return pocoFaceInfos;
	}

	/**
	 * 注释：
	 *        先采用多人场景下的最新的人脸检测环境的人脸检测，如果失败之后，再采用在线的ULSeeSDK进行检测
	 */
	public PocoFaceInfo[] detectFace(Context txt, Bitmap bmp)
	{
		// A null bitmap returns before initDetector runs, so the tracker is not touched.
		if (bmp == null) return null;

		PocoFaceInfo[] pocoFaceInfos = null;
		initDetector(txt);
		if (mDetectMethod == DetectMethod.ULS_DETECTOR)
		{
			if (mULSdetector != null) // 尝试使用ul人脸检测算法
			{
				// 人脸检测方法：日期检测
				if(isULSeeSdkValid(new Date())){
					int width = bmp.getWidth();
					int height = bmp.getHeight();
					int MIN_RESIZE = 720;	// 重置图像的短边
					int sideMinValue = Math.min(width, height);	// 短边
					// For example, a 1080x1920 bitmap gives ratio 1.5, so detection runs on a
					// 720x1280 copy.
					if(sideMinValue > MIN_RESIZE){	// 图像压缩缩放
						float ratio = sideMinValue / (float)MIN_RESIZE;
						Bitmap tempBmp = Bitmap.createBitmap((int)(width / ratio), (int)(height / ratio), Bitmap.Config.ARGB_8888);
						resizeBitmap(tempBmp, bmp);
						// The scaled copy's dimensions are passed to PocoFaceInfo, and the copy is
						// recycled once detection returns.
						pocoFaceInfos = doULSeeDetector(tempBmp);
						tempBmp.recycle();
					}else pocoFaceInfos = doULSeeDetector(bmp);
				}
			}
		}

		return pocoFaceInfos;
	}

	/**
	 * Uses the same gating and scaling as detectFace but runs the single-face doULSeeDetectorSF
	 * path.
	 */
	public PocoFaceInfo[] detectFace4SF(Context txt, Bitmap bmp)
	{
		if (bmp == null) return null;

		PocoFaceInfo[] pocoFaceInfos = null;
		initDetector(txt);
		if (mDetectMethod == DetectMethod.ULS_DETECTOR)
		{
			if (mULSdetector != null) // 尝试使用ul人脸检测算法
			{
				// 人脸检测方法：日期检测
				if(isULSeeSdkValid(new Date())){
					int width = bmp.getWidth();
					int height = bmp.getHeight();
					int MIN_RESIZE = 720;	// 重置图像的短边
					int sideMinValue = Math.min(width, height);	// 短边
					if(sideMinValue > MIN_RESIZE){	// 图像压缩缩放
						float ratio = sideMinValue / (float)MIN_RESIZE;
						Bitmap tempBmp = Bitmap.createBitmap((int)(width / ratio), (int)(height / ratio), Bitmap.Config.ARGB_8888);
						resizeBitmap(tempBmp, bmp);
						pocoFaceInfos = doULSeeDetectorSF(tempBmp);
						tempBmp.recycle();
					}else
					{
						pocoFaceInfos = doULSeeDetectorSF(bmp);
					}
				}
			}
		}

		return pocoFaceInfos;
	}

	/**
	 * 重置所有的tracker
	 */
	public void release()
	{
		// Only the tracker slots are reset; the tracker object and its activation state remain.
		if (mULSdetector != null)
		{
			for (int i = 0; i < MAX_FACE_NUM; ++i)
			{
				mULSdetector.resetTracker(i);
			}
		}
	}

	/**
	 * 对齐
	 */
	public float[] alignment(Context txt, Bitmap facePartWithExtraPiexls, float[] faceRectInGallery)
	{
		// Seeds the tracker with a face rectangle given as fractions of the bitmap size, lets it
		// refine the face, and returns the landmarks of the first tracked face. It returns null
		// when the tracker is unusable or tracking fails.
		float[] ciRes = null;
		initDetector(txt);
		/**
		 * 目前:暂时只使用ULSeeSdk算法进行对齐操作
		 */
		if (mULSdetector != null && DetectMethod.ULS_DETECTOR == mDetectMethod && isULSeeSdkValid(new Date()))
		{
			// 图片压缩部分
			int miImgWidth = 0;
			int miImgHeight = 0;
			byte[] byteArr = null;
			int width = facePartWithExtraPiexls.getWidth();
			int height = facePartWithExtraPiexls.getHeight();
			int MIN_RESIZE = 720;
			int sideMinValue = Math.min(width, height);
			// Large inputs are scaled the same way as in detectFace. The pixels are copied to a
			// byte array before the temporary bitmap is recycled.
			if(sideMinValue > MIN_RESIZE)
			{
				float ratio = sideMinValue / (float)MIN_RESIZE;
				Bitmap tempBmp = Bitmap.createBitmap((int)(width / ratio), (int)(height / ratio), Bitmap.Config.ARGB_8888);
				resizeBitmap(tempBmp, facePartWithExtraPiexls);
				miImgWidth = tempBmp.getWidth();
				miImgHeight = tempBmp.getHeight();

				int size = tempBmp.getRowBytes() * tempBmp.getHeight();
				ByteBuffer byteBuffer = ByteBuffer.allocate(size);
				tempBmp.copyPixelsToBuffer(byteBuffer);
				byteArr = byteBuffer.array();
				tempBmp.recycle();
			}else{
				miImgWidth = facePartWithExtraPiexls.getWidth();
				miImgHeight = facePartWithExtraPiexls.getHeight();

				int size = facePartWithExtraPiexls.getRowBytes() * facePartWithExtraPiexls.getHeight();
				ByteBuffer byteBuffer = ByteBuffer.allocate(size);
				facePartWithExtraPiexls.copyPixelsToBuffer(byteBuffer);
				byteArr = byteBuffer.array();
			}

			for (int i = 0; i < MAX_FACE_NUM; ++i)
			{
				mULSdetector.resetTracker(i);// reset所有的tracker，准备检测
			}

			// These very low thresholds are set before mbActivated is checked, so the tracker
			// keeps the supplied rectangle even when its confidence is weak.
			mULSdetector.setTrackerConfidenceThreshold(0.01f, 0.01f);// 设置内部FR 的跟踪阀值
			if (mbActivated)
			{
				boolean bFindFace = false;
				int facenum = 0;
				// For example, {0.25, 0.25, 0.5, 0.5} on a 720x960 image becomes the box from
				// (180, 240) to (540, 720).
				RectF[] faceBox = new RectF[] { new RectF(faceRectInGallery[0] * miImgWidth,
						faceRectInGallery[1] * miImgHeight,
						(faceRectInGallery[0] + faceRectInGallery[2]) * miImgWidth,
						(faceRectInGallery[1] + faceRectInGallery[3]) * miImgHeight) };
				int[] ration = new int[1];// 记得：初始化ration 为0
				ration[0] = 0;
				bFindFace = mULSdetector.addFaces(faceBox, ration); // 使用 FaceFinder 定位
				// As in the detection paths, 1 is only a starting value so that the update loop
				// runs.
				facenum = 1;

				if (bFindFace)
				{
					int getAllFaceFeature = 0;
					while (getAllFaceFeature < 5 && facenum != 0)
					{
						facenum = mULSdetector.update(byteArr, miImgWidth, miImgHeight,
								UlsMultiTracker.ImageDataType.ARGB);
						getAllFaceFeature++;
					}

					if (facenum > 0)
					{
						PocoFaceInfo[] pocoFaceInfos = new PocoFaceInfo[facenum];
						for (int i = 0; i < facenum; i++)
						{
							pocoFaceInfos[i] = new PocoFaceInfo(mULSdetector, i, miImgWidth, miImgHeight,
									DetectMethod.ULS_DETECTOR, false);
						}
						// Only the first tracked face supplies the landmarks, even when update
						// reports more than one.
						ciRes = pocoFaceInfos[0].getFaceFeaturesMakeUp();
					}
				}
			}
		}
		return ciRes;
	}

	/**
	 * Within this class only NONE_DETECTOR and ULS_DETECTOR are ever assigned to mDetectMethod.
	 */
	public enum DetectMethod
	{
		READFACE_DETECTOR, POCO_DETECTOR, NONE_DETECTOR, ULS_DETECTOR,
	}

	/**
	 * Draws srcBmp scaled so that it fills all of targetBmp, whatever the aspect ratios. If either
	 * bitmap is null it returns silently and leaves the target unchanged.
	 */
	public static void resizeBitmap(Bitmap targetBmp, Bitmap srcBmp)
	{
		if (srcBmp == null || targetBmp == null)
			return;
		int width = targetBmp.getWidth();
		int height = targetBmp.getHeight();
		Canvas mCanvas = new Canvas(targetBmp);
		// The draw filter turns on anti-aliasing and bitmap filtering, which smooths the
		// downscaled result.
		PaintFlagsDrawFilter pdf = new PaintFlagsDrawFilter(
				0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		mCanvas.setDrawFilter(pdf);
		// For example, drawing a 1080-pixel-wide source into a 720-pixel-wide target gives sx of
		// about 0.667.
		float sx = (float) width / srcBmp.getWidth();
		float sy = (float) height / srcBmp.getHeight();
		Matrix m = new Matrix();
		m.postScale(sx, sy);

		Paint resizePaint = new Paint();
		resizePaint.setAntiAlias(true);
		mCanvas.drawBitmap(srcBmp, m, resizePaint);
	}


}
