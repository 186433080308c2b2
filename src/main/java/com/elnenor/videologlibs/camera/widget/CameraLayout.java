/*
 * Builds the camera screen overlay from three control layers, a brightness slider, focus and
 * metering markers and a popup slot, and forwards each state call to the controls. Children are
 * added in a fixed order, so later ones draw on top and receive touches first. The popup container
 * sits above the bottom and top controls, which sit above the full-size mask control, which covers
 * the slider and markers. Most public methods pass one call to topControl, bottomControl and
 * maskControl in that order; each callback setter reaches a single control.
 */
package com.elnenor.videologlibs.camera.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.ui.BottomControlCallback;
import com.elnenor.videologlibs.ui.CameraTopCallback;
import com.elnenor.videologlibs.ui.LifecycleAware;
import com.elnenor.videologlibs.ui.layout.MaskUtils;
import com.elnenor.videologlibs.camera.config.CameraConfig;
import com.elnenor.videologlibs.camera.config.CameraUIConfig;
import com.elnenor.videologlibs.utils.DimenUtils;

/**
 * 相机主布局容器
 * <p>
 * 整合所有相机控制相关组件
 * </p>
 *
 */
public class CameraLayout extends FrameLayout {

    // ==================== 核心控制组件 ====================

    /**
     * 顶部控制区域
     */
    public CameraTopControl topControl;

    /**
     * 底部控制区域
     */
    public CameraBottomControl bottomControl;

    /**
     * 遮罩控制区域
     */
    public CameraMaskControl maskControl;

    /**
     * 亮度调节条
     */
    public BrightnessBar brightnessBar;

    // ==================== UI指示组件 ====================

    /**
     * 对焦指示框
     */
    public ImageView focusView;

    /**
     * 测光指示view
     */
    public ImageView meteringView;

    /**
     * 弹窗容器
     */
    public FrameLayout popupContainer;

    public CameraLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    // ==================== 初始化方法 ====================

    /**
     * 初始化布局
     */
    private void initViews() {
        // 初始化对焦指示
        focusView = new ImageView(getContext());
        focusView.setImageResource(R.drawable.ic_focus);
        // The markers start INVISIBLE rather than GONE, so they are still measured and laid out.
        focusView.setVisibility(INVISIBLE);
        LayoutParams focusParam = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        addView(focusView, focusParam);

        // 初始化测光指示
        meteringView = new ImageView(getContext());
        meteringView.setImageResource(R.drawable.ic_metering);
        meteringView.setVisibility(INVISIBLE);
        LayoutParams meteringParam = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        addView(meteringView, meteringParam);

        // 初始化亮度调节条
        int brightnessBarH = DimenUtils.scaleWidth16x9(550);
        // The size is set in code at 350 scaled units wide, which includes the 200-unit touch-free
        // band inside BrightnessBar.
        brightnessBar = new BrightnessBar(getContext(), DimenUtils.scaleWidth1080(350), brightnessBarH);
        brightnessBar.setVisibility(GONE);
        LayoutParams brightnessParam = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Pinned to the right edge; the vertical place comes from topMargin.
        brightnessParam.gravity = Gravity.END | Gravity.TOP;
        // Centers the bar on the preview: the preview top, plus half of the space left when the
        // bar height is subtracted from a preview height of screen width × 1.3333334. Example: a
        // width of 1080 gives a 1440 px preview, and a 550 px bar then sits 445 px below the
        // preview top.
        brightnessParam.topMargin = (int) (MaskUtils.getPreviewTop(1.3333334F) + (ShareData.m_screenRealWidth * 1.3333334F - brightnessBarH) / 2.0F);
        addView(brightnessBar, brightnessParam);

        // 初始化遮罩控制（包含遮罩、提示文本和比例遮罩）
        maskControl = new CameraMaskControl(getContext());
        // The mask fills the layout and is added after the slider and markers, so it draws over
        // them.
        LayoutParams maskParam = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        maskParam.gravity = Gravity.CENTER;
        addView(maskControl, maskParam);

        // 初始化顶部控制
        topControl = new CameraTopControl(getContext());
        LayoutParams topParam = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        topParam.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        // 处理刘海屏
        topParam.topMargin = ShareData.m_HasNotch ? ShareData.m_realStatusBarHeight : 0;
        addView(topControl, topParam);

        // 初始化底部控制
        bottomControl = new CameraBottomControl(getContext());
        LayoutParams bottomParam = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        bottomParam.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addView(bottomControl, bottomParam);

        // 初始化弹窗容器
        popupContainer = new FrameLayout(getContext());
        LayoutParams popupContainerParam = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // Added last, so a popup draws above every control and is the first to receive touches.
        addView(popupContainer, popupContainerParam);
    }

    // ==================== 弹窗管理 ====================

    /**
     * 显示弹窗
     *
     * @param popupView 弹窗View
     */
    public void showPopup(View popupView) {
        // A view that already has a parent is skipped, because adding it would throw, and the
        // current popup stays. Otherwise the old popup is removed first, so showPopup leaves
        // exactly one view in the slot.
        if (popupView != null && popupView.getParent() == null) {
            popupContainer.removeAllViews();
            popupContainer.addView(popupView);
        }
    }

