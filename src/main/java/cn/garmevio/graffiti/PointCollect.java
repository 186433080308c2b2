package cn.garmevio.graffiti;

import android.graphics.PointF;

import java.util.ArrayList;

/**
 * Collects the points of a stroke, keeping only those at least the density (px) away from the
 * last one kept, so a line drawn through them stays smooth and light.
 */
public class PointCollect {
    private float density = 1;
    private ArrayList<PointF> points;

    public void SetDensity(float density) {
        this.density = Math.max(0, density);
    }

    public void CreatePointsBuffer() {
        points = new ArrayList<>();
    }

    public void AddPoint(float x, float y) {
        if (points == null) CreatePointsBuffer();
        if (!points.isEmpty()) {
            PointF last = points.get(points.size() - 1);
            if (Math.hypot(x - last.x, y - last.y) < density) return;
        }
        points.add(new PointF(x, y));
    }

    public ArrayList<PointF> GetPoints() {
        return points != null ? points : new ArrayList<PointF>();
    }
}
