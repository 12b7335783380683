package com.renrira.ssms.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * One call as a handler sees it: the query and form parameters, the server's base URL as the
 * caller reached it, and (for token calls) the student the token belongs to.
 */
class Request {

    private final String method;
    private final String path;
    private final Map<String, String> params;
    private final String base;
    private JsonObject student;
    private String token;
    private String authorization;

    Request(String method, String path, Map<String, String> params, String base) {
        this.method = method;
        this.path = path;
        this.params = params;
        this.base = base;
    }

    String method() {
        return method;
    }

    String path() {
        return path;
    }

    String base() {
        return base;
    }

    String param(String name) {
        return params.get(name);
    }

    /** A parameter that must be present and non-blank. */
    String required(String name) {
        String value = params.get(name);
        if (value == null || value.trim().isEmpty()) {
            throw new ApiException(400, "Missing parameter: " + name);
        }
        return value;
    }

    long longParam(String name, long dflt) {
        String value = params.get(name);
        if (value == null || value.trim().isEmpty() || value.equals("null")) {
            return dflt;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new ApiException(400, "Not a number: " + name + "=" + value);
        }
    }

    int intParam(String name, int dflt) {
        return (int) longParam(name, dflt);
    }

    boolean boolParam(String name) {
        return "true".equalsIgnoreCase(params.get(name));
    }

    void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    /** The Authorization header of the call, or null. */
    String authorization() {
        return authorization;
    }

    void setStudent(JsonObject student, String token) {
        this.student = student;
        this.token = token;
    }

    /** The student record (seed "students" entry) of the calling token. */
    JsonObject student() {
        return student;
    }

    String token() {
        return token;
    }

    long userPk() {
        return Store.profile(student).get("user_pk").getAsLong();
    }

    /** The items at offset .. offset + page_size (all from offset when page_size is absent). */
    JsonArray page(List<? extends JsonElement> items) {
        int offset = Math.max(0, intParam("offset", 0));
        int size = intParam("page_size", Integer.MAX_VALUE);
        JsonArray out = new JsonArray();
        for (int i = offset; i < items.size() && out.size() < size; i++) {
            out.add(items.get(i));
        }
        return out;
    }
}
