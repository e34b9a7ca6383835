package com.game.privacy;

import com.zenletia.lifecycle.ActivityRegistry;

public class ActivityFinisher {

    /**
     * Finishes every live activity that ActivityRegistry holds.
     */
    public static void finishActivities() {
        // If finishing removes an entry, only indices above i shift, so the downward walk still
        // reaches every lower one.
        ActivityRegistry registry = ActivityRegistry.getInstance();
        for (int i = registry.size() - 1; i >= 0; i--) {
            registry.get(i).getActivity().finish();
        }
    }
}
