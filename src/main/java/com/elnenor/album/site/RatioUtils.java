/*
 * Base album site that most album variants extend. MakePage reads the input parameters into
 * pickWhat, editParams and a one-time snapshot, inParamsCopy, then builds AlbumPageV2, which calls
 * back through AlbumCallback. By pickWhat, a plain tap goes to EditPageSite with a list of entries
 * or to video handling, which checks the clip, runs VideoTrimUtils.prepareVideos and pops up
 * VideoPreEditSite; a transition tap opens PageController. The editor and video maps start from
 * inParamsCopy, so parameters given to the album reach those pages. Subclasses change routing by
 * overriding the tap, edit, home and camera methods.
 */
package com.elnenor.album.site;

import com.elnenor.album.R;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.framework2.permission.PermissionFactory;

import com.elnenor.album.AlbumHelper;
import com.elnenor.album.AlbumPageV2;
import com.elnenor.album.tool.EasyTransitionOptions;
import com.elnenor.camera.site.CameraSite;
import com.elnenor.edit.site.edit.EditPageSite;
import com.elnenor.framework.BaseFwActivity;
import com.elnenor.framework.PageNavigator;
import com.elnenor.photoPicker.ThumbnailCache;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.utils.ToastUtil;
import com.elnenor.video.model.MediaClip;
import com.elnenor.video.model.MediaSource2;
import com.elnenor.video.media.VideoInfo2;
import com.elnenor.video.params.EditParams;
import com.elnenor.video.sequenceMosaics.VideoInfo;
import com.elnenor.video.site.VideoPreEditSite;
import com.elnenor.video.utils.VideoMediaUtils;
import com.elnenor.video.utils.VideoTrimUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RatioUtils extends BaseSite implements AlbumCallback {
    protected Context context;
    protected EditParams editParams;

    /**
     * 2 routes every tap to video handling, 1 sends the full list to the editor, and any other
     * value splits the list by the cached flag; replaced from key_is_to_pick_what.
     */
    protected int pickWhat = 1;
    protected HashMap<String, Object> sharedParams = new HashMap<>();
    /**
     * paramsCopied keeps inParamsCopy a snapshot of the first input map only; putAll copies the
     * entries, but the values themselves are shared.
     */
    protected boolean paramsCopied = false;
    protected HashMap<String, Object> inParamsCopy = new HashMap<>();

    public RatioUtils() {
        super(105);
    }

    /**
     * Must run before any callback, since it sets context. Each input value must be a Boolean, an
     * EditParams or an Integer as its key needs, or the cast throws. With no input, m_inParams
     * becomes an empty map and pickWhat keeps 1.
     */
    @Override
    public IPage MakePage(Context context) {
        // Cleared on each build, so an earlier video setup is reused only if key_videoBean
        // supplies one again.
        editParams = null;
        this.context = context;
        boolean isFromCameraEdit = false;
        if (m_inParams != null) {
            if (m_inParams.containsKey("key_is_from_camera")) {
                isFromCameraEdit = (boolean) m_inParams.get("key_is_from_camera");
            }
            if (m_inParams.containsKey("key_videoBean")) {
                editParams = (EditParams) m_inParams.get("key_videoBean");
            }
            if (m_inParams.containsKey("key_is_to_pick_what")) {
                pickWhat = (int) m_inParams.get("key_is_to_pick_what");
            }
            if (m_inParams.containsKey("key_is_from_take_activity")) {
                boolean fromTakeActivity = (boolean) m_inParams.get("key_is_from_take_activity");
            }
            // Later builds of the same instance keep the first snapshot even if their input
            // differs.
            if (!paramsCopied) {
                paramsCopied = true;
                inParamsCopy.putAll(m_inParams);
            }
        } else {
            m_inParams = new HashMap<>();
        }
        return new AlbumPageV2(context, this);
    }

    /**
     * With pickWhat 0 and [photo A, video V, photo B], tapping index 2 opens the editor at 1 in
     * [A, B]. With pickWhat 1, the same tap opens at 2 in all three entries, V included.
     */
    @Override
    public void onPhotoClick(String fromPage, int clickPosition, List<ThumbnailCache.ThumbEntry> posterList) {
        ThumbnailCache.ThumbEntry thumbEntry = posterList.get(clickPosition);
        if (pickWhat == 2) {
            handleVideoPick(thumbEntry);
        } else if (pickWhat == 1) {
            openEditWithList(clickPosition, posterList);
        } else {
            if (thumbEntry.cached) {
                handleVideoPick(thumbEntry);
            } else {

                // The tap is re-indexed by sourcePath; if two non-cached entries share a path, the
                // later index wins.
                int pos = 0;
                List<ThumbnailCache.ThumbEntry> listPath = new ArrayList<>();
                for (ThumbnailCache.ThumbEntry entry : posterList) {
                    if (!entry.cached) {
                        listPath.add(entry);
                        if (entry.sourcePath.equals(thumbEntry.sourcePath)) {
                            pos = listPath.size() - 1;
                        }
                    }
                }
                openEditWithList(pos, listPath);
            }
        }
    }

    @Override
    public void openHome(HashMap<String, Object> outPutParams) {
        PageNavigator.goHome(context, outPutParams, 0);
    }

    @Override
    public void openEditPage(HashMap<String, Object> outPutParams) {
        PageNavigator.openSite(context, EditPageSite.class, outPutParams, 0);
    }

    @Override
    public int getPickWhat() {
        return pickWhat;
    }

    /**
     * The input snapshot goes in first, then these keys, so they override same-named input keys;
     * key_use_watermark_rule comes from the overridable useWatermarkRule.
     */
    protected void openEditWithList(int position, List<ThumbnailCache.ThumbEntry> listPath) {
        HashMap<String, Object> outPutParams = new HashMap<>();
        if (inParamsCopy != null) {
            outPutParams.putAll(inParamsCopy);
        }
        outPutParams.put("click_position", position);
        outPutParams.put("select_folder", listPath);
        outPutParams.put("key_is_from_camera", false);
        outPutParams.put("key_use_watermark_rule", useWatermarkRule());
        PageNavigator.openSite(context, EditPageSite.class, outPutParams, 0);
    }

    public boolean useWatermarkRule() {
        return false;
    }

    /**
     * Only cached entries are handled. The clip must yield VideoInfo2 and pass
     * VideoTrimUtils.checkVideo, else nothing opens. Reused params keep their other fields, and
     * threadCount is refreshed only while enabled is false. The pick is counted even when the
     * checks reject the clip.
     */
    protected void handleVideoPick(ThumbnailCache.ThumbEntry thumbEntry) {
        if (thumbEntry.cached) {
            VideoInfo2 info = VideoMediaUtils.getVideoInfo(thumbEntry.sourcePath);
            if ((info != null) && VideoTrimUtils.checkVideo(context, info)) {
                if (editParams == null) {
                    editParams = new EditParams();
                    editParams.outputPath = thumbEntry.sourcePath;
                    editParams.enabled = false;
                    editParams.threadCount = getRatioType(info);
                    editParams.sourceInfo = info;
                    // art_id must be an Integer, and it is applied only when the params are
                    // created here.
                    if (inParamsCopy.containsKey("art_id")) {
                        editParams.rotation = (int) inParamsCopy.get("art_id");
                    }
                } else {
                    editParams.outputPath = thumbEntry.sourcePath;
                    editParams.sourceInfo = info;
                    if (!editParams.enabled) {
                        editParams.threadCount = getRatioType(info);
                    }
                }
                openVideoEdit(editParams);
            }
            AppStatistics.trackClick(R.string.event_album_pick_video);
        }
    }

    private void openVideoEdit(EditParams params) {
        ArrayList<MediaSource2> listVideo = new ArrayList<>();
        VideoInfo2 info = params.sourceInfo;
        long videoTime = info.duration;
        int rotation = info.rotation;
        // clips that are too short are passed on as an empty entry
        if (videoTime >= 450L) {
            MediaClip.VideoClip videoClip = new MediaClip.VideoClip(params.outputPath, videoTime);
            videoClip.rotation = rotation;
            videoClip.width = info.width;
            videoClip.height = info.height;
            listVideo.add(videoClip);
        } else {
            listVideo.add(null);
        }
        // The first prepared item must be a VideoInfo; its mPath replaces outputPath, so the popup
        // gets the prepared path along with the whole prepared list.
        VideoTrimUtils.prepareVideos(context, listVideo, false, (list) -> {
            params.outputPath = ((VideoInfo) list.get(0)).mPath;
            HashMap<String, Object> outPutParams = new HashMap<>();
            outPutParams.putAll(inParamsCopy);
            outPutParams.put("key_videoBean", params);
            outPutParams.put("video_info", list);
            PageNavigator.popupSite(context, VideoPreEditSite.class, outPutParams, 0);
        });
    }

    /**
     * Rotation 90 or 270 swaps the sides: a 1920x1080 clip rotated 90 is measured as 1080/1920 =
     * 0.5625, code 1, and unrotated as about 1.78, code 2.
     */
    private int getRatioType(VideoInfo2 info) {
        int rotation = info.rotation;
        return (int) ((rotation == 90 || rotation == 270) ? getRatio(info.height, info.width) : getRatio(info.width, info.height));
    }

    /**
     * Returns a code for the nearest known ratio within 0.03: 1.0 gives 4, 2.35 gives 3, 16/9
     * gives 2, 9/16 gives 1 and 3/4 gives 5. The bands do not overlap, so test order does not
     * change the result. Any other ratio, such as 1000x750, also gives 4. The ratio first passes
     * through AlbumHelper.roundFloat with 2.
     */
    public static float getRatio(int width, int height) {
        float resRatio = AlbumHelper.roundFloat(1.0f * width / height * 1.0f, 2);
        float type;
        if (Math.abs(resRatio - 1.0f) < 0.03) {
            type = 4.0f;
        } else if (Math.abs(resRatio - 2.35f) < 0.03) {
            type = 3.0f;
        } else if (Math.abs(resRatio - (float) 16 / 9) < 0.03) {
            type = 2.0f;
        } else if (Math.abs(resRatio - (float) 9 / 16) < 0.03) {
            type = 1.0f;
        } else if (Math.abs(resRatio - (float) 3 / 4) < 0.03) {
            type = 5.0f;
        } else {
            type = 4.0f;
        }
        return type;
    }

    /**
     * Only an existing file opens PageController, and an empty or missing path shows a fixed
     * toast. This map does not start from inParamsCopy, and it sets key_is_from_camera true.
     */
    @Override
    public void onPhotoClickWithTransition(String fromPage, int clickPosition, List<ThumbnailCache.ThumbEntry> posterList, EasyTransitionOptions transitionOptions) {
        ThumbnailCache.ThumbEntry thumbEntry = posterList.get(clickPosition);
        boolean exist = !TextUtils.isEmpty(thumbEntry.sourcePath) && new File(thumbEntry.sourcePath).exists();
        if (exist) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("key_photo_index", clickPosition);
            map.put("key_from_my_album", true);
            map.put("key_is_from_camera", true);
            map.put("key_transition_options", transitionOptions);
            PageNavigator.openSite(context, PageController.class, map, 0);
        } else {
            ToastUtil.showToast(context, "图片不存在");
        }
    }

    /**
     * CameraSite opens with the caller's map only if CAMERA is granted; a denial does nothing.
     */
    @Override
    public void openCamera(final HashMap<String, Object> outPutParams) {
        PageNavigator.requestPermissions(context, new String[]{"android.permission.CAMERA"}, new BaseFwActivity.PermissionCallback() {
            @Override
            public void OnResult(@NonNull Activity activity, @NonNull String[] permissions, @NonNull int[] grantResults) {
                if (PermissionFactory.CheckState(permissions, grantResults, new String[]{"android.permission.CAMERA"})) {
                    PageNavigator.openSite(RatioUtils.this.context, CameraSite.class, outPutParams, 0);
                }
            }
        });
    }

    @Override
    public boolean isFromCamera() {
        return false;
    }

    @Override
    public boolean isSelectionLocked() {
        return false;
    }

    @Override
    public boolean isSingleSelect() {
        return false;
    }

    public interface AlbumAction {
        void onPickResult(boolean cacheMode, String photoPath, int cameraMode, List<ThumbnailCache.ThumbEntry> selected, EasyTransitionOptions options);

        void onBack(HashMap<String, Object> outPutParams);

        void openPreview(HashMap<String, Object> outPutParams);

        void onCamera(HashMap<String, Object> outPutParams);

        boolean isEnabled();
    }
}
