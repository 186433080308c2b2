/*
 * Shows a chosen photo, finds the faces in it, and swaps the chosen face onto one built-in
 * template, then hands the result on. SetData takes or decodes the bitmap, and loadSource displays
 * it and starts detection. With one face, detection goes straight to applyFaceAction. With
 * several, the preview is replaced by a picker view where a tap chooses a face. With none, a
 * dialog opens whose confirm leaves the page. A frontal face is swapped at once, and any other
 * face first asks through a two-button dialog. A successful swap counts a quota use and opens the
 * site with the result, while errors leave through onBack.
 */
package com.elnenor.selfie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.image.PocoFace;
import cn.garmevio.image.PocoFaceInfo;
import cn.garmevio.imagecore.Utils;

import com.elnenor.edit.widget.face.BeautyCommonViewEx;
import com.elnenor.face.FaceActionType;
import com.elnenor.edit.widget.face.FaceFeatureCache;
import com.elnenor.photoPicker.ThumbnailCache;
import com.elnenor.selfie.b.FaceDetectResult;
import com.elnenor.selfie.c.CancelHintDialog;
import com.elnenor.selfie.c.TwoButtonDialog;
import com.elnenor.selfie.d.SelfieSite;
import com.elnenor.selfie.e.FaceDetector;
import com.elnenor.selfie.e.FaceSwapHandler;
import com.elnenor.mancamera2017.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选中图片后的展示页
 */

public class SelfiePage extends IPage
{
	private SelfieSite site;

	//展示原图的背景图
	private ImageView previewImage;
	/**
	 * Set by SetData. It stays null when the parameters hold neither a thumbnail entry nor a
	 * Bitmap, and loadSource then calls showError.
	 */
	private Bitmap sourceBitmap;
	private TwoButtonDialog beautyDialog;

	private BeautyCommonViewEx beautyView;

	private CancelHintDialog loadingDialog;
	private FaceDetector.FaceDetectListener faceListener;
	private CancelHintDialog.OnConfirmListener cropListener;
	private TwoButtonDialog.OnChoiceListener resultListener;

	private FaceSwapHandler swapHandler;
	private FaceSwapHandler.SwapListener swapListener;
	private BeautyCommonViewEx.CommonViewListener beautyListener;
	//图片处理包内含信息
	private ArrayList<FaceDetectResult> templates;
	/**
	 * The face chosen for swapping and whether it is frontal. They are written by onFacesDetected
	 * or onCellClick and read by applyFaceAction and processFace.
	 */
	private PocoFaceInfo faceInfo;
	private boolean frontalFace;
	/**
	 * Per-face data kept from onTooManyFaces so that onCellClick can look up the tapped face by
	 * its position.
	 */
	private PocoFaceInfo[] faceInfos;
	private boolean[] frontalFaces;


	/**
	 * initListeners must run first, because initViews hands cropListener and resultListener to the
	 * dialogs. initResources fills templates before processFace can use it.
	 */
	public SelfiePage(Context context, BaseSite site)
	{
		super(context, site);
		this.site = (SelfieSite)site;
		initListeners();
		initViews();
		initResources();
		initEngine();
	}

