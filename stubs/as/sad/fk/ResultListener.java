package as.sad.fk;

/**
 * Stand-in for the game engine's bridge (not part of this code): receives a command's replies.
 */
public interface ResultListener {
    void onResult(String result);
}
