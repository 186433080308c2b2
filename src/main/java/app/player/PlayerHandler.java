package app.player;

import android.os.Handler;
import android.os.Message;

import app.listener.ValueListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Runs player commands on its looper. Until the surface command (128) has executed, other commands
 * wait in pendingMessages and are run by message 17. The controller is held weakly, so dispatch
 * stops once it is collected.
 */
public class PlayerHandler extends Handler {
    private ArrayList<Message> pendingMessages;
    private boolean released;
    private int retryCount;
    private boolean ready;
    private WeakReference<PlayerController> controllerRef;

    public PlayerHandler(PlayerController controller) {
        this.controllerRef = new WeakReference<PlayerController>(controller);
        this.released = false;
        this.ready = false;
        this.pendingMessages = new ArrayList<Message>();
    }

    /**
     * Returns false only for an unknown what or a missing controller. Known ids return true even
     * when obj is not a PlayerCommand.
     */
    public boolean dispatchCommand(Message msg) {
        PlayerController controller = getController();
        if (controller == null) {
            return false;
        }
        switch (msg.what) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6: {
                // Messages 1–6 are passed to the controller unchanged.
                controller.processMessage(msg);
                return true;
            }
            case 83:
            case 96:
            case 97:
            case 105:
            case 114:
            case 121:
            case 133:
            case 134:
            case 135: {
                Object msgObj = msg.obj;
                if (msgObj != null && msgObj instanceof PlayerCommand) {
                    ((PlayerCommand) msgObj).execute(controller);
                    return true;
                }
                return true;
            }
            case 32: {
                Object msgObj = msg.obj;
                if (msgObj != null && msgObj instanceof PlayerCommand) {
                    ((PlayerCommand) msgObj).execute(controller);
                    return true;
                }
                return true;
            }
            case 16: {
                // Drops every queued message before forwarding, so nothing sent earlier runs after
                // shutdown. arg1 and arg2 carry the two flags as 1 or 0.
                removeCallbacksAndMessages(null);
                controller.processMessage(msg);
                return true;
            }
            case 17: {
                // Run the commands queued before the surface was set, then retry a limited number of times
                synchronized (pendingMessages) {
                    if (!pendingMessages.isEmpty()) {
                        Iterator<Message> iter = pendingMessages.iterator();
                        while (iter.hasNext()) {
                            Message queued = iter.next();
                            if (queued != null && queued.obj != null && queued.obj instanceof PlayerCommand) {
                                ((PlayerCommand) queued.obj).execute(controller);
                            }
                        }
                        pendingMessages.clear();
                    }
                }
                // Message 17 reschedules itself every 500 ms, at most twice in total. retryCount
                // is never reset, so after that postCommand sends 17 directly for each held
                // command.
                if (retryCount < 2) {
                    ++retryCount;
                    sendEmptyMessageDelayed(17, 500);
                }
                return true;
            }
            case 80:
            case 81:
            case 82:
            case 84:
            case 85:
            case 86:
            case 87:
            case 88:
            case 89:
            case 98:
            case 101:
            case 102:
            case 103:
            case 104:
            case 112:
            case 113:
            case 115:
            case 116:
            case 117:
            case 118:
            case 119:
            case 120:
            case 128:
            case 129:
            case 130:
            case 131:
            case 132: {
                Object msgObj = msg.obj;
                if (msgObj != null && msgObj instanceof PlayerCommand) {
                    ((PlayerCommand) msgObj).execute(controller);
                }
                // After the surface command runs, later commands skip holding. Message 5 is sent,
                // and held commands are flushed now instead of waiting for a delayed 17.
                if (msg.what == 128) {
                    ready = true;
                    sendEmptyMessage(5);
                    synchronized (pendingMessages) {
                        if (!pendingMessages.isEmpty()) {
                            removeMessages(17);
                            sendEmptyMessage(17);
                        }
                    }
                }
                return true;
            }
        }
        return false;
    }

    private void enqueueCommand(int msgType, PlayerCommand command) {
        postCommand(msgType, command, 0);
    }

    /**
     * Dropped after release or shutdown, and for a null command. The delay applies only to
     * commands sent directly. Held commands run when 17 drains the queue.
     */
    private void postCommand(int msgType, PlayerCommand command, int delay) {
        if (!released && command != null) {
            // 128 is never held, which is what lets the queue open.
            if (ready || msgType == 128) {
                sendMessageDelayed(obtainMessage(msgType, command), delay);
            } else {
                synchronized (pendingMessages) {
                    pendingMessages.add(obtainMessage(msgType, command));
                    if (retryCount >= 2) {
                        removeMessages(17);
                        sendEmptyMessage(17);
                    }
                }
            }
        }
    }

    public PlayerController getController() {
        if (controllerRef == null) {
            return null;
        }
        return controllerRef.get();
    }

    @Override
    public void handleMessage(Message msg) {
        dispatchCommand(msg);
    }

    /**
     * After this, postCommand drops everything, so the handler cannot be reused. Unlike shutdown,
     * it sends no 16.
     */
    public void release() {
        this.ready = false;
        this.released = true;
        if (pendingMessages != null) {
            pendingMessages.clear();
            pendingMessages = null;
        }
        if (controllerRef != null) {
            controllerRef.clear();
            controllerRef = null;
        }
        removeCallbacksAndMessages(null);
    }

    /**
     * Always passes true as the first flag.
     */
    public void shutdown(boolean arg) {
        this.shutdownWithOptions(true, arg);
    }

    public void requestReopenCamera() {
        enqueueCommand(82, new PlayerCommand() {

            @Override
            public void execute(PlayerController controller) {
                controller.reopenCamera();
            }
        });
    }

    /**
     * Ignored once the surface command has run, or for a null surface.
     */
    public void requestSurface(final SurfaceProvider surface) {
        if (ready || surface == null) {
            return;
        }
        enqueueCommand(128, new PlayerCommand() {
            @Override
            public void execute(PlayerController controller) {
                controller.setSurface(surface);
            }
        });
    }

    public void requestOpenCamera(final int cameraId) {
        enqueueCommand(81, new PlayerCommand() {

            @Override
            public void execute(PlayerController controller) {
                controller.openCamera(cameraId);
            }
        });
    }

    /**
     * Shares id 86 with requestRegion but calls setRegion rather than setRegionSize.
     */
    public void applyRegion(final int left, final int top, final int rx) {
        enqueueCommand(86, new PlayerCommand() {

            @Override
            public void execute(PlayerController controller) {
                controller.setRegion(left, top, rx);
            }
        });
    }

    public void requestRegion(final int left, final int top, final int rx) {
        enqueueCommand(86, new PlayerCommand() {

            @Override
            public void execute(PlayerController controller) {
                controller.setRegionSize(left, top, rx);
            }
        });
    }

    /**
     * The listener receives the patched preview degree on the handler's thread.
     */
    public void requestPatchPreviewDegree(final ValueListener<Integer> listener) {
        enqueueCommand(133, new PlayerCommand(listener) {
            @Override
            public void execute(PlayerController controller) {
                int previewDegree = controller.patchPreviewDegree();
                if (listener != null) {
                    listener.onValue(Integer.valueOf(previewDegree));
                }
            }
        });
    }

    /**
     * Arguments go to setPreviewSize as they are.
     */
    public void requestPreviewSize(final int width, final int height, final int type) {
        enqueueCommand(84, new PlayerCommand() {
            @Override
            public void execute(PlayerController controller) {
                controller.setPreviewSize(width, height, type);
            }
        });
    }

    /**
     * The delay is honoured only once the surface command has run. Before that, the command is
     * held.
     */
    public void requestTakePictureDelayed(final int type, int delay) {
        postCommand(98, new PlayerCommand() {
            @Override
            public void execute(PlayerController controller) {
                controller.takePictureByType(type);
            }
        }, delay);
    }

    public void requestFocusAndMeteringArea(float focusX, float focusY, float meteringX, float meteringY, float ratio) {
        requestFocusAndMeteringAreaDelayed(0, focusX, focusY, meteringX, meteringY, ratio);
    }

    public void requestFocusAndMeteringAreaDelayed(int delay, final float focusX, final float focusY, final float meteringX, final float meteringY, final float ratio) {
        postCommand(114, new PlayerCommand() {
            @Override
            public void execute(PlayerController controller) {
                controller.setFocusAndMeteringArea(focusX, focusY, meteringX, meteringY, ratio);
            }
        }, delay);
    }

    public void requestTakePicture(final int type) {
        enqueueCommand(98, new PlayerCommand() {

            @Override
            public void execute(PlayerController controller) {
                controller.takePictureByType(type);
            }
        });
    }

    /**
     * Takes a picture as type 3, which leaves the preview stopped. requestTakePictureAndRestartPreview
     * sends type 0.
     */
    public void requestTakePictureAndStopPreview() {
        requestTakePicture(3);
    }

    public void requestFlashMode(String flashMode) {
        requestFlashMode(flashMode, false);
    }

    public void requestFlashMode(final String flashMode, final boolean isDefault) {
        enqueueCommand(118, new PlayerCommand() {
            @Override
            public void execute(PlayerController controller) {
                controller.setFlashMode(flashMode, isDefault);
            }
        });
    }

    /**
     * Removes only queued messages 1–4. Commands and messages 5 and 6 remain.
     */
    public void clearPendingMessages() {
        removeMessages(1);
        removeMessages(2);
        removeMessages(3);
        removeMessages(4);
    }

    /**
     * Returns true as soon as the command is queued or held, before setExposureValue runs.
     */
    public boolean requestExposureValue(final int value) {
        enqueueCommand(120, new PlayerCommand() {

            @Override
            public void execute(PlayerController controller) {
                controller.setExposureValue(value);
            }
        });
        return true;
    }

    public void requestZoomInOrOut(final int zoom) {
        enqueueCommand(104, new PlayerCommand() {

            @Override
            public void execute(PlayerController controller) {
                controller.setCameraZoomInOrOut(zoom);
            }
        });
    }

    public void requestSilenceOnTaken(final boolean silent) {
        enqueueCommand(132, new PlayerCommand() {

            @Override
            public void execute(PlayerController controller) {
                controller.setSilenceOnTaken(silent);
            }
        });
    }

    /**
     * Calls setAutoLoopFocus, while requestAutoFocus calls setAutoFocus.
     */
    public void requestAutoLoopFocus(final boolean enabled) {
        enqueueCommand(113, new PlayerCommand() {

            @Override
            public void execute(PlayerController controller) {
                controller.setAutoLoopFocus(enabled);
            }
        });
    }

    public void requestAutoFocus(final boolean enabled) {
        enqueueCommand(112, new PlayerCommand() {

            @Override
            public void execute(PlayerController controller) {
                controller.setAutoFocus(enabled);
            }
        });
    }

    public void requestTakePictureAndRestartPreview() {
        requestTakePicture(0);
    }

    public void requestSwitchCamera() {
        enqueueCommand(83, new PlayerCommand() {
            @Override
            public void execute(PlayerController controller) {
                controller.switchCamera();
            }
        });
    }

    /**
     * Marks the handler released so later commands are dropped, clears the queue, then sends 16
     * with both flags.
     */
    public void shutdownWithOptions(boolean arg1, boolean arg2) {
        released = true;
        removeCallbacksAndMessages(null);
        sendMessage(obtainMessage(16, (arg1 ? 1 : 0), (arg2 ? 1 : 0)));
    }
}
