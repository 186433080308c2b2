package app.player;

import android.os.Handler;
import android.os.Message;

import app.listener.ValueListener;

import cn.garmevio.camera2.CameraHandler;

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
            case CameraHandler.MSG_I_REQUEST_VIEW:
            case CameraHandler.MSG_I_CANCEL_FOCUS:
            case CameraHandler.MSG_I_LOOP_FOCUS:
            case CameraHandler.MSG_I_RESUME_LOOP_FOCUS:
            case CameraHandler.MSG_I_INIT_ORIENTATION_EVENT_LISTENER:
            case 6: {
                // Messages 1–6 are passed to the controller unchanged.
                controller.processMessage(msg);
                return true;
            }
            case CameraHandler.MSG_SWITCH_CAMERA:
            case CameraHandler.MSG_SET_PREVIEW_ORIENTATION:
            case CameraHandler.MSG_SET_PICTURE_ORIENTATION:
            case CameraHandler.MSG_SET_CAMERA_ZOOM:
            case CameraHandler.MSG_SET_FOCUS_AND_METERING_AREA:
            case CameraHandler.MSG_SET_ORIENTATION_EVENT_LISTENER_ENABLE:
            case CameraHandler.MSG_PATCH_PREVIEW_DEGREE:
            case CameraHandler.MSG_PATCH_PICTURE_DEGREE:
            case 135: {
                Object msgObj = msg.obj;
                if (msgObj != null && msgObj instanceof PlayerCommand) {
                    ((PlayerCommand) msgObj).execute(controller);
                    return true;
                }
                return true;
            }
            case CameraHandler.MSG_I_RUNNABLE_TASK: {
                Object msgObj = msg.obj;
                if (msgObj != null && msgObj instanceof PlayerCommand) {
                    ((PlayerCommand) msgObj).execute(controller);
                    return true;
                }
                return true;
            }
            case CameraHandler.MSG_I_QUIT_THREAD: {
                // Drops every queued message before forwarding, so nothing sent earlier runs after
                // shutdown. arg1 (quit the thread) and arg2 (release the surface) are 1 or 0.
                removeCallbacksAndMessages(null);
                controller.processMessage(msg);
                return true;
            }
            case CameraHandler.MSG_I_WAIT_UNTIL_SURFACE_READY: {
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
                    sendEmptyMessageDelayed(CameraHandler.MSG_I_WAIT_UNTIL_SURFACE_READY, 500);
                }
                return true;
            }
            case CameraHandler.MSG_OPEN_CAMERA:
            case CameraHandler.MSG_OPEN_CAMERA_BY_ID:
            case CameraHandler.MSG_REOPEN_CAMERA:
            case CameraHandler.MSG_SET_PREVIEW_SIZE_WITH_TYPE:
            case CameraHandler.MSG_SET_PREVIEW_SIZE:
            case CameraHandler.MSG_SET_PICTURE_SIZE_WITH_TYPE:
            case CameraHandler.MSG_SET_PICTURE_SIZE:
            case CameraHandler.MSG_SET_PREVIEW_AND_PICTURE_SIZE:
            case CameraHandler.MSG_PATCH_PREVIEW_AND_PICTURE_DEGREE:
            case CameraHandler.MSG_TAKE_PICTURE_BY_TYPE:
            case CameraHandler.MSG_SURFACE_VIEW_CREATE:
            case CameraHandler.MSG_SURFACE_VIEW_CHANGE:
            case CameraHandler.MSG_SURFACE_VIEW_DESTROY:
            case CameraHandler.MSG_SET_CAMERA_ZOOM_IN_OR_OUT:
            case CameraHandler.MSG_SET_AUTO_FOCUS:
            case CameraHandler.MSG_SET_AUTO_LOOP_FOCUS:
            case CameraHandler.MSG_SET_FOCUS_ON_TOUCH:
            case CameraHandler.MSG_JUST_DO_FOCUS:
            case CameraHandler.MSG_AUTO_FOCUS:
            case CameraHandler.MSG_SET_FLASH_MODE:
            case CameraHandler.MSG_SET_AUTO_EXPOSURE_LOCK:
            case CameraHandler.MSG_SET_EXPOSURE_VALUE:
            case CameraHandler.MSG_SET_CAMERA_SURFACE:
            case CameraHandler.MSG_SET_PREVIEW_CALLBACK:
            case CameraHandler.MSG_SET_ORIENTATION_CHANGE_LISTENER:
            case CameraHandler.MSG_SET_CAMERA_ALL_CALLBACK:
            case CameraHandler.MSG_SET_SILENCE_ON_TAKEN: {
                Object msgObj = msg.obj;
                if (msgObj != null && msgObj instanceof PlayerCommand) {
                    ((PlayerCommand) msgObj).execute(controller);
                }
                // After the surface command runs, later commands skip holding. Message 5 is sent,
                // and held commands are flushed now instead of waiting for a delayed 17.
                if (msg.what == CameraHandler.MSG_SET_CAMERA_SURFACE) {
                    ready = true;
                    sendEmptyMessage(CameraHandler.MSG_I_INIT_ORIENTATION_EVENT_LISTENER);
                    synchronized (pendingMessages) {
                        if (!pendingMessages.isEmpty()) {
                            removeMessages(CameraHandler.MSG_I_WAIT_UNTIL_SURFACE_READY);
                            sendEmptyMessage(CameraHandler.MSG_I_WAIT_UNTIL_SURFACE_READY);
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
            if (ready || msgType == CameraHandler.MSG_SET_CAMERA_SURFACE) {
                sendMessageDelayed(obtainMessage(msgType, command), delay);
            } else {
                synchronized (pendingMessages) {
                    pendingMessages.add(obtainMessage(msgType, command));
                    if (retryCount >= 2) {
                        removeMessages(CameraHandler.MSG_I_WAIT_UNTIL_SURFACE_READY);
                        sendEmptyMessage(CameraHandler.MSG_I_WAIT_UNTIL_SURFACE_READY);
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
     * Always quits the camera thread.
     */
    public void shutdown(boolean releaseSurface) {
        this.shutdownWithOptions(true, releaseSurface);
    }

    public void requestReopenCamera() {
        enqueueCommand(CameraHandler.MSG_REOPEN_CAMERA, new PlayerCommand() {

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
        enqueueCommand(CameraHandler.MSG_SET_CAMERA_SURFACE, new PlayerCommand() {
            @Override
            public void execute(PlayerController controller) {
                controller.setSurface(surface);
            }
        });
    }

    public void requestOpenCamera(final int cameraId) {
        enqueueCommand(CameraHandler.MSG_OPEN_CAMERA_BY_ID, new PlayerCommand() {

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
        enqueueCommand(CameraHandler.MSG_SET_PICTURE_SIZE_WITH_TYPE, new PlayerCommand() {

            @Override
            public void execute(PlayerController controller) {
                controller.setRegion(left, top, rx);
            }
        });
    }

    public void requestRegion(final int left, final int top, final int rx) {
        enqueueCommand(CameraHandler.MSG_SET_PICTURE_SIZE_WITH_TYPE, new PlayerCommand() {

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
        enqueueCommand(CameraHandler.MSG_PATCH_PREVIEW_DEGREE, new PlayerCommand(listener) {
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
        enqueueCommand(CameraHandler.MSG_SET_PREVIEW_SIZE_WITH_TYPE, new PlayerCommand() {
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
        postCommand(CameraHandler.MSG_TAKE_PICTURE_BY_TYPE, new PlayerCommand() {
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
        postCommand(CameraHandler.MSG_SET_FOCUS_AND_METERING_AREA, new PlayerCommand() {
            @Override
            public void execute(PlayerController controller) {
                controller.setFocusAndMeteringArea(focusX, focusY, meteringX, meteringY, ratio);
            }
        }, delay);
    }

    public void requestTakePicture(final int type) {
        enqueueCommand(CameraHandler.MSG_TAKE_PICTURE_BY_TYPE, new PlayerCommand() {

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
        enqueueCommand(CameraHandler.MSG_SET_FLASH_MODE, new PlayerCommand() {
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
        removeMessages(CameraHandler.MSG_I_REQUEST_VIEW);
        removeMessages(CameraHandler.MSG_I_CANCEL_FOCUS);
        removeMessages(CameraHandler.MSG_I_LOOP_FOCUS);
        removeMessages(CameraHandler.MSG_I_RESUME_LOOP_FOCUS);
    }

    /**
     * Returns true as soon as the command is queued or held, before setExposureValue runs.
     */
    public boolean requestExposureValue(final int value) {
        enqueueCommand(CameraHandler.MSG_SET_EXPOSURE_VALUE, new PlayerCommand() {

            @Override
            public void execute(PlayerController controller) {
                controller.setExposureValue(value);
            }
        });
        return true;
    }

    public void requestZoomInOrOut(final int zoom) {
        enqueueCommand(CameraHandler.MSG_SET_CAMERA_ZOOM_IN_OR_OUT, new PlayerCommand() {

            @Override
            public void execute(PlayerController controller) {
                controller.setCameraZoomInOrOut(zoom);
            }
        });
    }

    public void requestSilenceOnTaken(final boolean silent) {
        enqueueCommand(CameraHandler.MSG_SET_SILENCE_ON_TAKEN, new PlayerCommand() {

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
        enqueueCommand(CameraHandler.MSG_SET_AUTO_LOOP_FOCUS, new PlayerCommand() {

            @Override
            public void execute(PlayerController controller) {
                controller.setAutoLoopFocus(enabled);
            }
        });
    }

    public void requestAutoFocus(final boolean enabled) {
        enqueueCommand(CameraHandler.MSG_SET_AUTO_FOCUS, new PlayerCommand() {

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
        enqueueCommand(CameraHandler.MSG_SWITCH_CAMERA, new PlayerCommand() {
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
    public void shutdownWithOptions(boolean quitThread, boolean releaseSurface) {
        released = true;
        removeCallbacksAndMessages(null);
        sendMessage(obtainMessage(CameraHandler.MSG_I_QUIT_THREAD, (quitThread ? 1 : 0), (releaseSurface ? 1 : 0)));
    }
}
