package com.facebook;

/**
 * Stand-in for the error of a Graph request answered by the stand-in GraphRequest.
 */
public final class FacebookRequestError {
    private final String errorMessage;

    FacebookRequestError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
