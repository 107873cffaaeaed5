// Stand-in for the app's web service (Ydd_*.asmx), which cannot be had here.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The web methods for the "me" tab: avatar, daily check-in, points, tasks and the favourites list.
 *
 * <ul>
 * <li>"scoreflows" (seed/scoreflows.json): the points history, {"ID","UserId","SID" (the task
 * that gave the points),"AccessWay","CurrentDate","CurrentScore","Remark" ("..[task name]"),
 * "SerialNumber"}. A user's points are the sum of the user's records; a check-in is a record of
 * task 1 (每日签到).</li>
 * <li>"tasks" (seed/tasks.json): the task groups; each task's progress is worked out per user
 * from what the user did (see {@link #progress}).</li>
 * <li>"uploads": an uploaded avatar is kept as {"Path":"/images/WallImages/imagepath/avatar_U_N.png",
 * "Img" (Base64)}, which the server serves at that path.</li>
 * <li>The favourites: "casecollects" {"UserId","CaseId","CollectTime"} and "videocollects"
 * {"UserId","VideoId","collectTime"}, written by the case and video services, and
 * "consultcollects" {"UserId","ConsultationId","collectTime"} (the app has no call that adds
 * one: the consultation screen's favourite button only shows a toast).</li>
 * </ul>
 */
final class MineService {
    private static final String SIGN_TASK = "1";
    /** Where the app loads avatars from (ConstantValues.IconUrl + the user's ImgUrl). */
    private static final String AVATARS = "/images/WallImages/imagepath/";

    private final Data data;

    private MineService(Data data) {
        this.data = data;
    }

    /** Adds this area's web methods to the server. */
    static void register(StubServer server) {
        MineService s = new MineService(server.data());
        server.add("Ydd_User.asmx/UploadImg", s::uploadImg);
        server.add("Ydd_Task.asmx/GetSignStatus", s::signStatus);
        server.add("Ydd_Task.asmx/Sign", s::sign);
        server.add("Ydd_Task.asmx/GetScoreFlowList", s::scoreFlows);
        server.add("Ydd_Task.asmx/GetTaskList", s::taskList);
        server.add("Ydd_Case.asmx/GetCaseCollect",
                p -> s.favourites(p, "casecollects", "CaseId", "cases", "CollectTime"));
        server.add("Ydd_Video.asmx/GetVideoCollected",
                p -> s.favourites(p, "videocollects", "VideoId", "videos", "collectTime"));
        server.add("Ydd_Consultation.asmx/GetConsultationCollected",
                p -> s.favourites(p, "consultcollects", "ConsultationId", "consultations", "collectTime"));
        server.add("Ydd_Case.asmx/RemoveCaseCollect", p -> s.removeFavourite(p, "casecollects", "CaseId", "CaseID"));
        server.add("Ydd_Video.asmx/CancelVideoCollect", p -> s.removeFavourite(p, "videocollects", "VideoId", "VideoID"));
        server.add("Ydd_Consultation.asmx/QXConsultationCollect",
                p -> s.removeFavourite(p, "consultcollects", "ConsultationId", "ConsultationId"));
    }

    /**
     * userId, img (a picture as Base64, line breaks allowed): keeps the picture as the user's new
     * avatar, under a new ImgUrl, and serves it where the app loads avatars from. {"Success":"1"}; "0" for an unknown user or an img that is not a
     * PNG or JPEG picture.
     */
    private String uploadImg(Map<String, String> p) {
        String userId = p.get("userId");
        String img = p.getOrDefault("img", "").replaceAll("\\s", "");
        byte[] picture;
        try {
            picture = Base64.getDecoder().decode(img);
        } catch (IllegalArgumentException e) {
            return Reply.success(false);
        }
        boolean png = picture.length > 8 && (picture[0] & 0xff) == 0x89 && picture[1] == 'P' && picture[2] == 'N';
        boolean jpeg = picture.length > 3 && (picture[0] & 0xff) == 0xff && (picture[1] & 0xff) == 0xd8;
        if ((!png && !jpeg) || data.find("users", Data.where("Id", userId)) == null) {
            return Reply.success(false);
        }
        String url = data.with("uploads", uploads -> {
            String prefix = "avatar_" + userId + "_";
            String name = prefix + (count("uploads", u -> Data.str(u, "Path").startsWith(AVATARS + prefix)) + 1)
                    + (png ? ".png" : ".jpg");
            uploads.add(Reply.object("Path", AVATARS + name, "Img", img));
            return name;
        });
        data.update("users", Data.where("Id", userId), u -> u.addProperty("ImgUrl", url));
        return Reply.success(true);
    }

    /** userID: {"status":"1"} when the user has checked in today, else {"status":"0"}. */
    private String signStatus(Map<String, String> p) {
        return Reply.json(Reply.object("status", signedToday(p.get("userID")) ? "1" : "0"));
    }

    /**
     * userID: checks the user in for today, which adds the check-in task's points to the user's
     * history. {"Success":"1"}; "0" for an unknown user or a second check-in on the same day.
     */
    private String sign(Map<String, String> p) {
        String userId = p.get("userID");
        JsonObject task = task(SIGN_TASK);
        if (data.find("users", Data.where("Id", userId)) == null || task == null) {
            return Reply.success(false);
        }
        boolean added = data.with("scoreflows", flows -> {
            if (signedToday(userId)) {
                return false;
            }
            long id = 0;
            for (JsonElement e : flows) {
                id = Math.max(id, number(Data.str(e.getAsJsonObject(), "ID")));
            }
            id++;
            flows.add(Reply.object("ID", String.valueOf(id), "UserId", userId, "SID", SIGN_TASK,
                    "AccessWay", "签到", "CurrentDate", Data.now(),
                    "CurrentScore", Data.str(task, "score"),
                    "Remark", "完成任务[" + Data.str(task, "taskname") + "]",
                    "SerialNumber", "JF" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id));
            return true;
        });
        return Reply.success(added);
    }

    /**
     * userID: {"score":"<the user's points>","ds":[record...]}, the user's points history newest
     * first, each record with the app's IntegralBean keys.
     */
    private String scoreFlows(Map<String, String> p) {
        List<JsonObject> flows = mine("scoreflows", p.get("userID"));
        long total = 0;
        JsonArray ds = new JsonArray();
        for (int i = flows.size() - 1; i >= 0; i--) {
            JsonObject f = flows.get(i);
            total += number(Data.str(f, "CurrentScore"));
            JsonObject row = new JsonObject();
            for (String key : new String[] {"AccessWay", "CurrentDate", "CurrentScore", "ID", "Remark", "SID", "SerialNumber"}) {
                row.addProperty(key, Data.str(f, key));
            }
            ds.add(row);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("score", String.valueOf(total));
        reply.add("ds", ds);
        return Reply.json(reply);
    }

    /**
     * userID: {"ds":[{"tasktype","typeid","detail":[{"datapercent","remark","score","taskid",
     * "taskname"}]}]}, the task groups with each task's progress for that user.
     */
    private String taskList(Map<String, String> p) {
        String userId = p.get("userID");
        JsonObject user = data.find("users", Data.where("Id", userId));
        JsonArray groups = data.list("tasks");
        for (JsonElement g : groups) {
            for (JsonElement t : g.getAsJsonObject().getAsJsonArray("detail")) {
                JsonObject task = t.getAsJsonObject();
                task.addProperty("datapercent", user == null ? 0 : progress(Data.str(task, "taskid"), user));
            }
        }
        return Reply.ds(groups);
    }

    /** How far (0 to 100) the user is with the task, from the records of what the user did. */
    private int progress(String taskId, JsonObject user) {
        String id = Data.str(user, "Id");
        switch (taskId) {
        case "1": // 每日签到
            return signedToday(id) ? 100 : 0;
        case "2": // 发布咨询
            return done(count("consultations", c -> id.equals(Data.str(c, "UserId")) && today(Data.str(c, "AddTime"))), 1);
        case "3": // 观看视频: a favourite or a comment on a video today
            return done(count("videocollects", c -> id.equals(Data.str(c, "UserId")) && today(Data.str(c, "collectTime")))
                    + countNested("videos", "replies", r -> id.equals(Data.str(r, "UserId")) && today(Data.str(r, "AddTime"))), 1);
        case "4": // 浏览病例: a grade, a favourite or a comment on a case today
            return done(count("casescores", c -> id.equals(Data.str(c, "UserId")) && today(Data.str(c, "AddTime")))
                    + count("casecollects", c -> id.equals(Data.str(c, "UserId")) && today(Data.str(c, "CollectTime")))
                    + count("casereplies", c -> id.equals(Data.str(c, "UserId")) && today(Data.str(c, "AddTime"))), 1);
        case "5": // 回复咨询
            return done(countNested("consultations", "ConsultationReplay",
                    r -> id.equals(Data.str(r, "UserId")) && today(Data.str(r, "AddTime"))), 1);
        case "6": // 完善个人资料
            int filled = 0;
            String[] fields = {"RealName", "City", "NickName", "Address", "IDCard", "Email"};
            for (String field : fields) {
                filled += Data.str(user, field).isEmpty() ? 0 : 1;
            }
            return done(filled, fields.length);
        case "7": // 医生认证
            return "2".equals(Data.str(user, "Status")) ? 100 : 0;
        case "8": // 上传头像
            return Data.str(user, "ImgUrl").isEmpty() ? 0 : 100;
        case "9": // 连续签到: check-ins up to 7
            return done(count("scoreflows", f -> id.equals(Data.str(f, "UserId")) && SIGN_TASK.equals(Data.str(f, "SID"))), 7);
        case "10": // 收藏病例: 3 favourite cases
            return done(count("casecollects", c -> id.equals(Data.str(c, "UserId"))), 3);
        case "11": // 评论视频: 3 comments on videos
            return done(countNested("videos", "replies", r -> id.equals(Data.str(r, "UserId"))), 3);
        default:
            return 0;
        }
    }

    /**
     * UserID, pageIndex, pageSize (or PageSize; all when absent): {"ds":[row...]}, the user's
     * favourites newest first, each the favourite item's record plus the time it was made under
     * timeKey, and havecollect "1".
     */
    private String favourites(Map<String, String> p, String area, String itemKey, String items, String timeKey) {
        List<JsonObject> collects = mine(area, p.get("UserID"));
        int size = (int) Math.max(1, number(p.getOrDefault("pageSize", String.valueOf(Integer.MAX_VALUE))));
        int page = (int) Math.max(1, number(p.getOrDefault("pageIndex", "1")));
        JsonArray ds = new JsonArray();
        int skip = (page - 1) * size;
        for (int i = collects.size() - 1; i >= 0 && ds.size() < size; i--) {
            JsonObject c = collects.get(i);
            JsonObject item = data.find(items, Data.where("Id", Data.str(c, itemKey)));
            if (item == null || skip-- > 0) {
                continue;
            }
            for (String key : new ArrayList<>(item.keySet())) {
                if (item.get(key).isJsonArray()) {
                    item.remove(key);
                }
            }
            item.remove("Img");
            item.addProperty("havecollect", "1");
            item.addProperty(timeKey, Data.str(c, timeKey));
            ds.add(item);
        }
        return Reply.ds(ds);
    }

    /** UserID and the item's id under idParam: removes the favourite; {"Success":"1"}, "0" if none. */
    private String removeFavourite(Map<String, String> p, String area, String itemKey, String idParam) {
        String userId = p.get("UserID");
        String itemId = p.get(idParam);
        int removed = data.remove(area, c -> Data.str(c, "UserId").equals(userId) && Data.str(c, itemKey).equals(itemId));
        return Reply.success(removed > 0);
    }

    private boolean signedToday(String userId) {
        return count("scoreflows", f -> Data.str(f, "UserId").equals(userId)
                && SIGN_TASK.equals(Data.str(f, "SID")) && today(Data.str(f, "CurrentDate"))) > 0;
    }

    private JsonObject task(String taskId) {
        for (JsonElement g : data.list("tasks")) {
            for (JsonElement t : g.getAsJsonObject().getAsJsonArray("detail")) {
                if (taskId.equals(Data.str(t.getAsJsonObject(), "taskid"))) {
                    return t.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The user's records of the area, in stored order (oldest first). */
    private List<JsonObject> mine(String area, String userId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : data.list(area)) {
            if (userId != null && userId.equals(Data.str(e.getAsJsonObject(), "UserId"))) {
                rows.add(e.getAsJsonObject());
            }
        }
        return rows;
    }

    private int count(String area, Predicate<JsonObject> match) {
        int n = 0;
        for (JsonElement e : data.list(area)) {
            n += match.test(e.getAsJsonObject()) ? 1 : 0;
        }
        return n;
    }

    /** Counts the matching entries of a list kept in each record, as [..] or as {"ds":[..]}. */
    private int countNested(String area, String key, Predicate<JsonObject> match) {
        int n = 0;
        for (JsonElement e : data.list(area)) {
            JsonElement list = e.getAsJsonObject().get(key);
            if (list != null && list.isJsonObject()) {
                list = list.getAsJsonObject().get("ds");
            }
            if (list != null && list.isJsonArray()) {
                for (JsonElement r : list.getAsJsonArray()) {
                    n += r.isJsonObject() && match.test(r.getAsJsonObject()) ? 1 : 0;
                }
            }
        }
        return n;
    }

    /** n of goal done as a percentage: 1 of 3 is 33, 2 of 3 is 67. */
    private static int done(int n, int goal) {
        return Math.round(Math.min(n, goal) * 100f / goal);
    }

    /** Whether a time in the service's style ("2015/3/12 9:05:33") is today. */
    private static boolean today(String time) {
        String day = new SimpleDateFormat("yyyy/M/d").format(new Date());
        return time.equals(day) || time.startsWith(day + " ");
    }

    private static long number(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
