package app.listener;

/**
 * Single callback for enable and disable, inherited by PlayerListener.
 */
public interface BoolListener {
    /**
     * 启用状态改变
     */
    void onEnabledChanged(boolean enable);
}