    /**
     * 设置保存进度
     *
     * @param progress 进度值
     */
    public void setSaveProgress(int progress) {
        topControl.setSaveProgress(progress);
        bottomControl.setSaveProgress(progress);
        // The mask acts only on 0, resetting its progress view.
        maskControl.setSaveProgress(progress);
    }

    /**
     * 释放资源
     */
    public void release() {
        topControl.release();
        bottomControl.release();
        maskControl.release();
    }

    /**
     * 页面进入
     */
    public void onEnter() {
        topControl.onEnter();
        bottomControl.onEnter();
        maskControl.onEnter();
    }

    /**
     * 页面退出
     */
    public void onExit() {
        topControl.onExit();
        bottomControl.onExit();
        maskControl.onExit();
    }

    /**
     * 开始录制
     */
    public void onRecordStart() {
        // Recording start runs each control's onDestroy hook, which is empty in the base class;
        // the controls stay attached and keep their observer registration.
        topControl.onDestroy();
        bottomControl.onDestroy();
        maskControl.onDestroy();
    }

    /**
     * 停止所有控制组件的更新
     */
    public void onPause() {
        // Writes 0 to each control's observable, which the base update turns into unblocked
        // touches.
        topControl.stopUpdates();
        bottomControl.stopUpdates();
        maskControl.stopUpdates();
    }

    /**
     * 获取当前弹窗的子 View
     *
     * @return 弹窗中的第一个子 View，如果没有则返回 null
     */
    public LifecycleAware getPopupChildView() {
        // Only the first child is checked. Null comes back both for an empty slot and for a child
        // that is not LifecycleAware.
        if (popupContainer.getChildCount() > 0) {
            View childView = popupContainer.getChildAt(0);
            if (childView instanceof LifecycleAware) {
                return (LifecycleAware) childView;
            }
        }
        return null;
    }

    /**
     * 重置所有控制组件
     */
    public void resetAll() {
        // The three controls reset through differently named methods.
        topControl.applyConfig();
        bottomControl.refreshConfig();
        maskControl.reset();
    }

    // ==================== 回调设置 ====================

    /**
     * 设置底部控制 UI 回调
     */
    public void setCameraBottomUICallback(BottomControlCallback callback) {
        // Only the bottom control gets this callback; the top and mask controls keep theirs.
        bottomControl.setCallback(callback);
    }

    /**
     * 设置 CameraId
     *
     * @param cameraId 相机ID
     */
    public void setCameraId(int cameraId) {
        topControl.setCameraId(cameraId);
        bottomControl.setCameraId(cameraId);
        maskControl.setCameraId(cameraId);
    }

    /**
     * 设置顶部控制 UI 回调
     */
    public void setCameraTopUICallback(CameraTopCallback callback) {
        // Only the top control gets this callback; this class never sets one on the mask.
        topControl.setCallback(callback);
    }

    /**
     * 设置配置对象
     */
    public void setConfig(CameraConfig config) {
        // In the base class each control also copies the tab and camera id from the config, which
        // overrides an earlier setCameraId.
        topControl.setConfig(config);
        bottomControl.setConfig(config);
        maskControl.setConfig(config);
    }

    /**
     * 设置 UI 配置对象
     *
     * @param config UI配置
     */
    public void setUIConfig(CameraUIConfig config) {
        topControl.setUIConfig(config);
        bottomControl.setUIConfig(config);
        maskControl.setUIConfig(config);
    }

    // ==================== 显示控制 ====================

    /**
     * 清空弹窗
     */
    public void clearPopup() {
        // 移除所有子View
        popupContainer.removeAllViews();

    }

    // ==================== 状态管理 ====================

    /**
     * The page is back: the controls take touches again, even when a pause came mid-animation.
     */
    public void resume() {
        // Runs the same path as onPause, so every control's observable gets 0.
        onPause();
    }

    /**
     * 开始所有控制组件的更新
     */
    public void startUpdates() {
        // Writes 1 to each control's observable, which the base update maps to blocking that
        // control's touches.
        topControl.startUpdates();
        bottomControl.startUpdates();
        maskControl.startUpdates();
    }

    /**
     * 设置变焦倍率
     *
     * @param ratio 变焦倍率
     */
    public void setZoomRatio(float ratio) {
        topControl.setZoomRatio(ratio);
        bottomControl.setZoomRatio(ratio);
        maskControl.setZoomRatio(ratio);
    }

    /**
     * 设置设备旋转角度
     *
     * @param displayOrientation 显示方向
     * @param rotation           旋转角度
     */
    public void setDeviceRotation(int displayOrientation, int rotation) {
        // The base implementation in each control stores the rotation that isRotated reads.
        topControl.setDeviceRotation(displayOrientation, rotation);
        bottomControl.setDeviceRotation(displayOrientation, rotation);
        maskControl.setDeviceRotation(displayOrientation, rotation);
    }

    /**
     * 设置拍摄状态
     *
     * @param state 状态
     */
    public void setState(int state) {
        topControl.setState(state);
        bottomControl.setState(state);
        maskControl.setState(state);
    }

    /**
     * 设置保存状态
     *
     * @param isSaving 是否正在保存
     */
    public void setSaving(boolean isSaving) {
        // For the mask, this also shows or hides its save overlay.
        topControl.setSaving(isSaving);
        bottomControl.setSaving(isSaving);
        maskControl.setSaving(isSaving);
    }
}
