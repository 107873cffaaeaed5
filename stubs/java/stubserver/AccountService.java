// Stand-in for the app's web service (Ydd_*.asmx), which cannot be had here.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Accounts: log in, register (phone check, SMS code, create user) and reset a forgotten
 * password. Users live in the "users" area and are identified by their phone ("Tel"); the last
 * SMS code sent to each phone is kept in the area "smscodes" as {"Tel","Code","SendTime"}.
 */
final class AccountService {
    /** The keys of the app's UserBean, all sent as strings. */
    static final String[] USER_KEYS = {
        "Id", "AddTime", "Address", "Email", "IDCard", "ImgUrl", "NickName", "PassWord", "RealName",
        "Sex", "Status", "Tel", "Professional", "City", "Major", "PracticeCard", "R1", "R2",
        "SectionOffice", "University", "UnitName", "RMBCount", "Workage"
    };
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");

    private final Data data;
    private final SecureRandom random = new SecureRandom();

    private AccountService(Data data) {
        this.data = data;
    }

    static void register(StubServer server) {
        AccountService s = new AccountService(server.data());
        server.add("Ydd_User.asmx/UserLogin", s::userLogin);
        server.add("Ydd_Register.asmx/YZPhone", s::checkPhone);
        server.add("Ydd_Register.asmx/Send", s::sendCode);
        server.add("Ydd_Register.asmx/userReg", s::createUser);
        server.add("Ydd_Consultation.asmx/FindPwd", s::findPwd);
        server.add("Ydd_User.asmx/UpdateUserInfo", s::updateUserInfo);
        server.add("Ydd_User.asmx/ValidateDoctor", s::validateDoctor);
        server.add("Ydd_Consultation.asmx/UpdatePwd", s::updatePwd);
    }

    /** UserName (the phone), UserPWD: [{"ds":[user]}], or [{"ds":[]}] when they do not match. */
    private String userLogin(Map<String, String> p) {
        String tel = p.get("UserName");
        String pwd = p.get("UserPWD");
        JsonObject user = data.find("users", u -> Data.str(u, "Tel").equals(tel) && Data.str(u, "PassWord").equals(pwd));
        JsonArray ds = new JsonArray();
        if (user != null) {
            ds.add(userBean(user));
        }
        return Reply.dsInArray(ds);
    }

    /** strPhone: result "success" when the phone may register, else "error" with the reason. */
    private String checkPhone(Map<String, String> p) {
        String tel = p.getOrDefault("strPhone", "");
        if (!PHONE.matcher(tel).matches()) {
            return Reply.result("error", "请输入正确的手机号");
        }
        if (data.find("users", Data.where("Tel", tel)) != null) {
            return Reply.result("error", "该手机号已注册");
        }
        return Reply.result("success", "该手机号可以注册");
    }

