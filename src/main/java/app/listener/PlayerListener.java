package app.listener;

/**
 * Combines six listener interfaces so one object receives every player callback.
 */
public interface PlayerListener extends BoolListener, ShutterListener, IntListener, ByteArrayListener, BufferListener, RegionListener {

}
