/*
 * Holds a speed factor and a start value; getEnd is speed times start and getLength is end minus
 * start, so speed 1.5 with start 1000 gives end 1500 and length 500.
 */
package app.media.export;

public class SpeedSegment {

    private float speed;
    private int start;

    public SpeedSegment(float speed, int start) {
        this.speed = speed;
        this.start = start;
    }

    public float getSpeed() {
        return speed;
    }

    //区间时长
    public int getLength() {
        return getEnd() - getStart();
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return (int) (getSpeed() * getStart());
    }
}
