// Stand-in for the app's web service (Ydd_*.asmx), which cannot be had here.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Builders for the reply bodies the app's parsers expect. */
public final class Reply {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Reply() {
    }

    /** Compact JSON text (no spaces), e.g. {"ds":[...]}. */
    public static String json(JsonElement e) {
        return GSON.toJson(e);
    }

    /** {"ds":[rows]} */
    public static String ds(JsonArray rows) {
        return json(dsObject(rows));
    }

    /** [{"ds":[rows]}], the top-level array form of the user and register calls. */
    public static String dsInArray(JsonArray rows) {
        JsonArray top = new JsonArray();
        top.add(dsObject(rows));
        return json(top);
    }

    /** [{"result":[{"type":type,"message":message}]}] */
    public static String result(String type, String message) {
        JsonArray result = new JsonArray();
        result.add(object("type", type, "message", message));
        JsonObject wrap = new JsonObject();
        wrap.add("result", result);
        JsonArray top = new JsonArray();
        top.add(wrap);
        return json(top);
    }

    /** {"Success":"1"} or {"Success":"0"} */
    public static String success(boolean ok) {
        return json(object("Success", ok ? "1" : "0"));
    }

    /** An object of string fields from key, value, key, value, ... */
    public static JsonObject object(String... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            o.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    private static JsonObject dsObject(JsonArray rows) {
        JsonObject o = new JsonObject();
        o.add("ds", rows);
        return o;
    }
}
