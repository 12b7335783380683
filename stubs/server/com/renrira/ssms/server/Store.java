package com.renrira.ssms.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The server's in-memory state: a working copy of the seed (which writes change), the issued
 * tokens, the devices registered for push messages and the payment orders. Callers hold the
 * Store class lock (SchoolServer does, around every call).
 */
final class Store {

    private static JsonObject seed;
    private static JsonObject data;
    private static final Map<String, Long> TOKENS = new HashMap<>();
    private static final Map<String, Set<String>> DEVICE_TOKENS = new HashMap<>();
    private static final Map<Long, JsonObject> PUSH_DEVICES = new HashMap<>();
    private static final Map<String, JsonObject> ORDERS = new LinkedHashMap<>();
    private static long nextPk;

    private Store() {
    }

    static synchronized void load(File seedFile) {
        try {
            String text = new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8);
            seed = JsonParser.parseString(text).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + seedFile.getAbsolutePath(), e);
        }
        reset();
    }

    /** Back to the seed: its data, no tokens, no devices, no orders. */
    static synchronized void reset() {
        data = seed.deepCopy();
        TOKENS.clear();
        DEVICE_TOKENS.clear();
        PUSH_DEVICES.clear();
        ORDERS.clear();
        nextPk = 900000;
    }

    static long nextPk() {
        return nextPk++;
    }

    /** The school object shared by every profile (with app_settings and support_contacts). */
    static JsonObject school() {
        return data.getAsJsonObject("school");
    }

    /** A top-level object of the seed, such as "gps". */
    static JsonObject object(String name) {
        return data.getAsJsonObject(name);
    }

    /** A school-wide list of the seed, such as "circulars" or "events". */
    static JsonArray schoolList(String name) {
        JsonArray list = data.getAsJsonArray(name);
        return list != null ? list : new JsonArray();
    }

    static List<JsonObject> students() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("students")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** The profile part of a student record (the fields of the app's Student). */
    static JsonObject profile(JsonObject student) {
        return student.getAsJsonObject("profile");
    }

    /** A list inside a student record, created empty when the seed has none. */
    static JsonArray list(JsonObject student, String name) {
        if (!student.has(name)) {
            student.add(name, new JsonArray());
        }
        return student.getAsJsonArray(name);
    }

    static JsonObject studentByUserPk(long userPk) {
        for (JsonObject s : students()) {
            if (profile(s).get("user_pk").getAsLong() == userPk) {
                return s;
            }
        }
        return null;
    }

    static JsonObject studentByPk(long pk) {
        for (JsonObject s : students()) {
            if (profile(s).get("pk").getAsLong() == pk) {
                return s;
            }
        }
        return null;
    }

    static JsonObject studentByUserName(String userName) {
        for (JsonObject s : students()) {
            if (s.get("user_name").getAsString().equals(userName)) {
                return s;
            }
        }
        return null;
    }

    static JsonObject studentByToken(String token) {
        Long userPk = TOKENS.get(token);
        return userPk == null ? null : studentByUserPk(userPk);
    }

    static String issueToken(long userPk, String deviceId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, userPk);
        bindDevice(deviceId, token);
        return token;
    }

    /** Records that a device holds a token, so a fresh login on that device ends it. */
    static void bindDevice(String deviceId, String token) {
        if (deviceId != null && !deviceId.isEmpty()) {
            DEVICE_TOKENS.computeIfAbsent(deviceId, k -> new HashSet<>()).add(token);
        }
    }

    /** Ends every token the device holds. */
    static void revokeDevice(String deviceId) {
        Set<String> tokens = deviceId == null ? null : DEVICE_TOKENS.remove(deviceId);
        if (tokens != null) {
            for (String t : tokens) {
                TOKENS.remove(t);
            }
        }
    }

    static void revoke(String token) {
        TOKENS.remove(token);
    }

    /** Ends every token of a user. */
    static void revokeUser(long userPk) {
        Iterator<Map.Entry<String, Long>> it = TOKENS.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue() == userPk) {
                it.remove();
            }
        }
    }

    static void registerPushDevice(long userPk, JsonObject device) {
        PUSH_DEVICES.put(userPk, device);
    }

    static void unregisterPushDevice(long userPk) {
        PUSH_DEVICES.remove(userPk);
    }

    static JsonObject pushDevice(long userPk) {
        return PUSH_DEVICES.get(userPk);
    }

    static Map<String, JsonObject> orders() {
        return ORDERS;
    }
}
