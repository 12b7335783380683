package com.renrira.ssms.util;

/**
 * A label and the text shown beside it. The value is kept as text; a null value stays null.
 */
public class Pair {

    private final String key;
    private final String value;

    public Pair(String key, Object value) {
        this.key = key;
        this.value = value == null ? null : String.valueOf(value);
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
