package as.sad.fk;

/**
 * Stand-in for the game engine's bridge (not part of this code): a command the engine can call by
 * name.
 */
public interface RemoteCall {
    Object run(ResultListener listener, String[] args);
}
