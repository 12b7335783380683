package com.renrira.ssms.server;

/**
 * A failed call: answered as status 0 with this code and message (101 = authentication failed).
 */
class ApiException extends RuntimeException {

    private final int code;

    ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    int getCode() {
        return code;
    }
}
