package as.sad.fk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the game engine's bridge (not part of this code). The app registers its commands
 * by name; the engine's side (the start command, the tests) calls one by name with a listener and
 * string arguments.
 */
public class CallBridge {

    private static final Map<String, RemoteCall> calls = new HashMap<>();

    public static void init(Context context) {
    }

    public static synchronized void register(String name, RemoteCall call) {
        calls.put(name, call);
    }

    public static synchronized void unregister(String name) {
        calls.remove(name);
    }

    /** The engine's side: runs the command registered under name; unknown names throw. */
    public static Object call(String name, ResultListener listener, String... args) {
        RemoteCall call;
        synchronized (CallBridge.class) {
            call = calls.get(name);
        }
        if (call == null) {
            throw new IllegalArgumentException("No command registered: " + name);
        }
        return call.run(listener, args);
    }
}
