/*
 * Tracks the horizontal scroll offset of a RecyclerView strip and converts it to a position within
 * duration, leaving out the pixel gaps that split points insert. onScrolled updates scrollX, then
 * either computes a new position or, inside a split gap, reports the last one. addSplit and
 * removeSplit keep the split list, contentWidth and scrollX in step with width the strip gains or
 * loses.
 */
package com.elnenor.videosupportlibs.videosplit;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class OnItemSelectedListener extends RecyclerView.OnScrollListener {

    protected abstract void onSnapStateChanged(boolean canSnap);

    protected abstract void onPositionChanged(boolean canSnap, long position);

    private int initialWidth;
    private int contentWidth;
    private long duration;
    private long snappedPosition;
    private float scale;
    private int snapThreshold;
    private int scrollX;
    private List<SplitPoint> splitPoints = new ArrayList<SplitPoint>();

    public OnItemSelectedListener(int initialWidth, long duration, int snapThreshold) {
        this.initialWidth = initialWidth;
        this.contentWidth = this.initialWidth;
        this.duration = duration;
        // Scale stays at duration per initial pixel; split gaps are subtracted from scrollX
        // instead of changing it. Example: duration 10000 over 1000 px gives 10 per pixel.
        this.scale = this.duration * 1.0f / this.contentWidth;
        this.snapThreshold = snapThreshold;
    }

    private void snapPosition() {
        // Example with that scale and one 50 px split from 300 to 350: scrollX 400 leaves 350
        // available pixels, giving 3500, then rounded and clamped to 0..duration.
        snappedPosition = (long) (0.5f + computeAvailableWidth() * scale);
        snappedPosition = snappedPosition < 0 ? 0 : snappedPosition > duration ? duration : snappedPosition;
    }

    private int computeAvailableWidth() {
        int splitPointWidth = 0;
        for (SplitPoint splitPoint : splitPoints) {
            // Only splits fully left of scrollX count; a split still being scrolled through is not
            // subtracted.
            if (splitPoint.endX <= scrollX) {
                splitPointWidth += splitPoint.endX - splitPoint.startX;
            }
        }
        return scrollX - splitPointWidth;
    }

    public void addSplit(int diffWidth, int at, long time) {
        int availableStart = 0;
        for (SplitPoint splitPoint : splitPoints) {
            // Splits at or after the insertion index move up two indexes and right by diffWidth,
            // while earlier ones add their width to the new start. The new split is appended, so
            // the list keeps insertion order, not index order.
            if (splitPoint.index >= at) {
                splitPoint.index += 2;
                splitPoint.startX += diffWidth;
                splitPoint.endX += diffWidth;
            } else if (splitPoint.index < at) {
                availableStart += (splitPoint.endX - splitPoint.startX);
            }
        }
        // Example: time 3000 of 10000 over 1000 px with no earlier splits gives startX 300.
        int startX = (int) (time * 1.0f / duration * initialWidth + availableStart + 0.5f);
        SplitPoint splitPoint = new SplitPoint(at, time, startX, startX + diffWidth);
        splitPoints.add(splitPoint);
        contentWidth += diffWidth;
        scrollX += diffWidth;
    }

    public int findSplitEnd() {
        for (SplitPoint splitPoint : splitPoints) {
            if (splitPoint.startX <= scrollX && scrollX < splitPoint.endX) {
                return splitPoint.endX;
            }
        }
        return -1;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dx != 0) {
            scrollX += dx;
            scrollX = scrollX < 0 ? 0 : (scrollX > contentWidth ? contentWidth : scrollX);
            Log.i("scrollX", "" + scrollX);
            // Inside a split gap no new position is computed, snapping is reported off, and the
            // previous snappedPosition is passed with true.
            if (findSplitEnd() == -1) {
                snapPosition();
                onPositionChanged(false, snappedPosition);
                if (isSnapValid(false)) {
                    onSnapStateChanged(true);
                } else {
                    onSnapStateChanged(false);
                }
            } else {
                onSnapStateChanged(false);
                onPositionChanged(true, snappedPosition);
            }
        }
    }

    public void removeSplit(int contentDiffWidth, int at, int scrollXDiff) {
        SplitPoint selected = null;
        for (SplitPoint splitPoint : splitPoints) {
            if (splitPoint.index > at) {
                splitPoint.index -= 2;
                splitPoint.startX += contentDiffWidth;
                splitPoint.endX += contentDiffWidth;
            } else if (splitPoint.index == at) {
                selected = splitPoint;
            }
        }
        if (selected != null) {
            splitPoints.remove(selected);
        }
        contentWidth += contentDiffWidth;
        // scrollX is floored at 0 here only; onScrolled applies the contentWidth bound on the next
        // scroll.
        scrollX += scrollXDiff;
        scrollX = scrollX < 0 ? 0 : scrollX;
    }

    /**
     * @param snapNeeded if true, snap the postion
     * @return is the postion valid, if valid, snap is allowed
     */
    public boolean isSnapValid(boolean snapNeeded) {
        if (snapNeeded) {
            snapPosition();
        }
        boolean result = true;
        for (SplitPoint splitPoint : splitPoints) {
            // Bounds are exclusive: with threshold 500 and a split at 3000, 3400 is invalid but
            // 3500 is valid; positions below 500 or above duration minus 500 are invalid too.
            if (snappedPosition > splitPoint.time - snapThreshold && snappedPosition < splitPoint.time + snapThreshold) {
                result = false;
                break;
            }
        }
        result = snappedPosition < snapThreshold ? false : (snappedPosition > duration - snapThreshold) ? false : result;
        return result;
    }

    public int getInitialWidth() {
        return initialWidth;
    }
}
