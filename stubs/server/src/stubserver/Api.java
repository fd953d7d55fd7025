/*
 * Stand-in for the app's backend (part of the stub server, not the real service).
 * The JSON endpoints the app calls, one method per path. Every reply is the envelope
 * {"code":int,"msg":string,"data":...}, code 0 on success; data has the shape the app's model
 * class parses (object or array), also on failure. The user is the "id" param (the app's
 * Token.userMsgModel.id); download, stat and pay calls send it as "memberId"; log uploads carry
 * it in each record's "id" (and in data.id).
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Api {

    private static final String LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final String BUCKET = "recordings";
    private static final String ACCESS_KEY = "stub-ak";

    private final Catalog cat;
    private final State st;
    /** Area id -> node of the catalog's area tree, and id -> parent id. */
    private final Map<String, Map<String, Object>> areas = new LinkedHashMap<String, Map<String, Object>>();
    private final Map<String, String> parents = new LinkedHashMap<String, String>();
    /** Signatures of stored log records, to answer "2" (already there) for a resent record. */
    private final Set<String> seen = new HashSet<String>();

    Api(Catalog cat, State st) {
        this.cat = cat;
        this.st = st;
        indexAreas(cat.list("areas"), "0");
        for (String kind : new String[]{"sentenceLogs", "practiceLogs"}) {
            for (Map<String, Object> r : st.list(kind)) {
                seen.add(Json.str(r.get("sig")));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void indexAreas(List<Map<String, Object>> nodes, String parent) {
        for (Map<String, Object> n : nodes) {
            String id = Json.str(n.get("id"));
            areas.put(id, n);
            parents.put(id, parent);
            for (String sub : new String[]{"city", "county"}) {
                if (n.get(sub) instanceof List) {
                    indexAreas((List<Map<String, Object>>) n.get(sub), id);
                }
            }
        }
    }

    // ------------------------------------------------------------------ envelope helpers

    static Map<String, Object> ok(Object data) {
        return Json.obj("code", 0, "msg", "ok", "data", data);
    }

    static Map<String, Object> fail(int code, String msg, Object data) {
        return Json.obj("code", code, "msg", msg, "data", data);
    }

    private static Map<String, Object> none() {
        return new LinkedHashMap<String, Object>();
    }

    private static String p(Map<String, String> params, String key) {
        String v = params.get(key);
        return v == null ? "" : v.trim();
    }

    private Map<String, Object> userById(String id) {
        for (Map<String, Object> u : st.list("users")) {
            if (Json.str(u.get("id")).equals(id) && !id.isEmpty()) {
                return u;
            }
        }
        return null;
    }

    private Map<String, Object> userByName(String name) {
        for (Map<String, Object> u : st.list("users")) {
            if (Json.str(u.get("username")).equalsIgnoreCase(name) && !name.isEmpty()) {
                return u;
            }
        }
        return null;
    }

    private static String s(Map<String, Object> m, String key) {
        return m == null ? "" : Json.str(m.get(key));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ------------------------------------------------------------------ dispatch

    /** One JSON endpoint; `body` is a JSON request body (or null), `base` the server's URL. */
    synchronized Map<String, Object> handle(String path, Map<String, String> q, Object body, String base) {
        switch (path) {
            case "user/register": return register(q);
            case "user/login": return login(q);
            case "user/otherlogin":
                return fail(10009, "第三方登录不可用", none());
            case "user/checkmember": return checkMember(q);
            case "user/forgetpassword": return forgetPassword(q);
            case "user/resetpassword": return resetPassword(q);
            case "user/resetnickname": return resetNickname(q);
            case "user/resetmobile": return resetMobile(q);
            case "user/getuserinfo": return userInfo(q);
            case "user/arealist": return ok(cat.list("areas"));
            case "user/classlist": return classList(q);
            case "user/areamodify": return areaModify(q);
            case "user/joinfalseclass": return joinFalseClass(q);
            case "user/joinclass": return joinClass(q);
            case "user/userstat": return record("userStats", q, "memberId");
            case "umeng/index": return deviceToken(q);
            case "user/checkversion": return checkVersion(q);
            case "test/result": return record("testResults", q, "id");
            case "book/booklistget": return bookList(q);
            case "book/bookmodify": return bookModify(q);
            case "book/bookinfoget": return bookInfo(q);
            case "book/unitlist": return unitList(q);
            case "book/download": return unitDownload(q, base);
            case "book/askfortoken": return ok(Json.obj("token", token(p(q, "file"))));
            case "book/sentencelogsup": return logs("book", q, body);
            case "read/readlogsup": return logs("read", q, body);
            case "exercise/logquestionup": return logs("exercise", q, body);
            case "book/getdayreport": return dayReport(q);
            case "exercise/unitlist": return exerciseUnits(q);
            case "exercise/uniturl": return exerciseUrl(q, base);
            case "read/bookstore": return readBooks(q, false);
            case "read/bookshelf": return readBooks(q, true);
            case "read/bookdownload": return readDownload(q, base);
            default:
                return fail(404, "unknown path: " + path, none());
        }
    }

    // ------------------------------------------------------------------ users

    private static Map<String, Object> userView(Map<String, Object> u) {
        return Json.obj("id", s(u, "id"), "name", s(u, "username"), "password", s(u, "password"),
                "mobile", s(u, "mobile"), "nickname", s(u, "nickname"), "type", s(u, "type"),
                "status", "1", "is_test", "0", "limitTime", "", "created", s(u, "created"),
                "updated", s(u, "updated"));
    }

    private Map<String, Object> register(Map<String, String> q) {
        String name = p(q, "username"), pass = p(q, "password"), mobile = p(q, "mobile");
        if (!name.matches("\\w{6,18}")) {
            return fail(10003, "用户名为6-18位数字、字母、下划线", none());
        }
        if (!pass.matches("\\S{6,18}")) {
            return fail(10004, "密码为6-18位，不能有空格", none());
        }
        if (!mobile.matches("1\\d{10}")) {
            return fail(10007, "手机号格式不对", none());
        }
        if (userByName(name) != null) {
            return fail(10001, "用户名已存在", none());
        }
        String t = String.valueOf(now());
        Map<String, Object> u = Json.obj("id", st.nextUserId(), "username", name, "password", pass,
                "mobile", mobile, "nickname", name, "type", p(q, "type").isEmpty() ? "1" : p(q, "type"),
                "applicationId", p(q, "applicationId"), "created", t, "updated", t);
        st.list("users").add(u);
        st.save();
        return ok(userView(u));
    }

    private Map<String, Object> login(Map<String, String> q) {
        Map<String, Object> u = userByName(p(q, "username"));
        if (u == null) {
            return fail(10002, "用户名不存在", none());
        }
        if (!s(u, "password").equals(p(q, "password"))) {
            return fail(10008, "用户名或密码错误", none());
        }
        return ok(userView(u));
    }

    /** 1015: user found and the second input is its mobile or nickname; 10002 / 1016 otherwise. */
    private Map<String, Object> checkMember(Map<String, String> q) {
        Map<String, Object> u = userByName(p(q, "username"));
        if (u == null) {
            return fail(10002, "用户名不存在", none());
        }
        String second = p(q, "mOrnickname");
        if (!second.isEmpty() && (second.equals(s(u, "mobile")) || second.equals(s(u, "nickname")))) {
            return fail(1015, "验证通过", none());
        }
        return fail(1016, "请检查用户名、姓名、手机号", none());
    }

    private Map<String, Object> setField(Map<String, Object> u, String key, String value) {
        u.put(key, value);
        u.put("updated", String.valueOf(now()));
        st.save();
        return ok(none());
    }

    private Map<String, Object> forgetPassword(Map<String, String> q) {
        Map<String, Object> u = userByName(p(q, "username"));
        if (u == null) {
            return fail(10002, "用户名不存在", none());
        }
        if (!p(q, "password").matches("\\S{6,18}")) {
            return fail(10004, "密码为6-18位，不能有空格", none());
        }
        return setField(u, "password", p(q, "password"));
    }

    private Map<String, Object> resetPassword(Map<String, String> q) {
        Map<String, Object> u = userById(p(q, "id"));
        if (u == null) {
            return fail(10002, "用户不存在", none());
        }
        if (!s(u, "password").equals(p(q, "oldpassword"))) {
            return fail(10010, "原密码错误", none());
        }
        if (!p(q, "password").matches("\\S{6,18}")) {
            return fail(10004, "密码为6-18位，不能有空格", none());
        }
        return setField(u, "password", p(q, "password"));
    }

    private Map<String, Object> resetNickname(Map<String, String> q) {
        Map<String, Object> u = userById(p(q, "id"));
        if (u == null) {
            return fail(10002, "用户不存在", none());
        }
        if (p(q, "username").isEmpty()) {
            return fail(10011, "昵称不能为空", none());
        }
        return setField(u, "nickname", p(q, "username"));
    }

    /** 0 ok, 10006 the new number is the current one, 10005 a given old number is wrong. */
    private Map<String, Object> resetMobile(Map<String, String> q) {
        Map<String, Object> u = userById(p(q, "id"));
        if (u == null) {
            return fail(10002, "用户不存在", none());
        }
        String mobile = p(q, "mobile"), old = p(q, "oldmobile");
        if (mobile.equals(s(u, "mobile"))) {
            return fail(10006, "两次手机号不能相同", none());
        }
        if (!old.isEmpty() && !old.equals(s(u, "mobile"))) {
            return fail(10005, "原手机号错误", none());
        }
        if (!mobile.matches("1\\d{10}")) {
            return fail(10007, "手机号格式不对", none());
        }
        return setField(u, "mobile", mobile);
    }

    // ------------------------------------------------------------------ school and class

    private static String orZero(Map<String, Object> u, String key) {
        String v = s(u, key);
        return v.isEmpty() ? "0" : v;
    }

    private Map<String, Object> userInfo(Map<String, String> q) {
        Map<String, Object> u = userById(p(q, "id"));
        if (u == null) {
            return fail(10002, "用户不存在", none());
        }
        boolean verified = !orZero(u, "classId").equals("0");
        return ok(Json.obj("schoolName", orZero(u, "schoolName"), "schoolId", orZero(u, "schoolId"),
                "year", orZero(u, "year"), "classNo", orZero(u, "classNo"), "classId", orZero(u, "classId"),
                "province", orZero(u, "province"), "city", orZero(u, "city"), "county", orZero(u, "county"),
                "classinfo", Json.obj("name", verified ? s(u, "classNo") : "", "year", verified ? s(u, "year") : "")));
    }

    /** Ancestors of an area id, top first (province, city, county). */
    private List<String> areaPath(String id) {
        List<String> path = new ArrayList<String>();
        while (areas.containsKey(id)) {
            path.add(0, id);
            id = parents.get(id);
        }
        return path;
    }

    /**
     * Puts province, city and county names of an area on the user. A district directly under a
     * province (北京, 上海, 天津, 重庆: the app treats such city entries as districts) gives
     * city = the province name.
     */
    private void putArea(Map<String, Object> u, String areaId) {
        List<String> path = areaPath(areaId);
        String[] names = {"0", "0", "0"};
        for (int k = 0; k < path.size() && k < 3; k++) {
            names[k] = s(areas.get(path.get(k)), "name");
        }
        Object counties = areas.containsKey(areaId) ? areas.get(areaId).get("county") : null;
        if (path.size() == 2 && (!(counties instanceof List) || ((List<?>) counties).isEmpty())) {
            names[2] = names[1];
            names[1] = names[0];
        }
        u.put("province", names[0]);
        u.put("city", names[1]);
        u.put("county", names[2]);
        u.put("areaId", areaId);
    }

    private Map<String, Object> classList(Map<String, String> q) {
        String areaId = p(q, "areaId");
        if (!areas.containsKey(areaId)) {
            return fail(2001, "没有这个地区", none());
        }
        Map<String, Object> groups = new TreeMap<String, Object>();
        for (Map<String, Object> school : cat.list("schools")) {
            String first = s(school, "firstchar");
            if (areaPath(s(school, "areaId")).contains(areaId) && first.length() == 1 && LETTERS.contains(first)) {
                // The app's SchoolNameEntity has list fields A to Z only and files each school
                // under its own firstchar after merging them, so the "#" schools ride in list A.
                String key = first.equals("#") ? "A" : first;
                @SuppressWarnings("unchecked")
                List<Object> g = (List<Object>) groups.get(key);
                if (g == null) {
                    g = new ArrayList<Object>();
                    groups.put(key, g);
                }
                g.add(Json.obj("id", s(school, "id"), "name", s(school, "name"), "type", s(school, "type"),
                        "firstchar", first));
            }
        }
        return ok(new LinkedHashMap<String, Object>(groups));
    }

    private Map<String, Object> areaModify(Map<String, String> q) {
        Map<String, Object> u = userById(p(q, "id"));
        if (u == null) {
            return fail(10002, "用户不存在", none());
        }
        String leaf = p(q, "countyId");
        if (!areas.containsKey(leaf)) {
            leaf = p(q, "cityId");
        }
        if (!areas.containsKey(leaf)) {
            leaf = p(q, "provinceId");
        }
        if (!areas.containsKey(leaf)) {
            return fail(2001, "没有这个地区", none());
        }
        putArea(u, leaf);
        return setField(u, "updated", String.valueOf(now()));
    }

    private Map<String, Object> joinFalseClass(Map<String, String> q) {
        Map<String, Object> u = userById(p(q, "id"));
        if (u == null) {
            return fail(10002, "用户不存在", none());
        }
        Map<String, Object> school = cat.find("schools", "id", p(q, "schoolId"));
        if (school != null) {
            putArea(u, s(school, "areaId"));
        }
        u.put("schoolId", school == null ? "0" : s(school, "id"));
        u.put("schoolName", school == null ? "其它" : s(school, "name"));
        u.put("year", p(q, "year"));
        u.put("classNo", p(q, "classNo"));
        return setField(u, "classId", "0");
    }

    /** classId is the 8-character class password; code 1 when the teacher closed the class. */
    private Map<String, Object> joinClass(Map<String, String> q) {
        Map<String, Object> u = userById(p(q, "id"));
        if (u == null) {
            return fail(10002, "用户不存在", none());
        }
        Map<String, Object> c = cat.find("classes", "password", p(q, "classId"));
        if (c == null || p(q, "classId").isEmpty()) {
            return fail(2002, "班级密码错误", none());
        }
        if (Boolean.TRUE.equals(c.get("closed"))) {
            return fail(1, "此班级被老师禁止加入", none());
        }
        Map<String, Object> school = cat.find("schools", "id", s(c, "schoolId"));
        putArea(u, s(school, "areaId"));
        u.put("schoolId", s(school, "id"));
        u.put("schoolName", s(school, "name"));
        u.put("year", enrolYear(s(c, "grade")));
        u.put("classNo", s(c, "classNo"));
        setField(u, "classId", s(c, "password"));
        return ok(Json.obj("province", s(u, "province"), "city", s(u, "city"), "county", s(u, "county"),
                "school", s(school, "name"), "year", Long.valueOf(s(u, "year"))));
    }

    /**
     * The sample classes are given by their grade now, so that they stay primary school classes
     * whatever the date; a class's year is its enrolment year, the school year starting in
     * September (as the app counts it).
     */
    private static String enrolYear(String grade) {
        java.util.Calendar now = java.util.Calendar.getInstance();
        int start = now.get(java.util.Calendar.MONTH) >= java.util.Calendar.SEPTEMBER ? 1 : 0;
        return String.valueOf(now.get(java.util.Calendar.YEAR) - Integer.parseInt(grade) + start);
    }

    // ------------------------------------------------------------------ stats, tokens, version

    private Map<String, Object> record(String section, Map<String, String> q, String userKey) {
        Map<String, Object> r = new LinkedHashMap<String, Object>(q);
        r.put("user", p(q, userKey));
        r.put("received", now());
        st.list(section).add(r);
        st.save();
        return ok(none());
    }

    private Map<String, Object> deviceToken(Map<String, String> q) {
        if (p(q, "token").isEmpty()) {
            return fail(2003, "缺少设备token", none());
        }
        st.map("deviceTokens").put(p(q, "token"), Json.obj("user", p(q, "id"), "type", p(q, "type"),
                "system", p(q, "system"), "received", now()));
        st.save();
        return ok(none());
    }

    private Map<String, Object> checkVersion(Map<String, String> q) {
        String latest = Json.str(cat.root.get("latestVersionCode"));
        int need = 0;
        try {
            need = Long.parseLong(p(q, "version")) < Long.parseLong(latest) ? 1 : 0;
        } catch (NumberFormatException e) {
            need = 0;
        }
        Map<String, Object> r = ok(Json.obj("need_update", need, "update_url", "", "version_id", latest));
        r.put("need_update", need);
        return r;
    }

    /** A Qiniu-style upload token "ak:sign:policy" that the upload stand-in checks. */
    String token(String key) {
        String scope = key.isEmpty() ? BUCKET : BUCKET + ":" + key;
        String policy = b64(Json.write(Json.obj("scope", scope, "deadline", now() + 3600)).getBytes(utf8()));
        return ACCESS_KEY + ":" + b64(hmac(policy)) + ":" + policy;
    }

    private static java.nio.charset.Charset utf8() {
        return java.nio.charset.StandardCharsets.UTF_8;
    }

    private static String b64(byte[] b) {
        return Base64.getUrlEncoder().encodeToString(b);
    }

    private byte[] hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(Json.str(st.root.get("secret")).getBytes(utf8()), "HmacSHA1"));
            return mac.doFinal(text.getBytes(utf8()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The Qiniu form-upload stand-in: checks the token (signature, deadline, key scope) and
     * stores the file under <state>/uploads/<key>. Returns the reply body, or an error text.
     */
    @SuppressWarnings("unchecked")
    synchronized Object[] upload(String token, String key, byte[] data) throws IOException {
        String[] parts = token.split(":");
        if (parts.length != 3 || !parts[0].equals(ACCESS_KEY) || !parts[1].equals(b64(hmac(parts[2])))) {
            return new Object[]{401, Json.obj("error", "bad token")};
        }
        Map<String, Object> policy = (Map<String, Object>) Json.parse(new String(Base64.getUrlDecoder().decode(parts[2]), utf8()));
        String scope = Json.str(policy.get("scope"));
        if (Long.parseLong(Json.str(policy.get("deadline"))) < now()) {
            return new Object[]{401, Json.obj("error", "token out of date")};
        }
        if (key.isEmpty() || key.startsWith("/") || key.contains("..") || key.contains("\\")
                || (scope.contains(":") && !scope.equals(BUCKET + ":" + key))) {
            return new Object[]{403, Json.obj("error", "key not allowed by token")};
        }
        // Any existing file at this key is overwritten, even when the token's scope is only the
        // bucket. Qiniu treats a bucket-only scope as insert-only and refuses to replace an
        // existing key.
        File f = new File(new File(st.dir, "uploads"), key);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
        String hash;
        try {
            // The hash is always one SHA-1 digest of the whole file, whatever its size. Qiniu's
            // hash builds a different value, from per-block digests, for files over 4 MB, so for
            // large uploads this hash does not match the one Qiniu would return.
            byte[] sha = MessageDigest.getInstance("SHA-1").digest(data);
            byte[] e = new byte[21];
            e[0] = 0x16;
            System.arraycopy(sha, 0, e, 1, 20);
            hash = b64(e);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
        st.map("uploads").put(key, Json.obj("size", (long) data.length, "hash", hash, "received", now()));
        st.save();
        return new Object[]{200, Json.obj("hash", hash, "key", key)};
    }

    // ------------------------------------------------------------------ textbooks

    private boolean bought(String user, String what) {
        Object l = st.map("purchases").get(user);
        return l instanceof List && ((List<?>) l).contains(what);
    }

    private int buyers(String what) {
        int n = 0;
        for (Object l : st.map("purchases").values()) {
            if (l instanceof List && ((List<?>) l).contains(what)) {
                n++;
            }
        }
        return n;
    }

    private Map<String, Object> bookView(Map<String, Object> b, String user) {
        Map<String, Object> v = Json.obj("id", s(b, "id"), "grade", s(b, "grade"), "sequence", s(b, "sequence"),
                "curriculumId", s(b, "curriculumId"), "name", s(b, "name"), "img", s(b, "img"),
                "photo", s(b, "photo"), "imghead", s(b, "imghead"), "imgcenter", s(b, "imgcenter"),
                "gradeName", s(b, "gradeName"), "type", s(b, "type"), "version", s(b, "version"),
                "price", s(b, "price"), "season", s(b, "season"), "title", s(b, "title"));
        v.put("has_buy", bought(user, "book:" + s(b, "id")) ? "1" : "0");
        return v;
    }

    private Map<String, Object> bookList(Map<String, String> q) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> b : cat.list("books")) {
            if (p(q, "applicationId").isEmpty() || p(q, "applicationId").equals(s(b, "applicationId"))) {
                out.add(bookView(b, p(q, "id")));
            }
        }
        return ok(out);
    }

    private Map<String, Object> bookModify(Map<String, String> q) {
        Map<String, Object> u = userById(p(q, "id"));
        if (u == null) {
            return fail(10002, "用户不存在", none());
        }
        Map<String, Object> b = cat.find("books", "id", p(q, "bookId"));
        if (b == null) {
            return fail(3002, "没有这本教材", none());
        }
        setField(u, "bookId", s(b, "id"));
        return ok(bookView(b, s(u, "id")));
    }

    /** The user's current book; 3001 while none is chosen (the app then opens the book grid). */
    private Map<String, Object> currentBook(Map<String, String> q) {
        Map<String, Object> u = userById(p(q, "id"));
        return u == null ? null : cat.find("books", "id", s(u, "bookId"));
    }

    private Map<String, Object> bookInfo(Map<String, String> q) {
        Map<String, Object> b = currentBook(q);
        return b == null ? fail(3001, "还没有选择教材", none()) : ok(bookView(b, p(q, "id")));
    }

    private Map<String, Object> unitList(Map<String, String> q) {
        Map<String, Object> b = currentBook(q);
        if (b == null) {
            return fail(3001, "还没有选择教材", new ArrayList<Object>());
        }
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> un : cat.all("units", "bookId", s(b, "id"))) {
            out.add(Json.obj("id", s(un, "id"), "name", s(un, "name"), "url", "", "is_free", s(un, "is_free"),
                    "hasCartoon", "0", "swf_url", "", "bookId", s(b, "id"), "version", s(un, "version")));
        }
        return ok(out);
    }

    private Map<String, Object> unitDownload(Map<String, String> q, String base) {
        Map<String, Object> un = cat.find("units", "id", p(q, "unitId"));
        if (un == null || cat.folder("units", s(un, "id")) == null) {
            return fail(3004, "没有这个单元", Json.obj("url", ""));
        }
        Map<String, Object> b = cat.find("books", "id", s(un, "bookId"));
        boolean open = s(un, "is_free").equals("1") || s(b, "price").equals("0.00")
                || bought(p(q, "memberId"), "book:" + s(b, "id"));
        if (!open) {
            return fail(3003, "请先购买教材", Json.obj("url", ""));
        }
        return ok(Json.obj("url", base + "files/units/" + s(un, "id") + ".zip"));
    }

    // ------------------------------------------------------------------ exercises

    private Map<String, Object> exerciseUnits(Map<String, String> q) {
        Map<String, Object> b = currentBook(q);
        List<Object> out = new ArrayList<Object>();
        if (b == null) {
            return fail(3001, "还没有选择教材", Json.obj("list", out));
        }
        for (Map<String, Object> un : cat.all("exerciseUnits", "bookId", s(b, "id"))) {
            out.add(Json.obj("id", s(un, "id"), "name", s(un, "name"), "url", "", "is_free", s(un, "is_free"),
                    "hasCartoon", "0", "swf_url", "", "bookId", s(b, "id"), "version", s(un, "version")));
        }
        return ok(Json.obj("list", out));
    }

    private Map<String, Object> exerciseUrl(Map<String, String> q, String base) {
        Map<String, Object> un = cat.find("exerciseUnits", "id", p(q, "unitId"));
        if (un == null || cat.folder("exercise", s(un, "id")) == null) {
            return fail(3004, "没有这个单元", Json.obj("url", ""));
        }
        return ok(Json.obj("url", base + "files/exercise/" + s(un, "id") + ".zip"));
    }

    // ------------------------------------------------------------------ log uploads

    /**
     * Finds the records in any of the shapes the app may send: a JSON body or a "data" form
     * field holding {"data":{"id":..,"list":[..]}}, {"id":..,"list":[..]} or just the list.
     */
    @SuppressWarnings("unchecked")
    private static List<Object> records(Object v, String[] top) {
        if (v instanceof String) {
            try {
                v = Json.parse((String) v);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        if (v instanceof List) {
            return (List<Object>) v;
        }
        if (v instanceof Map) {
            Map<String, Object> m = (Map<String, Object>) v;
            if (m.containsKey("id") && top[0].isEmpty()) {
                top[0] = Json.str(m.get("id"));
            }
            if (m.get("list") != null) {
                return records(m.get("list"), top);
            }
            if (m.get("data") != null) {
                return records(m.get("data"), top);
            }
        }
        return null;
    }

    private static final String[] BOOK_FIELDS = {"bookId", "unitId", "courseId", "sentenceId", "score",
            "listen", "record", "created", "path"};
    private static final String[] EXERCISE_FIELDS = {"bookId", "unitId", "courseId", "sentenceId",
            "questionId", "type", "score", "record", "answer", "created", "startTime", "path"};

    /**
     * Stores score/answer records; one flag per record, in order: "0" stored, "1" stored and its
     * recording (path) should be uploaded, "2" the same record was already stored, "3" refused
     * (no user or no sentence id; the app keeps it and sends it again later).
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> logs(String kind, Map<String, String> q, Object body) {
        String[] top = {""};
        List<Object> list = records(body, top);
        if (list == null) {
            list = records(q.get("data"), top);
        }
        if (list == null) {
            list = records(q.get("list"), top);
        }
        if (list == null) {
            return fail(2004, "没有记录", Json.obj("flag", new ArrayList<Object>()));
        }
        String[] fields = kind.equals("exercise") ? EXERCISE_FIELDS : BOOK_FIELDS;
        List<Object> flags = new ArrayList<Object>();
        for (Object o : list) {
            Map<String, Object> in = o instanceof Map ? (Map<String, Object>) o : none();
            String user = s(in, "id").isEmpty() ? (s(in, "memberId").isEmpty() ? top[0] : s(in, "memberId")) : s(in, "id");
            if (user.isEmpty() || userById(user) == null || !s(in, "sentenceId").matches("\\d+")) {
                flags.add("3");
                continue;
            }
            Map<String, Object> r = Json.obj("kind", kind, "user", user);
            StringBuilder sig = new StringBuilder(kind).append('|').append(user);
            for (String f : fields) {
                r.put(f, s(in, f));
                sig.append('|').append(s(in, f));
            }
            if (!seen.add(sig.toString())) {
                flags.add("2");
                continue;
            }
            r.put("received", now());
            r.put("sig", sig.toString());
            st.list(kind.equals("exercise") ? "practiceLogs" : "sentenceLogs").add(r);
            flags.add(s(in, "path").isEmpty() ? "0" : "1");
        }
        st.save();
        return ok(Json.obj("flag", flags));
    }

    // ------------------------------------------------------------------ day report

    private static int num(String v) {
        try {
            return (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The textbook sentence logs of the user, by day (newest first) and unit; a log's day is its
     * created time, or its arrival when created is not later than the sentence's last log. Listen
     * and record counts are cumulative per sentence on the device, so a day's count is its last
     * value that day minus the last value before it; a course's score is the mean of the latest scores of
     * the sentences recorded that day. Teacher comments of the catalog for those lessons are
     * attached to the unit.
     */
    private Map<String, Object> dayReport(Map<String, String> q) {
        String user = p(q, "id");
        if (userById(user) == null) {
            return fail(10002, "用户不存在", new ArrayList<Object>());
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // day -> unit -> course -> sentence -> {listen, record, score, time}
        TreeMap<String, Map<String, Map<String, Map<String, int[]>>>> days =
                new TreeMap<String, Map<String, Map<String, Map<String, int[]>>>>(Collections.<String>reverseOrder());
        Map<String, int[]> before = new LinkedHashMap<String, int[]>();
        Map<String, String> dayOf = new LinkedHashMap<String, String>();
        Map<String, Long> timeOf = new LinkedHashMap<String, Long>();
        for (Map<String, Object> r : st.list("sentenceLogs")) {
            if (!s(r, "kind").equals("book") || !s(r, "user").equals(user)) {
                continue;
            }
            String sid = s(r, "sentenceId");
            long t = seconds(s(r, "created"));
            Long prev = timeOf.get(sid);
            if (t <= 0 || prev != null && t <= prev) {
                // some study screens keep the first practice time in "created": a record whose
                // created time does not move on is dated by its arrival
                t = ((Number) r.get("received")).longValue();
            }
            timeOf.put(sid, t);
            String d = day.format(new Date(t * 1000));
            if (!d.equals(dayOf.get(sid))) {
                // a new day for this sentence: what it had reached so far is the baseline
                int[] last = findLast(days, dayOf.get(sid), sid);
                if (last != null) {
                    before.put(sid, last);
                }
                dayOf.put(sid, d);
            }
            Map<String, Map<String, Map<String, int[]>>> units = days.get(d);
            if (units == null) {
                units = new LinkedHashMap<String, Map<String, Map<String, int[]>>>();
                days.put(d, units);
            }
            Map<String, Map<String, int[]>> courses = units.get(s(r, "unitId"));
            if (courses == null) {
                courses = new TreeMap<String, Map<String, int[]>>();
                units.put(s(r, "unitId"), courses);
            }
            Map<String, int[]> sentences = courses.get(s(r, "courseId"));
            if (sentences == null) {
                sentences = new TreeMap<String, int[]>();
                courses.put(s(r, "courseId"), sentences);
            }
            int[] base = before.get(sid);
            sentences.put(sid, new int[]{num(s(r, "listen")), num(s(r, "record")), num(s(r, "score")), (int) t,
                    base == null ? 0 : base[0], base == null ? 0 : base[1]});
        }
        List<Object> out = new ArrayList<Object>();
        for (Map.Entry<String, Map<String, Map<String, Map<String, int[]>>>> d : days.entrySet()) {
            List<Object> units = new ArrayList<Object>();
            for (Map.Entry<String, Map<String, Map<String, int[]>>> un : d.getValue().entrySet()) {
                units.add(unitReport(un.getKey(), un.getValue()));
            }
            out.add(Json.obj("date", d.getKey(), "list", units));
        }
        return ok(out);
    }

    /** Epoch seconds from a "created" value (seconds, or milliseconds when that large). */
    private static long seconds(String v) {
        try {
            long t = Long.parseLong(v);
            return t > 100000000000L ? t / 1000 : t;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int[] findLast(Map<String, Map<String, Map<String, Map<String, int[]>>>> days, String d, String sid) {
        if (d == null || !days.containsKey(d)) {
            return null;
        }
        for (Map<String, Map<String, int[]>> courses : days.get(d).values()) {
            for (Map<String, int[]> sentences : courses.values()) {
                if (sentences.containsKey(sid)) {
                    return sentences.get(sid);
                }
            }
        }
        return null;
    }

    private Map<String, Object> unitReport(String unitId, Map<String, Map<String, int[]>> courses) {
        Map<String, Object> unit = cat.find("units", "id", unitId);
        Map<String, String[]> lessons = cat.lessons("units", unitId);
        List<Object> courseList = new ArrayList<Object>();
        List<Object> comments = new ArrayList<Object>();
        long sync = 0;
        for (Map.Entry<String, Map<String, int[]>> c : courses.entrySet()) {
            int listen = 0, record = 0, scoreSum = 0, scored = 0;
            for (int[] v : c.getValue().values()) {
                listen += Math.max(0, v[0] - v[4]);
                int rec = Math.max(0, v[1] - v[5]);
                record += rec;
                if (rec > 0) {
                    scoreSum += v[2];
                    scored++;
                }
                sync = Math.max(sync, v[3]);
            }
            String[] lesson = lessons.get(c.getKey());
            String courseName = lesson == null ? "Lesson " + c.getKey() : lesson[0];
            courseList.add(Json.obj("courseId", c.getKey(), "coursename", courseName,
                    "coursepage", lesson == null ? "" : lesson[1], "listen", String.valueOf(listen),
                    "record", String.valueOf(record), "score", String.valueOf(scored == 0 ? 0 : scoreSum / scored)));
            for (Map<String, Object> cm : cat.all("comments", "courseId", c.getKey())) {
                if (s(cm, "unitId").equals(unitId)) {
                    comments.add(Json.obj("unitName", s(unit, "name"), "courseName", courseName,
                            "teacherName", s(cm, "teacherName"), "content", s(cm, "content")));
                }
            }
        }
        return Json.obj("id", unitId, "unitId", unitId, "bookId", s(unit, "bookId"),
                "name", unit == null ? "Unit " + unitId : s(unit, "name"), "syncTime", sync,
                "courseList", courseList, "comment", comments);
    }

    // ------------------------------------------------------------------ picture books

    @SuppressWarnings("unchecked")
    private List<Object> downloads(String user) {
        Object l = st.map("readDownloads").get(user);
        if (!(l instanceof List)) {
            l = new ArrayList<Object>();
            st.map("readDownloads").put(user, l);
        }
        return (List<Object>) l;
    }

    private Map<String, Object> readView(Map<String, Object> b, String user) {
        int readers = 0;
        for (Object l : st.map("readDownloads").values()) {
            if (l instanceof List && ((List<?>) l).contains(s(b, "id"))) {
                readers++;
            }
        }
        return Json.obj("id", s(b, "id"), "unitId", s(b, "unitId"), "name", s(b, "name"), "photo", s(b, "photo"),
                "introduction", s(b, "introduction"), "price", s(b, "price"), "is_free", s(b, "is_free"),
                "has_buy", bought(user, "read:" + s(b, "id")) ? "1" : "0",
                "buy_number", String.valueOf(buyers("read:" + s(b, "id"))), "read_count", String.valueOf(readers),
                "product_id", s(b, "product_id"));
    }

    /** The store lists all picture books; the shelf those the user downloaded or bought. */
    private Map<String, Object> readBooks(Map<String, String> q, boolean shelf) {
        String user = p(q, "id");
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> b : cat.list("readBooks")) {
            boolean app = p(q, "applicationId").isEmpty() || p(q, "applicationId").equals(s(b, "applicationId"));
            boolean mine = downloads(user).contains(s(b, "id")) || bought(user, "read:" + s(b, "id"));
            if (app && (!shelf || mine)) {
                out.add(readView(b, user));
            }
        }
        return ok(out);
    }

    /** is_free "1" means a paid picture book: only for buyers. */
    private Map<String, Object> readDownload(Map<String, String> q, String base) {
        Map<String, Object> b = cat.find("readBooks", "id", p(q, "bookId"));
        if (b == null || cat.folder("read", s(b, "id")) == null) {
            return fail(3004, "没有这本绘本", Json.obj("url", ""));
        }
        String user = p(q, "memberId");
        if (s(b, "is_free").equals("1") && !bought(user, "read:" + s(b, "id"))) {
            return fail(3003, "请先购买绘本", Json.obj("url", ""));
        }
        if (userById(user) != null && !downloads(user).contains(s(b, "id"))) {
            downloads(user).add(s(b, "id"));
            st.save();
        }
        return ok(Json.obj("url", base + "files/read/" + s(b, "id") + ".zip"));
    }

    // ------------------------------------------------------------------ pay page

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * The billing stand-in: shows the order (textbook or picture books, "_"-joined ids) and
     * records it as unpaid; its only link is the pay callback with result=unpaid, so the app
     * never learns of a payment and nothing is bought.
     */
    synchronized String payPage(Map<String, String> q, String base) {
        String user = p(q, "memberId");
        StringBuilder items = new StringBuilder();
        List<Object> ids = new ArrayList<Object>();
        double total = 0;
        for (String id : p(q, "bookId").split("_")) {
            Map<String, Object> b = cat.find("books", "id", id);
            if (b == null) {
                b = cat.find("readBooks", "id", id);
            }
            if (b != null) {
                ids.add(id);
                total += Double.parseDouble(s(b, "price").isEmpty() ? "0" : s(b, "price"));
                items.append("<li>").append(html(s(b, "name"))).append(" ¥").append(html(s(b, "price"))).append("</li>");
            }
        }
        String trade = "T" + System.currentTimeMillis();
        st.list("orders").add(Json.obj("tradeNo", trade, "memberId", user, "bookIds", ids,
                "amount", String.format("%.2f", total), "status", "unpaid", "created", now()));
        st.save();
        // the app reads the callback's params after "data?" (SchemeDataMsg.getUrlMsg)
        String back = base + "edu-app.example/pay/callback/data?result=unpaid&trade_no=" + trade;
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>在线支付</title></head><body>"
                + "<h3>订单 " + trade + "</h3><ul>" + (items.length() == 0 ? "<li>没有这本书</li>" : items.toString())
                + "</ul><p>合计 ¥" + String.format("%.2f", total) + "</p>"
                + "<p>这是本地的付款替身，不能付款，订单未支付。</p>"
                + "<p><a id=\"back\" href=\"" + html(back) + "\">返回</a></p></body></html>";
    }

    static String payCallbackPage(Map<String, String> q) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>支付结果</title></head><body>"
                + "<p>订单 " + html(p(q, "trade_no")) + " 未支付。</p></body></html>";
    }
}
