package cn.garmevio.transitions;

/**
 * Moves one value from a start to an end over a duration, on the wall clock, with an easing.
 * Init sets the range, start(type) starts it, getPos reads the value now, isFinished tells
 * whether it has arrived, finish jumps to the end.
 * <p>
 * The type adds a direction (EASE_IN 1, EASE_OUT 2, EASE_IN_OUT 3) to a curve (LINEAR 0, QUAD
 * 16, SINE 256, EXPO 512, CUBIC 2048); a curve with no direction runs linearly. For example 2050
 * is a cubic ease-out and 513 an exponential ease-in.
 */
public class TweenLite {
    public static final int EASE_IN = 1;
    public static final int EASE_OUT = 2;
    public static final int EASE_IN_OUT = 3;
    public static final int LINEAR = 0;
    public static final int QUAD = 16;
    public static final int SINE = 256;
    public static final int EXPO = 512;
    public static final int CUBIC = 2048;

    private float start;
    private float end;
    private long duration;
    private int type;
    private long startNanos;
    private boolean running;
    private boolean ended;

    public void Init(float start, float end, int durationMs) {
        this.start = start;
        this.end = end;
        this.duration = Math.max(0, durationMs);
        running = false;
        ended = false;
    }

    public void start(int type) {
        this.type = type;
        startNanos = System.nanoTime();
        running = true;
        ended = false;
    }

    public void finish() {
        running = false;
        ended = true;
    }

    /**
     * True once the value has reached its end, or when the tween is not running.
     */
    public boolean isFinished() {
        return !running || elapsed() >= duration;
    }

    public float getPos() {
        if (ended) {
            return end;
        }
        if (!running) {
            return start;
        }
        if (duration == 0) {
            return end;
        }
        float t = Math.min(1f, elapsed() / (float) duration);
        return start + (end - start) * ease(t);
    }

    private long elapsed() {
        return (System.nanoTime() - startNanos) / 1000000L;
    }

    private float ease(float t) {
        int direction = type & 3;
        if (direction == 0) {
            return t;
        }
        if (direction == EASE_IN) {
            return curve(t);
        }
        if (direction == EASE_OUT) {
            return 1f - curve(1f - t);
        }
        return t < 0.5f ? curve(t * 2f) / 2f : 1f - curve((1f - t) * 2f) / 2f;
    }

    /**
     * The ease-in form of the curve: 0 at 0, 1 at 1.
     */
    private float curve(float t) {
        switch (type & ~3) {
            case QUAD:
                return t * t;
            case CUBIC:
                return t * t * t;
            case SINE:
                return 1f - (float) Math.cos(t * Math.PI / 2);
            case EXPO:
                return t == 0f ? 0f : (float) Math.pow(2, 10 * (t - 1));
            default:
                return t;
        }
    }
}
