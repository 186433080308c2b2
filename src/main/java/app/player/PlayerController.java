package app.player;

import android.os.Message;

import java.util.Map;

/**
 * Target of PlayerHandler. Each queued PlayerCommand calls one of these methods on the handler's
 * thread.
 */
public interface PlayerController<CAMERA, PARAMETERS> extends ListenerRegistry {
    void pause();

    boolean isPlaying();

    int getSessionId();

    void setName(String name);

    void start();

    void setMuted(boolean muted);

    void setActive(boolean active);

    void prepare();

    void setIndex(int index);

    void setFlag(boolean flag);

    void setVisible(boolean visible);

    void setState(int state);

    boolean isSupported(int feature);

    int getWidth();

    int getDuration();

    void setRegionSize(int left, int top, int rx);

    void setNamed(String name, boolean isDefault);

    void setSurface(SurfaceProvider surface);

    boolean isRunning();

    void resume();

    void setPosition(int hz, int targetState, int duration);

    void setZoom(int zoom);

    void setSize(int length, int y);

    void setRegion(int left, int top, int rx);

    void setTransform(float scale, float x, float y, float radX, float radY);

    PlayerHandler getHandler();

    /**
     * Receives messages 1–6 and 16, which the handler forwards unwrapped.
     */
    void processMessage(Message pageIntent);

    Map<Integer, PlayerInfo> getListeners();


}
