/*
 * A runtime exception whose stack trace is always empty, whose cause is always null and whose
 * messages are always empty strings, so reporting it shows nothing about where or why it was
 * thrown.
 */
package com.brarazo.secret.diary.Utils;

public class SecretException extends RuntimeException {
    @Override
    public StackTraceElement[] getStackTrace() {
        return new StackTraceElement[0];
    }

    @Override
    public Throwable getCause() {
        return null;
    }

    @Override
    public String getLocalizedMessage() {
        return "";
    }

    @Override
    public String getMessage() {
        return "";
    }
}
