/*
 * Drives a multi-item player engine from a dedicated handler thread and reports progress and
 * transitions from per-frame callbacks. Each public command posts a numbered message that
 * MessageHandler applies to the engine on that thread, so engine calls run one at a time in send
 * order. While frames are scheduled, doFrame reads the engine position on each vsync and reports
 * item progress. When no transition is running, it starts the PlaybackController for the
 * transition slot before or after the current item. Engine callbacks pass through ListenerRelay,
 * which updates the shared flags ended, seeking and playPending before forwarding, and item
 * completion reaches the outer listener on the main thread.
 */
package com.elnenor.videosupportlibs.player;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.view.Choreographer;

/**
 * The object is itself the Choreographer frame callback, so doFrame is posted and removed as this
 * instance.
 */
public class VideoPlayer3 implements MultiPlayer, PlaybackMarker, Choreographer.FrameCallback {
    private PlayerEngine engine;
    private PlayerFactory config;
    /**
     * Created on the play thread by message 0, so it is null until that message runs; pause, stop
     * and release check for that.
     */
    private PlaybackController transitions;
    /**
     * Obtained on the play thread, and Choreographer instances are per looper thread, so doFrame
     * runs on the play thread.
     */
    private Choreographer choreographer;

    private HandlerThread playThread;
    private MessageHandler playHandler;
    private Handler mainHandler;

    // 0 means no transition
    private int currentTransitionId = 0;

    /**
     * Volatile because callers on other threads write it while doFrame and the surface update
     * listener read it on the play thread; it also keeps scheduleFrame from posting a second
     * callback.
     */
    private volatile boolean frameCallbackActive = false;

    /**
     * Set when the controller reports a finished transition; while set, updateTransition ignores
     * the slot before the item. Start, seek, restart, stop and the restart path of message 12
     * clear it.
     */
    private boolean ended;
    /**
     * -1 means nothing pending; otherwise it holds the position seen while the engine was not
     * ready, and a 0 here makes the next back transition run from its full length.
     */
    private long pendingSeekPosition = -1;
    /**
     * Set after the controller delivers a completion, so the engine's own finish for that item is
     * not reported again and no end transition starts; seek and start events clear it.
     */
    private boolean seeking;
    /**
     * Set when an end transition of an instant slot is found; message 12 consumes it and restarts
     * frame updates.
     */
    private boolean needsRestart;

    /**
     * When set, the next engine seek event calls play(); seekToTime and restart set it, while
     * stop, release and clear drop it.
     */
    private boolean playPending;
    private MultiPlayer.ProgressListener progressListener;
    private MultiPlayer.TransitionListener transitionListener;
    private final ListenerRelay listenerRelay;

    public VideoPlayer3(Context context, PlayerFactory config) {
        this.config = config;
        this.engine = new PlayerEngine(context);
        this.listenerRelay = new ListenerRelay();
        this.engine.setOnMultiPlayListener(listenerRelay);

        playThread = new HandlerThread("Play Thread");
        playThread.start();
        playHandler = new MessageHandler(playThread.getLooper());
        // Message 0 is queued before any command, so engine configuration and creation of the
        // choreographer and controller happen on the play thread first.
        playHandler.sendEmptyMessage(0);

        // Used only to deliver item-finish events on the main thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    private class MessageHandler extends Handler {
        private MessageHandler(Looper looper) {
            super(looper);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Codes match the sends in the public methods below; a code without a case is ignored.
            switch (msg.what) {
                case 0:
                    engine.setPlayerFactory(config);
                    choreographer = Choreographer.getInstance();
                    transitions = new PlaybackController(this, sequenceListener);
                    break;
                case 1:
                    PlayerHelper dataSource = (PlayerHelper) msg.obj;
                    engine.setSource(dataSource);
                    break;
                case 2:
                    PlayItem[] videoFilter = (PlayItem[]) msg.obj;
                    engine.setPlayItems(videoFilter);
                    break;
                case 3:
                    engine.setStartPosition(msg.arg1);
                    break;
                case 4:
                    scheduleFrame();
                    engine.play();
                    break;
                case 5:
                    engine.pause();
                    break;
                case 6:
                    ended = false;
                    // The long time travels boxed in obj because the arg fields hold only ints.
                    engine.seekTo(msg.arg1, (Long) msg.obj);
                    break;
                case 7:
                    engine.stop();
                    break;
                case 8:
                    transitions.release();
                    engine.release();
                    // quitSafely lets messages already due run before the looper stops; later
                    // sends to this handler are dropped.
                    playThread.quitSafely();
                    playThread = null;
                    break;
                case 9:
                    engine.setVolume((float) msg.obj);
                    break;
                case 10:
                    engine.setMuted((boolean) msg.obj);
                    break;
                case 11:
                    engine.setTrackMuted(msg.arg1, (boolean) msg.obj);
                    break;
                case 12:
                    // A true result from the engine restarts the frame loop that onItemFinish
                    // stopped.
                    if (engine.handleItemFinish(msg.arg1)) {
                        scheduleFrame();
                    }
                    // An instant end transition set this flag; flags are reset and frames resume
                    // even when the engine returned false.
                    if (needsRestart) {
                        needsRestart = false;
                        ended = false;
                        seeking = false;
                        scheduleFrame();
                    }
                    break;
                case 14:
                    ended = false;
                    engine.restart();
                    break;
                case 13:
                    engine.seekToTime((Long) msg.obj);
                    break;
                case 20:
                    engine.prepare(msg.arg1);
                    break;
                case 15:
                    engine.clear();
                    break;
                case 16:
                    engine.setRenderMode(msg.arg1);
                    break;
                case 17:
                    Pair<Slot, Slot> pair = (Pair<Slot, Slot>) msg.obj;
                    engine.setTransition(pair.first, pair.second);
                    break;
                case 18:
                    engine.setLooping((boolean) msg.obj);
                    break;
                // Sent from the surface update listener only while frames are active.
                case 19:
                    if (engine != null) {
                        engine.updateFrame();
                    }
                    break;
            }
        }
    }

