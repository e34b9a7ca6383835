package com.google.android.gms.tasks;

/**
 * Stand-in for a finished Play services task: its result, or the exception it failed with.
 */
public class Task<T> {
    private final T result;
    private final Exception exception;

    public Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }

    /** Like the real task, a failed one throws instead of giving a result. */
    public T getResult() {
        if (exception != null) {
            // The library throws RuntimeExecutionException for a failed task, not
            // IllegalStateException.
            throw new IllegalStateException(exception);
        }
        return result;
    }
}