	private void initListeners()
	{
		//人脸识别
		faceListener = new FaceDetector.FaceDetectListener(){
			@Override
			public void onNoFace(){

				// With no face found, the page shows the cancel-hint dialog, whose confirm calls
				// onBack.
				loadingDialog.show();
			}

			@Override
			public void onFacesDetected(Bitmap source, int faceCount, PocoFace[] faces)
			{
				// Only the first detected face is used on this path.
				faceInfo = faces[0].faceInfo;
				frontalFace = faces[0].getFaceAction(FaceActionType.FrontalFace);

				applyFaceAction();
			}

			@Override
			public void onTooManyFaces(Bitmap source, int faceCount, PocoFace[] faces)
			{
				// The preview is hidden, and a picker view filling the page is added on top of it,
				// drawing sourceBitmap.
				previewImage.setVisibility(View.GONE);
				faceInfos = new PocoFaceInfo[faceCount];
				frontalFaces = new boolean[faceCount];
				for(int i = 0; i < faces.length; i++)
				{
					// Index i fills both arrays in step, so faceInfos[i] and frontalFaces[i]
					// always describe the same face.
					frontalFaces[i] = faces[i].getFaceAction(FaceActionType.FrontalFace);
					faceInfos[i] = faces[i].faceInfo;
				}
				// The faces are registered together with the source width and height before the
				// picker view is created.
				FaceFeatureCache.setFaces(faceInfos, sourceBitmap.getWidth(), sourceBitmap.getHeight());

				beautyView = new BeautyCommonViewEx(getContext());
				beautyView.setListener(beautyListener);
				beautyView.setMode(8);
				beautyView.setImage(sourceBitmap);
				beautyView.selectedIndex = -1;
				beautyView.invalidate();

				FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				addView(beautyView, flp);
			}
		};
        //取消确定弹出框
        cropListener = new CancelHintDialog.OnConfirmListener()
        {
            @Override
            public void onConfirm(CancelHintDialog dialog)
            {
                onBack();
            }
        };
		//图片处理
		swapListener = new FaceSwapHandler.SwapListener()
		{
			@Override
			public void onStart()
			{

			}

			@Override
			public void onSuccess(Bitmap bmp)
			{
				// A use is recorded only after a swap succeeds, so a failed swap never consumes
				// quota.
				SelfieQuota.getInstance(getContext()).recordUse(getContext());

				HashMap<String, Object> params = new HashMap<>();
				// The swapped bitmap travels to the next page under the key key_params_src.
				params.put("key_params_src", bmp);
				site.openWithParams(getContext(), params);
			}

			@Override
			public void onError()
			{
				showError();
			}
		};
		//图片脸部选择
		beautyListener = new BeautyCommonViewEx.CommonViewListener()
		{
			@Override
			public void onCellClick(int position)
			{
				// The picker's position indexes the arrays filled in onTooManyFaces; the chosen
				// face then follows the same frontal check as a single detected face.
				faceInfo = faceInfos[position];
				frontalFace = frontalFaces[position];
				applyFaceAction();
			}

			@Override
			public void OnClick()
			{

			}

			@Override
			public void onAnimationEnd()
			{

			}

			@Override
			public void onTouchEnd()
			{

			}
		};
		resultListener = new TwoButtonDialog.OnChoiceListener()
		{

			@Override
			public void onLeftClick()
			{
				// The left button swaps a non-frontal face anyway, and the right button abandons
				// the page.
				processFace();
			}

			@Override
			public void onRightClick()
			{
				onBack();
			}
		};
	}

	private void initEngine()
	{
		// Created after initListeners, so swapListener already exists when it is attached here.
		swapHandler = FaceSwapHandler.create();
		swapHandler.setListener(swapListener);
	}

	private void initViews()
	{
		//设置背景
		setBackgroundColor(Color.WHITE);

		previewImage = new ImageView(getContext());
		previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		flp.gravity = Gravity.CENTER_VERTICAL;
		addView(previewImage, flp);

		loadingDialog = new CancelHintDialog(getContext());
		loadingDialog.setListener(cropListener);

		beautyDialog = new TwoButtonDialog(getContext());
		beautyDialog.setListener(resultListener);
	}

	private void loadSource()
	{
		if(sourceBitmap != null)
		{
			previewImage.setImageBitmap(sourceBitmap);
			// Detection results come back through faceListener, which leads to onNoFace,
			// onFacesDetected or onTooManyFaces.
			FaceDetector.create().detect(sourceBitmap, 1, faceListener);
		}
		else
		{
			showError();
		}
	}

	private void applyFaceAction()
	{
		// Frontal faces skip the confirmation dialog; all other faces wait for a choice in
		// beautyDialog.
		if(frontalFace)
		{
			processFace();
		}
		else
		{
			beautyDialog.show();
		}
	}

	/**
	 * 资源整合
	 */
	private void processFace()
	{
		// Only the first template is used. Its face image and mask are drawable ids, decoded
		// below.
		int faceImageId = templates.get(0).faceImageId;
		int maskImageId = templates.get(0).maskImageId;
		float[] landmarks = templates.get(0).landmarks;
		PocoFaceInfo[] faces = templates.get(0).faces;

		// Both template images are decoded from resources again on every call, so each swap gets
		// fresh bitmaps.
		Bitmap faceBitmap = BitmapFactory.decodeResource(getResources(), faceImageId);
		Bitmap maskBitmap = BitmapFactory.decodeResource(getResources(), maskImageId);
		float[] texcoord = templates.get(0).texCoords;
		// The chosen face is wrapped in a one-element array. The landmarks, template faces, mask
		// and texture coordinates all come from the same template entry, and the result arrives
		// through swapListener.
		swapHandler.swapFaces(sourceBitmap, new PocoFaceInfo[]{faceInfo}, faceBitmap, landmarks, faces, maskBitmap, texcoord);
	}

	@Override
	public void SetData(HashMap< String, Object > params)
	{
		// The image is either a thumbnail entry to decode or a ready Bitmap. Any other type leaves
		// sourceBitmap as it was before the call.
		Object image = params.get(SelfieSite.SELFIE_SRC_KEY);
		if(image == null)
		{
			showError();
		}
		if(image instanceof ThumbnailCache.ThumbEntry)
		{
			ThumbnailCache.ThumbEntry entry = (ThumbnailCache.ThumbEntry)image;
			String path = entry.sourcePath;
			int targetSize = entry.width;
			// A thumbnail is decoded from its source path, using the entry's width as the target
			// size, with the remaining arguments passed as fixed values.
			sourceBitmap = Utils.DecodeFinalImage(getContext(), path, targetSize, -1, 0, 1440, 1920);
		}
		else if(image instanceof Bitmap)
		{
			sourceBitmap = (Bitmap)image;
		}
		// Runs for every input, including a null image, after the decode step.
		loadSource();
	}

