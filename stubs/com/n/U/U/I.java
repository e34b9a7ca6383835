package com.n.U.U;

/**
 * Stand-in for the float-menu library's listener holder (outside code that no registry serves).
 */
public class I {

    public interface O {
        /** An item was tapped: its index in the list and its id. */
        void N(int position, String id);

        /** The list was closed from the logo. */
        void N();
    }
}
