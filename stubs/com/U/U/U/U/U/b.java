package com.U.U.U.U.U;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * Stand-in for the image library's last-in-first-out task queue.
 */
public class b<E> extends LinkedBlockingDeque<E> {
    @Override
    public boolean offer(E e) {
        return offerFirst(e);
    }
}
