/*
 * Tracks faces in NV21 camera frames with a ULSee multi-face tracker that is static and shared by
 * every instance. The constructor and preinitULSTracker both create and activate that tracker
 * under THREAD_LOCK, and whichever runs first wins. Each call to trackMulti updates the tracker
 * with one frame, may start a background detection pass to add new faces, and wraps each tracked
 * face in a PocoFace. Every path first checks PocoDetector.isULSeeSdkValid for the current date
 * and does nothing when that check fails.
 */
package com.elnenor.face;

import android.content.Context;
import android.hardware.Camera;

import cn.garmevio.image.PocoFace;
import com.elnenor.image.PocoDetector;
import com.elnenor.image.PocoDetector.DetectMethod;
import com.uls.multifacetrackerlib.UlsMultiTracker;
import com.uls.multifacetrackerlib.UlsMultiTracker.ImageDataType;
import com.uls.multifacetrackerlib.UlsMultiTracker.UlsTrackerInterfaceType;
import com.uls.multifacetrackerlib.UlsTrackerMode;

import java.util.Date;

public class PocoFaceTracker {
    private static final String TAG = "PocoFaceTracker";

	private static final Object THREAD_LOCK = new Object();

	private final static String ACTIVATION_KEY = "YOUR_ULSEE_ACTIVATION_KEY";

	/**
	 * Used as the default tracker capacity, as the face count that stops new detection, and as the
	 * number of slots reset.
	 */
	private static int MAX_FACE_NUM = 5;
	private static boolean initUlseeSuccess = false;
	private static DetectMethod mDetectMethod = DetectMethod.NONE_DETECTOR;
	private static UlsMultiTracker mTracker = null;

	private static int mLastFrameOri = -1;

	/**
	 * Time when the last background detection pass finished; it spaces later passes at least 200
	 * ms apart.
	 */
	private long mTimeDoFaceDet = 0;
	
	/**
	 * Keeps one instance from running more than one detection thread at a time.
	 */
	private boolean mbFaceDetectionThreadRunning = false;
	
	public PocoFaceTracker(Context context, int limitSize, int rotation, boolean horizontalFlip) {

		synchronized (THREAD_LOCK) {

			if (!PocoDetector.isULSeeSdkValid(new Date())) {
				mDetectMethod = DetectMethod.NONE_DETECTOR;
			} else {
				// Only the first construction creates the tracker; later instances reuse it, and
				// limitSize below 1 becomes MAX_FACE_NUM.
				if (null == mTracker && !initUlseeSuccess) {
					if (limitSize < 1)
						limitSize = MAX_FACE_NUM;
					mTracker = new UlsMultiTracker(context, limitSize, UlsTrackerInterfaceType.NV21_BYTEARRAY);

					boolean success = mTracker.activate(ACTIVATION_KEY);
					if (!success) {
						System.out.println("Activation key failed.");
						initUlseeSuccess = false;
					} else {
						mTracker.initialise();
						System.out.println("Activation key success.");
						initUlseeSuccess = true;
					}

					mTracker.setTrackMode(UlsTrackerMode.TRACK_FACE);
				}

				mDetectMethod = DetectMethod.ULS_DETECTOR;
			}

			mLastFrameOri = rotation;
		}
	}
	
