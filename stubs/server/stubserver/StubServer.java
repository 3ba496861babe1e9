// Stands in for the app's backend API, which cannot be had: a small HTTP server on loopback (the JDK's
// com.sun.net.httpserver, no framework) that serves every endpoint the app's Retrofit services declare
// and does the work in memory. Banners, news, health groups, a demo member with subjects, records and
// feedback, and the files (images, the records' PDF) come from seed.json and files/ in stubs/server.
// Answers use the app's envelope {code, msg, data}, always with HTTP 200: code 200 is success, 403 a bad
// or missing sign (the app then makes a new sign and retries), 400 a refused request, 404 an unknown API.
// There is no SMS gateway: a code is printed and can be read in the same process with smsCode().
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    /** The sign secret; the app's ApiConfig.secret reads the same property with the same default. */
    public static final String SECRET = System.getProperty("healthbox.api.secret", "healthbox-api-secret");
    /** How far (in seconds) a sign's timestamp may be from the server's clock. */
    private static final long SIGN_WINDOW = 300;
    private static final List<String> USER_FIELDS = Arrays.asList("name", "surname", "sex", "birthday", "nation", "place");
    private static final List<String> INSPECT_FIELDS = Arrays.asList("name", "sex", "birthday", "nation", "place", "height",
            "weight", "hereditary", "disease", "guardian", "guardian_mobile", "house", "reaction");
    private static final List<String> NUMBERS = Arrays.asList("sex", "height", "weight");
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static StubServer shared;

    private final Gson gson = new Gson();
    private final HttpServer http;
    private final JsonObject seed;
    private final List<JsonObject> users, inspects, collectors, records, feedback;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 1000;

    private StubServer(int port, Path dir) throws IOException {
        try (Reader in = Files.newBufferedReader(dir.resolve("seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        }
        users = list("users");
        inspects = list("inspects");
        collectors = list("collectors");
        records = list("records");
        feedback = list("feedback");
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir.resolve("files"))) {
            for (Path p : stream) files.put("files/" + p.getFileName(), Files.readAllBytes(p));
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Starts a server on 127.0.0.1 (port 0: a free one), with the seed from -Dstubserver.dir (default stubs/server). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port, Paths.get(System.getProperty("stubserver.dir", "stubs/server")));
    }

    /** One server per process on a free port, started on first use (for tests). */
    public static synchronized StubServer shared() throws IOException {
        if (shared == null) shared = start(0);
        return shared;
    }

    /** Runs the server on the port given as argument (default 8090, the app's default base URL). */
    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("[stub server] API at " + server.baseUrl());
    }

    /** The value for the app's ApiConfig.baseUrl. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
    }

    /** The last code sent to a mobile for a type (1 log in, 2 register, 3 forgotten password, 4 new mobile). */
    public synchronized String smsCode(String mobile, int type) {
        return codes.get(mobile + "#" + type);
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        if (!path.startsWith("api/")) {
            // h5/app/ is the H5 product page that the home banner opens.
            byte[] file = files.get(path.equals("h5/app/") ? "files/article.html" : path);
            String type = path.endsWith(".pdf") ? "application/pdf" : path.endsWith(".png") ? "image/png" : "text/html; charset=utf-8";
            send(ex, file == null ? 404 : 200, type, file == null ? new byte[0] : file);
            return;
        }
        JsonObject answer = new JsonObject();
        try {
            Map<String, String> params = new HashMap<>();
            byte[] upload = readBody(ex, params);
            Object data;
            synchronized (this) {
                data = route(path.substring(4), params, upload);
            }
            answer.addProperty("code", 200);
            answer.addProperty("msg", "success");
            answer.add("data", gson.toJsonTree(data));
        } catch (RuntimeException e) {
            answer.addProperty("code", e instanceof ApiError ? ((ApiError) e).code : 400);
            answer.addProperty("msg", e.getMessage());
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private Object route(String api, Map<String, String> p, byte[] upload) {
        // The app signs form and multipart requests only; the content calls carry no parameters.
        if (!api.startsWith("content/") && !signed(p)) throw new ApiError(403, "签名错误");
        switch (api) {
            case "content/index": return seed.get("banners");
            case "content/news": return seed.get("news");
            case "content/healthy": return seed.get("healthy");
            case "sms/index": return sms(need(p, "mobile"), Integer.parseInt(need(p, "type")));
            case "member/login": {
                JsonObject u = byMobile(need(p, "mobile"));
                if (u == null || !need(p, "password").equals(str(u, "password"))) throw new ApiError(400, "手机号或密码错误");
                return view(u);
            }
            case "member/login_code": checkCode(p, 1); return view(registered(p));
            case "member/forget": checkCode(p, 3); return view(registered(p));
            case "member/register": {
                checkCode(p, 2);
                JsonObject u = create(users, null);
                u.addProperty("mobile", p.get("mobile"));
                return view(u);
            }
            case "member/password": {
                String password = need(p, "password");
                if (password.length() < 6) throw new ApiError(400, "密码不能少于6位");
                member(p).addProperty("password", password);
                return true;
            }
            case "member/mobile": {
                JsonObject u = member(p);
                checkCode(p, 4);
                u.addProperty("mobile", p.get("mobile"));
                return true;
            }
            case "member/edit": return view(copy(p, member(p), USER_FIELDS));
            case "member/avatar": {
                JsonObject u = member(p);
                if (upload == null || upload.length == 0) throw new ApiError(400, "请上传头像");
                String name = "files/avatar" + (nextId++) + ".png";
                files.put(name, upload);
                u.addProperty("headimg", name);
                return view(u);
            }
            case "feedback/add": {
                JsonObject f = create(feedback, member(p));
                f.addProperty("name", need(p, "name"));
                f.addProperty("content", need(p, "content"));
                f.addProperty("status", 0);
                return true;
            }
            case "feedback/index": return select(feedback, str(member(p), "id"), null);
            case "feedback/detail": {
                String id = need(p, "id");
                List<JsonObject> thread = new ArrayList<>();
                for (JsonObject f : feedback) if (id.equals(str(f, "id")) || id.equals(str(f, "pid"))) thread.add(f);
                return thread;
            }
            case "collector/index": return select(collectors, str(member(p), "id"), p.get("keyword"), "code", "name");
            case "inspect/index": return select(inspects, str(member(p), "id"), p.get("keyword"), "name");
            case "inspect/add": {
                JsonObject owner = member(p);
                if (p.getOrDefault("name", "").isEmpty()) throw new ApiError(400, "请输入姓名");
                return copy(p, create(inspects, owner), INSPECT_FIELDS);
            }
            case "inspect/edit": return copy(p, find(inspects, need(p, "id"), "受检者不存在"), INSPECT_FIELDS);
            case "inspect/bind": {
                JsonObject owner = member(p);
                JsonObject inspect = find(inspects, need(p, "inspect_id"), "受检者不存在");
                if (!str(owner, "id").equals(str(inspect, "member_id"))) throw new ApiError(400, "受检者不存在");
                String code = need(p, "code");
                for (JsonObject c : collectors) if (code.equals(str(c, "code"))) throw new ApiError(400, "该采集器已被绑定");
                JsonObject c = create(collectors, owner);
                c.addProperty("code", code);
                c.addProperty("inspect_id", str(inspect, "id"));
                c.addProperty("name", str(inspect, "name"));
                return true;
            }
            case "record/index": return select(records, str(member(p), "id"), p.get("keyword"), "name", "code");
            case "record/detail": {
                JsonObject r = find(records, need(p, "id"), "报告不存在");
                JsonObject detail = new JsonObject();
                detail.addProperty("id", str(r, "id"));
                detail.addProperty("content", str(r, "pdf"));
                return detail;
            }
            default: throw new ApiError(404, "接口不存在");
        }
    }

    private Object sms(String mobile, int type) {
        if (type < 1 || type > 4) throw new ApiError(400, "验证码类型错误");
        boolean known = byMobile(mobile) != null;
        if (known && (type == 2 || type == 4)) throw new ApiError(400, "该手机号已注册");
        if (!known && (type == 1 || type == 3)) throw new ApiError(400, "该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile + "#" + type, code);
        System.out.println("[stub server] SMS code for " + mobile + " (type " + type + "): " + code);
        return true;
    }

    /** A code is good once, for the mobile and type it was sent for. */
    private void checkCode(Map<String, String> p, int type) {
        String key = need(p, "mobile") + "#" + type;
        if (!need(p, "code").equals(codes.get(key))) throw new ApiError(400, "验证码错误");
        codes.remove(key);
    }

    /** The sign is the MD5 (lowercase hex) of the seconds timestamp followed by the secret. */
    private static boolean signed(Map<String, String> p) {
        String timestamp = p.get("timestamp"), sign = p.get("sign");
        if (timestamp == null || sign == null) return false;
        try {
            if (Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(timestamp)) > SIGN_WINDOW) return false;
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest((timestamp + SECRET).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString().equals(sign);
        } catch (NumberFormatException | NoSuchAlgorithmException e) {
            return false;
        }
    }

    private List<JsonObject> list(String name) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(name)) list.add(e.getAsJsonObject());
        return list;
    }

    /** A new entry with an id and a creation time, owned by a member when one is given. */
    private JsonObject create(List<JsonObject> list, JsonObject owner) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(nextId++));
        if (owner != null) o.addProperty("member_id", str(owner, "id"));
        o.addProperty("create_time", System.currentTimeMillis() / 1000);
        list.add(o);
        return o;
    }

    private static JsonObject copy(Map<String, String> p, JsonObject target, List<String> fields) {
        for (String k : fields) {
            String v = p.get(k);
            if (v == null) continue;
            if (NUMBERS.contains(k)) target.addProperty(k, Double.parseDouble(v));
            else target.addProperty(k, v);
        }
        return target;
    }

    /** A member's entries, oldest first, whose given fields contain the keyword (if any). */
    private static List<JsonObject> select(List<JsonObject> list, String memberId, String keyword, String... fields) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : list) {
            if (!memberId.equals(str(o, "member_id"))) continue;
            boolean match = keyword == null || keyword.isEmpty();
            for (String f : fields) if (!match && str(o, f) != null && str(o, f).contains(keyword)) match = true;
            if (match) found.add(o);
        }
        found.sort((a, b) -> Long.compare(a.get("create_time").getAsLong(), b.get("create_time").getAsLong()));
        return found;
    }

    private static JsonObject find(List<JsonObject> list, String id, String missing) {
        for (JsonObject o : list) if (id.equals(str(o, "id"))) return o;
        throw new ApiError(400, missing);
    }

    private JsonObject byMobile(String mobile) {
        for (JsonObject u : users) if (mobile.equals(str(u, "mobile"))) return u;
        return null;
    }

    private JsonObject registered(Map<String, String> p) {
        JsonObject u = byMobile(need(p, "mobile"));
        if (u == null) throw new ApiError(400, "该手机号未注册");
        return u;
    }

    private JsonObject member(Map<String, String> p) {
        return find(users, need(p, "member_id"), "用户不存在");
    }

    /** A member as the app sees it: without the password. */
    private static JsonObject view(JsonObject user) {
        JsonObject v = user.deepCopy();
        v.remove("password");
        return v;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null) throw new ApiError(400, "缺少参数 " + key);
        return v;
    }

    /** Reads form fields into params; for multipart, text parts go to params and a file part is returned. */
    private static byte[] readBody(HttpExchange ex, Map<String, String> params) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) buffer.write(chunk, 0, n);
        }
        byte[] body = buffer.toByteArray();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null) return null;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            return null;
        }
        if (!type.startsWith("multipart/")) return null;
        byte[] delimiter = ("\r\n--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        byte[] file = null;
        for (int at = indexOf(data, delimiter, 0); at >= 0 && data[at + delimiter.length] != '-'; ) {
            int head = at + delimiter.length + 2;
            int start = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head) + 4;
            int end = indexOf(data, delimiter, start);
            String headers = new String(data, head, start - head, StandardCharsets.UTF_8);
            Matcher name = PART_NAME.matcher(headers);
            byte[] value = Arrays.copyOfRange(data, start, end);
            if (headers.contains("filename=")) file = value;
            else if (name.find()) params.put(name.group(1), new String(value, StandardCharsets.UTF_8));
            at = end;
        }
        return file;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) if (data[i + j] != part[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
