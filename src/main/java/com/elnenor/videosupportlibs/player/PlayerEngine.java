package com.elnenor.videosupportlibs.player;

import android.content.Context;

/**
 * Plays a list of PlayItems one after the other as one sequence, for VideoPlayer3 on its play
 * thread. Two players take turns: the current item plays into the shown surface while the next
 * one can be readied on the other (prepareNextItem), and they swap when the item ends. Positions
 * are ms within the current item; seekToTime takes a time on the whole sequence.
 */
public class PlayerEngine {
    private final Context context;
    private VideoPlayer2[] players = new VideoPlayer2[0];
    private PlayerHelper outputs;
    private PlayItem[] items = new PlayItem[0];
    private MultiPlayer.MultiPlayListener listener;

    private int currentIndex = -1;
    private int currentPlayer;
    private int preparedIndex = -1;
    private int startPosition;
    private long pendingSeek = -1;
    private boolean playing;
    private boolean switching;
    private boolean loading;
    private boolean looping;
    private boolean muted;
    private float volume = 1f;
    /** Length (ms) of the transition the view previews; a readied item starts this far in. */
    private int overlapMs;

    public PlayerEngine(Context context) {
        this.context = context;
    }

    public void setPlayerFactory(PlayerFactory factory) {
        players = factory.createPlayers(context);
        for (int i = 0; i < players.length; i++) {
            final int slot = i;
            players[i].init();
            players[i].setOnPlayListener(new VideoPlayer2.PlayListener() {
                @Override
                public void onReady(VideoPlayer2 player) {
                    onPlayerReady(slot);
                }

                @Override
                public void onStart() {
                    if (slot == currentPlayer && listener != null && currentIndex >= 0) listener.onItemStart(currentIndex);
                }

                @Override
                public void onFinish() {
                    if (slot == currentPlayer && listener != null && currentIndex >= 0) listener.onItemFinish(currentIndex);
                }
            });
        }
    }

    public void setSource(PlayerHelper outputs) {
        this.outputs = outputs;
    }

    public void setOnMultiPlayListener(MultiPlayer.MultiPlayListener listener) {
        this.listener = listener;
    }

    public void setPlayItems(PlayItem[] items) {
        stopPlayers();
        this.items = items != null ? items : new PlayItem[0];
        currentIndex = -1;
        preparedIndex = -1;
    }

    public void setStartPosition(int index) {
        startPosition = index;
    }

    private VideoPlayer2 current() {
        return players.length > 0 ? players[currentPlayer] : null;
    }

    private VideoPlayer2 spare() {
        return players.length > 1 ? players[1 - currentPlayer] : null;
    }

    /** Loads item index into the given player slot; false when there is no output or item. */
    private boolean open(int slot, int index) {
        if (outputs == null || index < 0 || index >= items.length || players.length == 0) return false;
        VideoPlayer2 p = players[slot];
        if (!p.isIdle()) p.reset();
        p.setLooping(false);
        p.setVolume(muted || items[index].muted ? 0 : volume);
        p.open(items[index].path, outputs.getSurface(slot == currentPlayer ? 0 : 1));
        return true;
    }

    private void onPlayerReady(int slot) {
        if (slot != currentPlayer) return;
        loading = false;
        switching = false;
        if (pendingSeek >= 0) {
            long seek = pendingSeek;
            pendingSeek = -1;
            if (listener != null) listener.onItemSeek(currentIndex, seek);
        }
        if (playing && current() != null) current().start();
    }

    public void play() {
        playing = true;
        if (currentIndex < 0) {
            int index = Math.max(0, Math.min(startPosition, items.length - 1));
            startItem(index, 0);
        } else if (current() != null) {
            current().start();
        }
    }

    private void startItem(int index, long positionMs) {
        if (index < 0 || index >= items.length) return;
        currentIndex = index;
        loading = true;
        pendingSeek = positionMs;
        if (open(currentPlayer, index)) current().seekTo(positionMs);
    }

    public void pause() {
        playing = false;
        if (current() != null) current().pause();
    }

    public void stop() {
        playing = false;
        stopPlayers();
        currentIndex = -1;
    }

    private void stopPlayers() {
        for (VideoPlayer2 p : players) {
            if (!p.isIdle()) p.reset();
        }
        preparedIndex = -1;
        pendingSeek = -1;
        loading = false;
        switching = false;
    }

