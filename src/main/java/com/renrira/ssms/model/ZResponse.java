package com.renrira.ssms.model;

import com.google.gson.JsonElement;

/**
 * Envelope of every server reply: status 1 means success, code 101 an expired login, and data
 * carries the payload that the caller converts to its own type.
 */
public class ZResponse {

    private int status;
    private int code;
    private String message;
    private JsonElement data;

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public JsonElement getData() {
        return data;
    }
}
