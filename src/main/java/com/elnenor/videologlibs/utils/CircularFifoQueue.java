/*
 * Holds at most maxSize non-null elements in an ArrayDeque. offer drops the head when the deque is
 * full, and poll takes from the head, returning null when empty. Both methods are synchronized on
 * the queue, so offers and polls from different threads do not interleave.
 */
package com.elnenor.videologlibs.utils;

import java.util.ArrayDeque;

/**
 * A first-in first-out queue of fixed size: offering to a full queue drops its oldest element.
 */
public class CircularFifoQueue<E> {
    private final int maxSize;
    private final ArrayDeque<E> elements;

    public CircularFifoQueue(int size) {
        if (size <= 0) {
            throw new IllegalArgumentException("The size must be greater than 0");
        }
        maxSize = size;
        elements = new ArrayDeque<>(size);
    }

    public synchronized boolean offer(E element) {
        if (element == null) {
            throw new NullPointerException("Attempted to add null object to queue");
        }
        // For example, with size 3 holding a, b, c, offering d drops a and leaves b, c, d; the
        // call then returns true.
        if (elements.size() == maxSize) {
            elements.pollFirst();
        }
        return elements.offerLast(element);
    }

    public synchronized E poll() {
        return elements.pollFirst();
    }
}
