// Stand-in for the app's web service (Ydd_*.asmx), which cannot be had here.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The web methods for videos (Ydd_Video.asmx). Videos live in the area "videos" (seed
 * videos.json): the app's VideoBean keys, plus "scorecount" (how many grades the seed "score" is
 * the mean of), "grades" [{"UserId","score"}] and "replies" [{"Id","UserId","Remark","AddTime"}].
 * Favourites are the area "videocollects" [{"UserId","VideoId","collectTime"}], one per user and
 * video, for the favourites list.
 */
final class VideoService {
    /** The keys of the app's VideoBean sent as strings. */
    private static final String[] VIDEO_KEYS = {
        "Id", "SpClassId", "UserId", "Title", "IsXXYD", "Froms", "ImgUrl", "VideoPath", "Size", "Format",
        "Remark", "Levels", "State", "Click", "FirstAuditTime", "EndAuditTime", "AddTime"
    };

    private final Data data;
    private final String baseUrl;

    private VideoService(Data data, String baseUrl) {
        this.data = data;
        this.baseUrl = baseUrl;
    }

    static void register(StubServer server) {
        VideoService s = new VideoService(server.data(), server.baseUrl());
        server.add("Ydd_Video.asmx/GetVideoList", s::list);
        server.add("Ydd_Video.asmx/GetVideoInfo", s::info);
        server.add("Ydd_Video.asmx/GetVideoReplyList", s::replies);
        server.add("Ydd_Video.asmx/AddVideoScore", s::grade);
        server.add("Ydd_Video.asmx/AddVideoCollect", s::collect);
        server.add("Ydd_Video.asmx/SendVideoEvaluation", s::comment);
    }

