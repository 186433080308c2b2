package app.listener;

/**
 * left and top are ints, while right and bottom are floats.
 */
public interface RegionListener {
    void onRegionChanged(int left, int top, float right, float bottom);
}
