/*
 * Album callback for a host that is not itself a site, so it has no input parameters. A photo tap
 * opens HomeEditPageSite with only the non-video entries. A video tap is checked, prepared by
 * VideoTrimUtils.prepareVideos and shown in VideoPreEditSite. A transition tap opens
 * PageController. One sharedParams map and one EditParams object persist across calls, and the
 * EditParams is made on the first accepted video and reused after that; the camera opens only once
 * CAMERA permission is granted.
 */
package com.elnenor.album.site;

import com.elnenor.album.R;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.garmevio.framework2.permission.PermissionFactory;

import com.elnenor.camera.site.CameraSiteAlt;
import com.elnenor.album.tool.EasyTransitionOptions;
import com.elnenor.edit.site.edit.EditPageSite;
import com.elnenor.edit.site.edit.HomeEditPageSite;
import com.elnenor.framework.BaseFwActivity;
import com.elnenor.framework.PageNavigator;
import com.elnenor.photoPicker.ThumbnailCache;
import com.elnenor.setting.PageSwipeController;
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

public class AlbumCache implements AlbumCallback {

    /**
     * editParams stays null until the first accepted video and is never reset afterwards, while
     * sharedParams is reused by both the photo and the video path.
     */
    private Context context;
    private HashMap<String, Object> sharedParams;
    private EditParams editParams;

    public AlbumCache(Context context) {
        this.context = context;
        sharedParams = new HashMap<>();
    }

    /**
     * Closes the album through the home's PageSwipeController, which opened it; outPutParams is ignored.
     */
    @Override
    public void openHome(HashMap<String, Object> outPutParams) {
        PageSwipeController.getInstance(context).closePage(8, null);
    }

    @Override
    public void openEditPage(HashMap<String, Object> outPutParams) {
        PageNavigator.openSite(context, EditPageSite.class, outPutParams, 0);
    }

    /**
     * Entries with cached set are treated as videos. Otherwise the list is cut to non-cached
     * entries and the tap is re-indexed by sourcePath: tapping index 2 in [photo A, video V, photo
     * B] opens at 1 in [A, B]. If two non-cached entries share a path, the later index wins.
     */
    @Override
    public void onPhotoClick(String fromPage, int clickPosition, List<ThumbnailCache.ThumbEntry> posterList) {
        ThumbnailCache.ThumbEntry thumbEntry = posterList.get(clickPosition);
        if (thumbEntry.cached) {
            handleVideoPick(thumbEntry);
        } else {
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

    /**
     * Clears the shared map first, so keys left by an earlier video navigation are dropped; the
     * editor always gets key_is_from_camera false.
     */
    protected void openEditWithList(int position, List<ThumbnailCache.ThumbEntry> listPath) {
        sharedParams.clear();
        sharedParams.put("click_position", position);
        sharedParams.put("select_folder", listPath);
        sharedParams.put("key_is_from_camera", false);
        PageNavigator.openSite(context, HomeEditPageSite.class, sharedParams, 0);
    }

    /**
     * Does nothing for non-cached entries. A clip must yield VideoInfo2 and pass
     * VideoTrimUtils.checkVideo to go on. A reused editParams gets the new path and info, but its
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

        // clips that are too short are rejected with a toast
        if (videoTime >= 450L) {
            MediaClip.VideoClip videoClip = new MediaClip.VideoClip(params.outputPath, videoTime);
            videoClip.rotation = rotation;
            videoClip.width = info.width;
            videoClip.height = info.height;
            listVideo.add(videoClip);
        } else {
            ToastUtil.showToast(context, context.getString(R.string.video_too_short));
            return;
        }

        // After preparation the first item must be a VideoInfo, and its mPath replaces outputPath.
        // These puts go into sharedParams without clearing it, so keys left by an earlier
        // openEditWithList also travel to VideoPreEditSite.
        VideoTrimUtils.prepareVideos(context, listVideo, false, (list) -> {
            params.outputPath = ((VideoInfo) list.get(0)).mPath;
            sharedParams.put("key_videoBean", params);
            sharedParams.put("video_info", list);
            PageNavigator.popupSite(context, VideoPreEditSite.class, sharedParams, 0);
        });
    }

    /**
     * Swaps width and height for rotation 90 or 270 before RatioUtils.getRatio: a 1920x1080 clip
     * rotated 90 gets code 1, unrotated it gets 2.
     */
    private int getRatioType(VideoInfo2 info) {
        int rotation = info.rotation;
        return (int) ((rotation == 90 || rotation == 270) ? RatioUtils.getRatio(info.height, info.width) : RatioUtils.getRatio(info.width, info.height));
    }

    /**
     * The file must exist, otherwise a fixed toast is shown. The map carries the tapped index, not
     * a path, and sets key_is_from_camera false, unlike the RatioUtils version.
     */
    @Override
    public void onPhotoClickWithTransition(String fromPage, int clickPosition, List<ThumbnailCache.ThumbEntry> posterList, EasyTransitionOptions transitionOptions) {
        final ThumbnailCache.ThumbEntry thumbEntry = posterList.get(clickPosition);
        boolean exist = !TextUtils.isEmpty(thumbEntry.sourcePath) && new File(thumbEntry.sourcePath).exists();
        if (exist) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("key_photo_index", clickPosition);
            map.put("key_is_from_camera", false);
            map.put("key_transition_options", transitionOptions);
            map.put("key_from_my_album", true);
            PageNavigator.openSite(context, PageController.class, map, 0);
        } else {
            ToastUtil.showToast(context, "图片不存在");
        }
    }

    /**
     * A denied permission does nothing; on grant, CameraSiteAlt opens with the caller's map.
     */
    @Override
    public void openCamera(final HashMap<String, Object> outPutParams) {
        PageNavigator.requestPermissions(context, new String[]{"android.permission.CAMERA"}, new BaseFwActivity.PermissionCallback() {
            @Override
            public void OnResult(@NonNull Activity activity, @NonNull String[] permissions, @NonNull int[] grantResults) {
                if (PermissionFactory.CheckState(permissions, grantResults, new String[]{"android.permission.CAMERA"})) {
                    PageNavigator.openSite(AlbumCache.this.context, CameraSiteAlt.class, outPutParams, 0);
                }
            }
        });
    }

    /**
     * Fixed answers for the album page: not from camera, pick mode 1, selection locked,
     * multi-select.
     */
    @Override
    public boolean isFromCamera() {
        return false;
    }

    @Override
    public int getPickWhat() {
        return 1;
    }

    @Override
    public boolean isSelectionLocked() {
        return true;
    }

    @Override
    public boolean isSingleSelect() {
        return false;
    }
}