    /**
     * PageSize, IndexPage (from 1), StrWhere "userid=U[,classid=C]" (U may be "null"), OrderBy
     * "field desc|asc" or empty: {"ds":[video,...]}, the rows as seen by user U.
     */
    private String list(Map<String, String> p) {
        Map<String, String> where = Data.conditions(p.getOrDefault("StrWhere", ""));
        String classId = where.get("classid");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : data.list("videos")) {
            JsonObject v = e.getAsJsonObject();
            if (classId == null || classId.equals(Data.str(v, "SpClassId"))) {
                rows.add(v);
            }
        }
        Data.sort(rows, p.getOrDefault("OrderBy", ""));
        int size = Data.number(p.get("PageSize"), 10);
        int from = (Data.number(p.get("IndexPage"), 1) - 1) * size;
        JsonArray ds = new JsonArray();
        for (int i = Math.max(from, 0); i < rows.size() && i < from + size; i++) {
            ds.add(row(rows.get(i), where.get("userid")));
        }
        return Reply.ds(ds);
    }

    /** Id: {"ds":[video]} ({"ds":[]} for an unknown Id); each call counts one more play (Click). */
    private String info(Map<String, String> p) {
        data.update("videos", Data.where("Id", p.get("Id")),
                v -> v.addProperty("Click", String.valueOf(Data.number(Data.str(v, "Click"), 0) + 1)));
        JsonObject v = data.find("videos", Data.where("Id", p.get("Id")));
        JsonArray ds = new JsonArray();
        if (v != null) {
            ds.add(row(v, null));
        }
        return Reply.ds(ds);
    }

    /** videoID, pageIndex, pageSize: {"ds":[ReplyContents,...]}, newest first. */
    private String replies(Map<String, String> p) {
        JsonObject v = data.find("videos", Data.where("Id", p.get("videoID")));
        JsonArray ds = new JsonArray();
        if (v == null) {
            return Reply.ds(ds);
        }
        JsonArray all = array(v, "replies");
        int size = Data.number(p.get("pageSize"), 10);
        int from = (Data.number(p.get("pageIndex"), 1) - 1) * size;
        for (int i = Math.max(from, 0); i < all.size() && i < from + size; i++) {
            JsonObject r = all.get(all.size() - 1 - i).getAsJsonObject();
            JsonObject user = data.find("users", Data.where("Id", Data.str(r, "UserId")));
            JsonObject o = Reply.object("AddTime", Data.str(r, "AddTime"), "CaseId", Data.str(v, "Id"),
                    "Id", Data.str(r, "Id"), "UserId", Data.str(r, "UserId"), "Remark", Data.str(r, "Remark"),
                    "Score", gradeOf(v, Data.str(r, "UserId")), "docId", Data.str(v, "UserId"),
                    "rowid", String.valueOf(i + 1));
            for (String key : new String[] {"ImgUrl", "NickName", "RealName"}) {
                o.addProperty(key, user == null ? "" : Data.str(user, key));
            }
            ds.add(o);
        }
        return Reply.ds(ds);
    }

    /** UserID, VideoID, score 1..5: the user's grade (a new one replaces the old); Success 1 or 0. */
    private String grade(Map<String, String> p) {
        String userId = p.get("UserID");
        int score = Data.number(p.get("score"), 0);
        if (score < 1 || score > 5 || !userExists(userId)) {
            return Reply.success(false);
        }
        int n = data.update("videos", Data.where("Id", p.get("VideoID")), v -> {
            JsonArray grades = array(v, "grades");
            grades.remove(find(grades, userId));
            JsonObject g = Reply.object("UserId", userId);
            g.addProperty("score", score);
            grades.add(g);
            v.add("grades", grades);
        });
        return Reply.success(n > 0);
    }

    /** UserID, VideoID: puts the video in the user's favourites (once); Success 1 or 0. */
    private String collect(Map<String, String> p) {
        String userId = p.get("UserID");
        String videoId = p.get("VideoID");
        if (!userExists(userId) || data.find("videos", Data.where("Id", videoId)) == null) {
            return Reply.success(false);
        }
        data.with("videocollects", list -> {
            if (data.find("videocollects", c -> isCollect(c, userId, videoId)) == null) {
                list.add(Reply.object("UserId", userId, "VideoId", videoId, "collectTime", Data.now()));
            }
            return null;
        });
        return Reply.success(true);
    }

    /** UserID, VideoId, Content: adds the user's comment to the video; Success 1 or 0. */
    private String comment(Map<String, String> p) {
        String userId = p.get("UserID");
        String content = p.getOrDefault("Content", "").trim();
        if (content.isEmpty() || !userExists(userId)) {
            return Reply.success(false);
        }
        int n = data.update("videos", Data.where("Id", p.get("VideoId")), v -> {
            JsonArray replies = array(v, "replies");
            replies.add(Reply.object("Id", String.valueOf(replies.size() + 1), "UserId", userId,
                    "Remark", content, "AddTime", Data.now()));
            v.add("replies", replies);
        });
        return Reply.success(n > 0);
    }

    /**
     * The video as the app's VideoBean reads it, for user (null: nobody): "score" the mean of all
     * grades, "havescore" that user's grade (0 if none), "havecollect" "1" if a favourite, and
     * "replynum"; ImgUrl stays a path under the site, a VideoPath becomes a full URL here.
     */
    private JsonObject row(JsonObject v, String userId) {
        JsonObject o = new JsonObject();
        for (String key : VIDEO_KEYS) {
            o.addProperty(key, Data.str(v, key));
        }
        String path = Data.str(v, "VideoPath");
        if (!path.isEmpty() && !path.startsWith("http://")) {
            o.addProperty("VideoPath", baseUrl + path);
        }
        double count = Data.number(Data.str(v, "scorecount"), 0);
        double sum = count == 0 ? 0 : Double.parseDouble(Data.str(v, "score")) * count;
        JsonArray grades = array(v, "grades");
        for (JsonElement g : grades) {
            sum += g.getAsJsonObject().get("score").getAsDouble();
        }
        count += grades.size();
        o.addProperty("score", count == 0 ? 0 : Math.round(sum / count * 100) / 100.0);
        String mine = gradeOf(v, userId);
        o.addProperty("havescore", mine.isEmpty() ? 0 : Integer.parseInt(mine));
        o.addProperty("replynum", String.valueOf(array(v, "replies").size()));
        String id = Data.str(v, "Id");
        o.addProperty("havecollect", data.find("videocollects", c -> isCollect(c, userId, id)) == null ? "0" : "1");
        return o;
    }

    /** The user's grade of the video as text, "" if none. */
    private static String gradeOf(JsonObject v, String userId) {
        JsonElement g = find(array(v, "grades"), userId);
        return g == null ? "" : Data.str(g.getAsJsonObject(), "score");
    }

    private static JsonElement find(JsonArray list, String userId) {
        for (JsonElement e : list) {
            if (Data.str(e.getAsJsonObject(), "UserId").equals(userId)) {
                return e;
            }
        }
        return null;
    }

    private static boolean isCollect(JsonObject c, String userId, String videoId) {
        return Data.str(c, "UserId").equals(userId) && Data.str(c, "VideoId").equals(videoId);
    }

    private boolean userExists(String userId) {
        return data.find("users", Data.where("Id", userId)) != null;
    }

    private static JsonArray array(JsonObject v, String key) {
        JsonElement e = v.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }
}
