/*
 * Answers the app's HTTPS calls on the local port 443 from rows kept in memory. load reads lines
 * made of a table name followed by column=value fields. answer picks a reply by the last segment
 * of the request path, and rows filters a table by column values, adding the named student's name,
 * class and school to any row that has a studentId. Replies are JSON built by json and array, HTML
 * tables and forms from page and form, plain numbers or messages, or a PNG coloured by the
 * student's id, and a null answer gives a 404. Requests added by ask or changed by update stay in
 * the tables only while the process runs.
 */
package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the school's web server, which can't be had: HTTPS on 127.0.0.1:443 for the host
 * names the app calls (mapped to this machine by stubs/server/hosts), with the self-signed
 * certificate of stubs/server/school.p12. It answers every URL the app calls from the rows of
 * stubs/server/school-data.txt, filtered by the request's parameters, and keeps the leave and
 * appointment requests that are asked for or approved while it runs.
 * Alone: java stubs/server/schoolserver/SchoolServer.java
 */
public class SchoolServer {
    static final String HERE = "stubs/server/";
    static final String[] STUDENT_ROW = {"id", "first_name", "final_file", "class", "section"};
    static final String[] PROFILE = {"first_name", "last_name", "father_name", "mother_name", "dob", "sex",
            "paddress", "taddress", "mobile", "class", "section", "final_file"};
    static final String[] LEAVE = {"id", "name", "date", "reason", "class", "status", "nodays", "fromdate", "todate"};
    static final String[] APPOINTMENT = {"id", "name", "date", "reason", "class", "status", "time"};
    static final String[] PAYMENT = {"name", "Class", "Date", "Total"};

    final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();

    public static void main(String[] args) throws Exception {
        start("");
        System.out.println("School server stand-in on https://127.0.0.1:443");
    }

    // Serves the data file's rows and the given extra rows, in the same form.
    public static void start(String extraRows) throws Exception {
        SchoolServer school = new SchoolServer();
        school.load(new String(Files.readAllBytes(Paths.get(HERE + "school-data.txt")), StandardCharsets.UTF_8));
        school.load(extraRows);
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(HERE + "school.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        // Under Robolectric, Conscrypt is the first provider, and the clients' TLS comes from it.
        Provider conscrypt = Security.getProvider("Conscrypt");
        SSLContext tls = conscrypt == null ? SSLContext.getInstance("TLS") : SSLContext.getInstance("TLS", conscrypt);
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", school::handle);
        server.start();
    }

    void load(String data) {
        String[] lines = data.replace("\n ", " ").split("\n");
        for (String line : lines) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            Map<String, String> row = new LinkedHashMap<>();
            for (String field : line.substring(line.indexOf(' ') + 1).split("\\|")) {
                String[] pair = field.split("=", 2);
                row.put(pair[0].trim(), pair[1].trim());
            }
            table(line.substring(0, line.indexOf(' '))).add(row);
        }
    }

