package com.renrira.ssms.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo albums, video albums, press coverage (media gallery) and the downloads with their
 * category tree.
 */
final class GalleryCalls {

    private GalleryCalls() {
    }

    static void register() {
        SchoolServer.route("rest/parents_app/albums", GalleryCalls::albums);
        SchoolServer.route("rest/parents_app/album_images", GalleryCalls::albumImages);
        SchoolServer.route("rest/parents_app/video_albums", GalleryCalls::videoAlbums);
        SchoolServer.route("rest/parents_app/videos", r ->
                Json.byPk(Store.schoolList("video_albums"), r.longParam("gallery_pk", -1), "video album").get("videos").deepCopy());
        SchoolServer.route("rest/parents_app/media_gallery", GalleryCalls::media);
        SchoolServer.route("rest/parents_app/download_categories", GalleryCalls::categories);
        SchoolServer.route("rest/parents_app/downloads", GalleryCalls::downloads);
    }

    private static JsonElement albums(Request r) {
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject a : AcademicCalls.pastNewestFirst(Store.schoolList("albums"))) {
            JsonArray images = a.getAsJsonArray("images");
            JsonObject o = Json.pick(a, "pk", "title", "description");
            o.addProperty("count", images.size());
            o.addProperty("date", Dates.format(Dates.of(a), "dd MMM yyyy"));
            o.add("image", images.size() > 0 ? images.get(0).getAsJsonObject().get("image") : null);
            views.add(o);
        }
        return r.page(views);
    }

    private static JsonElement albumImages(Request r) {
        JsonObject album = Json.byPk(Store.schoolList("albums"), r.longParam("album_pk", -1), "album");
        JsonArray out = new JsonArray();
        int index = 0;
        for (JsonObject image : Json.objects(album.getAsJsonArray("images"))) {
            JsonObject o = image.deepCopy();
            o.addProperty("index", index++);
            out.add(o);
        }
        return out;
    }

    private static JsonElement videoAlbums(Request r) {
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject a : Json.objects(Store.schoolList("video_albums"))) {
            JsonObject o = Json.pick(a, "pk", "id", "title");
            o.addProperty("count", a.getAsJsonArray("videos").size());
            views.add(o);
        }
        return r.page(views);
    }

    private static JsonElement media(Request r) {
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject m : AcademicCalls.pastNewestFirst(Store.schoolList("media"))) {
            JsonObject o = Json.pick(m, "pk", "subject", "description", "source", "attachment");
            o.addProperty("date", Dates.format(Dates.of(m), "dd MMM yyyy"));
            views.add(o);
        }
        return r.page(views);
    }

    private static boolean hasChild(long pk) {
        for (JsonObject c : Json.objects(Store.schoolList("download_categories"))) {
            if (c.get("parent").getAsLong() == pk) return true;
        }
        return false;
    }

    /** The sub-categories of pk (-1 for the top level). */
    private static JsonElement categories(Request r) {
        long parent = r.longParam("pk", -1);
        if (parent != -1) {
            Json.byPk(Store.schoolList("download_categories"), parent, "download category");
        }
        JsonArray out = new JsonArray();
        for (JsonObject c : Json.objects(Store.schoolList("download_categories"))) {
            if (c.get("parent").getAsLong() != parent) continue;
            JsonObject o = Json.pick(c, "pk", "name", "icon");
            o.addProperty("has_child", hasChild(c.get("pk").getAsLong()));
            out.add(o);
        }
        return out;
    }

    /** Whether category pk is within (or is) category ancestor. */
    private static boolean within(long pk, long ancestor) {
        while (pk != -1) {
            if (pk == ancestor) return true;
            pk = Json.byPk(Store.schoolList("download_categories"), pk, "download category").get("parent").getAsLong();
        }
        return false;
    }

    /** All downloads, or those of a category and its sub-categories, newest first. */
    private static JsonElement downloads(Request r) {
        long category = r.longParam("download_category_pk", -1);
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject d : AcademicCalls.pastNewestFirst(Store.schoolList("downloads"))) {
            if (category != -1 && !within(d.get("category_pk").getAsLong(), category)) continue;
            JsonObject o = Json.pick(d, "pk", "file_pk", "title", "attachment");
            o.addProperty("created_on", Dates.millis(Dates.of(d), 10, 30));
            views.add(o);
        }
        return r.page(views);
    }
}
