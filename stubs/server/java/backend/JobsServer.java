// Stand-in for the app's backend server, which can't be had: a small HTTP server (plain JDK,
// 127.0.0.1 only) that answers every URL in AppConfig from an in-memory store. The store is seeded
// from stubs/server/seed.txt (categories and their designations, countries and their cities, a
// provider and a seeker account and a few jobs); users, further jobs (with the images sent with
// them) and applications come from the app's calls and last while the server runs. Answers are
// {"JOBS_APP":[...]} with the keys the app reads.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * Merges the query string and the body (URL-encoded, or multipart through parts) into one
 * parameter map, so a body field overrides a query field of the same name. Image paths and
 * job_page are answered directly; other paths go to answer, whose rows json wraps, and an unknown
 * path gives 404. Jobs and users take the id after the highest in their TreeMap, and select lists
 * jobs newest first for page to cut into pages of ten when a page is sent. Applications are
 * "userId/jobId" strings: apply_job uses them to refuse repeats and applicants splits them to find
 * users.
 */
public class JobsServer {

    private static final int PAGE_SIZE = 10;
    private static final String[] NODE_KEYS = {"id", "parent", "name"};
    private static final String[] USER_KEYS = {"user_id", "user_type", "name", "email", "password", "phone", "city", "user_resume"};
    private static final String[] JOB_KEYS = {"user_id", "jobsk", "job_date", "cat_id", "job_designation", "country",
            "city", "job_name", "job_company_name", "job_address", "job_salary", "job_vacancy", "job_phone_number",
            "job_mail", "job_company_website", "job_qualification", "job_skill", "whatsapp_number1",
            "whatsapp_number2", "whatsapp_number3", "job_desc"};
    // What add_job and edit_job take from the form
    private static final String[] FORM_KEYS = {"cat_id", "job_designation", "country", "city", "job_name", "job_desc",
            "job_salary", "job_phone_number", "job_mail", "job_vacancy", "job_address", "job_qualification", "job_skill"};
    // related_jobs: each key lists the fields a job must share with the given job
    private static final Map<String, String[]> RELATED = new HashMap<>();

    static {
        RELATED.put("Jobcountrysubcatagory", new String[]{"country", "job_designation"});
        RELATED.put("JobCountryCatagory", new String[]{"country", "cat_id"});
        RELATED.put("Jobcatagory", new String[]{"cat_id"});
        RELATED.put("Jobcountry", new String[]{"country"});
        RELATED.put("Jobcity", new String[]{"city"});
    }

    private final HttpServer http;
    private final Map<String, Map<String, String>> nodes = new LinkedHashMap<>();
    private final TreeMap<Integer, Map<String, String>> users = new TreeMap<>();
    private final TreeMap<Integer, Map<String, String>> jobs = new TreeMap<>();
    private final Set<String> applications = new LinkedHashSet<>();
    // The featured images sent with add_job and edit_job, by job id
    private final Map<String, byte[]> images = new HashMap<>();
    private final byte[] placeholder;

    public static JobsServer start(int port) throws IOException {
        return new JobsServer(port);
    }

