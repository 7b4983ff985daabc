package com.sellano.android.bbbf.exception;

/**
 * Exception to be thrown when something went wrong with the server response (like status code, malformed response,
 * etc)
 */
public class ApiException extends Exception {

    /**
     * Same value as in ConnectionException; the serialization id is checked per class, so the two
     * never conflict.
     */
    private static final long serialVersionUID = -7578529437970475705L;

    public ApiException(String message) {
        super(message);
    }

    public ApiException(Throwable throwable) {
        super(throwable);
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
