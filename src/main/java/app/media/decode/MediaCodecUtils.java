/*
 * Queries Android's MediaCodec capabilities: how many instances of the software H.264 decoder the
 * device reports, and the largest frame size in pixels that a codec's advertised profile levels
 * allow. getMaxPixels keeps one result in static fields, tied to the last argument it was given,
 * so alternating arguments recompute each time. Level constants become pixel counts through fixed
 * tables for the AVC and HEVC MIME types; unknown levels yield -1 and so never raise the maximum.
 */
package app.media.decode;

import android.annotation.TargetApi;
import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import app.codec.CodecInfoFinder;

public class MediaCodecUtils {

	/**
	 * -1 marks that nothing has been computed yet; cachedCodecName holds the argument the cached
	 * value belongs to.
	 */
	private static long cachedMaxPixels = -1;
	private static String cachedCodecName = "";

	/** 一般设备能提供的最大解码数量 */
	public static int getMaxH264Instances() {
		// getMaxSupportedInstances exists from API 23; older devices get 0.
		if (Build.VERSION.SDK_INT >= 23) {
			return queryMaxInstances("OMX.google.h264.decoder", MediaFormat.MIMETYPE_VIDEO_AVC);
		}
		return 0;
	}


	private static MediaCodecInfo[] getCodecInfos() {
		// Any exception while listing REGULAR_CODECS is logged and null is returned, which
		// queryMaxInstances treats as no codecs.
		try {
			MediaCodecList codecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
			return codecList.getCodecInfos();
		} catch (Exception e) {
			Log.e("MediaCodecUtils", "Failed to get codec count!");
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 缓存解码器所支持的最大像素(分辨率)
	 */
	public static long getMaxPixels(String codecName) {
		// The argument is also passed to getCapabilitiesForType and compared with MIME constants,
		// so only a MIME type string yields levels and pixel counts.
		if (cachedMaxPixels == -1 || !cachedCodecName.equals(codecName)) {
			cachedCodecName = codecName;
			long maxPixels = 0;
			MediaCodecInfo info = CodecInfoFinder.findCodecInfo(codecName, false);
			if (info != null) {
				CodecProfileLevel[] levels = getProfileLevels(info, codecName);
				if (levels != null && levels.length > 0) {
					for (CodecProfileLevel level : levels) {
						// Example: AVC levels 64 and 512 give max(202752, 921600) = 921600.
						maxPixels = Math.max(levelToPixels(level.level, codecName), maxPixels);
					}
				}
				// A codec that is found reports at least 720*480 = 345600 pixels on Lollipop and
				// later, or 480*360 = 172800 before; if no codec info is found, 0 is cached.
				long minPixels = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? (720 * 480) : (480 * 360);
				maxPixels = Math.max(maxPixels, minPixels);
			}
			cachedMaxPixels = maxPixels;
		}
		return cachedMaxPixels;
	}

	private static CodecProfileLevel[] getProfileLevels(MediaCodecInfo info, String codecName) {
		if (info == null) {
			return null;
		}
		CodecCapabilities capabilities = null;
		try {
			// A type the codec doesn't support throws IllegalArgumentException, which is logged
			// and treated as having no levels, so non-null info never yields null.
			capabilities = info.getCapabilitiesForType(codecName);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		CodecProfileLevel[] levels;
		if (capabilities != null && capabilities.profileLevels != null) {
			levels = capabilities.profileLevels;
		} else {
			levels = new CodecProfileLevel[] {};
		}
		return levels;
	}

	private static long levelToPixels(int level, String codecName) {
		if (MediaFormat.MIMETYPE_VIDEO_AVC.equals(codecName)) {
			switch (level) {
				case 1:
				case 2:
					return 25344;
				case 8:
				case 16:
				case 32:
					return 101376;
				case 64:
					return 202752;
				case 128:
				case 256:
					return 414720;
				case 512:
					return 921600;
				case 1024:
					return 1310720;
				case 2048:
				case 4096:
					return 2097152;
				case 8192:
					return 2228224;
				case 16384:
					return 5652480;
				case 32768:
				case 65536:
					return 9437184;
				default:
					return -1;
			}
		} else if (MediaFormat.MIMETYPE_VIDEO_HEVC.equals(codecName)) {
			switch (level) {
				case 1:
					return 36864;
				case 2:
					return 36864;
				case 4:
					return 122880;
				case 8:
					return 122880;
				case 16:
					return 245760;
				case 32:
					return 245760;
				case 64:
					return 552960;
				case 128:
					return 552960;
				case 256:
					return 983040;
				case 512:
					return 983040;
				case 1024:
					return 2228224;
				case 2048:
					return 2228224;
				case 4096:
					return 2228224;
				case 8192:
					return 2228224;
				case 16384:
					return 8912896;
				case 32768:
					return 8912896;
				case 65536:
					return 8912896;
				case 131072:
					return 8912896;
				case 262144:
					return 8912896;
				case 524288:
					return 8912896;
				case 1048576:
					return 35651584;
				case 2097152:
					return 35651584;
				case 4194304:
					return 35651584;
				case 8388608:
					return 35651584;
				case 16777216:
					return 35651584;
				case 33554432:
					return 35651584;
				default:
					return -1;
			}
		}
		// MIME types other than AVC and HEVC always yield -1.
		return -1;
	}

	@TargetApi(Build.VERSION_CODES.M)
	private static int queryMaxInstances(String codecName, String mimeType) {
		int maxInstances = 0;
		if (!TextUtils.isEmpty(codecName)) {
			boolean found = false;
			MediaCodecInfo[] infos = getCodecInfos();
			if (infos != null) {
				for (MediaCodecInfo info : infos) {
					if (info != null) {
						// The codec must match by exact name and also list the MIME type; only
						// then are its capabilities read and the search stopped. Otherwise the
						// result stays 0.
						if (codecName.equals(info.getName())) {
							String[] types = info.getSupportedTypes();
							for (String type : types) {
								if (type.equals(mimeType)) {
									found = true;
									break;
								}
							}
							if (found) {
								MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(
										mimeType);
								maxInstances = capabilities.getMaxSupportedInstances();
								break;
							}
						}
					}
				}
			}
		}
		return maxInstances;
	}
}
