// Stand-in for the app's web service (Ydd_*.asmx), which cannot be had here.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The web methods for news articles (Ydd_News.asmx), and the home page's title search over cases
 * and videos (Ydd_case.asmx/SearchCaseOrVideo).
 */
final class NewsService {
    private final Data data;
    private final String baseUrl;

    private NewsService(Data data, String baseUrl) {
        this.data = data;
        this.baseUrl = baseUrl;
    }

    static void register(StubServer server) {
        NewsService s = new NewsService(server.data(), server.baseUrl());
        server.add("Ydd_News.asmx/GetArticleList", s::articleList);
        server.add("Ydd_News.asmx/GetArticleInfo", s::articleInfo);
        server.add("Ydd_case.asmx/SearchCaseOrVideo", s::searchCaseOrVideo);
    }

    /**
     * PageSize, IndexPage (from 1), StrWhere (sent empty: no filter), OrderBy ("add_time desc" or
     * "add_time asc"; anything else keeps the stored order): one page of the "news" area as
     * {"ds":[{"id","title","img_url","add_time"},...]}; a page past the end is {"ds":[]}.
     */
    private String articleList(Map<String, String> p) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : data.list("news")) {
            all.add(e.getAsJsonObject());
        }
        String order = p.getOrDefault("OrderBy", "").trim().toLowerCase(Locale.ROOT);
        if (order.startsWith("add_time")) {
            Comparator<JsonObject> byTime = Comparator.comparingLong(n -> Data.time(Data.str(n, "add_time")));
            Collections.sort(all, order.endsWith("desc") ? byTime.reversed() : byTime);
        }
        int size = Data.number(p.get("PageSize"), 10);
        int from = (Data.number(p.get("IndexPage"), 1) - 1) * size;
        JsonArray ds = new JsonArray();
        for (int i = Math.max(from, 0); i < all.size() && i < from + size; i++) {
            JsonObject n = all.get(i);
            ds.add(Reply.object("id", Data.str(n, "id"), "title", Data.str(n, "title"),
                    "img_url", Data.str(n, "img_url"), "add_time", Data.str(n, "add_time")));
        }
        return Reply.ds(ds);
    }

    /** Id: {"ds":[{"id","title","add_time","img_url","content"}]}, content being HTML; {"ds":[]} if none. */
    private String articleInfo(Map<String, String> p) {
        JsonArray ds = new JsonArray();
        JsonObject n = data.find("news", Data.where("id", p.get("Id")));
        if (n != null) {
            ds.add(Reply.object("id", Data.str(n, "id"), "title", Data.str(n, "title"),
                    "add_time", Data.str(n, "add_time"), "img_url", Data.str(n, "img_url"),
                    "content", Data.str(n, "content")));
        }
        return Reply.ds(ds);
    }

    /**
     * title (form POST): {"ds":[case,...],"ds1":[video,...]}, the records of the "cases" and
     * "videos" areas whose Title holds the text (ignoring case), in stored order, with the plain
     * fields the app's CaseBean and VideoBean read (a video's VideoPath made a full URL here, as
     * the video list sends it). Both keys are always present.
     */
    private String searchCaseOrVideo(Map<String, String> p) {
        String text = p.getOrDefault("title", "").trim().toLowerCase(Locale.ROOT);
        JsonObject reply = new JsonObject();
        reply.add("ds", titled("cases", text));
        reply.add("ds1", titled("videos", text));
        return Reply.json(reply);
    }

    private JsonArray titled(String area, String text) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : data.list(area)) {
            JsonObject o = e.getAsJsonObject();
            if (!Data.str(o, "Title").toLowerCase(Locale.ROOT).contains(text)) {
                continue;
            }
            JsonObject row = new JsonObject();
            for (Map.Entry<String, JsonElement> field : o.entrySet()) {
                if (field.getValue().isJsonPrimitive()) {
                    row.add(field.getKey(), field.getValue());
                }
            }
            String path = Data.str(o, "VideoPath");
            if (!path.isEmpty() && !path.startsWith("http://")) {
                row.addProperty("VideoPath", baseUrl + path);
            }
            rows.add(row);
        }
        return rows;
    }
}
