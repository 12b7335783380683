package com.renrira.ssms.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The school's vehicles, for the all-vehicles tracker.
 */
final class TransportCalls {

    private TransportCalls() {
    }

    static void register() {
        SchoolServer.route("rest/app/vehicles", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject v : Json.objects(Store.schoolList("vehicles"))) {
                out.add(Json.pick(v, "pk", "name", "route_name", "config"));
            }
            return out;
        });
    }
}
