// Stands in for the company's HR server (not available here): serves the app's API from the data
// loaded out of data.json, keeping all state in memory.
package hrserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class HrServer implements HttpHandler {
    private static final List<String> POST_PATHS = Arrays.asList("/struct", "/staff", "/staff/info",
            "/staff/passwd", "/privacy/set", "/privacy/verify", "/salary", "/worklog", "/worklog/analysis",
            "/vacation", "/vacation/getannual", "/message/", "/message/ready", "/message/status",
            "/message/enabled", "/message/disabled", "/message/disturb/", "/staff/uppic", "/update");
    private static final String[] LIST_KEYS = {"staff_id", "id", "uname", "fpid", "name", "position", "state",
            "cdate", "entrydate", "quitdate", "email", "telphone", "hrid", "work_id", "toppic"};
    private static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyyMM");
    private static final DateTimeFormatter CTIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final HttpServer server;
    private final JsonObject data;
    private final LocalDateTime started = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS);
    private final Map<String, JsonObject> staffById = new LinkedHashMap<>();
    private final Map<String, String[]> sessions = new HashMap<>();    // token -> {staff_id, secretkey}
    private final Map<String, byte[]> pictures = new HashMap<>();
    private final Set<String> readMessages = new HashSet<>();
    private int announcedVersion;
    private boolean force;
    private int latestVersion;

    private HrServer(int port, File dataFile) throws IOException {
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        for (JsonElement e : data.getAsJsonArray("staff")) {
            JsonObject staff = e.getAsJsonObject();
            staff.addProperty("password", md5(staff.get("password").getAsString()));
            staffById.put(profile(staff).get("staff_id").getAsString(), staff);
        }
        announcedVersion = data.get("versionCode").getAsInt();
        latestVersion = data.get("latestVersion").getAsInt();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public static HrServer start(int port, File dataFile) {
        try {
            return new HrServer(port, dataFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File file = new File(args.length > 1 ? args[1] : "stubs/hrserver/data.json");
        System.out.println(start(port, file).url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // ---- state for tests ----

    /** md5 of the staff's current login password. */
    public synchronized String passwordHash(String staffId) {
        return staffById.get(staffId).get("password").getAsString();
    }

    /** The staff's privacy password, "" when none is set. */
    public synchronized String privacyPassword(String staffId) {
        return staffById.get(staffId).get("privacy").getAsString();
    }

    /** One of push, disturb, distime_start, distime_end as /message/status gives it. */
    public synchronized String messageSetting(String staffId, String key) {
        return staffById.get(staffId).getAsJsonObject("push").get(key).getAsString();
    }

    public synchronized boolean isMessageRead(String msgid) {
        return readMessages.contains(msgid);
    }

    /** The version every reply announces; the app's own versionCode means no new version. */
    public synchronized void setAnnouncedVersion(int version, boolean force) {
        this.announcedVersion = version;
        this.force = force;
    }

    /** The version /update offers. */
    public synchronized void setLatestVersion(int version) {
        this.latestVersion = version;
    }

    // ---- HTTP ----

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if ("GET".equals(ex.getRequestMethod())) {
                get(ex, path);
            } else if ("POST".equals(ex.getRequestMethod()) && (path.equals("/authorize") || POST_PATHS.contains(path))) {
                Map<String, String> p = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                JsonObject reply;
                try {
                    reply = path.equals("/authorize") ? authorize(p) : session(path, p);
                } catch (RuntimeException e) {
                    reply = fail("9999", "请求参数错误：" + e);
                }
                send(ex, 200, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private void get(HttpExchange ex, String path) throws IOException {
        String title = null;
        if (path.equals("/page/meeting")) {
            title = "会议室预订";
        } else if (path.equals("/page/approve")) {
            title = "审批中心";
        } else if (path.equals("/page/help/index")) {
            title = "帮助与反馈";
        }
        if (title != null) {
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                    + "</title></head><body><h1>" + title + "</h1></body></html>";
            send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/download/hrservice.apk")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write(("versionCode=" + latestVersion + "\n").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            send(ex, 200, "application/vnd.android.package-archive", bytes.toByteArray());
        } else if (path.startsWith("/pic/") && pictures.containsKey(path.substring(5))) {
            send(ex, 200, "image/jpeg", pictures.get(path.substring(5)));
        } else {
            send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private JsonObject envelope(String code, String msg, JsonElement result) {
        JsonObject version = new JsonObject();
        version.addProperty("version", announcedVersion);
        version.addProperty("force", force);
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("version", version);
        o.add("result", result);
        return o;
    }

    private JsonObject ok(JsonElement result) {
        return envelope("200", "成功", result);
    }

    private JsonObject ok(String result) {
        return envelope("200", "成功", new JsonPrimitive(result));
    }

    private JsonObject fail(String code, String msg) {
        return envelope(code, msg, new JsonPrimitive(""));
    }

    // ---- API ----

    private JsonObject authorize(Map<String, String> p) {
        for (Map.Entry<String, JsonObject> e : staffById.entrySet()) {
            JsonObject staff = e.getValue();
            if (profile(staff).get("uname").getAsString().equals(p.get("username"))
                    && md5(staff.get("password").getAsString() + p.get("timestamp")).equals(p.get("signature"))) {
                // a new login ends the staff's earlier session
                sessions.values().removeIf(old -> old[0].equals(e.getKey()));
                String token = random();
                String[] session = {e.getKey(), random()};
                sessions.put(token, session);
                JsonObject r = new JsonObject();
                r.addProperty("staff_id", e.getKey());
                r.addProperty("token", token);
                r.addProperty("secretkey", session[1]);
                r.addProperty("timeout", data.get("timeout").getAsString());
                r.addProperty("firstlogin", staff.get("firstlogin").getAsBoolean());
                r.addProperty("privacy", !privacyPassword(e.getKey()).isEmpty());
                return ok(r);
            }
        }
        return fail("9999", "用户名或密码错误");
    }

    private JsonObject session(String path, Map<String, String> p) {
        // the token names the session; staff_id may name another person (/staff/info)
        String[] session = sessions.get(p.get("token"));
        if (session == null) {
            return fail("1001", "登录凭证已失效，请重新登录");
        }
        if (!md5(p.get("token") + p.get("timestamp") + session[1]).equals(p.get("signature"))) {
            return fail("1002", "签名错误");
        }
        String staffId = session[0];
        JsonObject staff = staffById.get(staffId);
        JsonObject push = staff.getAsJsonObject("push");
        switch (path) {
            case "/struct":
                JsonObject groups = new JsonObject();
                for (JsonElement g : data.getAsJsonArray("groups")) {
                    groups.addProperty(g.getAsJsonObject().get("id").getAsString(), g.toString());
                }
                return ok(groups);
            case "/staff":
                JsonArray list = new JsonArray();
                for (JsonObject s : staffById.values()) {
                    JsonObject entry = new JsonObject();
                    for (String key : LIST_KEYS) {
                        entry.add(key, profile(s).get(key));
                    }
                    list.add(entry);
                }
                return ok(list);
            case "/staff/info":
                return staffInfo(p.get("staff_id"));
            case "/staff/passwd":
                if (!md5(staff.get("password").getAsString() + p.get("rand")).equals(p.get("oldpasswd"))) {
                    return fail("9999", "原密码错误");
                }
                staff.addProperty("password", md5(p.get("newpasswd")));
                staff.addProperty("firstlogin", false);
                return ok("true");
            case "/privacy/set":
                if (!md5(staff.get("privacy").getAsString()).equals(p.get("verify"))) {
                    return ok("false");
                }
                staff.addProperty("privacy", p.get("key"));
                return ok("true");
            case "/privacy/verify":
                return ok(privacyMatches(staff, p.get("verify")) ? "true" : "false");
            case "/salary":
                return salary(staff, p);
            case "/worklog":
                return worklog(staff, Integer.parseInt(p.get("page")), Integer.parseInt(p.get("pageCount")));
            case "/worklog/analysis":
                JsonArray months = staff.getAsJsonArray("analysis");
                int i = monthsAgo(p.get("month").substring(0, 6));
                return ok(i >= 0 && i < months.size() ? months.get(i) : new JsonArray());
            case "/vacation":
                return vacation(staff);
            case "/vacation/getannual":
                JsonArray annual = new JsonArray();
                for (JsonElement e : staff.getAsJsonObject("vacation").getAsJsonArray("annual")) {
                    JsonObject item = new JsonObject();
                    item.addProperty("date", LocalDate.now().minusDays(e.getAsJsonObject().get("ago").getAsInt()).toString());
                    item.add("days", e.getAsJsonObject().get("days"));
                    annual.add(item);
                }
                return ok(annual);
            case "/message/":
                return messages(staffId, staff, Integer.parseInt(p.get("page")), Integer.parseInt(p.get("pageCount")));
            case "/message/ready":
                for (JsonElement m : staff.getAsJsonArray("messages")) {
                    if (m.getAsJsonObject().get("msgid").getAsString().equals(p.get("msgid"))) {
                        readMessages.add(p.get("msgid"));
                        return ok("true");
                    }
                }
                return ok("false");
            case "/message/status":
                return ok(push.deepCopy());
            case "/message/enabled":
            case "/message/disabled":
                push.addProperty("push", path.equals("/message/enabled") ? "1" : "0");
                return ok("true");
            case "/message/disturb/":
                push.addProperty("disturb", p.get("disturb"));
                push.addProperty("distime_start", p.get("distime_start"));
                push.addProperty("distime_end", p.get("distime_end"));
                return ok("true");
            case "/staff/uppic":
                return uppic(staffId, staff, p.get("pic"));
            default: // "/update"
                JsonObject android = new JsonObject();
                android.addProperty("version", latestVersion);
                android.addProperty("package", url() + "/download/hrservice.apk");
                JsonObject r = new JsonObject();
                r.add("android", android);
                return ok(r);
        }
    }

    private JsonObject staffInfo(String staffId) {
        JsonObject staff = staffById.get(staffId);
        if (staff == null) {
            return fail("9999", "员工不存在");
        }
        JsonObject info = profile(staff).deepCopy();
        // Group names from the staff's own group up to the root: leaf first.
        JsonArray department = new JsonArray();
        String groupId = info.get("fpid").getAsString();
        while (!groupId.equals("0")) {
            for (JsonElement g : data.getAsJsonArray("groups")) {
                if (g.getAsJsonObject().get("id").getAsString().equals(groupId)) {
                    department.add(g.getAsJsonObject().get("name"));
                    groupId = g.getAsJsonObject().get("pId").getAsString();
                    break;
                }
            }
        }
        info.add("department", department);
        return ok(info);
    }

    private JsonObject salary(JsonObject staff, Map<String, String> p) {
        if (!privacyMatches(staff, p.get("verify"))) {
            return fail("9999", "隐私密码错误");
        }
        JsonArray sheets = staff.getAsJsonArray("salary");
        int i = monthsAgo(p.get("month"));
        if (i < 0 || i >= sheets.size()) {
            return fail("9999", "该月工资尚未发放");
        }
        JsonObject sheet = sheets.get(i).getAsJsonObject();
        BigDecimal should = sum(sheet.getAsJsonArray("should_data"));
        BigDecimal deduct = sum(sheet.getAsJsonArray("deduct_data"));
        JsonObject r = new JsonObject();
        r.addProperty("month", p.get("month"));
        r.addProperty("should", should.setScale(2).toPlainString());
        r.addProperty("deduct", deduct.setScale(2).toPlainString());
        r.addProperty("actual", should.subtract(deduct).setScale(2).toPlainString());
        r.add("should_data", sheet.get("should_data"));
        r.add("deduct_data", sheet.get("deduct_data"));
        return ok(r);
    }

    private JsonObject worklog(JsonObject staff, int page, int perPage) {
        JsonArray days = staff.getAsJsonArray("worklog");      // stored newest first
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(page * perPage, days.size()); i++) {
            JsonObject day = days.get(i).getAsJsonObject().deepCopy();
            LocalDate date = LocalDate.now().minusDays(day.remove("ago").getAsInt());
            day.addProperty("day", date.toString());
            day.addProperty("week", WEEK[date.getDayOfWeek().getValue() - 1]);
            for (String key : new String[]{"work_time", "work_uptime", "work_downtime", "leave_time"}) {
                if (!day.has(key)) {
                    day.add(key, JsonNull.INSTANCE);
                }
            }
            out.add(day);
        }
        JsonObject pages = new JsonObject();
        pages.addProperty("pageCount", Math.max(1, (days.size() + perPage - 1) / perPage));
        pages.addProperty("current", page);
        JsonObject r = new JsonObject();
        r.add("pages", pages);
        r.add("data", out);
        return ok(r);
    }

    private JsonObject vacation(JsonObject staff) {
        JsonObject v = staff.getAsJsonObject("vacation");
        BigDecimal used = BigDecimal.ZERO;
        for (JsonElement e : v.getAsJsonArray("annual")) {
            used = used.add(new BigDecimal(e.getAsJsonObject().get("days").getAsString()));
        }
        JsonObject r = new JsonObject();
        r.add("vacationInfo", v.get("total"));
        r.addProperty("overVacation", used.stripTrailingZeros().toPlainString());
        r.addProperty("endtime", LocalDate.now().getYear() + "-" + v.get("end").getAsString());
        return ok(r);
    }

    private JsonObject messages(String staffId, JsonObject staff, int page, int perPage) {
        JsonArray all = new JsonArray();                        // the unread ones, newest first
        for (JsonElement e : staff.getAsJsonArray("messages")) {
            if (!readMessages.contains(e.getAsJsonObject().get("msgid").getAsString())) {
                all.add(e);
            }
        }
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(page * perPage, all.size()); i++) {
            JsonObject m = all.get(i).getAsJsonObject().deepCopy();
            m.addProperty("staff_id", staffId);
            m.addProperty("ctime", started.minusHours(m.remove("hoursAgo").getAsInt()).format(CTIME));
            if (m.get("path").getAsString().startsWith("/")) {
                m.addProperty("path", url() + m.get("path").getAsString());
            }
            out.add(m);
        }
        return ok(out);
    }

    private JsonObject uppic(String staffId, JsonObject staff, String pic) {
        byte[] jpeg;
        try {
            jpeg = Base64.getDecoder().decode(pic.replaceAll("\\s", ""));
        } catch (IllegalArgumentException e) {
            return fail("9999", "图片数据错误");
        }
        if (jpeg.length < 2 || jpeg[0] != (byte) 0xFF || jpeg[1] != (byte) 0xD8) {
            return fail("9999", "图片不是JPEG格式");
        }
        String name = staffId + "_" + (pictures.size() + 1) + ".jpg";
        pictures.put(name, jpeg);
        profile(staff).addProperty("toppic", url() + "/pic/" + name);
        return ok("true");
    }

    // ---- helpers ----

    private static JsonObject profile(JsonObject staff) {
        return staff.getAsJsonObject("profile");
    }

    private static boolean privacyMatches(JsonObject staff, String verify) {
        String privacy = staff.get("privacy").getAsString();
        return !privacy.isEmpty() && md5(privacy).equals(verify);
    }

    /** How many months before the current one "yyyyMM" is; -1 when it can't be read. */
    private static int monthsAgo(String month) {
        try {
            return (int) YearMonth.parse(month, MONTH).until(YearMonth.now(), ChronoUnit.MONTHS);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static BigDecimal sum(JsonArray items) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement e : items) {
            total = total.add(new BigDecimal(e.getAsJsonObject().get("value").getAsString()));
        }
        return total;
    }

    private static String random() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
