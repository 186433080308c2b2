/*
 * Loops one clip between startPosition and endPosition, in milliseconds, on a single MediaPlayer.
 * A prepare is deferred until a surface is available. onPrepared seeks to the start and flags
 * seekPending, so the seek completion calls startPlayback. That call starts the player and
 * schedules a task that pauses and seeks back when the end is reached, which repeats the loop.
 * Only one seek is in flight at a time: later requests wait in pendingSeek or pendingStart and are
 * issued from the seek-complete callback. State and flags are shared between MediaPlayer
 * callbacks, callers and the scheduler thread.
 */
package com.elnenor.videologlibs.previewedit.view.dragplayer;

import static com.elnenor.videologlibs.previewedit.view.dragplayer.IDragPlayer.status.*;

import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class PlayerEngine implements IDragPlayer{
    private MediaPlayer player;
    private int state;
    private PlayerListener listener;
    private String dataSource="";
    private boolean surfaceReady=false;
    private boolean pendingPrepare=false;
    private Surface surface;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnSeekCompleteListener seekListener;
    private ScheduledExecutorService scheduler;
    /**
     * The single pending end-of-range task; scheduling a new one cancels the old one first.
     */
    private ScheduledFuture<Void> seekTask;
    /**
     * seeking is true while a MediaPlayer seek is in flight. seekPending means the next seek
     * completion should start playback. A value of -1 in pendingSeek or pendingStart means nothing
     * is queued.
     */
    private volatile boolean seeking=false;
    private volatile float pendingSeek=-1;
    private volatile float startPosition=0;
    private volatile float endPosition=0;
    private volatile float pendingStart=-1;
    private volatile boolean seekPending=false;

    public PlayerEngine(){
        state = STATUS_IDLE;
        player=new MediaPlayer();
        initListeners();
    }

    /**
     * Acts only from PREPARE or PAUSE and returns whether playback started. The end task pauses,
     * seeks to the start and sets seekPending, so its seek completion calls this method again and
     * the loop continues.
     */
    private boolean startPlayback(){
        if (state == STATUS_PREPARE || state == STATUS_PAUSE) {
            int currentPos = player.getCurrentPosition();
            // Example: endPosition 5000 with the player at 2000 gives a 3000 ms delay until the
            // range end.
            long delay = (long) (endPosition - currentPos);
            if (null == scheduler) {
                scheduler = Executors.newScheduledThreadPool(1);
            }
            player.start();
            if (null != listener) {
                listener.onStart();
            }
            state = STATUS_START;
            // Cancels the previous loop task so only the one scheduled below can fire.
            cancelSeek(false);
            seekTask = scheduler.schedule(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    if (null != player) {
                        if (state == STATUS_START) {
                            player.pause();
                            state = STATUS_PAUSE;
                        }
                        player.seekTo((int) startPosition);
                        seekPending = true;
                        seeking=true;
                    }
                    return null;
                }
            }, delay, TimeUnit.MILLISECONDS);
            return true;
        }
        return false;
    }

    private void initListeners(){
        seekListener=new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                // A seek meant to start playback restarts it and clears both flags. Otherwise a
                // queued range start wins over a queued plain seek, and it sets seekPending so
                // playback resumes once it lands.
                if(seekPending){
                    startPlayback();
                    seekPending=false;
                    seeking=false;
                }else {
                    if (pendingStart != -1) {
                        player.seekTo((int) pendingStart);
                        pendingStart = -1;
                        pendingSeek = -1;
                        seekPending = true;
                        return;
                    }
                    // seeking stays true while a queued seek is issued, so further requests keep
                    // queuing; it clears only when nothing is left.
                    if (pendingSeek != -1) {
                        player.seekTo((int) pendingSeek);
                        pendingSeek = -1;
                    }else{
                        seeking=false;
                    }

                }
            }
        };
        player.setOnSeekCompleteListener(seekListener);

        preparedListener=new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Seeks to the range start before playing; playback begins from the seek-complete
                // callback, not here.
                state=STATUS_PREPARE;
                player.seekTo((int) startPosition);
                if(listener!=null){
                    listener.onPrepare();
                }
                seekPending=true;
                seeking=true;
            }
        };
        player.setOnPreparedListener(preparedListener);
    }

    /**
     * Pairs with pauseTemporarily: starts playback once, only if that pause stopped active
     * playback.
     */
    public void resumeIfNeeded(){
        if(resumeOnShow){
            startPlayback();
            resumeOnShow=false;
        }
    }

    public boolean pause(){
        cancelSeek(false);
        if(state==STATUS_START){
            player.pause();
            state=STATUS_PAUSE;
            return true;
        }
        return false;
    }

    /**
     * Resets the MediaPlayer and sets pendingPrepare, so the next onSurfaceAvailable prepares the
     * stored dataSource again.
     */
    public void onSurfaceDestroyed(){
        if(player!=null&&state!=STATUS_IDLE){
            player.reset();
        }
        cancelSeek(false);
        surfaceReady=false;
        pendingPrepare=true;
        resumeOnShow=false;
        state=STATUS_IDLE;
    }

    /**
     * Returns to IDLE so a new prepare is accepted; the range is cleared to -1 until prepare or
     * setRange sets it.
     */
    public void reset(){
        if(state!=STATUS_IDLE){
            player.reset();
        }
        cancelSeek(false);
        pendingStart=-1;
        endPosition=startPosition=-1;
        state=STATUS_IDLE;
    }

    /**
     * Pauses and drops the loop task and any queued restart, but keeps the player prepared.
     */
    public void suspend(){
        seekPending=false;
        pendingStart=-1;
        cancelSeek(false);
        if(state==STATUS_START){
            player.pause();
            state=STATUS_PAUSE;
        }
    }
    /**
     * Shuts the scheduler down and drops the MediaPlayer; prepare or onSurfaceAvailable creates a
     * new one with the same listeners.
     */
    public void release(){
        cancelSeek(true);
        pendingStart=-1;
        startPosition=endPosition=-1;
        if(player!=null){
            player.release();
        }
        player=null;
        state=STATUS_IDLE;
    }

    private boolean resumeOnShow=false;
    /**
     * Remembers that playback was active so resumeIfNeeded can restart it later.
     */
    public void pauseTemporarily(){
        if(state==STATUS_START){
            pause();
            resumeOnShow=true;
        }
    }

    /**
     * Ignored unless IDLE. state becomes PREPARE at once, before the MediaPlayer finishes
     * preparing, so repeated calls are ignored until reset. Without a surface it only records the
     * request.
     */
    public synchronized void prepare(String dataSource,float startPosition,float endPosition){
        if(state==STATUS_IDLE){
            state=STATUS_PREPARE;
            this.startPosition=startPosition;
            this.endPosition=endPosition;
            this.dataSource=dataSource;
            if(player==null){
                player=new MediaPlayer();
                player.setOnSeekCompleteListener(seekListener);
                player.setOnPreparedListener(preparedListener);
            }
            if(surfaceReady){
                try{
                    player.setSurface(surface);
                    player.setDataSource(dataSource);
                    player.prepareAsync();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }else{
                pendingPrepare=true;
            }
        }
    }

    public void setListener(PlayerListener listener){
        this.listener=listener;
    }

    public interface PlayerListener{
        void onPrepare();
        void onStart();
    }

    /**
     * Synchronized with prepare, so a prepare and a surface arriving at the same time cannot both
     * start preparing.
     */
    public synchronized void onSurfaceAvailable(Surface surface){
        if(surface==null){
            return;
        }
        this.surface=surface;
        surfaceReady=true;
        if(player==null){
            player=new MediaPlayer();
            player.setOnSeekCompleteListener(seekListener);
            player.setOnPreparedListener(preparedListener);
        }
        // Prepares only if a request was deferred and prepare has stored a source.
        if(pendingPrepare&&!dataSource.isEmpty()){
            try{
                player.setSurface(this.surface);
                player.setDataSource(dataSource);
                player.prepareAsync();
            }catch (IOException e){
                e.printStackTrace();
            }
        }
        pendingPrepare=false;
    }

    /**
     * Drag-style seeking: while one seek is in flight only the latest request is kept. Example:
     * seekTo(1000), (1500), (2000) in quick succession issue 1000 then 2000; 1500 is overwritten.
     */
    public void seekTo(float position){
        if(!seeking){
            seeking=true;
            player.seekTo((int) position);
        }else{
            pendingSeek=position;
        }
    }

    /**
     * The new bounds take effect at once for the next end task. Seeking to the start with
     * seekPending restarts playback from there once the seek lands.
     */
    public void setRange(float startPos,float endPos){
        this.startPosition=startPos;
        this.endPosition=endPos;
        if(!seeking){
            player.seekTo((int)startPos);
            seekPending=true;
            seeking=true;
        }else{
            pendingStart=startPos;
        }
    }

    /**
     * cancel(true) interrupts the task if it is running. With isFinal the scheduler is also shut
     * down and dropped; startPlayback creates a new one when needed.
     */
    private synchronized void cancelSeek(boolean isFinal){
        if(seekTask!=null&&!seekTask.isCancelled()){
            seekTask.cancel(true);
        }
        if(isFinal){
            seekTask=null;
            if(scheduler!=null){
                scheduler.shutdown();
                scheduler=null;
            }
        }
    }
}