    private class ListenerRelay implements MultiPlayer.MultiPlayListener {
        private MultiPlayer.MultiPlayListener listener;

        @Override
        public void onItemSeek(int position, long time) {
            // Transition state is recomputed for the seek target before seeking is cleared and any
            // play waiting on the seek is sent.
            updateTransitionAt(position, time);
            seeking = false;
            if (playPending) {
                playPending = false;
                play();
            }
            if (listener != null)
                listener.onItemSeek(position, time);
        }

        @Override
        public void onItemStart(final int index) {
            ended = false;
            seeking = false;
            scheduleFrame();
            if (listener != null)
                listener.onItemStart(index);
        }

        @Override
        public void onItemFinish(final int index) {
            // Frames stop unless a controller completion came first. A running transition defers
            // the notification, and after a completion onItemDone has already reported the finish.
            if (!seeking) unscheduleFrame();
            // check for transition start, if true then we must not notify this end event yet
            if (transitions.isRunning()) {
                return;
            }
            if (seeking)
                return;
            notifyComplete(index);
        }
    }

    @Override
    public void setOnMultiPlayListener(MultiPlayListener listener) {
        listenerRelay.listener = listener;
    }

    @Override
    public void setOnProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    @Override
    public void setOnTransitionListener(TransitionListener listener) {
        transitionListener = listener;
    }

    /**
     * Example: position 2500 of duration 10000 reports 0.25. A zero position or unknown duration
     * reports nothing, and the clamp caps overshoot at 1.
     */
    private void updateProgress() {
        long position = engine.getCurrentPosition();
        long duration = engine.getDuration();
        if (duration <= 0 || position <= 0) return;
        float progress = (float) position / duration;
        progress = MathUtils.clamp(progress, 0, 1);
        if (progressListener != null)
            progressListener.onProgress(engine.getCurrentIndex(),
                    progress);
    }


