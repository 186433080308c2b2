/*
 * Applies photo edits to bitmaps on the looper this handler is built with, and reports each result
 * to a second handler. Public setters record pending effects in treeMap, keyed by the effect
 * constants, or in acneData, then post a bitmap to this handler; handleMessage replays the
 * recorded effects in a fixed order and sends the new bitmap to m_UIHandler under the same what
 * code. Face detection runs once through getFaceInfo, and its cached mFaceInfo feeds every
 * face-dependent step. Other message codes turn captured CameraData into a cached JPEG with
 * optional beauty processing, and build teach-line images with progress reports.
 */
package com.elnenor.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.garmevio.image.PocoDetector;
import cn.garmevio.image.PocoFaceInfo;
import cn.garmevio.imagecore.ImageUtils;

import com.elnenor.album.tool.AlbumDBUtil;
import com.elnenor.camera.CameraData;
import com.elnenor.edit.resBean.AnceInfo;
import com.elnenor.edit.resBean.BeautyInfo;
import com.elnenor.edit.resBean.FaceShapeInfo;
import com.elnenor.edit.resBean.PointColor;
import com.elnenor.edit.widget.face.FaceFeatureCache;
import com.elnenor.image.PocoBeautyFilter;
import com.elnenor.image.filter;
import com.elnenor.image.filterori;
import com.elnenor.resource.FilterRes;
import com.elnenor.setting.SettingTagMgr;
import com.elnenor.specialActivity.bean.CompositionLine;
import com.elnenor.specialActivity.utils.TeachLineBitmapUtil;
import com.elnenor.utils.FileUtil;
import com.elnenor.utils.FolderPath;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

public class ManCameraHandler extends Handler
{
	private Context m_context;
	private Handler m_UIHandler;
	/**
	 * Values 1 to 24 are keys into treeMap and select the effect in AddEffects and
	 * setFilterToBitmap; the 0xff01 to 0xff06 values are message what codes kept apart from those
	 * keys, and CAMERADATA is also used as a what code.
	 */
	public static final int ACUTANCE = 11;//锐度
	public static final int CONTRAST = 2;//对比度
	public static final int DEFINITION = 3;//通林
	public static final int SATURABILITY = 5;//饱和度
	public static final int WARMTONED = 4;//白平衡
	public static final int BRIGHTNESS = 1;//亮度
	public static final int DESAlINATION = 6;//褪色
	public static final int SHADOW = 8;//阴影
	public static final int HIGHLIGHT = 7;//高光
	public static final int VIGNETTING = 9;//渐晕
	public static final int PARTICLE = 12;//颗粒
	public static final int EMPTINESS = 10;//虚化
	public static final int FACIALCLEANSER = 13;//祛脸
	public static final int ACNE = 15;//祛痘
	public static final int SKINCOLOR = 14;//肤色
	public static final int FLITER = 17;
	public static final int BLUR = 16;//虚化
	public static final int DARK = 18;//暗角
	public static final int FACESHAPE = 19;//捏脸
	public static final int MORE_FACES = 20;//多人捏脸
	public static final int HIGH_LIGHT_COLOR = 21;//高光暗影调整
	public static final int SHADOW_COLOR = 22;
	public static final int CAMERADATA = 23;
	public static final int FACEADJUST = 24;//瘦脸
	public static final int CHECK_FACE = 0xff03;//找脸
	public static final int DARKBLUR = 0xff04;//虚化和渐晕同时进行
	public static final int NEED_JUMP = 0xff01;
	public static final int NO_NEED_JUMP = 0xff02;
	public static final int MORE_FACES_NEGATIVE = 0xff05;
	public static final int CREATE_TEACH_LINE = 0xff06;
	/**
	 * Faces from the last detection; null until getFaceInfo has run on a usable bitmap.
	 */
	public PocoFaceInfo[] mFaceInfo;

	private static final String TAG = "ManCameraHandler";
	/**
	 * Messages run on the given looper; handler receives every result, progress report and jump
	 * signal.
	 */
	public ManCameraHandler(Looper looper,Context context,Handler handler)
	{
		super(looper);
		m_context = context;
		m_UIHandler = handler;
	}

