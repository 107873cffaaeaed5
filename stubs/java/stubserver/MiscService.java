// Stand-in for the app's web service (Ydd_*.asmx), which cannot be had here.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/** Calls several screens share: the department list, the banner ads and the app update. */
final class MiscService {
    private final Data data;
    private final String baseUrl;

    private MiscService(Data data, String baseUrl) {
        this.data = data;
        this.baseUrl = baseUrl;
    }

    static void register(StubServer server) {
        MiscService s = new MiscService(server.data(), server.baseUrl());
        server.add("Ydd_Consultation.asmx/GetDepartment", s::departments);
        server.add("Ydd_Misc.asmx/GetBanner", s::banners);
        server.add("Ydd_Misc.asmx/GetAndriodVersion", s::version);
    }

    /**
     * type (sent as 0; there is one list of departments whatever it says):
     * {"ds":[{"Id":"1","Title":"内科"},...]} from the "departments" area.
     */
    private String departments(Map<String, String> p) {
        JsonArray ds = new JsonArray();
        for (JsonElement e : data.list("departments")) {
            JsonObject d = e.getAsJsonObject();
            ds.add(Reply.object("Id", Data.str(d, "Id"), "Title", Data.str(d, "Title")));
        }
        return Reply.ds(ds);
    }

    /**
     * No parameters: {"ds":[{"Id","title","imgurl","weburl"},...]} from the "banners" area, as the
     * app's AdInfo reads it. The app loads imgurl as it is, so a path in the seed is made a full
     * URL on this server; so is a non-empty weburl (an empty one means the ad does nothing).
     */
    private String banners(Map<String, String> p) {
        JsonArray ds = new JsonArray();
        for (JsonElement e : data.list("banners")) {
            JsonObject b = e.getAsJsonObject();
            ds.add(Reply.object(
                    "Id", Data.str(b, "Id"),
                    "title", Data.str(b, "title"),
                    "imgurl", absolute(Data.str(b, "imgurl")),
                    "weburl", absolute(Data.str(b, "weburl"))));
        }
        return Reply.ds(ds);
    }

    /**
     * No parameters: the newest release of the "versions" area as the app's VersionBean reads it,
     * {"version":2,"url":"http://…/apk/ydd.apk","description":"…","mustupdate":false}; the url is made
     * a full URL on this server. {} when there is no release.
     */
    private String version(Map<String, String> p) {
        JsonObject newest = null;
        for (JsonElement e : data.list("versions")) {
            JsonObject v = e.getAsJsonObject();
            if (newest == null || v.get("version").getAsInt() > newest.get("version").getAsInt()) {
                newest = v;
            }
        }
        JsonObject reply = new JsonObject();
        if (newest != null) {
            reply.addProperty("version", newest.get("version").getAsInt());
            reply.addProperty("url", absolute(Data.str(newest, "url")));
            reply.addProperty("description", Data.str(newest, "description"));
            reply.addProperty("mustupdate", newest.has("mustupdate") && newest.get("mustupdate").getAsBoolean());
        }
        return Reply.json(reply);
    }

    private String absolute(String path) {
        if (path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return baseUrl + (path.startsWith("/") ? path.substring(1) : path);
    }
}
