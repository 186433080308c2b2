package app.player;

import app.listener.ByteArrayListener;
import app.listener.DualBoolListener;
import app.listener.RegionListener;

/**
 * Registration points for state, data and region listeners, extended by PlayerController.
 */
public interface ListenerRegistry {

    /**
     * 注册状态变化监听
     * @param listener 监听器
     */
    void addStateListener(DualBoolListener listener);

    /**
     * 注册数据监听
     * @param listener 监听器
     */
    void addDataListener(ByteArrayListener listener);

    /**
     * 注册区域监听
     * @param listener 监听器
     */
    void addRegionListener(RegionListener listener);
}
