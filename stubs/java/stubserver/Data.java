// Stand-in for the app's web service (Ydd_*.asmx), which cannot be had here.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * The in-memory database of one StubServer: one JsonArray of records per area ("users",
 * "cases", "videos", ...). An area is read from the classpath resource "/seed/AREA.json" the first
 * time it is used (a missing file gives an empty list), so every server instance starts from a
 * fresh copy of the seed. All methods are synchronized on this object; readers get deep copies,
 * and writers change the live records only inside the methods below.
 */
public final class Data {
    private final Map<String, JsonArray> areas = new HashMap<>();

    private JsonArray live(String area) {
        return areas.computeIfAbsent(area, Data::load);
    }

    private static JsonArray load(String area) {
        try (InputStream in = Data.class.getResourceAsStream("/seed/" + area + ".json")) {
            if (in == null) {
                return new JsonArray();
            }
            JsonElement seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            if (!seed.isJsonArray()) {
                throw new IllegalStateException("/seed/" + area + ".json is not a JSON array");
            }
            return seed.getAsJsonArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A copy of every record of the area, in stored order. */
    public synchronized JsonArray list(String area) {
        return live(area).deepCopy();
    }

    /** A copy of the first record that matches, or null. */
    public synchronized JsonObject find(String area, Predicate<JsonObject> match) {
        for (JsonElement e : live(area)) {
            if (e.isJsonObject() && match.test(e.getAsJsonObject())) {
                return e.getAsJsonObject().deepCopy();
            }
        }
        return null;
    }

    /** Appends a copy of the record. */
    public synchronized void add(String area, JsonObject record) {
        live(area).add(record.deepCopy());
    }

    /** Applies the change to every matching record; returns how many were changed. */
    public synchronized int update(String area, Predicate<JsonObject> match, Consumer<JsonObject> change) {
        int n = 0;
        for (JsonElement e : live(area)) {
            if (e.isJsonObject() && match.test(e.getAsJsonObject())) {
                change.accept(e.getAsJsonObject());
                n++;
            }
        }
        return n;
    }

    /** Removes every matching record; returns how many were removed. */
    public synchronized int remove(String area, Predicate<JsonObject> match) {
        int n = 0;
        for (Iterator<JsonElement> it = live(area).iterator(); it.hasNext(); ) {
            JsonElement e = it.next();
            if (e.isJsonObject() && match.test(e.getAsJsonObject())) {
                it.remove();
                n++;
            }
        }
        return n;
    }

    /**
     * Runs a check-then-change step on the live list of the area while holding the lock, for
     * steps that must not interleave with other requests (e.g. "add the user unless the phone is
     * taken"). The action must not keep the array after it returns.
     */
    public synchronized <T> T with(String area, Function<JsonArray, T> action) {
        return action.apply(live(area));
    }

    /** One more than the largest numeric "Id" of the area ("1" for an empty area). */
    public synchronized String nextId(String area) {
        long max = 0;
        for (JsonElement e : live(area)) {
            if (e.isJsonObject()) {
                try {
                    max = Math.max(max, Long.parseLong(str(e.getAsJsonObject(), "Id")));
                } catch (NumberFormatException ignored) {
                    // a non-numeric Id does not take part
                }
            }
        }
        return String.valueOf(max + 1);
    }

    /** A match on one field, compared as text (so "Id": 3 and "Id": "3" both match "3"). */
    public static Predicate<JsonObject> where(String key, String value) {
        return o -> value != null && value.equals(str(o, key));
    }

    /** The field as text; "" when it is absent, null or not a plain value. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    /** The current time in the service's style, e.g. "2015/3/12 9:05:33". */
    public static String now() {
        return new SimpleDateFormat("yyyy/M/d H:mm:ss").format(new Date());
    }

    /** A time in the service's style as milliseconds; 0 when it is none. */
    static long time(String text) {
        try {
            return new SimpleDateFormat("yyyy/M/d H:mm:ss").parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** The text as a whole number; otherwise when it is none (or null). */
    static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** A StrWhere such as "userid=5,classid=2" as its conditions, the names in lower case. */
    static Map<String, String> conditions(String strWhere) {
        Map<String, String> where = new HashMap<>();
        for (String cond : strWhere.split(",")) {
            int eq = cond.indexOf('=');
            if (eq > 0) {
                where.put(cond.substring(0, eq).trim().toLowerCase(Locale.ROOT), cond.substring(eq + 1).trim());
            }
        }
        return where;
    }

    /**
     * Sorts the rows by an OrderBy ("FIELD desc" or "FIELD asc", the field named in any case, e.g.
     * "addtime desc", "click desc"); an empty one keeps the stored order.
     */
    static void sort(List<JsonObject> rows, String orderBy) {
        String[] order = orderBy.replace('+', ' ').trim().split("\\s+");
        if (!order[0].isEmpty()) {
            Comparator<JsonObject> by = Comparator.comparing(o -> sortKey(field(o, order[0])), Data::compareKeys);
            rows.sort(order.length > 1 && order[1].equalsIgnoreCase("desc") ? by.reversed() : by);
        }
    }

    /** The record's value of a field named in any case ("addtime" finds "AddTime"). */
    private static String field(JsonObject o, String name) {
        for (String key : o.keySet()) {
            if (key.equalsIgnoreCase(name)) {
                return str(o, key);
            }
        }
        return "";
    }

    /** A date ("2015/3/12 9:05:33") as its time, a number as itself, other text as it is. */
    private static Comparable<?> sortKey(String value) {
        try {
            return new SimpleDateFormat(value.contains(":") ? "yyyy/M/d H:mm:ss" : "yyyy/M/d").parse(value).getTime() * 1.0;
        } catch (ParseException e) {
            try {
                return Double.parseDouble(value);
            } catch (NumberFormatException notNumber) {
                return value;
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareKeys(Comparable a, Comparable b) {
        if (a.getClass() != b.getClass()) {
            return a instanceof Double ? -1 : 1;
        }
        return a.compareTo(b);
    }
}
