package com.norvirex.norvirex.api.response;

/**
 * A failed server call: the HTTP status (0 when the server was not reached) and the message to show.
 */
public class ErrorResponse {

    private final int code;
    private final String message;

    public ErrorResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