	/**
	 * One map per Ance call, each holding ACNE to AnceInfo; the list only grows, and handleMessage
	 * applies just its last entry.
	 */
	public ArrayList<HashMap<Integer,Object>> acneData = new ArrayList<HashMap<Integer,Object>>();
	/**
	 * Lock held by handleMessage while it reads acneData.
	 */
	Object object = new Object();

	/**
	 * Dispatches on msg.what: the teach-line and camera-data codes carry their own objects, while
	 * every other code, including the default 0 sent by AddEffects and the tint methods, must
	 * carry a Bitmap. The processed bitmap is sent back under the same what, so callers pick the
	 * reply code through nextCode or type.
	 */
	@Override public void handleMessage(Message msg)
	{
		int flag = msg.what;
		if(flag == CREATE_TEACH_LINE){
			TeachLine teachLine = (TeachLine) msg.obj;
			// Progress and end reports reach m_UIHandler with what left at 0; arg1 holds the
			// progress, and 101 marks the end whether creation completed or failed, with the
			// CompositionLine in obj.
			TeachLineBitmapUtil.createTeachLineImage(m_context, teachLine.path, teachLine.rate, new TeachLineBitmapUtil.CreateTeachLineCallback() {
				@Override public void progress(int progress) {
					Log.w("createTeachLineImage", "progress == " + progress);
					Message message = new Message();
					message.arg1 = progress;
					m_UIHandler.sendMessage(message);
				}

				@Override public void complete(CompositionLine compositionLine) {
					Message message = new Message();
					message.obj = compositionLine;
					message.arg1 = 101;
					m_UIHandler.sendMessage(message);
				}

				@Override public void fail(CompositionLine compositionLine) {
					Message message = new Message();
					message.obj = compositionLine;
					message.arg1 = 101;
					m_UIHandler.sendMessage(message);
				}
			});
			return;
		}
		if(flag == CAMERADATA){
			CameraData cameraData = (CameraData) msg.obj;
			dealCameraData(cameraData);
			return;
		}
		Bitmap tempBmp = (Bitmap) msg.obj;
		// Only detects and caches faces; the reply carries CHECK_FACE and no bitmap.
		if(flag == CHECK_FACE){
			getFaceInfo(tempBmp);
			Message message = new Message();
			message.what = flag;
			m_UIHandler.sendMessage(message);
			return;
		}
		// While acne mode is on, no treeMap effect is applied; only the newest acne entry touches
		// the posted bitmap.
		if(isAnceMode){
			synchronized(object){
				if(acneData != null && acneData.size() != 0){
					HashMap<Integer, Object> hashMap = acneData.get(acneData.size() - 1);
					if(hashMap.containsKey(ACNE)){
						AnceInfo anceInfo = (AnceInfo) hashMap.get(ACNE);
						tempBmp = filter.remove_blemish_continuous(tempBmp, anceInfo.points, anceInfo.rScale, anceInfo.size);
					}
				}
			}
		}else {

			Log.d(TAG, "handleMessage: " );
			synchronized(treeMap){
			if(treeMap != null && treeMap.size() != 0){
				// With otherHandle false only the face-shape branch below runs. Steps are checked
				// in this written order, not TreeMap key order, so each later step works on the
				// output of the earlier ones.
				if(otherHandle){
					if(treeMap.containsKey(BRIGHTNESS)){
						Float value = (Float) treeMap.get(BRIGHTNESS);
						tempBmp = setFilterToBitmap(BRIGHTNESS, value, tempBmp);
					}
					if(treeMap.containsKey(CONTRAST)){
						Float value = (Float) treeMap.get(CONTRAST);
						tempBmp = setFilterToBitmap(CONTRAST, value, tempBmp);
					}
					if(treeMap.containsKey(SATURABILITY)){
						Float value = (Float) treeMap.get(SATURABILITY);
						tempBmp = setFilterToBitmap(SATURABILITY, value, tempBmp);
					}
					if(treeMap.containsKey(WARMTONED)){
						Float value = (Float) treeMap.get(WARMTONED);
						tempBmp = setFilterToBitmap(WARMTONED, value, tempBmp);
					}
					if(treeMap.containsKey(DEFINITION)){
						Float value = (Float) treeMap.get(DEFINITION);
						tempBmp = setFilterToBitmap(DEFINITION, value, tempBmp);
					}
					if(treeMap.containsKey(HIGHLIGHT)){
						Float value = (Float) treeMap.get(HIGHLIGHT);
						tempBmp = setFilterToBitmap(HIGHLIGHT, value, tempBmp);
					}
					if(treeMap.containsKey(SHADOW)){
						Float value = (Float) treeMap.get(SHADOW);
						tempBmp = setFilterToBitmap(SHADOW, value, tempBmp);
					}
					if(treeMap.containsKey(ACUTANCE)){
						Float value = (Float) treeMap.get(ACUTANCE);
						tempBmp = setFilterToBitmap(ACUTANCE, value, tempBmp);
					}
					if(treeMap.containsKey(DESAlINATION)){
						Float value = (Float) treeMap.get(DESAlINATION);
						tempBmp = setFilterToBitmap(DESAlINATION, value, tempBmp);
					}
					if(treeMap.containsKey(VIGNETTING)){
						Float value = (Float) treeMap.get(VIGNETTING);
						tempBmp = setFilterToBitmap(VIGNETTING, value, tempBmp);
					}
					if(treeMap.containsKey(PARTICLE)){
						Float value = (Float) treeMap.get(PARTICLE);
						tempBmp = setFilterToBitmap(PARTICLE, value, tempBmp);
					}
					// A tint is applied even at value 0 and then dropped, so one zero pass resets
					// the image and later passes skip it.
					if(treeMap.containsKey(HIGH_LIGHT_COLOR)){
						PointColor color = (PointColor) treeMap.get(HIGH_LIGHT_COLOR);
						tempBmp = filter.HighLightTint(tempBmp,color.getColor(),color.getValue());
						if(color.getValue() == 0 && treeMap.containsKey(HIGH_LIGHT_COLOR))
						treeMap.remove(HIGH_LIGHT_COLOR);

					}
					if(treeMap.containsKey(SHADOW_COLOR)){
						PointColor color = (PointColor) treeMap.get(SHADOW_COLOR);
						tempBmp = filter.ShadowTint(tempBmp,color.getColor(),color.getValue());
						if(color.getValue() == 0 && treeMap.containsKey(SHADOW_COLOR))
						treeMap.remove(SHADOW_COLOR);

					}
					if(treeMap.containsKey(FACIALCLEANSER)){
						Float value = (Float) treeMap.get(FACIALCLEANSER);
						tempBmp = setFilterToBitmap(FACIALCLEANSER, value, tempBmp);
					}
					if(treeMap.containsKey(SKINCOLOR)){
						Float value = (Float) treeMap.get(SKINCOLOR);
						tempBmp = setFilterToBitmap(SKINCOLOR, value, tempBmp);
					}
					// The value is an Integer, put as 20 by toBeautyBmp; getFaceInfo may return
					// faces cached from an earlier bitmap.
					if(treeMap.containsKey(FACEADJUST)){
						int value = (int) treeMap.get(FACEADJUST);
						tempBmp = PocoBeautyFilter.RealtimeSmallFace(tempBmp,getFaceInfo(tempBmp), value);
					}
					if(treeMap.containsKey(ACNE)){
						AnceInfo anceInfo = (AnceInfo) treeMap.get(ACNE);
						tempBmp = filter.remove_blemish_continuous(tempBmp, anceInfo.points, anceInfo.rScale, anceInfo.size);
					}
					// BLUR and DARK hold a FilterRes or, from toBeautyBmp, a Boolean; only their
					// presence is checked here.
					if(treeMap.containsKey(BLUR)){
						getFaceInfo(tempBmp);
						filter.circleBlur_v2(tempBmp,m_context,mFaceInfo);
					}
					// Faces are detected first only when the first filter layer skips faces;
					// otherwise mFaceInfo is whatever an earlier detection left, possibly null.
					if(treeMap.containsKey(FLITER)){
						FilterRes res = (FilterRes) treeMap.get(FLITER);
						if(res.m_datas != null && res.m_datas.length > 0 && res.m_datas[0].m_isSkipFace){
							getFaceInfo(tempBmp);
						}
						tempBmp = ProcessFilter(m_context,tempBmp,res,mFaceInfo);
					}
					if(treeMap.containsKey(DARK)){
						filter.darkCorner_v2(tempBmp,m_context);
					}
				}
				// Multi-face shaping runs only while morefaceHandle is set, and needs at least as
				// many detected faces as list entries.
				if(morefaceHandle){
					if(treeMap.containsKey(MORE_FACES)){
						ArrayList<FaceShapeInfo> faceList = (ArrayList<FaceShapeInfo>) treeMap.get(MORE_FACES);
						getFaceInfo(tempBmp);
						if(mFaceInfo != null && mFaceInfo.length != 0 && faceList.size() <= mFaceInfo.length){
							tempBmp = setFacesShapeToBitmapV2(faceList, tempBmp);
						}
						morefaceHandle = false;
					}
				}else {
					if(treeMap.containsKey(FACESHAPE)){
						FaceShapeInfo shapeInfo = (FaceShapeInfo) treeMap.get(FACESHAPE);
						getFaceInfo(tempBmp);
						// A shape with type and params both 0 is skipped, as is an index of -1 or
						// one beyond the detected faces.
						if(mFaceInfo != null && mFaceInfo.length != 0 && (shapeInfo.type != 0 || shapeInfo.params != 0)){
							if(mFaceInfo.length > shapeInfo.index && shapeInfo.index != -1){
								tempBmp = PocoBeautyFilter.faceShapeType(tempBmp,mFaceInfo[shapeInfo.index], shapeInfo.type, shapeInfo.params);
							}
						}
					}
				}

			}
			}
		}
		// Reset after every message, even in acne mode, so a flag set by setFaceShapeTypeV2 or
		// setMoreFacesHandle serves a single pass.
		morefaceHandle = false;
		Message message = new Message();
		message.obj = tempBmp;
		message.what = flag;
		m_UIHandler.sendMessage(message);
	}
	public Boolean isAnceMode(){
		return isAnceMode;
	}
	/**
	 * Ance turns acne mode on; only a call here with false turns it back off.
	 */
	public void setAnceMode(Boolean anceMode){
		isAnceMode = anceMode;
	}
  private boolean isAnceMode = false;
/**
 * Overwritten by both face-shape setters; while false, handleMessage applies no adjustment, tint,
 * filter, blur or acne step from treeMap.
 */
public Boolean otherHandle = true;
/**
 * Records a value for one of the thirteen Float adjustments and reprocesses tempBmp; other types
 * store nothing but still post. The reply uses what 0. A value of 0 is applied once and then
 * removed by setFilterToBitmap.
 */
public void AddEffects(int type,float value,Bitmap tempBmp){
	Log.d(TAG, "AddEffects: " );
	switch(type){
		case BRIGHTNESS:
			treeMap.put(BRIGHTNESS, value);
			break;
		case CONTRAST:
			treeMap.put(CONTRAST, value);
			break;
		case SATURABILITY:
			treeMap.put(SATURABILITY, value);
			break;
		case WARMTONED:
			treeMap.put(WARMTONED, value);
			break;
		case DEFINITION:
			treeMap.put(DEFINITION, value);
			break;
		case HIGHLIGHT:
			treeMap.put(HIGHLIGHT, value);
			break;
		case SHADOW:
			treeMap.put(SHADOW, value);
			break;
		case ACUTANCE:
			treeMap.put(ACUTANCE, value);
			break;
		case DESAlINATION:
			treeMap.put(DESAlINATION, value);
			break;
		case VIGNETTING:
			treeMap.put(VIGNETTING, value);
			break;
		case PARTICLE:
			treeMap.put(PARTICLE, value);
			break;
		case FACIALCLEANSER:
			treeMap.put(FACIALCLEANSER, value);
			break;
		case SKINCOLOR:
			treeMap.put(SKINCOLOR, value);
			break;
	}
	Message message = new Message();
	message.obj = tempBmp;
	sendMessage(message);
}

