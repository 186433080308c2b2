package app.player;

import app.listener.ValueListener;

/**
 * Deferred action that PlayerHandler runs against the controller on its looper thread.
 */
public abstract class PlayerCommand {
    protected ValueListener listener;

    public PlayerCommand() {
    }

    public PlayerCommand(ValueListener arg) {
        listener = arg;
    }

    abstract void execute(PlayerController controller);
}
