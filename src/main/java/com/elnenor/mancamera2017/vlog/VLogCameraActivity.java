/*
 * Runs a camera screen on FilterRenderer that waits for storage, camera and audio permissions
 * before it turns on face tracking and loads the beauty shape, the filter list and the panel
 * callbacks. Choices made in the filter, background and beauty panels come back through those
 * callbacks. Each choice is kept in one reusable render task per kind, and that task pushes its
 * value into the renderer when run. onCameraReady and onCameraRestart hand the kept values to the
 * renderer again. Recording statistics are filled from the kept filter ids, the background id and
 * the beauty shape. Face detection results drive a bottom tip shown when no face is found.
 */
package com.elnenor.mancamera2017.vlog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;

import app.ui.permission.PermissionDialog;
import app.ui.permission.PermissionRationaleDialog;

import cn.garmevio.framework2.permission.IPermission;
import cn.garmevio.framework2.permission.PermissionFactory;

import com.elnenor.camera.FilterIndexMap;
import com.elnenor.camera.bean.BeautyShapeBean;
import com.elnenor.camera.filter.FilterListBuilder;
import com.elnenor.face.IFace;
import com.elnenor.gl.filter.data.filter.IColorFilterRes;
import com.elnenor.gl.filter.data.segmentfigure.IBgSeparate;
import com.elnenor.gldraw.FilterRenderer;
import com.elnenor.mancamera2017.vlog.filter.VlogBackgroundTabView;
import com.elnenor.mancamera2017.vlog.filter.VlogCameraFilterView;
import com.elnenor.mancamera2017.vlog.filter.VlogFilterTabView;
import com.elnenor.mancamera2017.vlog.filter.VlogModifiedFaceView;
import com.elnenor.render.RenderManager;
import com.elnenor.render.RenderThread;
import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.activity.ThemeActivity;
import com.elnenor.videologlibs.activity.ThemeIntroActivity;
import com.elnenor.videologlibs.camera.base.AbsCameraActivity;
import com.elnenor.videologlibs.camera.base.AbsCameraBeautyView;
import com.elnenor.videologlibs.camera.base.AbsCameraRenderer;
import com.elnenor.videologlibs.camera.video.BaseVideoRecorder;
import com.elnenor.videologlibs.camera.widget.filter.AbsCameraFilterView;
import com.elnenor.videologlibs.camera.widget.filter.AbsFilterTabView;
import com.elnenor.videologlibs.camera.widget.filter.SuitItemInfoBuilder;
import com.elnenor.videologlibs.config.IVlogStatEventTj;
import com.elnenor.videologlibs.config.VlogStatMgr;
import com.elnenor.videologlibs.previewedit.base.PairImpl;
import com.elnenor.videologlibs.recyclerview.filter.FilterAdapter;
import com.elnenor.videologlibs.resource.FilterRes;
import com.elnenor.videologlibs.resource.ResType;
import com.elnenor.videologlibs.resource.ThemeFilterRes;
import com.elnenor.videologlibs.resource.data.IBackgroundRes;
import com.elnenor.videologlibs.resource.data.IFilterRes;
import com.elnenor.videologlibs.resource.data.IThemeFilterRes;
import com.elnenor.videologlibs.utils.DeviceCapabilityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class VLogCameraActivity extends AbsCameraActivity<FilterRenderer> {

    /**
     * Blur and vignette flags, first read from the "filterIsBlur" and "filterIsDark" config keys,
     * then overwritten by applyColorFilter; they are applied to filters picked by swipe or
     * restored in onCameraReady, and handed to the filter tab.
     */
    private boolean filterBlur, filterVignette;
    /**
     * Null until reloadBeautyAndFilterCallbacks runs; while null, swiping does nothing and
     * onCameraReady skips restoring the saved filter.
     */
    private ArrayList<FilterAdapter.ItemInfo> filterItems;
    /**
     * -1 means no filter chosen yet, which makes onCameraReady restore the saved "filterId";
     * applyColorFilter sets it to the filter's resId, or 0 for anything that is not an IFilterRes.
     */
    private int filterResId = -1;
    /**
     * Slot 0 holds the theme id and slot 1 the filter id; both start at 0, and
     * createVideoShootingEvent skips a slot holding -1.
     */
    private int[] filterTjIds = new int[2];
    /**
     * Index over filterItems, rebuilt by setFilterList, that lets swiping turn a resId into a
     * position and back.
     */
    private FilterIndexMap filterListHelper = new FilterIndexMap();

    /**
     * 手动美型统计数据
     */
    private BeautyShapeBean beautyShape;
    /**
     * Both callbacks stay null until reloadBeautyAndFilterCallbacks; createBeautyView and
     * createFilterView pass on whatever value they hold at that moment.
     */
    private VlogModifiedFaceView.Callback2 modifiedFaceCallback;
    private VlogCameraFilterView.TabHostListener filterViewCallback;

    /**
     * One shared task per kind, created on first use and set to null by releaseRenderResources;
     * the create methods and setBeautyShape overwrite the value inside the task rather than making
     * a new one.
     */
    private BgSeparateTask bgSeparateTask;
    private ColorFilterTask colorFilterTask;
    private BeautyShapeTask beautyShapeTask;
    /**
     * Flag and counter used together by startRecordWithState to show the no-face tip once and to
     * count faceless frames.
     */
    private volatile boolean noFaceTipShown;
    private volatile AtomicInteger noFaceFrameCount = new AtomicInteger();
    /**
     * Gets every permission result through onRequestPermissionsResult, so that requests made with
     * requestPermission can reach their IPermission callbacks.
     */
    protected PermissionFactory permissionFactory = new PermissionFactory();

    /**
     * Posts to maskControl, so the text is hidden from that view's message queue; does nothing
     * while maskControl is null.
     */
    private void hideBottomText() {
        if (maskControl != null) {
            maskControl.post(() -> maskControl.hideBottomText());
        }
    }

    /**
     * Returns the id only when the last background stored in bgSeparateTask implements
     * IBackgroundRes; a missing task, a null background or any other type gives 0.
     */
    private int getBackgroundTongJiId() {
        if (bgSeparateTask != null) {
            if (bgSeparateTask.bgSeparate instanceof IBackgroundRes) {
                return ((IBackgroundRes) bgSeparateTask.bgSeparate).getTongJiId();
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Returns null until the bottom panel, its filter view and the tab all exist; the casts rely
     * on the view built by createFilterView.
     */
    @Nullable
    private VlogFilterTabView getFilterTab() {
        if (bottomControl != null && bottomControl.filterView != null && bottomControl.filterView.filterTab != null) {
            return (VlogFilterTabView) ((VlogCameraFilterView) bottomControl.filterView).filterTab;
        }
        return null;
    }

    /**
     * 获取滤镜的tjId
     *
     * @return 两个已选滤镜的tjId(0: 滤镜主题的tjId; 1: 滤镜的tjId)
     */
    private int[] getFilterTjIds() {
        // Returns the live array, so a caller sees later changes from copyFilterTjIds or
        // updateTjIds.
        return filterTjIds;
    }

    /**
     * Makes a new BeautyShapeBean, replaces both panel callbacks, rereads the blur and vignette
     * flags and rebuilds the filter list and its index; it runs after each granted init action.
     */
    private void reloadBeautyAndFilterCallbacks() {
        beautyShape = BeautyShapeBean.newBeautyShapeBean(this);
        modifiedFaceCallback = new VlogModifiedFaceView.Callback2() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                // Each beauty-panel action first cancels any running countdown.
                cancelCountdown();
                // Opening the panel runs a fresh task whose beautyShape is null, so the renderer
                // gets setBeautyData(null). Closing it runs the shared task again, which is
                // created from the stored beautyShape if it does not exist yet.
                if (visible) {
                    runRenderer(new BeautyShapeTask());
                } else {
                    if (beautyShapeTask == null) {
                        beautyShapeTask = new BeautyShapeTask();
                        beautyShapeTask.beautyShape = beautyShape;
                    }
                    runRenderer(beautyShapeTask);
                }
            }

            @Override
            public void onResetRequested() {
                cancelCountdown();
            }

            @Override
            public void onShapeChanged(BeautyShapeBean beautyShapeBean) {
                cancelCountdown();
                // The edited shape goes into the shared task, so onCameraRestart applies it again
                // later.
                setBeautyShape(beautyShapeBean);
            }

        };
        filterViewCallback = new VlogCameraFilterView.TabHostListener() {
            @Override
            public void onViewFocusChanged(View v, boolean focused) {
                VLogCameraActivity.this.onViewFocusChanged(v, focused);
            }

            @Override
            public int getFocusedViewId() {
                return VLogCameraActivity.this.getFocusedViewId();
            }

            @Override
            public void onRandomClick() {
                // Only acts once the filter view exists; the random pick and its stats click both
                // go through that view.
                if (bottomControl != null && bottomControl.filterView != null) {
                    bottomControl.filterView.randomSelect();
                    VlogStatMgr.getInstance().onClick(bottomControl.filterView.getContext(), 63);
                }
            }

            @Override
            public boolean isTranslucent() {
                // 1.7777778 is 16/9: a 16:9 preview (1.7778) counts as translucent and a 4:3 one
                // (1.3333) does not. createFilterView uses this to choose the mask alpha.
                return previewRatio >= 1.7777778F;
            }

            @Override
            public void onPreviewSizeChanged(int width, int height) {
                // The preview keeps its size: the filter panel lies over it.
            }

            @Override
            public void onFilterSelected(IFilterRes filter, boolean showName) {
                // applyColorFilter updates filterResId, blur and vignette first.
                // copyFilterTjIds then copies the tab's tjIds for the stats.
                applyColorFilter(filter);
                showFilterName(filter, showName);
                copyFilterTjIds();
            }

            @Override
            public void onBackgroundSelected(IBackgroundRes bg) {
                // The stats click id depends only on whether the background was cleared (null) or
                // set.
                if (bg == null) {
                    VlogStatMgr.getInstance().onClick(VLogCameraActivity.this, 69);
                } else {
                    VlogStatMgr.getInstance().onClick(VLogCameraActivity.this, 70);
                }
                applyBgSeparate(bg);
            }

            @Override
            public void onTabChanged(int tabType) {
                if (bottomControl != null && bottomControl.filterView != null) {
                    // Tab type 4 also dismisses the filter guide before the view switches tab, and
                    // tab types 4 and 1 each log their own click; other types log nothing.
                    if (tabType == 4) {
                        bottomControl.dismissFilterGuide();
                    }
                    bottomControl.filterView.setTabType(tabType);
                    if (tabType == 4) {
                        VlogStatMgr.getInstance().onClick(VLogCameraActivity.this, 56);
                    } else if (tabType == 1) {
                        VlogStatMgr.getInstance().onClick(VLogCameraActivity.this, 55);
                    }
                }
            }

            @Override
            public void onMoreThemeClick() {
                // The request codes 4097 (theme list) and 4096 (theme intro) are the ones
                // onActivityResult handles.
                Intent intent = new Intent(VLogCameraActivity.this, ThemeActivity.class);
                intent.putExtra("extra_resource_type", ResType.V_Filter);
                startActivityForResult(intent, 4097);
            }

            @Override
            public void onThemeClick(IThemeFilterRes theme) {
                if (theme instanceof ThemeFilterRes) {
                    Intent intent = new Intent(VLogCameraActivity.this, ThemeIntroActivity.class);
                    intent.putExtra("theme_res", theme);
                    startActivityForResult(intent, 4096);
                }
            }

            @Override
            public void onFilterChanged(IFilterRes res) {
            }

            @Override
            public void onFilterRateChange(int resId, int rate) {
                // resId is ignored; only the rate is passed to setAdjustValue, with type 2.
                setAdjustValue(2, rate);
            }

            @Override
            public void attachFilterTab(@NonNull VlogFilterTabView tab) {
                // The tab gets the current list and flags at once. Selecting filterResId is posted
                // so it runs after the tab has handled its new data, and the loading indicator is
                // hidden 100 ms later.
                tab.setItemData(filterItems, filterBlur, filterVignette);
                tab.post(() -> tab.selectUri(filterResId, true));
                tab.postDelayed(() -> {
                    if (bottomControl.filterView != null) {
                        bottomControl.filterView.setLoadingVisible(false);
                    }
                }, 100);
            }

            @Override
            public void attachBackgroundTab(@NonNull VlogBackgroundTabView bgTab) {
                // The background tab is filled from SuitItemInfoBuilder, and its loading indicator
                // is hidden after the same 100 ms delay.
                bgTab.setData(SuitItemInfoBuilder.getBackgroundItemInfos(VLogCameraActivity.this));
                bgTab.postDelayed(() -> {
                    if (bottomControl.filterView != null) {
                        bottomControl.filterView.setLoadingVisible(false);
                    }
                }, 100);
            }

        };
        // The flags are read before the list is built because getFilterItems takes them as
        // arguments.
        filterBlur = cameraConfig.getBoolean("filterIsBlur");
        filterVignette = cameraConfig.getBoolean("filterIsDark");
        filterItems = FilterListBuilder.getFilterItems(this, filterBlur, filterVignette, true);
        // Rebuilding the index keeps swipe positions in line with the new list.
        setFilterList(filterItems);
    }

    private void copyFilterTjIds() {
        // Without a tab the previous ids stay. Elements are copied, so filterTjIds never becomes
        // the tab's own array.
        VlogFilterTabView tab = getFilterTab();
        if (tab != null) {
            int[] tjIds = tab.getTjId();
            filterTjIds[0] = tjIds[0];
            filterTjIds[1] = tjIds[1];
        }
    }

    @Override
    protected void saveConfig() {
        // Tab state is saved only when both the config and the tab exist; the beauty shape is
        // written after the base config is saved.
        if (cameraConfig != null) {
            AbsFilterTabView tab = getFilterTab();
            if (tab != null) {
                cameraConfig.put("filterIsDark", tab.darkSelected);
                cameraConfig.put("filterIsBlur", tab.blurSelected);
                cameraConfig.put("filterId", tab.currentFilter);
            }
        }
        super.saveConfig();
        if (beautyShape != null) {
            beautyShape.toWriteJson(this);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The beauty view is released after the base finish call.
        if (bottomControl != null && bottomControl.beautyView != null) {
            bottomControl.beautyView.onRelease();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both theme screens return their result in the same "extra_data" map.
        if (requestCode == 4097 || requestCode == 4096) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                // The extra is cast to a HashMap of String keys.
                HashMap<String, Object> map = (HashMap<String, Object>) data.getSerializableExtra("extra_data");
                if (!map.isEmpty()) {
                    // res_id stays -1 when "art_id" is missing or is not an Integer.
                    int res_id = -1;
                    Object obj = map.get("art_id");
                    if (obj instanceof Integer) {
                        res_id = (int) obj;
                    }
                    obj = map.get("refresh_data");
                    boolean refresh = false;
                    if (obj instanceof Boolean) {
                        refresh = (boolean) obj;
                    }
                    // The list is rebuilt only when "refresh_data" is true, using the current blur
                    // and vignette flags. The index and the tab are then updated, and the group
                    // selection is posted to run after the tab has taken the new list.
                    if (refresh) {
                        filterItems = FilterListBuilder.getFilterItems(this, filterBlur, filterVignette, true);
                        setFilterList(filterItems);
                        VlogFilterTabView tab = getFilterTab();
                        if (tab != null) {
                            tab.hideRateView();
                            tab.setFilterList(filterItems);
                            // Copied into an effectively final local so the lambda can capture it.
                            int finalRes_id = res_id;
                            tab.post(() -> tab.setSelbyGroUri(finalRes_id));
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The factory sees the result before the base class does.
        permissionFactory.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void showTip(String tip) {
        if (maskControl != null) {
            // Posted to maskControl like hideBottomText; does nothing when maskControl is null.
            maskControl.post(() -> maskControl.showBottomText(tip));
        }
    }

    /**
     * A face hides the tip only if a tip is shown or frames were being counted, then resets both.
     * Without a face, counting happens only while no tip is shown and background separation is on.
     * For example, the 26th faceless frame in a row brings the count to 26, which is over 25, so
     * the tip shows and the count resets. Once shown, the tip stays until a face is seen.
     */
    private void startRecordWithState(boolean hasFace) {
        if (hasFace) {
            if (noFaceTipShown || noFaceFrameCount.get() > 0) {
                runOnUiThread(() -> hideBottomText());
            }
            noFaceTipShown = false;
            noFaceFrameCount.set(0);
            return;
        } else if (!noFaceTipShown && isBgSeparateEnabled() && noFaceFrameCount.incrementAndGet() > 25) {
            // 连续多帧未检测到人脸时提示
            noFaceTipShown = true;
            noFaceFrameCount.set(0);
            runOnUiThread(() -> showTip("未检测到人脸，换个角度试试"));
            return;
        }
    }

    @Override
    public RenderManager createRenderManager(Context context) {
        // The renderer made here is the FilterRenderer that all the render tasks and callbacks
        // below receive.
        return new FilterRenderer(context);
    }

    @Override
    public IVlogStatEventTj.VlogSaveVideoShoot createSaveVideoShootEvent() {
        // The base event may be null; it is then returned unchanged.
        IVlogStatEventTj.VlogSaveVideoShoot stat = super.createSaveVideoShootEvent();
        if (stat != null) {
            stat.bg_stati_id = String.valueOf(getBackgroundTongJiId());
        }
        return stat;
    }

    @Override
    public IVlogStatEventTj.VlogVideoShooting createVideoShootingEvent() {
        IVlogStatEventTj.VlogVideoShooting stat = super.createVideoShootingEvent();
        if (stat != null) {
            int[] tjIds = getFilterTjIds();
            // A slot holding -1 leaves that field as the base event set it. Slots still at their
            // initial 0 are reported as "0".
            if (tjIds != null && tjIds.length >= 2) {
                if (tjIds[0] != -1) {
                    stat.filtertheme_stati_id = String.valueOf(tjIds[0]);
                }
                if (tjIds[1] != -1) {
                    stat.filter_stati_id = String.valueOf(tjIds[1]);
                }
            }
            // 0 when no background is active, as in getBackgroundTongJiId.
            stat.bg_stati_id = String.valueOf(getBackgroundTongJiId());

            // Each beauty value is copied one to one into the event; when beautyShape is null
            // these fields keep their base values.
            if (beautyShape != null) {
                stat.face_clean = beautyShape.clean;
                stat.complexion = beautyShape.color;
                stat.sharpening = beautyShape.sharpen;

                stat.face_lift = beautyShape.thinFace;
                stat.small_face = beautyShape.littleFace;
                stat.cut_face = beautyShape.shavedFace;
                stat.jaw = beautyShape.chinRadius;
                stat.forehead = beautyShape.forehead;
                stat.jawbone = beautyShape.cheekBonesRadius;

                stat.big_eye = beautyShape.bigEye;
                stat.cants = beautyShape.canthus;
                stat.eye_distance = beautyShape.eysSpanRadius;

                stat.thin_nose = beautyShape.shrinkNoseRadius;
                stat.nosewing = beautyShape.noseWing;
                stat.nasal_height = beautyShape.noseHeight;

                stat.mouth_shape = beautyShape.mouth;
                stat.mouth_position = beautyShape.mouthHeight;

                stat.tooth_beauty = beautyShape.beautifulTeeth;

                stat.eyebrow = beautyShape.eyeBrowAlpha;
                stat.trimming = beautyShape.faceShadowAlpha;
                stat.eye_highlights = beautyShape.eyeBright;
                stat.eye_bag = beautyShape.eyeBags;
            }
        }
        return stat;
    }

    @Override
    public Class getAlbumActivityClass() {
        return AppVLogMediaActivity.class;
    }

    @Override
    public BaseVideoRecorder createRecordManager(Context context) {
        // Recording uses VlogVideoTask, which sets up the FilterRenderer for encoding.
        return new VlogVideoTask();
    }

    @Override
    public void onRecordPrepared(FilterRenderer render) {
        // Turns on offscreen rendering once the recorder is prepared.
        render.setOffscreenEnabled(true);
    }

    @Nullable
    @Override
    public AbsCameraRenderer createAdjustRenderer(int rectType, int alpha) {
        // Each call returns a new renderer that only sets the filter alpha; rectType is not used.
        return new AbsCameraRenderer<FilterRenderer>() {
            @Override
            public void execute(RenderThread threadHandler, FilterRenderer render) {
                if (render != null) {
                    render.setFilterAlpha(alpha);
                }
            }

            @Override
            public int getRenderType() {
                return 2;
            }

        };
    }

    @Override
    public void applyColorFilter(IColorFilterRes filter) {
        // instanceof is false for null, so a null or non-IFilterRes filter sets filterResId to 0
        // and both flags to false. All three fields are set before super.applyColorFilter runs.
        boolean isFilter = filter instanceof IFilterRes;
        filterResId = isFilter ? filter.getResId() : 0;
        filterBlur = isFilter && ((IFilterRes) filter).getBlur();
        filterVignette = isFilter && filter.hasVignette();
        super.applyColorFilter(filter);
    }

    /**
     * The action runs only once the permissions are granted. Face tracking is turned on first.
     * reloadBeautyAndFilterCallbacks runs after the action, so the action still sees the previous callbacks
     * and filter list.
     */
    @Override
    public void runOnInit(Runnable action) {
        // Storage, camera and audio are all required; no optional permissions are passed.
        runWithPermissions(
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}
                , new String[0]
                , new Runnable() {
                    @Override
                    public void run() {
                        setFaceTrackingEnabled(true);
                        if (action != null) {
                            action.run();
                        }
                        reloadBeautyAndFilterCallbacks();
                    }
                }
        );
    }

    @Nullable
    @Override
    public AbsCameraFilterView createFilterView(Context context) {
        VlogCameraFilterView filterView = new VlogCameraFilterView(context);
        filterView.setCallback(filterViewCallback);
        // The mask is black with alpha 0xcc when translucent and opaque 0xff otherwise, including
        // when the callback is still null.
        filterView.setBackgroundViewMaskColor(ColorUtils.setAlphaComponent(0x000000, filterViewCallback != null && filterViewCallback.isTranslucent() ? 0xcc : 0xff));
        return filterView;
    }

    /**
     * 旧版系统直接检查存储和相机是否可用，否则走运行时权限申请
     */
    protected void runWithPermissions(@NonNull String[] permissions, @NonNull String[] optionalPermissions, @NonNull Runnable onGranted) {
        if (DeviceCapabilityUtils.isLegacyPermissionDevice()) {
            // On these devices only storage mount state and camera access are checked. The toast
            // names the first check that failed: with {true, false} the camera message is shown.
            // Either failure cancels and finishes the screen.
            boolean[] granted = {Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()), DeviceCapabilityUtils.hasCameraPermission(this)};
            if (granted[0] && granted[1]) {
                onGranted.run();
            } else {
                Toast.makeText(this, !granted[0] ? getString(R.string.vlog_storage_unavailable) : !granted[1] ? getString(R.string.camera_open_preview_fail) : null, Toast.LENGTH_SHORT).show();
                setResult(Activity.RESULT_CANCELED, null);
                finish();
            }
            return;
        }
        // Both sets must already be granted for onGranted to run at once. Otherwise only the
        // required set is requested and later checked.
        if (PermissionFactory.CheckState(this, permissions) && PermissionFactory.CheckState(this, optionalPermissions)) {
            onGranted.run();
        } else {
            requestPermission(permissions, new IPermission() {
                @Override
                public void OnResult(@NonNull Activity activity, @NonNull String[] requested, @NonNull int[] results) {
                    if (PermissionFactory.CheckState(requested, results, permissions)) {
                        onGranted.run();
                    } else {
                        // Finishing is posted to the current thread's looper, so it runs after
                        // OnResult returns.
                        new Handler().post(() -> {
                            activity.setResult(Activity.RESULT_CANCELED, null);
                            activity.finish();
                        });
                    }
                }

                @Override
                public void ShowPermissionTipDialog(@NonNull Activity activity, @NonNull String[] requested,
                        @NonNull IPermission.IOk ok) {
                    // A confirm continues the request through ok.Ok(); a cancel ends the screen.
                    new PermissionRationaleDialog(activity, requested, new PermissionRationaleDialog.PermissionRationaleListener() {
                        @Override
                        public void onConfirm() {
                            ok.Ok();
                        }

                        @Override
                        public void cancel() {
                            // Without the permissions the camera cannot start.
                            activity.setResult(Activity.RESULT_CANCELED, null);
                            activity.finish();
                        }
                    });
                }

                @Override
                public void ShowSettingTipDialog(@NonNull Activity activity, @NonNull String[] requested,
                        @NonNull IPermission.ICancelOk ok) {
                    // Only agreement is handled; it continues through ok.Ok().
                    new PermissionDialog(activity, requested, new PermissionDialog.PermissionDialogListener() {
                        @Override
                        public void onAgree() {
                            ok.Ok();
                        }
                    });
                }
            });
        }
    }

    /**
     * Synchronized, so calls to requestPermission on one activity instance never overlap.
     */
    public synchronized void requestPermission(String[] permissions, @NonNull IPermission callback) {
        permissionFactory.RequestPermissions(this, permissions, callback);
    }

    private void showFilterName(IFilterRes filter, boolean show) {
        if (maskControl != null && show) {
            // Only a FilterRes has a name; any other filter shows empty text. Nothing is shown
            // when show is false.
            maskControl.post(() -> maskControl.showTopText(filter instanceof FilterRes ? ((FilterRes) filter).getName() : ""));
        }
    }

    private void setFilterList(ArrayList<FilterAdapter.ItemInfo> list) {
        // The index is cleared first, then built only from list.
        filterListHelper.reset();
        filterListHelper.buildIndex(list);
    }

    @Override
    protected void onUpsideDownChanged(FilterRenderer render, boolean upsideDown) {
        render.setFlipped(upsideDown);
    }

    @Override
    public void onCameraReady(FilterRenderer render) {
        // The renderer gets the inverse ratio: a 16:9 preview (1.7778) gives 0.5625. onCropChanged
        // passes its ratio unchanged.
        render.setRatioAndOrientation(1.0F / previewRatio, cropWidth, cropHeight);
        render.setBeautyData(beautyShape);
        // The stored background is given to the renderer only when both separation and face
        // tracking are on.
        if (isBgSeparateEnabled() && isFaceTrackingEnabled()) {
            if (bgSeparateTask != null) {
                render.setBgSeparate(bgSeparateTask.bgSeparate);
            }
        }
        // On the first ready call after the list is loaded, the saved "filterId" is restored: its
        // filter gets the current flags, is applied and named, and the theme and filter ids are
        // updated. filterResId keeps the saved id even if no filter matches it.
        if (filterResId == -1 && filterItems != null) {
            filterResId = cameraConfig.getInt("filterId");
            PairImpl pair = FilterListBuilder.findFilterPair(filterItems, filterResId);
            FilterRes filter = (FilterRes) pair.second;
            if (filter != null) {
                filter.setBlur(filterBlur);
                filter.setVignette(filterVignette);
                render.setColorFilterRes(filter);
                showFilterName(filter, true);
            }
            updateTjIds(pair);
        } else {
            // On later calls the shared color filter task's value is applied again, together with
            // its circle blur flag.
            if (colorFilterTask != null) {
                render.setColorFilterRes(colorFilterTask.colorFilter);
                IColorFilterRes colorFilter = colorFilterTask.colorFilter;
                if (colorFilter instanceof IFilterRes) {
                    render.setCircleBlurEnabled(((IFilterRes) colorFilter).getBlur());
                }
            }
        }
    }

    /**
     * A null half of the pair leaves its slot unchanged.
     */
    private void updateTjIds(PairImpl<ThemeFilterRes, FilterRes> pair) {
        Object first = pair.first;
        if (first != null) {
            filterTjIds[0] = ((ThemeFilterRes) first).getTjId();
        }
        Object second = pair.second;
        if (second != null) {
            filterTjIds[1] = ((FilterRes) second).getTjId();
        }
    }

    @Override
    public void onCropChanged(FilterRenderer render, float ratio, int rotation, int offsetY) {
        // rotation and offsetY are not used here.
        render.setRatioAndOrientation(ratio, cropWidth, cropHeight);
    }

    @Override
    public void onFacesDetected(ArrayList<IFace> faces, int width, int height) {
        super.onFacesDetected(faces, width, height);
        // Any non-empty face list counts as a face.
        startRecordWithState(faces != null && !faces.isEmpty());
    }

    /**
     * 左右滑动切换到上一个/下一个滤镜
     */
    @Override
    protected void onHorizontalSwipe(float x) {
        // Swipes are ignored in record states 11 and 8 and when the list has fewer than two items.
        int state = getRecordState();
        if (state != 11 && state != 8) {
            if (filterItems != null && filterItems.size() > 1) {
                int index = filterListHelper.indexOfUri(filterResId);
                // The start x minus the current x decides the direction: negative moves to the
                // previous filter, positive to the next, and zero keeps the index.
                if (getTouchDownX() - x < 0.0F) {
                    index--;
                } else if (getTouchDownX() - x > 0.0F) {
                    index++;
                }
                int count = filterListHelper.getCount();
                // The index wraps at both ends. With 5 items, 4 + 1 = 5 becomes 0, and 0 - 1 = -1
                // becomes 4. With a count of 0 the index becomes 0, and the check below then skips
                // it.
                if (index >= count) {
                    index = 0;
                } else if (index < 0) {
                    index = count - 1;
                }
                if (index < count && index >= 0) {
                    int id = filterListHelper.getUriAt(index);
                    VlogFilterTabView tab = getFilterTab();
                    // With a tab, the selection goes through the tab. Without one, the filter is
                    // set up and applied here the same way onCameraReady restores it.
                    if (tab != null) {
                        tab.selectUri(id, true);
                    } else {
                        PairImpl pair = FilterListBuilder.findFilterPair(filterItems, id);
                        FilterRes filter = (FilterRes) pair.second;
                        if (filter != null) {
                            filter.setVignette(filterVignette);
                            filter.setBlur(filterBlur);
                            applyColorFilter(filter);
                            showFilterName(filter, true);
                        }
                        updateTjIds(pair);
                    }
                    VlogStatMgr.getInstance().onClick(this, 9);
                }
            }
        }
    }

    @Nullable
    @Override
    public AbsCameraRenderer createBgSeparateRenderer(IBgSeparate bgSeparate) {
        // There is one shared task, and each call overwrites bgSeparate on it. getBackgroundTongJiId
        // reads the same field, so the stats always follow the latest background.
        if (bgSeparateTask == null) {
            bgSeparateTask = new BgSeparateTask();
        }
        BgSeparateTask task = bgSeparateTask;
        task.bgSeparate = bgSeparate;
        return task;
    }

    @Nullable
    @Override
    public AbsCameraRenderer createColorFilterRenderer(IColorFilterRes colorFilter) {
        // Same shared-task pattern as backgrounds; onCameraReady and onCameraRestart read
        // colorFilter from this task.
        if (colorFilterTask == null) {
            colorFilterTask = new ColorFilterTask();
        }
        ColorFilterTask task = colorFilterTask;
        task.colorFilter = colorFilter;
        return task;
    }

    protected void setBeautyShape(@Nullable BeautyShapeBean beautyShapeBean) {
        // A null bean is allowed and is passed to the renderer as is.
        if (beautyShapeTask == null) {
            beautyShapeTask = new BeautyShapeTask();
        }
        BeautyShapeTask task = beautyShapeTask;
        task.beautyShape = beautyShapeBean;
        runRenderer(task);
    }

    @Nullable
    @Override
    public AbsCameraBeautyView createBeautyView(Context context) {
        // The view starts from the current beautyShape and reports through modifiedFaceCallback;
        // its background is black with alpha 0xcc.
        VlogModifiedFaceView beautyView = new VlogModifiedFaceView(context, beautyShape);
        beautyView.setVlogModifiedFaceViewCB(modifiedFaceCallback);
        beautyView.setBackgroundColor(ColorUtils.setAlphaComponent(0xff000000, 0xcc));
        return beautyView;
    }

    /**
     * The camera was opened again after the page came back (onRestart): the kept color filter,
     * background and beauty shape are handed to the renderer once more.
     */
    @Override
    public void onCameraRestart() {
        // Each task that exists is run again: first the color filter, then the background, then
        // the beauty shape.
        if (colorFilterTask != null) {
            runRenderer(colorFilterTask);
        }
        if (bgSeparateTask != null) {
            runRenderer(bgSeparateTask);
        }
        if (beautyShapeTask != null) {
            runRenderer(beautyShapeTask);
        }
    }

    /**
     * The page is going away: the shared render tasks are dropped so that nothing is applied to
     * the renderer any more.
     */
    @Override
    public void releaseRenderResources() {
        colorFilterTask = null;
        bgSeparateTask = null;
        beautyShapeTask = null;
    }

    @Override
    public void onPreviewStarted() {
    }

    @Override
    public void onPreviewStopped() {
    }

    /**
     * Each task keeps only the latest value and pushes it into the renderer when executed; a null
     * renderer is skipped.
     */
    protected static class BeautyShapeTask extends AbsCameraRenderer<FilterRenderer> {

        @Nullable
        BeautyShapeBean beautyShape;

        @Override
        public void execute(RenderThread threadHandler, FilterRenderer render) {
            if (render != null) {
                render.setBeautyData(beautyShape);
            }
        }

        @Override
        public int getRenderType() {
            return 6;
        }

    }

    protected static class BgSeparateTask extends AbsCameraRenderer<FilterRenderer> {

        /**
         * Overwritten by createBgSeparateRenderer and read by getBackgroundTongJiId and
         * onCameraReady.
         */
        IBgSeparate bgSeparate;

        @Override
        public void execute(RenderThread threadHandler, FilterRenderer render) {
            if (render != null) {
                render.setBgSeparate(bgSeparate);
            }
        }

        @Override
        public int getRenderType() {
            return 5;
        }
    }

    protected static class ColorFilterTask extends AbsCameraRenderer<FilterRenderer> {

        IColorFilterRes colorFilter;

        @Override
        public void execute(RenderThread threadHandler, FilterRenderer render) {
            if (render != null) {
                render.setColorFilterRes(colorFilter);
                // Circle blur is set only for an IFilterRes, so other color filters leave the
                // renderer's previous blur state.
                if (colorFilter instanceof IFilterRes) {
                    render.setCircleBlurEnabled(((IFilterRes) colorFilter).getBlur());
                }
            }
        }

        @Override
        public int getRenderType() {
            return 1;
        }
    }

}