	/**
	 * Creates the tracker in the background so later construction can skip it; unlike the
	 * constructor, it keeps limitSize as given and also sets face-and-pose mode and confidence
	 * thresholds.
	 */
	public static void preinitULSTracker(final Context context, final int limitSize){
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (THREAD_LOCK) {

					if (initUlseeSuccess == false){
						if(PocoDetector.isULSeeSdkValid(new Date())){
							if (mTracker ==null ){
								mTracker = new UlsMultiTracker(context, limitSize, UlsTrackerInterfaceType.NV21_BYTEARRAY);
								boolean success = mTracker.activate(ACTIVATION_KEY);
								if (!success) {
									System.out.println("Activation key failed.");
									initUlseeSuccess = false;
								} else {
									mTracker.initialise();
									initUlseeSuccess = true;
									System.out.println("Activation key success.");
								}

								mTracker.setTrackMode(UlsTrackerMode.TRACK_FACE_AND_POSE);
								
								mTracker.setTrackerConfidenceThreshold(0.38f, 0.3f);
								
								mDetectMethod = DetectMethod.ULS_DETECTOR;
							}
						}
					}
				}
			}
		}).start();
	}
	
	private PocoFace[] doULSeeTracker(byte[] data, int width, int height, int rotation, boolean horizontalFlip, boolean highPrecision){
		PocoFace[] pocoFaces = null;

		// Maps the rotation code and flip to a detection angle: 0 gives 0 if flipped, else 180; 1
		// gives 270; 2 gives 180 if flipped, else 0; 3 and any other value give 90.
		int detectDegree = 90;
		switch (rotation) {
		case 0:
			detectDegree = horizontalFlip ? 0 : 180;
			break;
		case 1:
			detectDegree = 270;
			break;
		case 2:
			detectDegree = horizontalFlip ? 180 : 0;
			break;
		case 3:
			detectDegree = 90;
			break;
		default:
			break;
		}

		// Factor is the shorter side divided by 240, with 3 turned into 2 and the result clamped
		// to 1..4, so only 1, 2 or 4 result; for example 720 gives 3, then 2, while 1080 gives 4.
		int scaledownFactor = Math.min(width, height)/240;
		if(scaledownFactor == 3){
			scaledownFactor = 2;
		}
		if (scaledownFactor < 1)
			scaledownFactor = 1;
		else if(scaledownFactor > 4)
			scaledownFactor = 4;
		mTracker.setScaleDownFactor(scaledownFactor);
		
		int detectedFaceCount = mTracker.update(data, width, height, ImageDataType.NV21);

		// Face detection part: runs when no face is tracked, or at most every 200 ms
		if (detectedFaceCount < MAX_FACE_NUM) {
			// With no faces tracked, detection may start on every frame; otherwise it waits 200 ms
			// after the last pass ends.
			if (detectedFaceCount == 0 || System.currentTimeMillis() - mTimeDoFaceDet >= 200) {
				if (!mbFaceDetectionThreadRunning) {
					mbFaceDetectionThreadRunning = true;
					
					// A final copy is needed because detectDegree is reassigned above and the
					// anonymous Runnable can only capture effectively final locals.
					final int faceDetectDegree = detectDegree;
					new Thread(new Runnable(){
						@Override
						public void run() {
							mTracker.findFacesAndAdd(data, width, height, faceDetectDegree, ImageDataType.NV21);
							
							mbFaceDetectionThreadRunning = false;
							mTimeDoFaceDet = System.currentTimeMillis();
						}
						
					}).start();
				}
			}
		}

		// Returns null rather than an empty array when nothing is tracked, and clears PocoFace's
		// shared state.
		if (detectedFaceCount > 0) {
			pocoFaces = new PocoFace[detectedFaceCount];
			for (int i = 0; i < detectedFaceCount; i++) {
				pocoFaces[i] = new PocoFace(mTracker, i, width, height, detectDegree, horizontalFlip, 1);
			}
		} else
			PocoFace.resetAll();

		return pocoFaces;
	}

	/**
	 * Returns null for null data, a failed SDK date check, or a tracker not yet created or not
	 * selected.
	 */
	public PocoFace[] trackMulti(Context context, byte[] data, int width, int height, int rotation, boolean horizontalFlip, boolean highPrecision) {
		PocoFace[] pocoFaces = null;
		
		if(null == data){
			return null;
		}else{
			if (PocoDetector.isULSeeSdkValid(new Date())) {
				if (DetectMethod.ULS_DETECTOR == mDetectMethod && null != mTracker) {
					pocoFaces = doULSeeTracker(data, width, height, rotation, horizontalFlip, highPrecision);
				}
			}
		}
		return pocoFaces;
	}

	/**
	 * Resets every face slot but keeps the shared tracker, so a later instance can use it again.
	 */
	public void destroyTracker() {
		if (DetectMethod.ULS_DETECTOR == mDetectMethod && null != mTracker) {
			for (int i = 0; i < MAX_FACE_NUM; i++) {
				mTracker.resetTracker(i);
			}
		}
	}

	public void resetTracker() {
		if (DetectMethod.ULS_DETECTOR == mDetectMethod && null != mTracker) {
			for (int i = 0; i < MAX_FACE_NUM; i++) {
				mTracker.resetTracker(i);
			}
		}
	}

	/**
	 * Static, so it can run before any instance exists; the back camera gets low-precision,
	 * non-sticky tracking, and other cameras get high-precision, sticky tracking, plus the same
	 * scale-down rule as per-frame tracking.
	 */
	public static void resetTrackerData(int cameraID, int previewWidth, int previewHeight) {
		if (DetectMethod.ULS_DETECTOR == mDetectMethod && null != mTracker
		        && PocoDetector.isULSeeSdkValid(new Date())) {
			for (int i = 0; i < MAX_FACE_NUM; i++) {
				mTracker.resetTracker(i);
			}

			if (cameraID == Camera.CameraInfo.CAMERA_FACING_BACK) {
				mTracker.setHighPrecision(false);
				mTracker.setSticky(false);
				
			} else {
				mTracker.setHighPrecision(true);
				mTracker.setSticky(true);
			}

			int scaledownFactor = Math.min(previewWidth, previewHeight)/240;
			if (scaledownFactor == 3)
				scaledownFactor = 2;
			if (scaledownFactor < 1){
				scaledownFactor = 1;
			}
			else if(scaledownFactor > 4){
				scaledownFactor = 4;
			}
			
			mTracker.setScaleDownFactor(scaledownFactor);
			mTracker.setTrackerConfidenceThreshold(0.38f, 0.29f);	
		}
	}

}
