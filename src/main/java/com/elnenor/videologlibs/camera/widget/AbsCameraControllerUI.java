/*
 * Gives each camera control overlay a shared base: camera and UI configuration, a typed callback,
 * the selected tab, camera id and rotation, and a touch block driven by an observed integer. A
 * control registers itself with setConfigObservable. startUpdates then writes 1 and stopUpdates
 * writes 0 to that observable, and update turns those values into the blocked flag that both touch
 * methods read. Most other public methods are empty hooks or plain setters for subclasses to
 * override, and CameraLayout calls them on each of its controls.
 */
package com.elnenor.videologlibs.camera.widget;

import android.content.Context;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.elnenor.videologlibs.ui.ControlCallback;
import com.elnenor.videologlibs.camera.config.CameraConfig;
import com.elnenor.videologlibs.camera.config.CameraUIConfig;
import com.elnenor.videologlibs.camera.config.ObservableValue;

import java.util.Observable;
import java.util.Observer;

/**
 * 相机控制组件基类
 * <p>
 * - 提供基础的配置管理
 * - 集成Observer模式用于状态监听
 * - 支持配置更新和设备旋转
 * </p>
 *
 */
public abstract class AbsCameraControllerUI<T extends ControlCallback> extends FrameLayout implements Observer {

    /**
     * 相机配置对象
     */
    protected CameraConfig config;

    /**
     * UI配置对象
     */
    protected CameraUIConfig uiConfig;

    /**
     * 控制回调接口
     */
    protected T callback;

    /**
     * 当前选中的标签页类型
     */
    protected int tabType = 2;

    /**
     * 当前相机ID
     */
    protected int cameraId;

    /**
     * 当前设备旋转角度
     */
    protected int rotation = 0;

    /**
     * 状态观察对象
     */
    protected ObservableValue configObservable;

    /**
     * UI是否被阻塞（为 true 时拦截触摸事件）
     */
    protected boolean blocked;

    public AbsCameraControllerUI(@NonNull Context context) {
        super(context);
        // Starts on the front-facing camera id; setConfig or setCameraId replaces it.
        cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * 设置状态观察对象
     */
    public void setConfigObservable(ObservableValue observable) {
        configObservable = observable;
        // A null observable is stored but not registered, so later start, stop and detach calls do
        // nothing.
        if (configObservable != null) {
            configObservable.addObserver(this);
        }
    }

    /**
     * 将状态值设为 1
     */
    public void startUpdates() {
        if (configObservable != null) {
            // Value 1 is the one update maps to blocked = true, so once the observable passes it
            // on, this control swallows touches.
            configObservable.setValue(1);
        }
    }

    /**
     * Drops only the callback and camera config references; uiConfig and the observer registration
     * stay, and detachObservable removes the registration.
     */
    public void release() {
        callback = null;
        config = null;
    }

    /**
     * 将状态值设为 0
     */
    public void stopUpdates() {
        if (configObservable != null) {
            // Value 0 is the one update maps to blocked = false.
            configObservable.setValue(0);

        }
    }

    /**
     * 分离观察者
     */
    public void detachObservable() {
        if (configObservable != null) {
            configObservable.deleteObserver(this);
        }
    }

    /**
     * Returning true while blocked takes every gesture away from child views; otherwise
     * FrameLayout's default decides.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return blocked || super.onInterceptTouchEvent(ev);
    }

    /**
     * While blocked, this view also consumes events that reach it, so they do not fall through to
     * sibling views behind it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return blocked || super.onTouchEvent(event);
    }

    /**
     * 设置控制回调
     */
    public void setCallback(T callback) {
        this.callback = callback;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    /**
     * A null config only clears the field and keeps the current tab and camera id. Otherwise the
     * keys "selectTab" and "CameraId" overwrite both, so a setConfig after setCameraId wins.
     */
    public void setConfig(CameraConfig config) {
        this.config = config;
        if (this.config != null) {
            this.tabType = config.getInt("selectTab");
            this.cameraId = config.getInt("CameraId");
        }
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    public void setUIConfig(CameraUIConfig uiConfig) {
        this.uiConfig = uiConfig;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only Integer payloads count: 1 blocks, 0 unblocks, and any other integer or non-Integer
        // leaves blocked as it was. Example: values 1, 5, 0 arriving in turn give true, true,
        // false.
        if (data instanceof Integer) {
            int value = (Integer) data;
            if (value != 0) {
                if (value == 1) {
                    blocked = true;
                }
            } else {
                blocked = false;
            }
        }
    }

    /**
     * 是否旋转
     */
    public boolean isRotated() {
        // Treats 0 and 360 as upright; any other stored angle, including 180 or a negative one,
        // counts as rotated.
        return rotation != 0 && rotation != 360;
    }

    // ==================== 公共接口方法 ====================

    /**
     * 设置变焦倍率
     */
    public void setZoomRatio(float ratio) {
        // 子类实现具体逻辑
    }

    /**
     * 设置设备旋转角度
     */
    public void setDeviceRotation(int displayOrientation, int rotation) {
        // Only rotation is kept here, and it is what isRotated reads; displayOrientation is
        // ignored unless a subclass uses it.
        this.rotation = rotation;
        // 子类实现具体逻辑
    }

    /**
     * 设置拍摄状态
     */
    public void setState(int state) {
        // 子类实现具体逻辑
    }

    /**
     * 设置保存状态
     */
    public void setSaving(boolean saving) {
        // 子类实现具体逻辑
    }

    /**
     * 设置保存进度
     */
    public void setSaveProgress(int progress) {
        // 子类实现具体逻辑
    }

    // ==================== 生命周期方法 ====================

    /**
     * 子类可重写此方法处理进入逻辑
     */
    public void onEnter() {
        // 子类实现
    }

    /**
     * 子类可重写此方法处理退出逻辑
     */
    public void onExit() {
        // 子类实现
    }

    /**
     * 子类可重写此方法处理销毁逻辑
     */
    public void onDestroy() {
        // 子类实现
    }

}