    private JobsServer(int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/server/seed.txt"), StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|", -1);
            if (f[0].equals("user")) {
                Map<String, String> user = record(USER_KEYS, f);
                users.put(num(user.get("user_id")), user);
            } else if (f[0].equals("job")) {
                store(record(JOB_KEYS, f));
            } else if (f[0].equals("category") || f[0].equals("place")) {
                Map<String, String> node = record(NODE_KEYS, f);
                node.put("kind", f[0]);
                nodes.put(node.get("id"), node);
            }
        }
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[64 * 64];
        Arrays.fill(pixels, 0x90A4AE);
        image.setRGB(0, 0, 64, 64, pixels, 0, 64);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        placeholder = png.toByteArray();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), p);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            parts(body, type.substring(type.indexOf("boundary=") + 9), p);
        } else {
            parse(body, p);
        }
        String path = exchange.getRequestURI().getPath().substring(1);
        if (path.equals("images/placeholder.png")) {
            send(exchange, 200, "image/png", placeholder);
        } else if (path.startsWith("images/job") && images.containsKey(path.substring(10))) {
            send(exchange, 200, "application/octet-stream", images.get(path.substring(10)));
        } else if (path.equals("job_page")) {
            Map<String, String> job = jobs.get(num(p.get("job_id")));
            String page = job == null ? "<p>الوظيفة غير موجودة</p>" : "<h1>" + esc(job.get("job_name")) + "</h1><p>"
                    + esc(job.get("job_company_name")) + "</p>" + job.get("job_desc") + "<p><a href=\"mailto:"
                    + esc(job.get("job_mail")) + "\">" + esc(job.get("job_mail")) + "</a></p>";
            send(exchange, job == null ? 404 : 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html dir=\"rtl\"><head>"
                    + "<meta charset=\"utf-8\"><title>" + (job == null ? "" : esc(job.get("job_name")))
                    + "</title></head><body>" + page + "</body></html>").getBytes(StandardCharsets.UTF_8));
        } else {
            List<Map<String, String>> rows = answer(path, p);
            if (rows == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", json(rows).getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private List<Map<String, String>> answer(String path, Map<String, String> p) {
        Map<String, String> user = users.get(num(p.get("user_id")));
        Map<String, String> job = jobs.get(num(p.get("job_id")));
        switch (path) {
            case "latest":
                return page(select(j -> true), p, null);
            case "categories":
                return nodeRows("category", "0");
            case "countries":
                return nodeRows("place", "0");
            case "subcategories":
                return nodeRows(null, p.get("cat_v"));
            case "cities":
                return nodeRows(null, p.get("city_v"));
            case "category_jobs":
                return page(select(j -> in(j, p.get("cat_id"))), p, p.get("cat_id"));
            case "country_jobs":
                return page(select(j -> in(j, p.get("country_id"))), p, p.get("country_id"));
            case "search":
                return page(select(j -> matches(j, p.getOrDefault("search_text", "").trim().toLowerCase())), p, null);
            case "related_jobs":
                for (Map.Entry<String, String[]> related : RELATED.entrySet()) {
                    if ("1".equals(p.get(related.getKey())) && job != null) {
                        return page(select(j -> Arrays.stream(related.getValue())
                                .allMatch(k -> j.get(k).equals(job.get(k)))), p, null);
                    }
                }
                return new ArrayList<>();
            case "job_details":
                return job == null ? null : Collections.singletonList(details(job));
            case "provider_jobs":
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> own : select(j -> user != null && j.get("user_id").equals(user.get("user_id"))
                        && j.get("jobsk").equals(p.getOrDefault("jobsk", "0")))) {
                    Map<String, String> row = summary(own);
                    row.put("job_apply_total", String.valueOf(applicants(own).size()));
                    rows.add(row);
                }
                return rows;
            case "applicants":
                rows = new ArrayList<>();
                for (Map<String, String> applicant : job == null ? new ArrayList<Map<String, String>>() : applicants(job)) {
                    Map<String, String> row = person(applicant, "user_id", "name", "email", "phone", "city", "user_resume");
                    row.put("user_image", image());
                    rows.add(row);
                }
                return rows;
            case "profile":
                if (user == null) {
                    return new ArrayList<>();
                }
                Map<String, String> profile = person(user, "name", "email", "phone", "city");
                profile.put("user_image", image());
                return Collections.singletonList(profile);
            case "apply_job":
                if (user == null || job == null) {
                    return message("0", "المستخدم أو الوظيفة غير موجودة");
                }
                if (!applications.add(user.get("user_id") + "/" + job.get("id"))) {
                    return message("0", "لقد تقدمت لهذه الوظيفة من قبل");
                }
                return message("1", "تم إرسال طلبك بنجاح");
            case "sign_up":
                return signUp(p);
            case "sign_in":
                Map<String, String> found = byEmail(p.get("email"));
                boolean ok = found != null && found.get("password").equals(p.get("password"));
                List<Map<String, String>> answer = message(ok ? "1" : "0",
                        ok ? "تم تسجيل الدخول" : "البريد الإلكتروني أو كلمة المرور غير صحيحة");
                for (String key : new String[]{"user_id", "name", "email", "user_type"}) {
                    answer.get(0).put(key, ok ? found.get(key) : "");
                }
                return answer;
            case "add_job":
                if (user == null) {
                    return message("0", "المستخدم غير موجود");
                }
                Map<String, String> added = new HashMap<>();
                for (String key : JOB_KEYS) {
                    added.put(key, "");
                }
                added.put("user_id", user.get("user_id"));
                added.put("jobsk", "1".equals(p.get("jobsk")) ? "1" : "0");
                added.put("job_company_name", user.get("name"));
                added.put("job_date", LocalDate.now().toString());
                fill(added, p);
                store(added);
                keepImage(added, p);
                return message("1", "تمت إضافة الوظيفة");
            case "edit_job":
                if (user == null || job == null || !job.get("user_id").equals(user.get("user_id"))) {
                    return message("0", "لا يمكنك تعديل هذه الوظيفة");
                }
                fill(job, p);
                keepImage(job, p);
                return message("1", "تم حفظ التعديلات");
            default:
                return null;
        }
    }

    private List<Map<String, String>> signUp(Map<String, String> p) {
        String email = p.getOrDefault("email", "").trim();
        if (email.isEmpty() || p.getOrDefault("name", "").trim().isEmpty() || p.getOrDefault("password", "").isEmpty()) {
            return message("0", "أكمل الاسم والبريد الإلكتروني وكلمة المرور");
        }
        if (byEmail(email) != null) {
            return message("0", "البريد الإلكتروني مسجل من قبل");
        }
        Map<String, String> user = new HashMap<>();
        int id = users.isEmpty() ? 1 : users.lastKey() + 1;
        user.put("user_id", String.valueOf(id));
        user.put("user_type", "2".equals(p.get("user_type")) ? "2" : "1");
        user.put("name", p.get("name").trim());
        user.put("email", email);
        user.put("password", p.get("password"));
        user.put("phone", p.getOrDefault("phone", ""));
        user.put("city", "");
        users.put(id, user);
        return message("1", "تم التسجيل بنجاح، سجل دخولك الآن");
    }

    private static Map<String, String> record(String[] keys, String[] fields) {
        Map<String, String> record = new HashMap<>();
        for (int i = 0; i < keys.length; i++) {
            record.put(keys[i], i + 1 < fields.length ? fields[i + 1] : "");
        }
        return record;
    }

    private void store(Map<String, String> job) {
        int id = jobs.isEmpty() ? 1 : jobs.lastKey() + 1;
        job.put("id", String.valueOf(id));
        jobs.put(id, job);
    }

    private static void fill(Map<String, String> job, Map<String, String> p) {
        for (String key : FORM_KEYS) {
            if (p.containsKey(key)) {
                job.put(key, p.get(key));
            }
        }
    }

    /** The form's job_image file, kept byte for byte (see parts), becomes the job's image. */
    private void keepImage(Map<String, String> job, Map<String, String> p) {
        if (p.containsKey("job_image")) {
            images.put(job.get("id"), p.get("job_image").getBytes(StandardCharsets.ISO_8859_1));
        }
    }

    /** The jobs that pass the test, newest first. */
    private List<Map<String, String>> select(Predicate<Map<String, String>> test) {
        return jobs.descendingMap().values().stream().filter(test).collect(Collectors.toList());
    }

    /** The page asked for, or all when none is (a city's jobs); node, when given, is the category or place the list is of. */
    private List<Map<String, String>> page(List<Map<String, String>> found, Map<String, String> p, String node) {
        int page = Math.max(1, num(p.get("page"))), size = p.containsKey("page") ? PAGE_SIZE : found.size();
        List<Map<String, String>> rows = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            Map<String, String> row = summary(found.get(i));
            row.put("page", String.valueOf(page));
            row.put("next_page", found.size() > page * size ? "1" : "0");
            if (node != null) {
                row.put("sub_cat_count", nodeRows(null, node).isEmpty() ? "0" : "1");
            }
            rows.add(row);
        }
        return rows;
    }

    private static boolean in(Map<String, String> job, String node) {
        return Arrays.asList(job.get("cat_id"), job.get("job_designation"), job.get("country"), job.get("city"))
                .contains(String.valueOf(num(node)));
    }

    private boolean matches(Map<String, String> job, String text) {
        return (job.get("job_name") + "\n" + job.get("job_company_name") + "\n" + name(job.get("cat_id")) + "\n"
                + name(job.get("job_designation")) + "\n" + job.get("job_desc")).toLowerCase().contains(text);
    }

    private List<Map<String, String>> nodeRows(String kind, String parent) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> node : nodes.values()) {
            if ((kind == null || node.get("kind").equals(kind)) && node.get("parent").equals(String.valueOf(num(parent)))) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("cid", node.get("id"));
                row.put("category_name", node.get("name"));
                row.put("category_image", image());
                row.put("job_count", String.valueOf(select(j -> in(j, node.get("id"))).size()));
                rows.add(row);
            }
        }
        return rows;
    }

    /** A job's list row. Its designation line is the category, as the details screen's buttons show it. */
    private Map<String, String> summary(Map<String, String> job) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("id", job.get("id"));
        row.put("job_name", job.get("job_name"));
        row.put("job_company_name", job.get("job_company_name"));
        row.put("job_date", job.get("job_date"));
        row.put("job_designation", name(job.get("cat_id")));
        row.put("job_address", job.get("job_address"));
        row.put("job_image", images.containsKey(job.get("id")) ? baseUrl() + "images/job" + job.get("id") : image());
        return row;
    }

    private Map<String, String> details(Map<String, String> job) {
        Map<String, String> row = summary(job);
        for (String key : new String[]{"job_vacancy", "job_phone_number", "job_mail", "job_company_website", "job_desc",
                "job_skill", "job_qualification", "job_salary", "whatsapp_number1", "whatsapp_number2",
                "whatsapp_number3", "cat_id", "country", "city"}) {
            row.put(key, job.get(key));
        }
        row.put("subcategory_name", name(job.get("job_designation")));
        row.put("city_name", name(job.get("city")));
        row.put("country_name", name(job.get("country")));
        row.put("subcategoryid", job.get("job_designation"));
        // A job request (jobsk 1) takes no applications: an empty jobid hides the apply button
        row.put("jobid", job.get("jobsk").equals("1") ? "" : job.get("id"));
        return row;
    }

    private List<Map<String, String>> applicants(Map<String, String> job) {
        List<Map<String, String>> found = new ArrayList<>();
        for (String application : applications) {
            String[] ids = application.split("/");
            if (ids[1].equals(job.get("id"))) {
                found.add(users.get(num(ids[0])));
            }
        }
        return found;
    }

    private static Map<String, String> person(Map<String, String> user, String... keys) {
        Map<String, String> row = new LinkedHashMap<>();
        for (String key : keys) {
            row.put(key, user.getOrDefault(key, ""));
        }
        return row;
    }

    private Map<String, String> byEmail(String email) {
        for (Map<String, String> user : users.values()) {
            if (email != null && user.get("email").equalsIgnoreCase(email.trim())) {
                return user;
            }
        }
        return null;
    }

    private String name(String nodeId) {
        Map<String, String> node = nodes.get(nodeId);
        return node == null ? "" : node.get("name");
    }

    private String image() {
        return baseUrl() + "images/placeholder.png";
    }

    private static List<Map<String, String>> message(String success, String msg) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("success", success);
        row.put("msg", msg);
        return new ArrayList<>(Collections.singletonList(row));
    }

    private static int num(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static void parse(String text, Map<String, String> p) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** A multipart form's fields (read as ISO-8859-1) into p: text as UTF-8, a file's bytes as they are. */
    private static void parts(String body, String boundary, Map<String, String> p) {
        for (String part : body.split("--" + Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head > 0 && name.find() && name.start() < head) {
                String value = part.substring(head + 4, part.length() - 2);
                p.put(name.group(1), part.substring(0, head).contains("filename=") ? value
                        : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    /** All values as JSON strings; non-ASCII is escaped, so the app may decode the bytes with any charset. */
    private static String json(List<Map<String, String>> rows) {
        return rows.stream().map(row -> row.entrySet().stream().map(e -> quote(e.getKey()) + ":" + quote(e.getValue()))
                .collect(Collectors.joining(",", "{", "}"))).collect(Collectors.joining(",", "{\"JOBS_APP\":[", "]}"));
    }

    private static String quote(String text) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            quoted.append(c < 0x20 || c > 0x7e || c == '"' || c == '\\' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return quoted.append('"').toString();
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
