/*
 * Base for switchable config objects: each starts enabled, can carry a key string, and receives
 * action strings through onMessage, which ignores them here so subclasses may override it.
 */
package com.elnenor.videologlibs.camera.config;

/**
 * 是可开关的配置类
 */
public abstract class ToggleConfig {
    /**
     * 状态是开启还是关闭
     */
    private boolean enabled = true;
    private String key;

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 接收行为指令，默认不处理
     *
     * @param action 行为指令
     */
    public void onMessage(String action) {

    }
}