    List<Map<String, String>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    void handle(HttpExchange exchange) {
        try {
            Map<String, String> q = params(exchange.getRequestURI().getRawQuery());
            boolean post = exchange.getRequestMethod().equals("POST");
            if (post) {
                q.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            String path = exchange.getRequestURI().getPath();
            Object answer = answer(path.substring(path.lastIndexOf('/') + 1), q, post);
            String text = String.valueOf(answer);
            byte[] body = answer instanceof byte[] ? (byte[]) answer : text.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "image/png"
                    : (text.startsWith("{") ? "application/json" : text.startsWith("<") ? "text/html" : "text/plain") + "; charset=utf-8");
            exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        exchange.close();
    }

    // The answer to one call: JSON or plain text as a String, a page, a photo as bytes, or null.
    Object answer(String call, Map<String, String> q, boolean post) throws Exception {
        String studentId = q.get("studentId");
        switch (call) {
            case "json_code.php":
                return json("school", rows("school", "scode", q.get("schoolCode").replace("'", "")), null);
            case "app_testingRegisterjson.php":
                return json("studentId", rows("student", "mobile", q.get("phoneNum"), "school", q.get("school_code")), STUDENT_ROW);
            case "studentProfile.php":
                return q.containsKey("stu_id") ? json("totStu", rows("student", "id", q.get("stu_id")), PROFILE)
                        : json("studentProfile", rows("student", "id", studentId), PROFILE);
            case "examTimeTable.php":
                return json("studentExamTimeTable", rows("exam", "class", q.get("className")), new String[]{"type", "date", "subject"});
            case "feeHead.php":
                return json("classSection", rows("feehead", "school", q.get("school_code")), new String[]{"fee_h"});
            case "feeReportStudent.php":
                return feeReport(q.get("studentid"));
            case "takingBalanceOverall.php":
                return balance(q.get("studentid"), "fee", "Tuition Fee");
            case "takingBalanceOverallTrans.php":
                return balance(q.get("studentid"), "t_fee", "Transport Fee");
            case "gettingFeeReportApp.php":
                return classWiseFees(q.get("school_code"), q.get("year"));
            case "gettingOtherHeadReport.php":
                return payments(q.get("school_code"), q.get("head"), "year", q.get("year"));
            case "gettingDayWiseHead.php":
                return payments(q.get("school_code"), q.get("head"), "date", q.get("date"));
            case "leaveListTeacher.php":
                return json("leaveRequest", rows("leave", "school", q.get("school_code")), LEAVE);
            case "appointmentListTeacher.php":
                return json("appointment", rows("appointment", "school", q.get("school_code")), APPOINTMENT);
            case "leaveAppTeacher.php":
                return update("leave", q, "status");
            case "appointmentApp.php":
                return update("appointment", q, "status", "time");
            case "leaveRequest.php":
                if (post) {
                    ask("leave", studentId, q, "fromdate", "todate", "reason");
                }
                return page("Leave requests", rows("leave", "studentId", studentId), "date", "fromdate", "todate", "nodays", "reason", "status")
                        + form(studentId, "fromdate", "todate", "reason");
            case "appointmentRequest.php":
                if (post) {
                    ask("appointment", studentId, q, "reason");
                }
                return page("Appointment requests", rows("appointment", "studentId", studentId), "date", "reason", "status", "time")
                        + form(studentId, "reason");
            case "attendance.php":
                return page("Attendance", rows("attendance", "studentId", studentId), "date", "session", "status");
            case "examMarks.php":
                return page("Exam marks", rows("mark", "studentId", studentId), "exam", "subject", "marks");
            case "assignments.php":
                return page("Assignments", ofClass("assignment", q), "date", "subject", "work");
            case "assignmentImages.php":
                return page("Assignment images", ofClass("assignmentImg", q), "date", "title");
            case "gallery.php":
                return page("Gallery", ofClass("gallery", q), "date", "title");
            case "circulars.php":
                return page("Circulars", ofClass("circular", q), "date", "class", "section", "text");
            case "notes.php":
                return page("Notes from teachers", ofClass("note", q), "teacher", "note");
            case "dailyTimeTable.php":
                return page("Daily time table", ofClass("timetable", q), "day", "period", "subject");
            case "calendar.php":
                return page("Calendar", table("event"), "date", "event");
            case "view_exam.php":
                return page("Exams", table("exam"), "class", "type", "date", "subject");
            case "attendanceGiveUpdate.php":
                return attendanceSheet(q);
            default:
                return call.matches("\\d+\\.png") && !rows("student", "id", call.replace(".png", "")).isEmpty()
                        ? photo(Integer.parseInt(call.replace(".png", ""))) : null;
        }
    }

    // The rows of the table whose columns hold the given values; rows naming a student also get
    // that student's name, class, section and school.
    List<Map<String, String>> rows(String name, String... columnsAndValues) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : table(name)) {
            Map<String, String> full = new LinkedHashMap<>(row);
            if (row.containsKey("studentId")) {
                for (Map<String, String> student : rows("student", "id", row.get("studentId"))) {
                    full.put("name", student.get("first_name") + " " + student.get("last_name"));
                    full.put("class", student.get("class") + " " + student.get("section"));
                    full.put("school", student.get("school"));
                }
            }
            boolean match = true;
            for (int i = 0; i < columnsAndValues.length; i += 2) {
                match &= String.valueOf(columnsAndValues[i + 1]).equals(full.get(columnsAndValues[i]));
            }
            if (match) {
                found.add(full);
            }
        }
        return found;
    }

    List<Map<String, String>> ofClass(String name, Map<String, String> q) {
        return q.containsKey("class") ? rows(name, "class", q.get("class"), "section", q.get("section")) : table(name);
    }

    // What the student paid under the head, or under every head when it is null, in the year or ever.
    int paid(String studentId, String head, String year) {
        int paid = 0;
        for (Map<String, String> payment : rows("payment", "studentId", studentId)) {
            if ((head == null || head.equals(payment.get("head"))) && (year == null || payment.get("date").endsWith("-" + year))) {
                paid += Integer.parseInt(payment.get("amount"));
            }
        }
        return paid;
    }

    String feeReport(String studentId) {
        int tuition = paid(studentId, "Tuition Fee", null);
        int transport = paid(studentId, "Transport Fee", null);
        return "{" + array("Total", rows("fee", "studentId", studentId), new String[]{"fee", "t_fee"})
                + "," + array("paidFee", Arrays.asList(row("p_amt", "" + tuition)), null)
                + "," + array("paidFeeTrans", Arrays.asList(row("p_amt", "" + transport)), null)
                + "," + array("Balance", Arrays.asList(row("amount", "" + (paid(studentId, null, null) - tuition - transport))), null) + "}";
    }

    // The fee (or transport fee) due less what was paid under its head.
    String balance(String studentId, String column, String head) {
        int due = 0;
        for (Map<String, String> fee : rows("fee", "studentId", studentId)) {
            due += Integer.parseInt(fee.get(column));
        }
        return "" + (due - paid(studentId, head, null));
    }

    // Per class and section, the year's tuition and transport fees due, collected and pending, and the sums of all.
    String classWiseFees(String school, String year) {
        Map<String, int[]> classes = new TreeMap<>();
        int[] all = new int[2];
        for (Map<String, String> fee : rows("fee", "year", year, "school", school)) {
            int due = Integer.parseInt(fee.get("fee")) + Integer.parseInt(fee.get("t_fee"));
            int collected = paid(fee.get("studentId"), "Tuition Fee", year) + paid(fee.get("studentId"), "Transport Fee", year);
            int[] sums = classes.computeIfAbsent(fee.get("class"), k -> new int[2]);
            sums[0] += due;
            sums[1] += collected;
            all[0] += due;
            all[1] += collected;
        }
        List<Map<String, String>> report = new ArrayList<>();
        for (Map.Entry<String, int[]> entry : classes.entrySet()) {
            int[] sums = entry.getValue();
            report.add(row("class", entry.getKey(), "Total", "" + sums[0], "Collected", "" + sums[1], "Pending", "" + (sums[0] - sums[1]),
                    "TotalOv", "" + all[0], "TotalCollec", "" + all[1], "TotalPending", "" + (all[0] - all[1])));
        }
        return json("FeeReport", report, null);
    }

    // The school's payments for the head in a year or on a day.
    String payments(String school, String head, String yearOrDate, String when) {
        List<Map<String, String>> report = new ArrayList<>();
        for (Map<String, String> payment : rows("payment", "school", school, "head", head)) {
            if (yearOrDate.equals("year") ? payment.get("date").endsWith("-" + when) : payment.get("date").equals(when)) {
                report.add(row("name", payment.get("name"), "Class", payment.get("class"), "Date", payment.get("date"),
                        "Total", payment.get("amount")));
            }
        }
        return json("ClassReportFee", report, PAYMENT);
    }

    // Sets the columns of the request that the id names.
    String update(String name, Map<String, String> q, String... columns) {
        for (Map<String, String> row : table(name)) {
            if (row.get("id").equals(q.get("id"))) {
                for (String column : columns) {
                    row.put(column, q.get(column));
                }
                return "Request " + q.get("id") + " is " + q.get("status");
            }
        }
        return null;
    }

    // A new request of the student, asked for today through the page's form.
    void ask(String name, String studentId, Map<String, String> q, String... columns) throws Exception {
        Map<String, String> row = row("id", "" + (table(name).size() + 1), "studentId", studentId,
                "date", new SimpleDateFormat("dd-MM-yyyy").format(new Date()), "status", "Pending");
        for (String column : columns) {
            row.put(column, q.get(column));
        }
        if (name.equals("leave")) {
            SimpleDateFormat day = new SimpleDateFormat("dd-MM-yyyy");
            long days = TimeUnit.MILLISECONDS.toDays(day.parse(q.get("todate")).getTime() - day.parse(q.get("fromdate")).getTime());
            row.put("nodays", "" + (days + 1));
        } else {
            row.put("time", "");
        }
        table(name).add(row);
    }

    // Each student of the class and section with the attendance of the session and date.
    String attendanceSheet(Map<String, String> q) {
        List<Map<String, String>> sheet = new ArrayList<>();
        for (Map<String, String> student : rows("student", "class", q.get("class"), "section", q.get("section"))) {
            List<Map<String, String>> marked = rows("attendance", "studentId", student.get("id"),
                    "session", q.get("session"), "date", q.get("date"));
            sheet.add(row("id", student.get("id"), "name", student.get("first_name") + " " + student.get("last_name"),
                    "status", marked.isEmpty() ? "Not marked" : marked.get(0).get("status")));
        }
        return page("Attendance of " + q.get("class") + " " + q.get("section") + ", " + q.get("session") + ", " + q.get("date"),
                sheet, "id", "name", "status");
    }

    byte[] photo(int id) throws Exception {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics canvas = image.getGraphics();
        canvas.setColor(Color.getHSBColor(id * 0.27f, 0.5f, 0.8f));
        canvas.fillRect(0, 0, 64, 64);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    static Map<String, String> row(String... columnsAndValues) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            row.put(columnsAndValues[i], columnsAndValues[i + 1]);
        }
        return row;
    }

    static String json(String name, List<Map<String, String>> rows, String[] columns) {
        return "{" + array(name, rows, columns) + "}";
    }

    // "name":[{...}, ...], with the given columns of each row, or all of them.
    static String array(String name, List<Map<String, String>> rows, String[] columns) {
        StringBuilder out = new StringBuilder(quote(name) + ":[");
        for (Map<String, String> row : rows) {
            out.append(out.charAt(out.length() - 1) == '[' ? "{" : ",{");
            for (String column : columns == null ? row.keySet().toArray(new String[0]) : columns) {
                out.append(out.charAt(out.length() - 1) == '{' ? "" : ",").append(quote(column)).append(':').append(quote(row.get(column)));
            }
            out.append('}');
        }
        return out.append(']').toString();
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static String page(String title, List<Map<String, String>> rows, String... columns) {
        StringBuilder out = new StringBuilder("<html><body><h2>" + escape(title) + "</h2><table border=\"1\"><tr>");
        for (String column : columns) {
            out.append("<th>").append(column).append("</th>");
        }
        for (Map<String, String> row : rows) {
            out.append("</tr><tr>");
            for (String column : columns) {
                out.append("<td>").append(escape(row.get(column))).append("</td>");
            }
        }
        return out.append("</tr></table>").toString();
    }

    static String form(String studentId, String... fields) {
        StringBuilder out = new StringBuilder("<h3>New request</h3><form method=\"post\"><input type=\"hidden\" name=\"studentId\" value=\""
                + escape(studentId) + "\">");
        for (String field : fields) {
            out.append("<p>").append(field).append(" <input name=\"").append(field).append("\"></p>");
        }
        return out.append("<button type=\"submit\">Send</button></form>").toString();
    }

    static String escape(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    static Map<String, String> params(String query) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : query == null || query.isEmpty() ? new String[0] : query.split("&")) {
            String[] keyValue = pair.split("=", 2);
            params.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length < 2 ? "" : URLDecoder.decode(keyValue[1], "UTF-8"));
        }
        return params;
    }
}
