package com.U.U.U.U;

/**
 * Stand-in for the image library's task order.
 */
public enum I {
    FIFO, LIFO
}
