package com.renrira.ssms.server;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * Dates of the seed. Records carry "day": an offset in days from today (0 today, -1 yesterday),
 * or "school_day": a count of school days back, turned into real dates when a call is answered,
 * so the data always sits around today.
 */
final class Dates {

    private Dates() {
    }

    static LocalDate today() {
        return LocalDate.now();
    }

    /**
     * The date of a record: its "day" offset, or for "school_day": n the n-th school day before
     * today (0 = today, or the last school day if today is none).
     */
    static LocalDate of(JsonObject record) {
        if (record.has("school_day")) {
            return AttendanceCalls.schoolDay(record.get("school_day").getAsInt());
        }
        return today().plusDays(record.get("day").getAsLong());
    }

    static LocalDate parse(String isoDate) {
        try {
            return LocalDate.parse(isoDate.trim());
        } catch (RuntimeException e) {
            throw new ApiException(400, "Not a date (yyyy-MM-dd): " + isoDate);
        }
    }

    static String iso(LocalDate date) {
        return date.toString();
    }

    static String format(LocalDate date, String pattern) {
        return date.format(DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH));
    }

    /** Epoch milliseconds of a local date and time. */
    static long millis(LocalDate date, int hour, int minute) {
        return date.atTime(hour, minute).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
