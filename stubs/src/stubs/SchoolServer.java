// Stand-in for the school's ERP web service: answers the app's Retrofit calls from stubs/seed.json, in memory.
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SchoolServer {

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    /** The service's host, which answers only over https, and the key store (and its password) of the stand-in's certificate for it. */
    static final String HOST = "erp.example", KEYS = "target/stand-in.p12", PASS = "stand-in";

    /** One addStudentAppreciation call: its text parts and the uploaded pictures in order. */
    public static class Appreciation {
        public final Map<String, String> fields;
        public final List<String> fileNames = new ArrayList<>();
        public final List<byte[]> pictures = new ArrayList<>();

        Appreciation(Map<String, String> fields) {
            this.fields = fields;
        }
    }

    private final HttpServer http;
    private HttpsServer https;
    private ServerSocket tunnel;
    private final JsonObject seed;
    private final List<Map<String, String>> leaves = new ArrayList<>();
    private final List<Appreciation> appreciations = new ArrayList<>();
    private final Map<String, JsonObject> staffAttendance = new HashMap<>();   // date|staffId
    private final Map<String, JsonObject> studentAttendance = new HashMap<>(); // date|subjectId|studId
    private int attendanceSeq = 0;

    private final JsonObject appVersion;

    private SchoolServer(HttpServer http, JsonObject seed) {
        this.http = http;
        this.seed = seed;
        this.appVersion = seed.getAsJsonObject("appVersion").deepCopy();
    }

    public static SchoolServer start(int port) throws IOException {
        JsonObject seed;
        try (Reader r = Files.newBufferedReader(new File("stubs/seed.json").toPath(), StandardCharsets.UTF_8)) {
            seed = GSON.fromJson(r, JsonObject.class);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        SchoolServer server = new SchoolServer(http, seed);
        http.createContext("/", server::handle);
        http.start();
        server.startHttps();
        return server;
    }

    /**
     * The service's https: an HttpsServer with a key made for the service's host (KEYS, made by the JDK's
     * keytool), reached through a tunnel port that answers the client's CONNECT.
     */
    private void startHttps() throws IOException {
        File keys = new File(KEYS);
        try {
            if (!keys.isFile() && new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-keystore", KEYS, "-storetype", "PKCS12", "-storepass", PASS, "-alias", "erp",
                    "-keyalg", "RSA", "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST, "-validity", "3650")
                    .inheritIO().start().waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            java.security.KeyStore store = java.security.KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(keys.toPath())) {
                store.load(in, PASS.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
            kmf.init(store, PASS.toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS"); // under Robolectric Conscrypt's: the JDK's fails beside it
            tls.init(kmf.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
        https.createContext("/", this::handle);
        https.start();
        tunnel = new ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
        daemon(() -> {
            while (!tunnel.isClosed()) {
                try {
                    Socket client = tunnel.accept();
                    daemon(() -> connect(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    private static Thread daemon(Runnable run) {
        Thread thread = new Thread(run);
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    /** Answers one CONNECT and then copies bytes both ways between the client and the HttpsServer. */
    private void connect(Socket client) {
        try (Socket server = new Socket("127.0.0.1", https.getAddress().getPort()); client) {
            InputStream in = client.getInputStream();
            int last4 = 0;
            while (last4 != 0x0d0a0d0a) { // the request's head ends with an empty line
                int b = in.read();
                if (b < 0) return;
                last4 = (last4 << 8) | b;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            Thread up = daemon(() -> {
                try {
                    in.transferTo(server.getOutputStream());
                    server.shutdownOutput();
                } catch (IOException ignored) {
                }
            });
            server.getInputStream().transferTo(client.getOutputStream());
            up.join();
        } catch (Exception ignored) {
        }
    }

    /** Points the JVM's http and https proxies at this server and trusts its key. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        System.setProperty("javax.net.ssl.trustStore", KEYS);
        System.setProperty("javax.net.ssl.trustStorePassword", PASS);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        try {
            tunnel.close();
        } catch (IOException ignored) {
        }
    }

    /** Forgets what the app sent, as if freshly started from the seed. */
    public void reset() {
        leaves.clear();
        appreciations.clear();
        staffAttendance.clear();
        studentAttendance.clear();
        seed.add("appVersion", appVersion.deepCopy());
    }

    /** Sets the latest version that checkAppVersion tells, and whether the update is required. */
    public void setAppVersion(String version, boolean required) {
        seed.getAsJsonObject("appVersion").addProperty("version", version);
        seed.getAsJsonObject("appVersion").addProperty("forceUpdate", required ? "1" : "0");
    }

    public synchronized List<Map<String, String>> leaves() {
        return new ArrayList<>(leaves);
    }

    public synchronized List<Appreciation> appreciations() {
        return new ArrayList<>(appreciations);
    }

    /** The row saved by addStaffAttendance for that date and staff id, or null. */
    public synchronized JsonObject staffAttendance(String date, String staffId) {
        return staffAttendance.get(date + "|" + staffId);
    }

    /** The status saved by addAttendance for that date, student and subject ("" for day-wise), or null. */
    public synchronized String studentAttendance(String date, String studId, String subjectId) {
        JsonObject row = studentAttendance.get(date + "|" + subjectId + "|" + studId);
        return row == null ? null : s(row, "fld_PresentStatus");
    }

    public static void main(String[] args) throws IOException {
        SchoolServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("School ERP stand-in listening on 127.0.0.1:" + server.port() + " (http proxy), "
                + server.tunnel.getLocalPort() + " (https proxy; trust " + KEYS + ", password " + PASS + ")");
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (HOST.equals(ex.getRequestURI().getHost()) && !(ex instanceof HttpsExchange)) {
                send(ex, 403, "https only".getBytes(StandardCharsets.UTF_8), "text/plain");
                return;
            }
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (ex.getRequestMethod().equals("GET") && path.contains("/upload/")) {
                File file = new File("stubs/upload", name);
                if (name.isEmpty() || !file.isFile()) {
                    send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
                } else {
                    send(ex, 200, Files.readAllBytes(file.toPath()), name.endsWith(".png") ? "image/png" : "application/octet-stream");
                }
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Object reply;
            synchronized (this) {
                if (type != null && type.startsWith("multipart/form-data")) {
                    reply = name.equals("addStudentAppreciation") ? appreciate(multipart(type, body)) : null;
                } else {
                    reply = call(name, form(new String(body, StandardCharsets.UTF_8)));
                }
            }
            if (reply == null) {
                send(ex, 404, ("unknown method " + name).getBytes(StandardCharsets.UTF_8), "text/plain");
            } else if (reply instanceof String) {
                send(ex, 200, ((String) reply).getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
            } else {
                send(ex, 200, GSON.toJson((JsonElement) reply).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private static void send(HttpExchange ex, int code, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> p = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return p;
    }

    /** Parts of a multipart/form-data body: name, optional filename and bytes of each. */
    private static List<Object[]> multipart(String type, byte[] body) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Object[]> parts = new ArrayList<>();
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2; // skip CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2); // drop CRLF before the boundary
            parts.add(new Object[]{attr(head, "name"), attr(head, "filename"), data});
            pos = next;
        }
        return parts;
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int from = i + key.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ routing

    private Object call(String method, Map<String, String> p) {
        switch (method) {
            case "userLogin": return user(p, false);
            case "fetchUserProfile": return user(p, true);
            case "forgotPassword": return forgotPassword(p);
            case "checkAppVersion": {
                JsonObject v = seed.getAsJsonObject("appVersion");
                if (!s(v, "packageName").equals(p.get("packageName"))) {
                    return new JsonPrimitive(""); // no app of that package here
                }
                return new JsonPrimitive(s(v, "version") + "#" + s(v, "forceUpdate"));
            }
            case "getOrganisationAndBranches": return organisationsAndBranches(p);
            case "getAcademicYear": return seed.getAsJsonArray("academicYears");
            case "getDepartment": return seed.getAsJsonArray("departments");
            case "getStandards": return standards(p);
            case "getExamGroup": return examGroups(p);
            case "getStudents": return students(p);
            case "getStudentsByName": return studentsByName(p);
            case "getStaffForAttendance": return staffForAttendance(p);
            case "addStaffAttendance": return addStaffAttendance(p);
            case "getStudentsForAttendance": return studentsForAttendance(p);
            case "addAttendance": return addAttendance(p);
            case "getStudentAttendanceSummaryReport": return attendanceSummary(p);
            case "getCollectionSummaryReport": return collectionSummary(p);
            case "getStandardWiseCollectionReport": return standardWiseCollection(p);
            case "getDivisionwiseStudentFeeOutstandingReport": return outstanding(p);
            case "getAvgClassMarksReport": return avgClassMarks(p);
            case "getResoneList": {
                JsonObject o = new JsonObject();
                o.add("leaveResone", seed.getAsJsonArray("leaveReasons"));
                return o;
            }
            case "submitLeave": return submitLeave(p);
            default: return null;
        }
    }

    // ------------------------------------------------------------------ logins

    private JsonObject login(Map<String, String> p) {
        for (JsonObject l : list("logins")) {
            if (s(l, "fld_user_name").equals(p.get("userName")) && s(l, "password").equals(p.get("password"))
                    && s(l, "loginType").equals(p.get("loginType"))) return l;
        }
        return null;
    }

    private JsonObject user(Map<String, String> p, boolean profile) {
        JsonObject l = login(p);
        if (l != null && profile && !s(l, "fld_staff_id").equals(p.get("staffId"))) l = null;
        JsonObject reply = new JsonObject();
        if (l == null) {
            reply.addProperty("status", "failed");
            reply.addProperty("message", "Invalid user name or password");
            return reply;
        }
        for (String k : l.keySet()) {
            if (!k.equals("password") && !k.equals("orgIds") && !k.equals("branchIds")) reply.add(k, l.get(k));
        }
        reply.addProperty("status", "success");
        reply.addProperty("message", "Login successful");
        return reply;
    }

    private String forgotPassword(Map<String, String> p) {
        String email = p.get("email"), mobile = p.get("mobile");
        for (JsonObject l : list("logins")) {
            if ((email != null && s(l, "fld_email").equalsIgnoreCase(email.trim()))
                    || (mobile != null && s(l, "fld_mobile_no").equals(mobile.trim()))) return "mail_send_successfully";
        }
        return "invalid_email";
    }

    private JsonArray organisationsAndBranches(Map<String, String> p) {
        JsonArray out = new JsonArray();
        JsonObject l = login(p);
        if (l == null) return out;
        List<String> orgIds = strings(l, "orgIds"), branchIds = strings(l, "branchIds");
        for (JsonObject org : list("organisations")) {
            if (!orgIds.contains(s(org, "fld_id"))) continue;
            JsonArray branches = new JsonArray();
            for (JsonElement b : org.getAsJsonArray("branch")) {
                if (branchIds.contains(s(b.getAsJsonObject(), "fld_branch_id"))) branches.add(b);
            }
            if ("true".equals(p.get("isMultiOrganisation"))) {
                JsonObject o = pick(org, "fld_id", "fld_name");
                o.add("branch", branches);
                out.add(o);
            } else {
                out.addAll(branches);
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ school structure

    /** True when the filter is unset ("" or "0") or equals the value. */
    private static boolean match(String filter, String value) {
        return filter == null || filter.isEmpty() || filter.equals("0") || filter.equals(value);
    }

    private List<JsonObject> standardsIn(String org, String branch, String medium) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject std : list("standards")) {
            if (match(org, s(std, "orgId")) && match(branch, s(std, "branchId")) && match(medium, s(std, "medium"))) out.add(std);
        }
        return out;
    }

    private JsonObject standardOfDivision(String divId) {
        for (JsonObject std : list("standards")) {
            for (JsonElement d : std.getAsJsonArray("division")) {
                if (s(d.getAsJsonObject(), "fld_div_id").equals(divId)) return std;
            }
        }
        return null;
    }

    private JsonObject division(String divId) {
        JsonObject std = standardOfDivision(divId);
        if (std != null) for (JsonElement d : std.getAsJsonArray("division")) {
            if (s(d.getAsJsonObject(), "fld_div_id").equals(divId)) return d.getAsJsonObject();
        }
        return null;
    }

    /** Students of the standards and division that match the filters, in roll order. */
    private List<JsonObject> studentsIn(String org, String branch, String medium, String std, String div) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject st : list("students")) {
            JsonObject sd = standardOfDivision(s(st, "divisionId"));
            if (sd != null && match(org, s(sd, "orgId")) && match(branch, s(sd, "branchId")) && match(medium, s(sd, "medium"))
                    && match(std, s(sd, "fld_course_year_id")) && match(div, s(st, "divisionId"))) out.add(st);
        }
        out.sort(Comparator.comparingInt((JsonObject st) -> num(s(st, "divisionId"))).thenComparingInt(st -> num(s(st, "fld_Roll_No"))));
        return out;
    }

    /** A standard's name with its medium, as the reports show it: "5th (English)". */
    private static String label(JsonObject std) {
        return s(std, "fld_course_year") + " (" + s(std, "medium") + ")";
    }

    private JsonObject standards(Map<String, String> p) {
        JsonArray arr = new JsonArray();
        for (JsonObject std : standardsIn(p.get("organisationId"), p.get("branchId"), p.get("medium"))) {
            arr.add(pick(std, "fld_course_year_id", "fld_course_year", "division"));
        }
        JsonObject o = new JsonObject();
        o.add("standerdetails", arr);
        return o;
    }

    private JsonArray examGroups(Map<String, String> p) {
        JsonArray out = new JsonArray();
        String stdId = p.get("stdId"), div = p.get("division");
        JsonObject divStd = standardOfDivision(div);
        if (div != null && !div.isEmpty() && !div.equals("0") && (divStd == null || !s(divStd, "fld_course_year_id").equals(stdId))) return out;
        for (JsonObject g : list("examGroups")) {
            if (s(g, "standardId").equals(stdId) && match(p.get("academicYearId"), s(g, "acYearId"))) {
                out.add(pick(g, "fld_group_id", "fld_group_name", "fld_main_exam"));
            }
        }
        return out;
    }

    private JsonArray students(Map<String, String> p) {
        JsonArray out = new JsonArray();
        String div = p.get("division");
        if (div == null || div.isEmpty()) return out;
        for (JsonObject st : studentsIn(null, null, null, null, div)) out.add(pick(st, "fld_Stud_Id", "fld_Adm_Id", "fld_Name"));
        return out;
    }

    private JsonArray studentsByName(Map<String, String> p) {
        JsonArray out = new JsonArray();
        String name = p.getOrDefault("studName", "").trim().toLowerCase();
        JsonObject login = null;
        for (JsonObject l : list("logins")) {
            if (s(l, "fld_staff_id").equals(p.get("staffId")) && s(l, "loginType").equals(p.get("loginType"))) login = l;
        }
        if (login == null || name.isEmpty()) return out;
        for (JsonObject st : studentsIn(null, null, null, null, null)) {
            JsonObject std = standardOfDivision(s(st, "divisionId"));
            if (!strings(login, "orgIds").contains(s(std, "orgId")) || !strings(login, "branchIds").contains(s(std, "branchId"))
                    || !s(st, "fld_Name").toLowerCase().startsWith(name)) continue;
            JsonObject o = pick(st, "fld_Stud_Id", "fld_Adm_Id", "fld_Name");
            o.addProperty("fld_org_id", s(std, "orgId"));
            o.addProperty("fld_branch_id", s(std, "branchId"));
            out.add(o);
        }
        return out;
    }

    // ------------------------------------------------------------------ attendance

    private static boolean isDate(String date) {
        return parse(date) != null;
    }

    private JsonArray staffForAttendance(Map<String, String> p) {
        JsonArray out = new JsonArray();
        String date = p.getOrDefault("attendanceDate", "");
        for (JsonObject st : list("staff")) {
            if (!match(p.get("orgId"), s(st, "orgId")) || !match(p.get("branchId"), s(st, "branchId"))
                    || !match(p.get("departmentId"), s(st, "departmentId"))) continue;
            JsonObject o = pick(st, "fld_staff_id", "fld_Name");
            JsonObject dept = find("departments", "fld_id", s(st, "departmentId"));
            o.addProperty("fld_department_name", dept == null ? "" : s(dept, "fld_name"));
            JsonObject saved = staffAttendance.get(date + "|" + s(st, "fld_staff_id"));
            for (String k : new String[]{"Fld_PresentStatus", "Fld_PresentStatusId", "Fld_daytype", "Fld_latemark"}) {
                o.addProperty(k, saved == null ? "" : s(saved, k));
            }
            out.add(o);
        }
        return out;
    }

    private String addStaffAttendance(Map<String, String> p) {
        String date = p.getOrDefault("attendanceDate", "");
        JsonArray rows = jsonArray(p.get("jsonArray"));
        if (rows == null || !isDate(date)) return "failure";
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            JsonObject st = find("staff", "fld_staff_id", s(row, "fld_staff_id"));
            if (st == null || !match(p.get("organisationId"), s(st, "orgId")) || !match(p.get("branchId"), s(st, "branchId"))) continue;
            staffAttendance.put(date + "|" + s(st, "fld_staff_id"),
                    pick(row, "fld_staff_id", "Fld_PresentStatus", "Fld_PresentStatusId", "Fld_daytype", "Fld_latemark"));
        }
        return "success";
    }

    /** The division's students, when the division belongs to the standard, organisation, branch and medium sent. */
    private List<JsonObject> attendanceStudents(Map<String, String> p) {
        String div = p.get("divisionId");
        JsonObject std = standardOfDivision(div);
        if (std == null || !match(p.get("standardId"), s(std, "fld_course_year_id"))) return Collections.emptyList();
        return studentsIn(p.get("organisationId"), p.get("branchId"), p.get("medium"), null, div);
    }

    private JsonArray studentsForAttendance(Map<String, String> p) {
        JsonArray out = new JsonArray();
        String date = p.getOrDefault("attendanceDate", ""), subject = p.getOrDefault("subjectId", "");
        String year = "";
        for (JsonObject y : list("academicYears")) if (s(y, "fld_current_year").equalsIgnoreCase("yes")) year = s(y, "fld_Acyear_Id");
        for (JsonObject st : attendanceStudents(p)) {
            JsonObject saved = studentAttendance.get(date + "|" + subject + "|" + s(st, "fld_Stud_Id"));
            JsonObject o = pick(st, "fld_Stud_Id", "fld_Adm_Id", "fld_Name", "fld_Roll_No");
            o.addProperty("fld_Acyear_Id", year);
            o.addProperty("fld_AttDate", date);
            o.addProperty("fld_att_id", saved == null ? "" : s(saved, "fld_att_id"));
            // null when nothing is saved: the list shows any status, "" included, as Absent
            o.addProperty("fld_PresentStatus", saved == null ? null : s(saved, "fld_PresentStatus"));
            out.add(o);
        }
        return out;
    }

    private String addAttendance(Map<String, String> p) {
        String date = p.getOrDefault("attendanceDate", ""), subject = p.getOrDefault("subjectId", "");
        JsonArray rows = jsonArray(p.get("jsonArray"));
        if (rows == null || !isDate(date)) return "failure";
        List<String> ids = new ArrayList<>();
        for (JsonObject st : attendanceStudents(p)) ids.add(s(st, "fld_Stud_Id"));
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            String id = s(row, "fld_Stud_Id"), status = s(row, "fld_PresentStatus");
            if (!ids.contains(id) || status.isEmpty()) continue;
            String key = date + "|" + subject + "|" + id;
            JsonObject saved = studentAttendance.get(key);
            JsonObject o = new JsonObject();
            o.addProperty("fld_att_id", saved == null ? String.valueOf(++attendanceSeq) : s(saved, "fld_att_id"));
            o.addProperty("fld_PresentStatus", status);
            studentAttendance.put(key, o);
        }
        return "success";
    }

    private JsonArray attendanceSummary(Map<String, String> p) {
        JsonArray out = new JsonArray();
        String date = p.getOrDefault("attendanceDate", "");
        for (JsonObject std : standardsIn(p.get("orgId"), p.get("branchId"), p.get("medium"))) {
            for (JsonElement d : std.getAsJsonArray("division")) {
                String divId = s(d.getAsJsonObject(), "fld_div_id");
                int total = 0, present = 0, taken = 0;
                for (JsonObject st : studentsIn(null, null, null, null, divId)) {
                    total++;
                    JsonObject saved = studentAttendance.get(date + "||" + s(st, "fld_Stud_Id"));
                    if (saved != null) taken++;
                    if (saved != null && s(saved, "fld_PresentStatus").equals("P")) present++;
                }
                if (taken == 0) continue; // no attendance taken in the division that day
                JsonObject o = pick(d.getAsJsonObject(), "fld_div_id", "fld_division");
                o.addProperty("fld_std_name", label(std));
                o.addProperty("totalStudents", String.valueOf(total));
                o.addProperty("totalPresentStudents", String.valueOf(present));
                out.add(o);
            }
        }
        return out;
    }

    private String submitLeave(Map<String, String> p) {
        LocalDate from = parse(p.get("fromDate")), to = parse(p.get("toDate"));
        if (p.getOrDefault("userId", "").isEmpty() || find("leaveReasons", "fld_rea_Id", p.get("reasonId")) == null
                || p.getOrDefault("leaveType", "").isEmpty() || from == null || to == null || to.isBefore(from)) return "error";
        leaves.add(new LinkedHashMap<>(p));
        return "success";
    }

    private String appreciate(List<Object[]> parts) {
        Map<String, String> fields = new LinkedHashMap<>();
        Appreciation a = new Appreciation(fields);
        for (Object[] part : parts) {
            if ("pictures[]".equals(part[0])) {
                a.fileNames.add((String) part[1]);
                a.pictures.add((byte[]) part[2]);
            } else {
                fields.put((String) part[0], new String((byte[]) part[2], StandardCharsets.UTF_8));
            }
        }
        JsonObject st = find("students", "fld_Stud_Id", fields.get("studId"));
        if (st == null || a.pictures.isEmpty() || fields.getOrDefault("appreciatedFor", "").trim().isEmpty()) return "failure";
        appreciations.add(a);
        return "success";
    }

    // ------------------------------------------------------------------ fees

    private static LocalDate parse(String date) {
        try {
            return LocalDate.parse(date, DATE);
        } catch (Exception e) {
            return null;
        }
    }

    /** Fee heads that apply to the student in the year (any year when blank), of the type (any when null). */
    private List<JsonObject> heads(JsonObject st, String year, String type) {
        List<JsonObject> out = new ArrayList<>();
        String std = s(standardOfDivision(s(st, "divisionId")), "fld_course_year_id");
        for (JsonObject h : list("feeHeads")) {
            String t = s(h, "type");
            if (match(year, s(h, "acYearId")) && strings(h, "standardIds").contains(std) && (type == null || type.equals(t))
                    && (!t.equals("bus") || s(st, "bus").equals("Yes"))) out.add(h);
        }
        return out;
    }

    /** The head's amount for the student: regular fees are waived for RTE students. */
    private static double amount(JsonObject st, JsonObject head) {
        return s(head, "type").equals("regular") && s(st, "rte").equals("Yes") ? 0 : head.get("amount").getAsDouble();
    }

    /** Sum of the student's payments (field "amount" or "fine") on those heads dated within [from, to]; null = open. */
    private double paid(JsonObject st, List<JsonObject> heads, String field, LocalDate from, LocalDate to) {
        List<String> ids = new ArrayList<>();
        for (JsonObject h : heads) ids.add(s(h, "id"));
        double sum = 0;
        for (JsonObject pay : list("payments")) {
            LocalDate d = parse(s(pay, "date"));
            if (s(pay, "studId").equals(s(st, "fld_Stud_Id")) && ids.contains(s(pay, "feeHeadId"))
                    && (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to))) sum += pay.get(field).getAsDouble();
        }
        return sum;
    }

    /** [total fee after discount, paid before fromDate, paid within the dates, due] for one student. */
    private double[] collection(JsonObject st, String year, LocalDate from, LocalDate to) {
        List<JsonObject> heads = heads(st, year, null);
        double total = 0;
        for (JsonObject h : heads) total += amount(st, h);
        if (!heads(st, year, "regular").isEmpty()) total -= st.get("discount").getAsDouble();
        if (!heads(st, year, "bus").isEmpty()) total -= st.get("busDiscount").getAsDouble();
        total = Math.max(0, total);
        double before = from == null ? 0 : paid(st, heads, "amount", null, from.minusDays(1));
        double within = paid(st, heads, "amount", from, to);
        return new double[]{total, before, within, Math.max(0, total - before - within)};
    }

    private JsonArray collectionSummary(Map<String, String> p) {
        String level = p.getOrDefault("reportFor", "org"), year = p.get("academicYrId"), medium = p.get("medium");
        LocalDate from = parse(p.get("fromDate")), to = parse(p.get("toDate"));
        String org = p.get("orgId"), branch = p.get("branchId");
        JsonObject branchOrg = null;
        for (JsonObject o : list("organisations")) for (JsonElement b : o.getAsJsonArray("branch")) {
            if (s(b.getAsJsonObject(), "fld_branch_id").equals(branch)) branchOrg = o;
        }
        // a branch chosen for another organisation (the map is carried down from the filter) does not narrow this one
        if (level.equals("org") || branchOrg == null || !s(branchOrg, "fld_id").equals(org)) branch = null;
        LinkedHashMap<String, String> groups = new LinkedHashMap<>();
        Function<JsonObject, String> key;
        List<JsonObject> scope;
        switch (level) {
            case "org":
                for (JsonObject o : list("organisations")) if (match(org, s(o, "fld_id"))) groups.put(s(o, "fld_id"), s(o, "fld_name"));
                scope = studentsIn(org, null, medium, null, null);
                key = st -> s(standardOfDivision(s(st, "divisionId")), "orgId");
                break;
            case "std":
                if (org == null || org.isEmpty()) return new JsonArray();
                for (JsonObject sd : standardsIn(org, branch, medium)) {
                    groups.put(s(sd, "fld_course_year_id"), label(sd));
                }
                scope = studentsIn(org, branch, medium, null, null);
                key = st -> s(standardOfDivision(s(st, "divisionId")), "fld_course_year_id");
                break;
            case "div": {
                JsonObject sd = find("standards", "fld_course_year_id", p.get("standardId"));
                if (sd == null || !match(org, s(sd, "orgId"))) return new JsonArray();
                for (JsonElement d : sd.getAsJsonArray("division")) {
                    JsonObject dv = d.getAsJsonObject();
                    groups.put(s(dv, "fld_div_id"), s(sd, "fld_course_year") + " " + s(dv, "fld_division"));
                }
                scope = studentsIn(org, branch, medium, s(sd, "fld_course_year_id"), null);
                key = st -> s(st, "divisionId");
                break;
            }
            case "student": {
                String div = p.get("divisionId");
                JsonObject sd = standardOfDivision(div);
                if (sd == null || !match(org, s(sd, "orgId"))) return new JsonArray();
                scope = studentsIn(org, branch, medium, null, div);
                for (JsonObject st : scope) groups.put(s(st, "fld_Stud_Id"), s(st, "fld_Name"));
                key = st -> s(st, "fld_Stud_Id");
                break;
            }
            default:
                return new JsonArray();
        }
        Map<String, double[]> sums = new LinkedHashMap<>();
        for (String id : groups.keySet()) sums.put(id, new double[4]);
        double[] total = new double[4];
        for (JsonObject st : scope) {
            double[] row = sums.get(key.apply(st));
            if (row == null) continue;
            double[] c = collection(st, year, from, to);
            for (int i = 0; i < 4; i++) {
                row[i] += c[i];
                total[i] += c[i];
            }
        }
        JsonArray out = new JsonArray();
        if (groups.isEmpty()) return out;
        for (Map.Entry<String, String> g : groups.entrySet()) out.add(summaryRow(g.getKey(), g.getValue(), sums.get(g.getKey())));
        out.add(summaryRow("", "Total", total));
        return out;
    }

    private static JsonObject summaryRow(String id, String name, double[] v) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.addProperty("totalFee", fmt(v[0]));
        o.addProperty("totalPaidAmountBefore", fmt(v[1]));
        o.addProperty("totalPaidAmount", fmt(v[2]));
        o.addProperty("totalDueAmount", fmt(v[3]));
        return o;
    }

    private JsonArray standardWiseCollection(Map<String, String> p) {
        JsonArray out = new JsonArray();
        LocalDate from = parse(p.get("fromDate")), to = parse(p.get("toDate"));
        double[] total = new double[3];
        for (JsonObject sd : standardsIn(p.get("orgId"), p.get("branchId"), p.get("medium"))) {
            if (!match(p.get("stdId"), s(sd, "fld_course_year_id"))) continue;
            double[] row = new double[3];
            for (JsonObject st : studentsIn(null, null, null, s(sd, "fld_course_year_id"), null)) {
                double[] c = collection(st, p.get("academicYrId"), from, to);
                double[] r = {c[0], c[2], c[3]};
                for (int i = 0; i < 3; i++) {
                    row[i] += r[i];
                    total[i] += r[i];
                }
            }
            out.add(standardRow(label(sd), row));
        }
        if (out.size() > 0) out.add(standardRow("Total", total));
        return out;
    }

    private static JsonObject standardRow(String name, double[] v) {
        JsonObject o = new JsonObject();
        o.addProperty("standard_name", name);
        o.addProperty("total_fees", fmt(v[0]));
        o.addProperty("total_paid_fees", fmt(v[1]));
        o.addProperty("total_due_fees", fmt(v[2]));
        return o;
    }

    private JsonArray outstanding(Map<String, String> p) {
        String period = p.getOrDefault("feesPeriod", ""), mode = p.getOrDefault("feesMode", ""), fine = p.getOrDefault("fine", "");
        double factor = period.equals("Half Yearly") ? 0.5 : period.equals("Quarterly") ? 0.25 : period.equals("Monthly") ? 1.0 / 12 : 1;
        List<String> types = Arrays.asList(p.getOrDefault("reportType", "").split("#"));
        boolean regular = types.contains("Regular") || types.contains("RegBus"), bus = types.contains("Bus") || types.contains("RegBus");
        boolean withFine = !fine.isEmpty() && !fine.toLowerCase().startsWith("without");
        String year = p.get("academicYrId");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject st : studentsIn(p.get("orgId"), p.get("branchId"), p.get("medium"), p.get("standardId"), p.get("divisionId"))) {
            if (!match(p.get("gender"), s(st, "gender")) || !match(p.get("rte"), s(st, "rte"))
                    || !(mode.equals("RTE") ? s(st, "rte").equals("Yes") : match(mode, s(st, "feeMode")))) continue;
            double[] reg = regular ? owed(st, year, "regular", factor, withFine) : new double[6];
            double[] b = bus ? owed(st, year, "bus", factor, withFine) : new double[6];
            if (reg[2] + reg[5] + b[2] + b[5] <= 0) continue;
            JsonObject o = pick(st, "fld_Stud_Id", "fld_Adm_Id", "fld_Name", "fld_Roll_No");
            o.addProperty("totalFee", fmt(reg[0]));
            o.addProperty("paidFee", fmt(reg[1]));
            o.addProperty("balanceFee", fmt(reg[2]));
            o.addProperty("discount", fmt(reg[3]));
            o.addProperty("feePayFine", fmt(reg[4]));
            o.addProperty("feePaidFine", fmt(reg[4] - reg[5]));
            o.addProperty("balanceFine", fmt(reg[5]));
            o.addProperty("busFeeToPay", fmt(b[0]));
            o.addProperty("feePaidBus", fmt(b[1]));
            o.addProperty("balanceBus", fmt(b[2]));
            o.addProperty("busDiscount", fmt(b[3]));
            o.addProperty("busfine", fmt(b[5]));
            rows.add(o);
        }
        Comparator<JsonObject> roll = Comparator.comparingInt(o -> num(s(o, "fld_Roll_No")));
        Comparator<JsonObject> adm = Comparator.comparing(o -> s(o, "fld_Adm_Id"));
        String sort = p.getOrDefault("sortBy", "");
        rows.sort(sort.equals("roll_desc") ? roll.reversed() : sort.equals("adm_asc") ? adm : sort.equals("adm_desc") ? adm.reversed() : roll);
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        return out;
    }

    /** [fee for the period, paid, balance, discount, fine to pay, fine still due] of one fee type. */
    private double[] owed(JsonObject st, String year, String type, double factor, boolean withFine) {
        List<JsonObject> heads = heads(st, year, type);
        double fee = 0, fineToPay = 0;
        for (JsonObject h : heads) {
            double due = amount(st, h) * factor;
            fee += due;
            LocalDate dueDate = parse(s(h, "dueDate"));
            if (withFine && dueDate != null && dueDate.isBefore(LocalDate.now())
                    && paid(st, Collections.singletonList(h), "amount", null, null) < due) fineToPay += h.get("fine").getAsDouble();
        }
        double discount = heads.isEmpty() ? 0 : st.get(type.equals("bus") ? "busDiscount" : "discount").getAsDouble() * factor;
        double paid = paid(st, heads, "amount", null, null);
        double finePaid = withFine ? paid(st, heads, "fine", null, null) : 0;
        fineToPay = Math.max(fineToPay, finePaid);
        return new double[]{fee, paid, Math.max(0, fee - discount - paid), discount, fineToPay, fineToPay - finePaid};
    }

    // ------------------------------------------------------------------ marks

    private JsonArray avgClassMarks(Map<String, String> p) {
        JsonArray out = new JsonArray();
        JsonObject group = find("examGroups", "fld_group_id", p.get("examGroupId"));
        JsonObject st = find("students", "fld_Stud_Id", p.get("studentId"));
        if (group == null || st == null || !match(p.get("divisionId"), s(st, "divisionId"))
                || !s(standardOfDivision(s(st, "divisionId")), "fld_course_year_id").equals(s(group, "standardId"))) return out;
        List<JsonObject> classmates = studentsIn(null, null, null, null, s(st, "divisionId"));
        for (JsonElement te : group.getAsJsonArray("tests")) {
            JsonObject test = te.getAsJsonObject(), marks = test.getAsJsonObject("marks");
            if (!marks.has(s(st, "fld_Stud_Id"))) continue;
            JsonArray subjects = test.getAsJsonArray("subjects"), rows = new JsonArray();
            for (int i = 0; i < subjects.size(); i++) {
                JsonObject sub = subjects.get(i).getAsJsonObject();
                double classTotal = 0;
                int count = 0;
                for (JsonObject c : classmates) {
                    if (!marks.has(s(c, "fld_Stud_Id"))) continue;
                    classTotal += marks.getAsJsonArray(s(c, "fld_Stud_Id")).get(i).getAsInt();
                    count++;
                }
                int mark = marks.getAsJsonArray(s(st, "fld_Stud_Id")).get(i).getAsInt();
                double avg = Math.round(classTotal / count * 100) / 100.0;
                rows.add(marksRow(s(sub, "name"), mark, sub.get("outOf").getAsInt(), sub.get("passing").getAsInt(), avg));
            }
            JsonObject o = new JsonObject();
            o.addProperty("TestName", s(test, "name"));
            o.add("Test", rows);
            out.add(o);
        }
        return out;
    }

    private static JsonObject marksRow(String subject, int marks, int outOf, int passing, double avg) {
        JsonObject o = new JsonObject();
        o.addProperty("subject_name", subject);
        o.addProperty("stud_marks", marks);
        o.addProperty("out_of_marks", outOf);
        o.addProperty("passing_marks", passing);
        o.addProperty("avg_class_marks", avg);
        return o;
    }

    // ------------------------------------------------------------------ JSON helpers

    private List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonObject find(String key, String idField, String id) {
        for (JsonObject o : list(key)) if (s(o, idField).equals(id)) return o;
        return null;
    }

    private static String s(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static List<String> strings(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray(key)) out.add(e.getAsString());
        return out;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (from.has(k)) o.add(k, from.get(k));
        return o;
    }

    private static JsonArray jsonArray(String text) {
        try {
            JsonElement e = GSON.fromJson(text, JsonElement.class);
            return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return Integer.MAX_VALUE;
        }
    }

    private static String fmt(double v) {
        double r = Math.round(v * 100) / 100.0;
        return r == Math.rint(r) ? String.valueOf((long) r) : String.format(java.util.Locale.US, "%.2f", r);
    }
}