    /**
     * Called from doFrame only while no transition runs. It first checks whether the position lies
     * inside the slot before the item and starts the controller toward 0. Otherwise it checks
     * whether the position lies in the item's last slot-length and starts it toward 1.
     */
    private void updateTransition() {
        long position = engine.getCurrentPosition();
        int current = engine.getCurrentIndex();

        // check for scenario position is not ready here
        if (position < 0 || (current == 0 && position == 0)) {
            // engine is not ready to play
            pendingSeekPosition = position;
            // Index 0 at position 0 counts as not ready, and the value is kept so the next call
            // can start the back transition from full length.
            return;
        }

        // first we get the preselected transition
        Slot backTransition = ended ? null : engine.getTransitionBefore();

        boolean transitionStarted = false;

        // check if any
        if (backTransition != null && position < backTransition.getDuration()) {
            // transition start
            if (pendingSeekPosition == 0) {
                // Only a 0 kept by the not-ready branch reaches here; it makes progress 1 and the
                // run time the whole slot.
                position = 0;
            }
            // The slot duration is the transition length. For example, with length 500 and
            // position 200, progress is 0.6 and the controller runs toward 0 over the remaining
            // 300.
            float progress = 1f - (float) position / backTransition.getDuration();

            currentTransitionId = backTransition.getId();
            transitions.start(progress, 0f, backTransition.getDuration() - position);
            transitionStarted = true;
        } else {
            currentTransitionId = 0;
        }

        // clear pending seek
        pendingSeekPosition = -1;

        // a started transition or a position at the start
        // needs no check for the transition at the end
        if (transitionStarted || position <= 0)
            return;

        // Ignored after a controller completion, so a finished item does not start its end
        // transition again.
        Slot afterTransition = seeking ? null : engine.getTransitionAfter();
        long duration = engine.getDuration();
        // check if transition complete start
        if (afterTransition != null &&
                position < duration &&
                position >= duration - afterTransition.getDuration()) {

            // Example: duration 10000, slot 1000 and position 9400 give time 600 and progress 0.4,
            // so the controller runs to 1 over the last 600.
            long time = duration - position;
            float progress = 1f - (float) time / afterTransition.getDuration();

            // An instant slot also has the engine prepare the next item now, and needsRestart
            // makes message 12 resume frames.
            if (afterTransition.isInstant()) {
                needsRestart = true;
                engine.prepareNextItem();
            }

            currentTransitionId = afterTransition.getId();
            transitions.start(progress, 1f, time);
        } else {
            currentTransitionId = 0;
        }
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        // -1 means no current item
        if (engine.getCurrentIndex() != -1) {
            // update progress
            updateProgress();
            // Skipping while the controller runs keeps a transition from being restarted on every
            // frame.
            if (!transitions.isRunning()) {
                if (!engine.isSwitchingItem()) {
                    // update transition
                    updateTransition();
                }
            }
        }

        // Re-posting keeps the loop alive one frame at a time; clearing frameCallbackActive ends
        // it at the next frame.
        if (frameCallbackActive)
            choreographer.postFrameCallback(this);
    }

    private void scheduleFrame() {
        if (frameCallbackActive) return;
        frameCallbackActive = true;
        choreographer.postFrameCallback(this);
    }

