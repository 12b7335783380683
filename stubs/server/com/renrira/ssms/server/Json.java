package com.renrira.ssms.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Small helpers for reading and building the Gson trees of the seed and the answers.
 */
final class Json {

    private Json() {
    }

    /** A string member, or null when absent or JSON null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static long num(JsonObject o, String key) {
        return o.get(key).getAsLong();
    }

    static double dbl(JsonObject o, String key) {
        return o.get(key).getAsDouble();
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** The items of an array that pass the filter, in array order. */
    static List<JsonObject> filter(JsonArray array, Predicate<JsonObject> keep) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) {
            if (keep.test(e.getAsJsonObject())) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** Newest first by the record's date (stable for equal dates). */
    static List<JsonObject> newestFirst(List<JsonObject> list) {
        list.sort(Comparator.comparing(Dates::of).reversed());
        return list;
    }

    /** The item of an array whose "pk" is pk, or an ApiException 404 naming what was asked. */
    static JsonObject byPk(JsonArray array, long pk, String what) {
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("pk") && o.get("pk").getAsLong() == pk) {
                return o;
            }
        }
        throw new ApiException(404, "No " + what + " with pk " + pk);
    }

    /** A copy of an object with only the given members (absent ones are left out). */
    static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            if (from.has(k)) {
                o.add(k, from.get(k).deepCopy());
            }
        }
        return o;
    }

    static JsonArray array(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    /** An amount as the app shows it: whole rupees without decimals, else two decimals. */
    static String money(double amount) {
        if (amount == Math.rint(amount)) {
            return String.valueOf((long) amount);
        }
        return String.format(java.util.Locale.ROOT, "%.2f", amount);
    }
}