    /**
     * strPhone: makes a new 6-digit code and returns it as the message (there is no SMS gateway;
     * the app compares the typed code with this message). Registering and resetting a password
     * take the typed code too, and are refused unless it is the last code sent to that phone.
     */
    private String sendCode(Map<String, String> p) {
        String tel = p.getOrDefault("strPhone", "");
        if (!PHONE.matcher(tel).matches()) {
            return Reply.result("error", "请输入正确的手机号");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        JsonObject sent = Reply.object("Tel", tel, "Code", code, "SendTime", Data.now());
        data.with("smscodes", codes -> {
            data.remove("smscodes", Data.where("Tel", tel));
            codes.add(sent);
            return null;
        });
        return Reply.result("success", code);
    }

    /** strPhone, strPassword, strCode: adds an unverified user and returns [{"ds":[user]}]. */
    private String createUser(Map<String, String> p) {
        String tel = p.getOrDefault("strPhone", "");
        String pwd = p.getOrDefault("strPassword", "");
        if (!PHONE.matcher(tel).matches() || pwd.isEmpty() || !codeSent(tel, p.get("strCode"))) {
            return Reply.result("error", "手机号或密码不正确");
        }
        JsonObject created = data.with("users", users -> {
            if (data.find("users", Data.where("Tel", tel)) != null) {
                return null;
            }
            JsonObject user = new JsonObject();
            for (String key : USER_KEYS) {
                user.addProperty(key, "");
            }
            user.addProperty("Id", data.nextId("users"));
            user.addProperty("AddTime", Data.now());
            user.addProperty("Tel", tel);
            user.addProperty("PassWord", pwd);
            user.addProperty("NickName", tel);
            user.addProperty("Status", "1");
            user.addProperty("RMBCount", "0");
            users.add(user);
            return user.deepCopy();
        });
        if (created == null) {
            return Reply.result("error", "该手机号已注册");
        }
        JsonArray ds = new JsonArray();
        ds.add(userBean(created));
        return Reply.dsInArray(ds);
    }

    /** Tel, NewPwd, Code: {"Success":"1"} when the code was sent to Tel and the password was changed. */
    private String findPwd(Map<String, String> p) {
        String tel = p.get("Tel");
        String pwd = p.getOrDefault("NewPwd", "");
        if (pwd.isEmpty() || !codeSent(tel, p.get("Code"))) {
            return Reply.success(false);
        }
        int changed = data.update("users", Data.where("Tel", tel), u -> u.addProperty("PassWord", pwd));
        return Reply.success(changed > 0);
    }

    /**
     * userId, realName, city, nickName, sex ("1"/"0"), address, idCard, mail: stores the profile
     * of the user; {"Success":"1"} when the user exists.
     */
    private String updateUserInfo(Map<String, String> p) {
        int changed = data.update("users", Data.where("Id", p.get("userId")), u -> {
            u.addProperty("RealName", p.getOrDefault("realName", ""));
            u.addProperty("City", p.getOrDefault("city", ""));
            u.addProperty("NickName", p.getOrDefault("nickName", ""));
            u.addProperty("Sex", p.getOrDefault("sex", ""));
            u.addProperty("Address", p.getOrDefault("address", ""));
            u.addProperty("IDCard", p.getOrDefault("idCard", ""));
            u.addProperty("Email", p.getOrDefault("mail", ""));
        });
        return Reply.success(changed > 0);
    }

    /**
     * userId, unitName, sectionOffice, professional, workBg, workAge, practiceCard, university,
     * major, graduce and city (kept only when given): stores the doctor's details and makes the user
     * a verified doctor (Status "2"). {"Success":"0"} when the user is unknown or the hospital,
     * department, practice card or title is missing.
     */
    private String validateDoctor(Map<String, String> p) {
        for (String required : new String[] {"unitName", "sectionOffice", "practiceCard", "professional"}) {
            if (p.getOrDefault(required, "").trim().isEmpty()) {
                return Reply.success(false);
            }
        }
        int changed = data.update("users", Data.where("Id", p.get("userId")), u -> {
            u.addProperty("UnitName", p.get("unitName"));
            u.addProperty("SectionOffice", p.get("sectionOffice"));
            u.addProperty("Professional", p.get("professional"));
            u.addProperty("R1", p.getOrDefault("workBg", ""));
            u.addProperty("Workage", p.getOrDefault("workAge", ""));
            u.addProperty("PracticeCard", p.get("practiceCard"));
            u.addProperty("University", p.getOrDefault("university", ""));
            u.addProperty("Major", p.getOrDefault("major", ""));
            u.addProperty("R2", p.getOrDefault("graduce", ""));
            if (!p.getOrDefault("city", "").isEmpty()) {
                u.addProperty("City", p.get("city"));
            }
            u.addProperty("Status", "2");
        });
        return Reply.success(changed > 0);
    }

    /** UserId, NewPwd: {"Success":"1"} when the user exists and the password was changed. */
    private String updatePwd(Map<String, String> p) {
        String pwd = p.getOrDefault("NewPwd", "");
        if (pwd.isEmpty()) {
            return Reply.success(false);
        }
        int changed = data.update("users", Data.where("Id", p.get("UserId")), u -> u.addProperty("PassWord", pwd));
        return Reply.success(changed > 0);
    }

    /** Whether code is the last SMS code sent to tel. */
    private boolean codeSent(String tel, String code) {
        return data.find("smscodes", c -> Data.str(c, "Tel").equals(tel) && Data.str(c, "Code").equals(code)) != null;
    }

    /** The user as the app's UserBean reads it: every key present, as a string. */
    static JsonObject userBean(JsonObject user) {
        JsonObject bean = new JsonObject();
        for (String key : USER_KEYS) {
            bean.addProperty(key, Data.str(user, key));
        }
        if (Data.str(user, "Status").isEmpty()) {
            bean.addProperty("Status", "1");
        }
        return bean;
    }
}