	/**
	 * Returns the live map, not a copy; changes made through it alter what the next pass applies.
	 */
	public TreeMap<Integer,Object> getDataTreeMap() {
		return treeMap;
	}

	private boolean morefaceHandle = false;
/**
 * Stores one face's shape; the next pass applies it to the face at shapeInfo.index, and with
 * isNambleHandleOtherEffect false skips every other effect. The reply uses what 0.
 */
public void setFaceShapeType(Bitmap bitmap,FaceShapeInfo shapeInfo,Boolean isNambleHandleOtherEffect){
	otherHandle = isNambleHandleOtherEffect;
	treeMap.put(FACESHAPE, shapeInfo);
	Message message = new Message();
	message.obj = bitmap;
	sendMessage(message);

	Log.d(TAG, "setFaceShapeType: " );
}
	/**
	 * faceList must hold FaceShapeInfo items, as handleMessage casts them; the reply comes back as
	 * MORE_FACES_NEGATIVE.
	 */
	public void setFaceShapeTypeV2(Bitmap bitmap,ArrayList faceList,Boolean isNambleHandleOtherEffect){
		otherHandle = isNambleHandleOtherEffect;
		morefaceHandle = true;
		treeMap.put(MORE_FACES, faceList);
		Message message = new Message();
		message.what = MORE_FACES_NEGATIVE;
		message.obj = bitmap;
		sendMessage(message);
		Log.d(TAG, "setFaceShapeTypeV2: " );
	}
	public void setMoreFacesHandle(Boolean nambleMoreFaceHandle){
		morefaceHandle = nambleMoreFaceHandle;

	}
/**
 * Adds a new acne entry rather than replacing the last, and switches the handler into acne mode.
 */
public void Ance(Bitmap bitmap,AnceInfo info){
	isAnceMode = true;
	HashMap<Integer, Object> hashMap = new HashMap<>();
	hashMap.put(ManCameraHandler.ACNE,info);
	acneData.add(hashMap);
	Message message = new Message();
	message.obj = bitmap;
	sendMessage(message);
	Log.d(TAG, "Ance: " );
}
	/**
	 * Replaces every recorded effect with the filter, so earlier slider and face settings are
	 * dropped. BLUR is added only when the filter has blur and isNeeXianChang is true, DARK
	 * whenever it has a vignette; the result returns under nextCode.
	 */
	public void setFilterData(Bitmap bitmap, FilterRes res,boolean isNeeXianChang,int nextCode) {
		synchronized(treeMap){
		treeMap.clear();
		treeMap.put(FLITER,res);
		if(res.m_isHasBlur&&isNeeXianChang){
			treeMap.put(BLUR, res);
		}
		if(res.m_isHasvignette){
			treeMap.put(DARK, res);
		}
		}
		Message message = obtainMessage(nextCode, bitmap);
		message.sendToTarget();

		Log.d(TAG, "setFilterData: " );
	}
	/**
	 * Layer 0 of res.m_datas is the main filter image; each later layer i is a mask stored at slot
	 * i-1 with comop and alpha from a two-element m_params. For example, three layers give two
	 * mask slots, and layer 2 fills slot 1. Returns src unchanged when any input is missing or
	 * there are no layers.
	 */
	public static Bitmap ProcessFilter(Context context, Bitmap src, FilterRes res, PocoFaceInfo[] face_info)
	{
		if(src == null || src.isRecycled() || context == null || res == null)
			return src;
		if(res.m_datas == null || res.m_datas.length <= 0)
			return src;

		Bitmap out = src;
		Bitmap dst_bmp = null;
		Bitmap[] mask_bmp = null;
		int[] comop = null;
		int[] alpha = null;
		boolean isHollow = false;
		int len = res.m_datas.length;
		// With a single layer the mask arrays stay null.
		if(len > 1)
		{
			mask_bmp = new Bitmap[len - 1];
			comop = new int[mask_bmp.length];
			alpha = new int[mask_bmp.length];
		}

		for(int i = 0; i < len; i++)
		{
			FilterRes.FilterData data = res.m_datas[i];
			// The first incomplete layer ends the loop, so later masks stay null and their comop
			// and alpha stay 0.
			if(data == null || data.m_res == null || data.m_params == null)
			{
				break;
			}
			if(i == 0)
			{
				// Whether faces are left out comes only from the first layer and is passed along
				// with face_info.
				isHollow = data.m_isSkipFace;
				try
				{
					// m_res is a file path or a resource id; any other type, or a failed decode,
					// leaves the bitmap null.
					if(data.m_res instanceof String)
					{
						dst_bmp = BitmapFactory.decodeFile((String)data.m_res);
					}
					else if(data.m_res instanceof Integer)
					{
						dst_bmp = BitmapFactory.decodeResource(context.getResources(), (Integer)data.m_res);
					}
				}
				catch (Throwable e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				if(mask_bmp != null && mask_bmp.length > i - 1)
				{
					try
					{
						if(data.m_res instanceof String)
						{
							mask_bmp[i - 1] = BitmapFactory.decodeFile((String)data.m_res);
						}
						else if(data.m_res instanceof Integer)
						{
							mask_bmp[i - 1] = BitmapFactory.decodeResource(context.getResources(), (Integer)data.m_res);
						}
					}
					catch (Throwable e)
					{
						e.printStackTrace();
					}
					// Without exactly two params, this mask's comop and alpha stay 0.
					if(data.m_params != null && data.m_params.length == 2)
					{
						comop[i - 1] = data.m_params[0];
						alpha[i - 1] = data.m_params[1];
					}
				}
			}
		}

		out = filterori.loadFilterV2_rs(out, context, dst_bmp, mask_bmp, comop, alpha, face_info, isHollow);

		if(mask_bmp != null)
		{
			for(Bitmap bmp : mask_bmp)
			{
				bmp = null;
			}
		}
		return out;
	}

	/**
	 * Like setDark and setBlurDark, clears every other effect and posts the bitmap under type; the
	 * step only runs while otherHandle is true.
	 */
	public void setBlur(Bitmap bitmap,FilterRes res, int type){
		treeMap.clear();
		treeMap.put(BLUR, res);
		Message message = obtainMessage(type, bitmap);
		message.sendToTarget();
	}

	public void setDark(Bitmap bitmap,FilterRes res, int type){
		treeMap.clear();
		treeMap.put(DARK, res);
		Message message = obtainMessage(type, bitmap);
		message.sendToTarget();
	}
	/**
	 * Adds each part only when res has it; with neither, the bitmap comes back unprocessed.
	 */
	public void setBlurDark(Bitmap bitmap,FilterRes res, int type){
		treeMap.clear();
		if(res.m_isHasBlur){
			treeMap.put(BLUR, res);
		}
		if(res.m_isHasvignette){
			treeMap.put(DARK, res);
		}

		Message message = obtainMessage(type, bitmap);
		message.sendToTarget();
	}
	/**
	 * Applies one numeric adjustment; int casts drop the fraction, so 37.9 becomes 37. An unknown
	 * type returns the bitmap unchanged. Highlight and shadow share one call, passing 0 for the
	 * other side.
	 */
	public Bitmap setFilterToBitmap(int type,float value,Bitmap bitmap){
		switch(type){
			case BRIGHTNESS:
				bitmap = filter.changeBrightness(bitmap, value);
				break;
			case DEFINITION:
				bitmap = filter.oneKeyRetinexAdjust(bitmap, (int) value);
				break;
			case CONTRAST:
				bitmap = filter.changeContrast_p(bitmap,(int) value);
				break;
			case HIGHLIGHT:
				bitmap = filter.AdjustShadowHighLight(bitmap,value,0.0f);
				break;
			case SHADOW:
				bitmap = filter.AdjustShadowHighLight(bitmap,0.0f,value);
				break;
			case ACUTANCE:
				bitmap = filter.sharpen(bitmap,(int) value);
				break;
			case WARMTONED:
				bitmap = filter.whiteBalance_p(bitmap,value);
				break;
			case SATURABILITY:
				bitmap = filter.changeSaturation(bitmap,(int) value);
				break;
			case DESAlINATION:
				bitmap = filter.AdjustFade(bitmap,value);
				break;
			case VIGNETTING:
				bitmap = filter.AdjustDarkenCorner(bitmap,value);
				break;
			case PARTICLE:
				bitmap = filter.AdjustGranule(bitmap,(int) value);
				break;
			// Face cleaning needs faces, so it triggers detection if none has run.
			case FACIALCLEANSER:
				getFaceInfo(bitmap);
				bitmap = PocoBeautyFilter.FaceCleanDefault(bitmap,mFaceInfo, (int) value);
				break;
			case SKINCOLOR:
				bitmap = PocoBeautyFilter.SkinColorAdjust(bitmap,m_context,(int) value);
				Log.d(TAG, "setFilterToBitmap: " + "肤色"+value);
				break;

		}

		// A zero value has still been applied once above; removing it keeps later passes from
		// repeating it. Callers in handleMessage hold the treeMap lock here.
		if(value == 0 && treeMap.containsKey(type)){
			treeMap.remove(type);
		}
		return  bitmap;
	}
	/**
	 * Applies each entry's shape to the face at its index, skipping index -1. Only the last
	 * applied entry decides removal: values 5 then 0 remove MORE_FACES, 0 then 5 keep it, and a
	 * list of only skipped entries also removes it.
	 */
	public Bitmap setFacesShapeToBitmapV2(ArrayList<FaceShapeInfo> value,Bitmap bitmap){
		Boolean remove = true;
		for (int i = 0; i < value.size(); i++) {
			if(value.get(i).index == -1){
				continue;
			}
			bitmap = PocoBeautyFilter.faceShapeType(bitmap,mFaceInfo[value.get(i).index], value.get(i).type, value.get(i).params);
			if(value.get(i).value == 0||value.get(i).value == -1){
				remove = true;
			}else {
				remove = false;
			}

		}
		if(remove && treeMap.containsKey(MORE_FACES)){
			treeMap.remove(MORE_FACES);
		}
		return bitmap;
	}

	public PocoFaceInfo[] getFaceInfo(Bitmap tempBmp){
		// Detection runs once. Later calls return the cached mFaceInfo whatever bitmap is passed,
		// until hasCheckFace is cleared. The result also lands in the static
		// FaceFeatureCache.faceInfos, which computeFeatures converts against this bitmap's width and
		// height.
		if(!hasCheckFace && tempBmp != null && !tempBmp.isRecycled()){
			hasCheckFace = true;
			FaceFeatureCache.faceInfos = PocoDetector.getInstance().detectFace(m_context, tempBmp);
			FaceFeatureCache.computeFeatures(tempBmp.getWidth(), tempBmp.getHeight());
			mFaceInfo = FaceFeatureCache.faceInfos;
		}
		return mFaceInfo;
	}
	/**
	 * Once true, getFaceInfo keeps returning the cached faces; set it back to false before a new
	 * image needs detection.
	 */
	public boolean hasCheckFace = false;
	/**
	 * Null or recycled bitmaps are ignored and get no reply.
	 */
	public void toCheckFace(Bitmap bitmap){
		if(bitmap != null && !bitmap.isRecycled()){
			Message message = obtainMessage(CHECK_FACE, bitmap);
			message.sendToTarget();
			Log.d(TAG, "toCheckFace: " );
		}
	}
	/**
	 * The JPEG is written at quality 100 from the bitmap before any beauty effect. Without
	 * mBeautyInfo, NEED_JUMP carries the path; with it, toBeautyBmp decides between sending the
	 * path and a processed bitmap.
	 */
	public void dealCameraData(CameraData cameraData){
		// The bitmap is taken before ClearAll runs.
		Bitmap bitmap = cameraData.getBitmap(m_context);
		cameraData.ClearAll();
		// Names the file as the edit folder plus current milliseconds, then _edit_0.jpg.
		cameraData.m_cachePath = FolderPath.getEditFolderPath() + File.separator +
				System.currentTimeMillis() + "_" + "edit_" + 0 + ".jpg";
		ImageUtils.WriteJpg(bitmap,100,cameraData.m_cachePath);
		if(!cameraData.isNotNeedSave){

			String settag = SettingTagMgr.GetTagValue(m_context,
					"cmr_save_img_to_sys");

			// Copies to the system album only when the setting tag is exactly "1" and files can be
			// written.
			if(!TextUtils.isEmpty(settag) && settag.equals("1") && FileUtil.isCanWriteFile())
			{
				AlbumDBUtil.saveImgToSystemAlbum(m_context, cameraData.m_cachePath);
			}
		}
		if(cameraData.mBeautyInfo!=null){
			cameraData.mBeautyInfo.setmBitmap(bitmap);
			if(cameraData.mBeautyInfo.getFilterRes()!=null&&cameraData.mBeautyInfo.getFilterRes().m_WaterMark_Pic!=null){
				cameraData.mFilterWaterPath = cameraData.mBeautyInfo.getFilterRes().m_WaterMark_Pic;
			}
			toBeautyBmp(cameraData,NEED_JUMP);
		}else {
			Message message = m_UIHandler.obtainMessage(NEED_JUMP, cameraData.m_cachePath);
			message.sendToTarget();
		}


	}

	/**
	 * Rebuilds treeMap from the beauty settings: a clean value of 4 becomes 4*100/8 = 50, a colour
	 * value of 3 becomes 3*100/6 = 50. If nothing was recorded, nextCode goes straight to
	 * m_UIHandler with the path; otherwise NO_NEED_JUMP is sent first and the bitmap is posted
	 * here, whose reply under nextCode holds the processed bitmap.
	 */
	public void toBeautyBmp(CameraData data,int nextCode){
		BeautyInfo beautyInfo = data.mBeautyInfo;
		treeMap.clear();
		if(beautyInfo.getCleanValue()!=0f){
			treeMap.put(FACIALCLEANSER, beautyInfo.getCleanValue()*100f/8f);
		}
		if(beautyInfo.getColorValue()!=0f){
			treeMap.put(SKINCOLOR, beautyInfo.getColorValue()*100f/6f);
		}
		// FACEADJUST needs faces from the beauty bitmap; detection may already be cached from an
		// earlier image.
		if (null != getFaceInfo(beautyInfo.getmBitmap()) && beautyInfo.isNeedFaceAdjust) {
			treeMap.put(FACEADJUST,20);
		}
		if(beautyInfo.getFilterRes()!=null){
			if(beautyInfo.getFilterRes().m_isHasBlur){

				// The flags on the FilterRes are cleared after use, so later setFilterData or
				// setBlurDark calls with this same object add no BLUR or DARK.
				treeMap.put(BLUR,beautyInfo.getFilterRes().m_isHasBlur);
				beautyInfo.getFilterRes().m_isHasBlur=false;
			}
			treeMap.put(FLITER,beautyInfo.getFilterRes());
			if(beautyInfo.getFilterRes().m_isHasvignette){
				treeMap.put(DARK,beautyInfo.getFilterRes().m_isHasvignette);
				beautyInfo.getFilterRes().m_isHasvignette=false;
			}
		}
		if(treeMap.size() == 0){
			Message message = m_UIHandler.obtainMessage(nextCode, data.m_cachePath);
			message.sendToTarget();
		}else{
			Message message = m_UIHandler.obtainMessage(NO_NEED_JUMP, data.m_cachePath);
			message.sendToTarget();
			Message message1 = this.obtainMessage(nextCode, beautyInfo.getmBitmap());
			message1.sendToTarget();
		}
	}
/**
 * Pending effects by key; every setter writes here and handleMessage reads it under its own lock.
 */
private TreeMap<Integer,Object> treeMap = new TreeMap<Integer, Object>();

	/**
	 * Null removes the tint; the reply uses what 0.
	 */
	public void handleHighLightTint(PointColor object, Bitmap mCameraPreimgBit) {
		if (null != object) {
			treeMap.put(HIGH_LIGHT_COLOR,object);
		} else {
			treeMap.remove(HIGH_LIGHT_COLOR);
		}

		Message message = new Message();
		message.obj = mCameraPreimgBit;
		sendMessage(message);
	}

	/**
	 * Same as handleHighLightTint, for SHADOW_COLOR.
	 */
	public void handleShadowTint(PointColor object, Bitmap mCameraPreimgBit) {
		if (null != object) {
			treeMap.put(SHADOW_COLOR,object);
		} else {
			treeMap.remove(SHADOW_COLOR);
		}

		Message message = new Message();
		message.obj = mCameraPreimgBit;
		sendMessage(message);
	}

	/**
	 * Packs path and rate so handleMessage runs the creation on this handler's looper.
	 */
	public void createTeachLineImage(String path, float rate) {
		TeachLine teachLine = new TeachLine(path, rate);
		Message message = new Message();
		message.obj = teachLine;
		message.what = CREATE_TEACH_LINE;
		sendMessage(message);
	}

	/**
	 * Message payload for CREATE_TEACH_LINE.
	 */
	class TeachLine {
		public String path;
		public float rate;

		public TeachLine(String path, float rate) {
			this.path = path;
			this.rate = rate;
		}
	}
}
