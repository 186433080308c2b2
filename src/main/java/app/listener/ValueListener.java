package app.listener;

/**
 * Generic single-value callback. PlayerHandler.requestQuery delivers the session id through it.
 */
public interface ValueListener<T> {
    void onValue(T value);
}