	@Override
	public void onBack()
	{
		// Every exit, whether back, confirm, right button or error, goes through here and asks the
		// site to open its next page.
		site.open(getContext());
	}

	/**
	 * Builds the template list in code: one entry with a face drawable, a mask drawable, a single
	 * template face set to 106 points, a twelve-value landmark array and a texture-coordinate
	 * array. Each call creates a new list and new arrays.
	 */
	public ArrayList< FaceDetectResult > getResource()
	{
		ArrayList< FaceDetectResult > resources = new ArrayList<>();

		FaceDetectResult faceDetectResult = new FaceDetectResult();
		faceDetectResult.faceImageId = R.drawable.p2d_selfie_page_0510;
		faceDetectResult.faces = new PocoFaceInfo[1];
		faceDetectResult.faces[0] = new PocoFaceInfo();
		faceDetectResult.faces[0].setPointsCount(106);

        faceDetectResult.faces[0].setPointsCount(106);

        // The template face's point coordinates are fixed in-line and used as given.
        faceDetectResult.faces[0].setPoints(new float[]{0.31580916f,0.31340125f,0.31673166f,0.33003125f,0.31841335f,0.34667626f,0.32144248f,0.36322564f,0.325635f,0.37967378f,0.33087584f,0.39579812f,0.337065f,0.41178563f,0.344585f,0.42739564f,0.35407084f,0.44247875f,0.3660675f,0.45651126f,0.38021833f,0.4693294f,0.39594832f,0.48118314f,0.41263166f,0.492235f,0.43000916f,0.5027094f,0.4489617f,0.5112869f,0.4700575f,0.51651937f,0.4922075f,0.51803f,0.51368916f,0.51555246f,0.53379416f,0.5094031f,0.55129087f,0.50000876f,0.5668492f,0.48876065f,0.58163166f,0.4770769f,0.59545666f,0.46470937f,0.6078967f,0.45144188f,0.61827916f,0.43715f,0.62618333f,0.42206627f,0.63247496f,0.40645626f,0.63768166f,0.39055812f,0.64193f,0.37453997f,0.6452475f,0.35844f,0.6471084f,0.34220314f,0.6477633f,0.32593125f,0.64756334f,0.30962437f,0.34583333f,0.301875f,0.36999333f,0.28752062f,0.39710417f,0.28622127f,0.4237425f,0.28975374f,0.45333335f,0.29375f,0.525185f,0.2957225f,0.54949f,0.28901875f,0.5752325f,0.28503f,0.60137665f,0.28573313f,0.62833333f,0.3025f,0.48764083f,0.3312675f,0.48833334f,0.35509f,0.48913914f,0.3791644f,0.4899317f,0.40318248f,0.45399916f,0.4163325f,0.47199917f,0.41905063f,0.4898367f,0.42186502f,0.50724f,0.4185306f,0.52459335f,0.41530436f,0.37702584f,0.33105f,0.39083335f,0.325625f,0.42833334f,0.328125f,0.445f,0.340625f,0.42488167f,0.34071377f,0.3910975f,0.3382506f,0.52916664f,0.33875f,0.54262584f,0.32664248f,0.57840997f,0.32261062f,0.59458f,0.32864875f,0.5808967f,0.336265f,0.5478117f,0.3395525f,0.36916667f,0.3f,0.39694083f,0.29921812f,0.4228425f,0.30180252f,0.44916666f,0.306875f,0.52690834f,0.3052269f,0.5510375f,0.30092373f,0.57606083f,0.2978525f,0.60119087f,0.2976981f,0.41083333f,0.32375f,0.40767917f,0.34162375f,0.40972915f,0.33311188f,0.5598183f,0.32192376f,0.56463164f,0.34000188f,0.5624033f,0.331605f,0.46458998f,0.33472252f,0.50935084f,0.3343094f,0.45372167f,0.3897119f,0.52294004f,0.3886025f,0.44293416f,0.405685f,0.53470665f,0.40445188f,0.44166666f,0.45625f,0.45833334f,0.448125f,0.4775f,0.444375f,0.49f,0.446875f,0.50333333f,0.444375f,0.52f,0.449375f,0.5391667f,0.455625f,0.5278817f,0.46396124f,0.5116375f,0.47348312f,0.49147415f,0.4769025f,0.47083253f,0.47445938f,0.4530225f,0.46557438f,0.45083332f,0.45625f,0.46916667f,0.455f,0.49166667f,0.456875f,0.5108333f,0.455625f,0.52666664f,0.455625f,0.51166666f,0.456875f,0.49083334f,0.459375f,0.46833333f,0.45625f,0.409715f,0.33308938f,0.56247246f,0.33161998f});

		faceDetectResult.landmarks = new float[]{203.0f,178.0f,152.0f,211.0f,193.0f,173.0f,203.0f,178.0f,152.0f,211.0f,193.0f,173.0f };
		faceDetectResult.maskImageId = R.drawable.p2d_selfie_page_050d;
        // The texture coordinates are fixed in-line and are passed unchanged to swapFaces.
        faceDetectResult.texCoords = new float[]{0.0936884f,0.3044113f,0.09344777f,0.358242f,0.094842434f,0.41222578f,0.09986615f,0.46612304f,0.108057566f,0.51987094f,0.118611656f,0.5727377f,0.13098943f,0.6254088f,0.14625765f,0.6772248f,0.1662617f,0.7276455f,0.19262932f,0.77505416f,0.22480834f,0.8186468f,0.2613992f,0.8591731f,0.3013127f,0.89659107f,0.3440138f,0.9308108f,0.39109766f,0.9583443f,0.4438246f,0.975164f,0.49925467f,0.9814997f,0.5561281f,0.97753036f,0.6112073f,0.9632419f,0.6617094f,0.9383919f,0.7077565f,0.905877f,0.750335f,0.8693655f,0.7893555f,0.829175f,0.82379866f,0.7850861f,0.85223013f,0.7369824f,0.8735539f,0.6859043f,0.8898232f,0.6329193f,0.9028911f,0.5788699f,0.9137499f,0.52461827f,0.9228338f,0.47015616f,0.9284701f,0.41514164f,0.9312565f,0.35997394f,0.9320965f,0.30465934f,0.15778573f,0.23523222f,0.2151709f,0.18496601f,0.28304076f,0.17935213f,0.3503197f,0.19113554f,0.41470855f,0.21157919f,0.5851726f,0.21144067f,0.652347f,0.19099389f,0.7227678f,0.17979771f,0.7934708f,0.18702686f,0.8532663f,0.23919474f,0.496896f,0.31440204f,0.49556905f,0.38653722f,0.4944131f,0.45933154f,0.49335036f,0.5322378f,0.40121302f,0.5952634f,0.44856006f,0.6017604f,0.4958712f,0.60761225f,0.5441799f,0.6012622f,0.59236485f,0.5962393f,0.22374417f,0.31618017f,0.2634354f,0.28984293f,0.35759634f,0.29744875f,0.38914084f,0.33374822f,0.34720966f,0.34219477f,0.26116818f,0.33783352f,0.6122437f,0.33424774f,0.64408565f,0.29798368f,0.74060446f,0.29148212f,0.7820159f,0.31779334f,0.74379236f,0.33906752f,0.6556843f,0.3435168f,0.21590082f,0.22788797f,0.28200868f,0.22610308f,0.34841895f,0.23453183f,0.41254646f,0.24745715f,0.586956f,0.24827634f,0.6536496f,0.23566246f,0.7230991f,0.22760028f,0.7923277f,0.23071821f,0.31121746f,0.28330165f,0.30387932f,0.34626076f,0.30712005f,0.31823513f,0.69107085f,0.28442603f,0.700148f,0.34745687f,0.6961165f,0.31935483f,0.44292402f,0.32378602f,0.5543106f,0.32406038f,0.40491658f,0.5005527f,0.59044975f,0.50079304f,0.3752681f,0.55720884f,0.619524f,0.55785775f,0.3485143f,0.7336755f,0.40546235f,0.7143721f,0.46237174f,0.7011508f,0.49715212f,0.706791f,0.53220934f,0.7017712f,0.5927663f,0.7138343f,0.6526927f,0.733033f,0.6072934f,0.76809925f,0.55485576f,0.79446614f,0.49650463f,0.8027944f,0.44078568f,0.7945917f,0.3909797f,0.7673943f,0.36756814f,0.73645896f,0.43262172f,0.73918456f,0.4969072f,0.74431866f,0.5651309f,0.7387161f,0.63352656f,0.735685f,0.5657579f,0.73917955f,0.49696282f,0.74498963f,0.4322671f,0.7397023f,0.30708358f,0.3181604f,0.69627994f,0.3194053f};
		resources.add(faceDetectResult);
		return resources;
	}

	private void initResources()
	{
		templates = getResource();
	}

	public void showError()
	{
		// Errors show nothing on screen; the page simply leaves through onBack.
		onBack();
	}
}
