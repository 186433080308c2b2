package app.data.face;

/**
 * The actions (mouth open, blink, head turns ...) found on one face; each tracker's action info
 * answers for the action codes it knows.
 */
public abstract class FaceActionBase {
    public abstract boolean hasAction(int action);
}
