package com.sellano.android.bbbf.exception;

/**
 * Exception to be thrown when something went wrong with the connection
 */
public class ConnectionException extends Exception {

    /**
     * Matches ApiException's value; serialization compares it only within this class, so no
     * conflict arises.
     */
    private static final long serialVersionUID = -7578529437970475705L;

    public ConnectionException(String message) {
        super(message);
    }

    public ConnectionException(Throwable throwable) {
        super(throwable);
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