    /** Moves to ms into item index. */
    public void seekTo(int index, Long time) {
        long ms = time != null ? time : 0;
        if (index != currentIndex || current() == null || current().isIdle()) {
            startItem(index, ms);
        } else {
            pendingSeek = ms;
            current().seekTo(ms);
            if (listener != null) {
                pendingSeek = -1;
                listener.onItemSeek(index, ms);
            }
        }
    }

    /** Moves to a time on the whole sequence; one past the end is the last item's end. */
    public void seekToTime(Long time) {
        long t = time != null ? Math.max(0, time) : 0;
        for (int i = 0; i < items.length; i++) {
            if (t < items[i].duration || i == items.length - 1) {
                seekTo(i, Math.min(t, items[i].duration));
                return;
            }
            t -= items[i].duration;
        }
    }

    /** Back to the start of the sequence, playing. */
    public void restart() {
        playing = true;
        startItem(0, 0);
    }

    /** Readies the next item on the spare player, to take over when the current one ends. */
    public void prepareNextItem() {
        int next = currentIndex + 1;
        if (next >= items.length && looping) next = 0;
        prepare(next);
    }

    public void prepare(int index) {
        if (index < 0 || index >= items.length || spare() == null || outputs == null) return;
        open(1 - currentPlayer, index);
        spare().seekTo(overlapMs);
        preparedIndex = index;
    }

    /**
     * The current item ended: the next one (the first again when looping) takes over, on the
     * player it was readied on if it was. True when another item started.
     */
    public boolean handleItemFinish(int index) {
        if (index != currentIndex) return false;
        int next = index + 1;
        if (next >= items.length) {
            if (!looping) {
                playing = false;
                return false;
            }
            next = 0;
        }
        switching = true;
        if (preparedIndex == next && spare() != null) {
            VideoPlayer2 old = current();
            currentPlayer = 1 - currentPlayer;
            outputs.swap();
            currentIndex = next;
            preparedIndex = -1;
            if (old != null && !old.isIdle()) old.reset();
            switching = false;
            if (playing) current().start();
            if (listener != null) listener.onItemStart(next);
        } else {
            startItem(next, 0);
        }
        return true;
    }

    public void clear() {
        stop();
        items = new PlayItem[0];
    }

    public void release() {
        playing = false;
        for (VideoPlayer2 p : players) p.release();
        players = new VideoPlayer2[0];
        outputs = null;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        applyVolume();
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        applyVolume();
    }

    public void setTrackMuted(int track, boolean muted) {
        if (track >= 0 && track < items.length) items[track].muted = muted;
        applyVolume();
    }

    private void applyVolume() {
        if (current() != null && currentIndex >= 0 && currentIndex < items.length) {
            current().setVolume(muted || items[currentIndex].muted ? 0 : volume);
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setRenderMode(int overlapMs) {
        this.overlapMs = Math.max(0, overlapMs);
    }

    /** The transitions around the current item: into it, then out of it. */
    public void setTransition(Slot before, Slot after) {
        if (currentIndex >= 0 && currentIndex + 1 < items.length) {
            items[currentIndex].endSlot = before;
            items[currentIndex + 1].startSlot = after;
        } else if (items.length > 1) {
            items[0].endSlot = before;
            items[1].startSlot = after;
        }
    }

    /** A new picture arrived: the players' frames go to the outputs, the view redraws. */
    public void updateFrame() {
        if (outputs == null) return;
        VideoPlayer2 c = current(), s = spare();
        outputs.updateFrame(c != null ? c.getFrameData() : null, s != null ? s.getFrameData() : null);
        if (c != null) c.reportProgress();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public long getCurrentPosition() {
        return current() != null && currentIndex >= 0 ? current().getCurrentPosition() : -1;
    }

    public long getDuration() {
        return currentIndex >= 0 && currentIndex < items.length ? items[currentIndex].duration : 0;
    }

    public Slot getTransitionBefore() {
        return currentIndex >= 0 && currentIndex < items.length ? items[currentIndex].startSlot : null;
    }

    public Slot getTransitionAfter() {
        return currentIndex >= 0 && currentIndex < items.length ? items[currentIndex].endSlot : null;
    }

    public boolean isSwitchingItem() {
        return switching;
    }

    public boolean isLoading() {
        return loading;
    }
}
