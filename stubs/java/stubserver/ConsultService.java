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
 * The web methods for consultations (Ydd_Consultation.asmx, apart from FindPwd and GetDepartment).
 * Consultations live in the area "consultations", each with its author's details copied in at
 * creation, its department ("ClassId", with the department's name as "Title2"), its pictures
 * ("ImgList": {"ds":[{"imgurl"}]}) and its replies ("ConsultationReplay": {"ds":[reply]}).
 */
final class ConsultService {
    private static final String AREA = "consultations";

    private final Data data;

    private ConsultService(Data data) {
        this.data = data;
    }

    static void register(StubServer server) {
        ConsultService s = new ConsultService(server.data());
        server.add("Ydd_Consultation.asmx/GetConList", s::list);
        server.add("Ydd_Consultation.asmx/ConsultationPublish", s::publishReply);
        server.add("Ydd_Consultation.asmx/AddConsultation", s::add);
    }

    /**
     * PageSize, IndexPage (from 1), StrWhere ("userid=ID" or "userid=ID,classid=X"; classid
     * filters by department; userid names the viewer, whose rows need nothing of their own, as
     * "havecollect" is kept with each consultation), OrderBy ("addtime desc"; any other field
     * keeps the stored order, "asc"/"desc" sets the direction). Reply {"ds":[consultation...]},
     * or an empty body when the page holds nothing (the app strips the first 6 and the last
     * character of the body, so an empty "ds" would not parse).
     */
    private String list(Map<String, String> p) {
        Map<String, String> where = Data.conditions(p.getOrDefault("StrWhere", ""));
        String classId = where.get("classid");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : data.list(AREA)) {
            JsonObject c = e.getAsJsonObject();
            if (classId == null || classId.equals(Data.str(c, "ClassId"))) {
                rows.add(c);
            }
        }
        String order = p.getOrDefault("OrderBy", "").replace('+', ' ').trim().toLowerCase(Locale.ROOT);
        if (order.startsWith("addtime")) {
            rows.sort(Comparator.comparingLong(c -> Data.time(Data.str(c, "AddTime"))));
        }
        if (order.endsWith("desc")) {
            Collections.reverse(rows);
        }
        int size = Data.number(p.get("PageSize"), 6);
        int from = (Data.number(p.get("IndexPage"), 1) - 1) * size;
        if (size <= 0 || from < 0 || from >= rows.size()) {
            return "";
        }
        JsonArray ds = new JsonArray();
        for (JsonObject c : rows.subList(from, Math.min(from + size, rows.size()))) {
            c.remove("Img");
            ds.add(c);
        }
        return Reply.ds(ds);
    }

    /**
     * UserId, ConsultationId, Contents: adds the reply (with the user's NickName and ImgUrl) to
     * the consultation and counts it. Reply {"Success": "1"}, or {"Success": "0"} for an unknown
     * user or consultation or an empty text; the app compares the body byte for byte, space
     * included.
     */
    private String publishReply(Map<String, String> p) {
        String contents = p.getOrDefault("Contents", "").trim();
        JsonObject user = data.find("users", Data.where("Id", p.get("UserId")));
        String consultationId = p.get("ConsultationId");
        boolean ok = user != null && !contents.isEmpty() && data.with(AREA, all -> {
            int nextId = 1;
            JsonObject target = null;
            for (JsonElement e : all) {
                JsonObject c = e.getAsJsonObject();
                for (JsonElement r : c.getAsJsonObject("ConsultationReplay").getAsJsonArray("ds")) {
                    nextId = Math.max(nextId, r.getAsJsonObject().get("Id").getAsInt() + 1);
                }
                if (Data.str(c, "Id").equals(consultationId)) {
                    target = c;
                }
            }
            if (target == null) {
                return false;
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("Id", nextId);
            reply.addProperty("Contents", contents);
            reply.addProperty("NickName", Data.str(user, "NickName"));
            reply.addProperty("ImgUrl", Data.str(user, "ImgUrl"));
            reply.addProperty("AddTime", Data.now());
            reply.addProperty("UserId", Data.str(user, "Id"));
            target.getAsJsonObject("ConsultationReplay").getAsJsonArray("ds").add(reply);
            target.addProperty("ReplayCount", target.get("ReplayCount").getAsInt() + 1);
            return true;
        });
        return "{\"Success\": \"" + (ok ? "1" : "0") + "\"}";
    }

    /**
     * UserID, ClassId (a department's Id), Title, Content, Img (Base64 pictures, each followed by
     * a comma): stores a new consultation by that user, with one ImgList entry per picture (the
     * picture's Base64 is kept under "Img"). Reply the text 1, or 0 for an unknown user or
     * department or an empty title or text.
     */
    private String add(Map<String, String> p) {
        JsonObject user = data.find("users", Data.where("Id", p.get("UserID")));
        JsonObject department = data.find("departments", Data.where("Id", p.get("ClassId")));
        String title = p.getOrDefault("Title", "").trim();
        String content = p.getOrDefault("Content", "").trim();
        if (user == null || department == null || title.isEmpty() || content.isEmpty()) {
            return "0";
        }
        return data.with(AREA, all -> {
            String id = data.nextId(AREA);
            JsonArray images = new JsonArray();
            JsonArray imgList = new JsonArray();
            for (String picture : p.getOrDefault("Img", "").split(",")) {
                if (!picture.trim().isEmpty()) {
                    images.add(picture.trim());
                    String path = "upload/consultation/" + id + "_" + images.size() + ".jpg";
                    imgList.add(Reply.object("imgurl", path));
                    data.add("uploads", Reply.object("Path", "/" + path, "Img", picture.trim()));
                }
            }
            JsonObject c = Reply.object(
                    "ClassId", Data.str(department, "Id"),
                    "Title", title,
                    "Title2", Data.str(department, "Title"),
                    "UserId", Data.str(user, "Id"),
                    "NickName", Data.str(user, "NickName"),
                    "ImgUrl", Data.str(user, "ImgUrl"),
                    "SectionOffice", Data.str(user, "SectionOffice"),
                    "Professional", Data.str(user, "Professional"),
                    "Contents", content,
                    "AddTime", Data.now(),
                    "havecollect", "0");
            c.addProperty("Id", Integer.parseInt(id));
            c.addProperty("ReplayCount", 0);
            c.add("ImgList", dsOf(imgList));
            c.add("ConsultationReplay", dsOf(new JsonArray()));
            c.add("Img", images);
            all.add(c);
            return "1";
        });
    }

    private static JsonObject dsOf(JsonArray rows) {
        JsonObject o = new JsonObject();
        o.add("ds", rows);
        return o;
    }
}