    private void unscheduleFrame() {
        // Before message 0 has run there is no choreographer and nothing to remove.
        if (choreographer != null) {
            frameCallbackActive = false;
            choreographer.removeFrameCallback(this);
            // A doFrame running on the play thread may have re-posted itself; remove it there.
            playHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!frameCallbackActive)
                        choreographer.removeFrameCallback(VideoPlayer3.this);
                }
            });
        }
    }

    /**
     * Controller events: true means the controller reports the item's completion itself, and false
     * means a transition has run to its end.
     */
    private PlaybackController.ControllerListener sequenceListener = new PlaybackController.ControllerListener() {
        @Override
        public void onItemDone(boolean completeEvent) {
            if (completeEvent) { // complete event received
                seeking = true; // just to ignore onEnd event
                notifyComplete(engine.getCurrentIndex());
            } else { // transition complete received
                // Blocks back-transition detection until the next start, seek or restart.
                ended = true;
                currentTransitionId = 0;
                if (transitionListener != null)
                    transitionListener.onTransitionStart();
            }
        }

        @Override
        public void onProgress(float progress) {
            if (transitionListener != null)
                transitionListener.onTransitionProgress(currentTransitionId, progress);
        }
    };

    public void setSource(PlayerHelper dataSource) {
        // The listener is attached on the calling thread before the source is queued for the
        // engine, so surface updates can be forwarded once frames run.
        dataSource.setOnUpdateFrameListener(updateListener);
        Message.obtain(playHandler, 1, dataSource).sendToTarget();
    }

    public void setFilters(PlayItem... items) {
        Message.obtain(playHandler, 2, items).sendToTarget();
    }

    public void setStartPosition(int position) {
        Message.obtain(playHandler, 3, position, 0).sendToTarget();
    }

    public void play() {
        Message.obtain(playHandler, 4).sendToTarget();
    }

    public void pause() {
        unscheduleFrame();
        if (transitions != null)
            transitions.cancel();
        Message.obtain(playHandler, 5).sendToTarget();
    }

    public void stop() {
        playPending = false;
        ended = false;
        seeking = false;
        unscheduleFrame();
        if (transitions != null)
            transitions.cancel();
        Message.obtain(playHandler, 7).sendToTarget();
    }

    public void release() {
        playPending = false;
        unscheduleFrame();
        if (transitions != null)
            transitions.cancel();
        Message.obtain(playHandler, 8).sendToTarget();
    }

    public void setVolume(float leftVolume) {
        Message.obtain(playHandler, 9, leftVolume).sendToTarget();
    }

    public void setMuted(boolean muted) {
        Message.obtain(playHandler, 10, muted).sendToTarget();
    }

    public void setTrackMuted(int track, boolean muted) {
        Message.obtain(playHandler, 11, track, 0, muted).sendToTarget();
    }

    public void seekTo(int position, long time) {
        Message.obtain(playHandler, 6, position, 0, time).sendToTarget();
    }

    /**
     * Cancels any transition and tells the play thread the item finished. It then calls
     * onItemFinish on the main thread, directly when already there and otherwise through a post.
     */
    private void notifyComplete(final int index) {
        transitions.cancel();
        Message.obtain(playHandler, 12, index, 0).sendToTarget();
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listenerRelay.listener != null)
                        listenerRelay.listener.onItemFinish(index);
                }
            });
        } else {
            if (listenerRelay.listener != null)
                listenerRelay.listener.onItemFinish(index);
        }
    }


    public void seekToTime(long time) {
        playPending = true;
        Message.obtain(playHandler, 13, time).sendToTarget();
        // A seek to 0 sends play at once instead of waiting for the engine's seek event.
        if (time == 0) {
            playPending = false;
            play();
        }
    }

    /**
     * pause() is queued ahead of the restart message, so the play thread pauses first, and
     * playPending makes play() follow the next engine seek event.
     */
    public void restart() {
        pause();
        playPending = true;
        Message.obtain(playHandler, 14).sendToTarget();
    }

    public void clear() {
        playPending = false;
        Message.obtain(playHandler, 15).sendToTarget();
    }

    public void setRenderMode(int mode) {
        Message.obtain(playHandler, 16, mode, 0).sendToTarget();
    }

    public void setTransition(Slot slotBefore, Slot slotAfter) {
        Pair<Slot, Slot> pair = new Pair<>(slotBefore, slotAfter);
        Message.obtain(playHandler, 17, pair).sendToTarget();
    }

    public void setLooping(boolean looping) {
        Message.obtain(playHandler, 18, looping).sendToTarget();
    }

    public int getPosition() {
        // Read on the calling thread; -1 means no current item.
        return engine.getCurrentIndex();
    }

    /**
     * Runs on engine seek events and reports the transition at the new position straight to the
     * listener instead of starting the controller. Whenever a slot matches, oldId is synced to it,
     * so the final check fires only when an active id drops to 0. For example, a seek from inside
     * slot 3 to a position outside every slot reports progress 0 for id 0.
     */
    private void updateTransitionAt(int index, long position) {
        // Nothing is reported while the engine switches or loads, and the current id stays as it
        // was.
        if (engine.isSwitchingItem() || engine.isLoading()) {
            return;
        }
        // a transition reported below counts as already notified
        int oldId = currentTransitionId;
        boolean transitionStarted = false;
        Slot backTransition = engine.getTransitionBefore();
        // check if any
        if (backTransition != null && position < backTransition.getDuration()) {
            // transition start
            float progress = 1f - (float) position / backTransition.getDuration();

            currentTransitionId = backTransition.getId();
            oldId = currentTransitionId;
            if (transitionListener != null) {
                transitionListener.onTransitionProgress(currentTransitionId, progress);
            }
            transitionStarted = true;
        } else {
            currentTransitionId = 0;
        }

        // a started transition or a position at the start
        // needs no check for the transition at the end
        if (!transitionStarted && position > 0) {
            Slot afterTransition = engine.getTransitionAfter();
            long duration = engine.getDuration();
            // check if transition complete start
            if (afterTransition != null &&
                    position >= duration - afterTransition.getDuration() &&
                    position < duration) {
                long time = duration - position;
                float progress = 1f - (float) time / afterTransition.getDuration();

                // Unlike updateTransition, this path does not prepare the next item; it only sets
                // the restart flag.
                if (afterTransition.isInstant()) {
                    needsRestart = true;
                }

                currentTransitionId = afterTransition.getId();
                oldId = currentTransitionId;
                if (transitionListener != null) {
                    transitionListener.onTransitionProgress(currentTransitionId, progress);
                }
            } else {
                currentTransitionId = 0;
            }
        }

        if (oldId != currentTransitionId) {
            if (transitionListener != null)
                transitionListener.onTransitionProgress(currentTransitionId, 0);
        }
    }

    /**
     * Surface updates become play-thread frame updates only while the frame loop is active.
     */
    private SurfaceTextureHolder.UpdateListener updateListener = new SurfaceTextureHolder.UpdateListener() {
        @Override
        public void onUpdate() {
            if (frameCallbackActive)
                Message.obtain(playHandler, 19).sendToTarget();
        }
    };
}
