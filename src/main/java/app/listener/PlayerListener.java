package app.listener;

/**
 * Combines six listener interfaces so one object receives every camera callback.
 */
public interface PlayerListener extends BoolListener, ShutterListener, IntListener, ByteArrayListener, BufferListener, RegionListener {

}
