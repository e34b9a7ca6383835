package com.facebook;

/** Stand-in for a failed Graph request's error (see FacebookSdk). */
public class FacebookRequestError {
    private final FacebookException exception;

    public FacebookRequestError(String message) {
        exception = new FacebookException(message);
    }

    public FacebookException getException() {
        return exception;
    }

    public String getErrorMessage() {
        return exception.getMessage();
    }
}
