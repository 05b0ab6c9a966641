// Stand-in for the school's server, used by the tests and the start: the in-memory model, loaded from seed.json.
package com.cyvidex.smarttrack.server;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.ToIntFunction;

/**
 * Everything the stand-in knows. The seed file uses the same snake_case keys as the app's JSON
 * (field boardingPoints ↔ key "boarding_points"). To add an entity, add a nested class and a list
 * field with an initializer: a seed without that key still loads. Runtime-only state (sessions,
 * one-time codes) is transient and starts empty on every load. Callers synchronize on the model.
 *
 * <p>Dates are "yyyy-MM-dd" (school days, {@link #today()} = the host's local date, as the app's
 * calendar); times are GMT "yyyy-MM-dd HH:mm:ss" ({@link #now()}). Seed entries hold relative
 * dates so that the data stays near today whatever day the tests run: an object with
 * "days_ago": n gets "date" = today − n (negative = future), and each "HH:mm:ss" value in it (and
 * in its nested objects, e.g. a trip's lines) becomes that date plus that time, but never later
 * than now (see {@link #load}).
 */
public final class Model {

    /** The one school; its code is the "db" the app sends at login. */
    public static final class School {
        public String code;
        public String name;
        public int companyId;
        public String acdYear;
        public String street;
        public String street2;
        public String city;
        /** Reported by appVersion; the app compares it with its versionName by exact equality. */
        public String androidVersion;
        public String iosVersion;
    }

    /** A person who can log in. type is "Parent", "Monitor" or "Admin". */
    public static final class User {
        public int uid;
        public int partnerId;
        public String login;
        public String password;
        public String type;
        public String name;
        public String mobile;
        /** Base64 image, may be absent. */
        public String photo;
        /** Parents only: their children (Student.studentId). */
        public List<Integer> studentIds = new ArrayList<>();
    }

    /** Where a student gets on (pick) or off (drop): a route and the sequence of one of its boarding points. */
    public static final class Stop {
        public int routeId;
        public int sequence;
        /** The student's own spot at this stop, set by the monitor (updateBoardingPoint); 0.0 = not set. */
        public double latitude;
        public double longitude;
    }

    public static final class Address {
        public String street;
        public String street2;
        public String city;
    }

    public static final class Student {
        public int studentId;
        /** The student's own partner (fees and tickets use it). */
        public int partnerId;
        public String name;
        public String studentCode;
        public String grade;
        public String section;
        public String mobile;
        /** The id-card tag as the app sends it: the tag id bytes as one unsigned big-endian decimal (Utils.bytesToDec). */
        public String nfcId;
        public String emiratesId;
        public Address address;
        /** Base64 image, may be absent. */
        public String image;
        public Stop pick;
        public Stop drop;
        /** Boarding-point sequence after which the parent is alerted; 0 = off. */
        public int pickAlert;
        public int dropAlert;
    }

    public static final class BoardingPoint {
        public int sequence;
        public String name;
        public double latitude;
        public double longitude;
    }

    public static final class Contact {
        public String name;
        public String mobile;
    }

    /** One trip direction: type "pick" (morning, to school) or "drop" (afternoon, home). */
    public static final class Route {
        public int routeId;
        public String name;
        public String code;
        public String area;
        public String type;
        /** Text of the route QR code the monitor scans to open the roster. */
        public String routeQr;
        public int vehicleId;
        /** partner_id of the Monitor user who rides this route. */
        public int monitorId;
        public Contact driver;
        public List<BoardingPoint> boardingPoints = new ArrayList<>();
    }

    public static final class Vehicle {
        public int vehicleId;
        public String name;
        /** Text of the bus safety QR code. */
        public String busQr;
        public String licensePlate;
        /** Last known position; 0.0 = unknown. */
        public double latitude;
        public double longitude;
        /** UTC "yyyy-MM-dd HH:mm:ss" of the last position. */
        public String locationTime;
    }

    /**
     * A transport shift as the parent picks it when marking a child absent: its trips are those of
     * routes of this type (Morning = "pick", Afternoon = "drop").
     */
    public static final class Shift {
        public int id;
        public String name;
        public String type;
    }

    /** An id and a name the app shows in a spinner: ECP types, week days, ticket types. */
    public static final class Option {
        public int id;
        public String name;
    }

    /**
     * One run of a route on one date (the app's "attendance"): created when the monitor opens the
     * route's roster that day ({@link #tripToday}); state "" while running, "Confirm" once a drop
     * trip's attendance is confirmed, "Ended" after endTrip.
     */
    public static final class Trip {
        public int attendanceId;
        public int routeId;
        public String date;
        /** The route's type, "pick" or "drop". */
        public String type;
        public String state = "";
        public String startTime;
        /** Null until the trip ends. */
        public String endTime;
        public List<Line> lines = new ArrayList<>();
    }

    /** One student on a trip. */
    public static final class Line {
        public int lineId;
        public int studentId;
        /** Boarding-point sequence on the trip's route (the student's stop for that route type). */
        public int sequence;
        /** "" = not marked yet, "P" = present, "A" = absent. */
        public String status = "";
        public String reason;
        public String markedTime;
        /** Drop trips: handed over at the stop (drop_confirm "Yes"). */
        public boolean dropped;
        /** Drop trips: the parent was not at the stop (drop_confirm "No"); dropMessage says what was done. */
        public boolean updated;
        public String dropTime;
        public String dropMessage;
        /** The parent told the school beforehand (an Absence for this date and shift); absentReason is its reason. */
        public boolean parentInformed;
        public String absentReason;
    }

    /** A parent's "mark absent" for one child, date and shift; the admin's "leaves applied" are these. */
    public static final class Absence {
        public int studentId;
        public String date;
        public int shiftId;
        public String reason;
        public String created;
    }

    /** A parent's extra-curricular programme request (dates "yyyy-MM-dd"). */
    public static final class EcpRequest {
        public int studentId;
        public String dateFrom;
        public String dateTo;
        public int ecpTypeId;
        public int dayId;
    }

    /**
     * A message to parents. It always names at least one route (the admin's lists show the first).
     * With studentIds it reaches those students' parents only, else the parents of every student
     * of its routes ({@link #alertsFor}).
     */
    public static final class Alert {
        public int alertId;
        public String time;
        public String title;
        public String message;
        public List<Integer> routeIds = new ArrayList<>();
        public List<Integer> studentIds = new ArrayList<>();
        /** partner_id of the admin or monitor who sent it; 0 = the system. */
        public int createdBy;
    }

    /** A fee of one student (Student.partnerId). state "open" (dueAmount still to pay) or "paid". */
    public static final class Fee {
        public int partnerId;
        public String date;
        public double dueAmount;
        public double totalAmount;
        public String state;
    }

    /** A found item entered by a monitor. image is Base64 (the app's lists decode it and hand the bytes to Glide). */
    public static final class LostItem {
        public int itemId;
        public String name;
        public String description;
        public String image;
        public int routeId;
        /** partner_id of the monitor who entered it. */
        public int createdBy;
        public String created;
        public List<Claim> claims = new ArrayList<>();
    }

    /** A user's claim on a found item. */
    public static final class Claim {
        public int partnerId;
        public String name;
        public String description;
    }

    /** A support ticket. partnerId is the child's partner the ticket is about (the monitor's own partner_id from the monitor screen); createdBy the sender's partner_id. */
    public static final class Ticket {
        public int typeId;
        public int partnerId;
        public String subject;
        public String description;
        public int createdBy;
        public String created;
    }

    public static final class Question {
        public int id;
        public String question;
    }

    /** A phone registered for push messages by a logged-in user (user/updateUserDevice). */
    public static final class Device {
        public String deviceId;
        public String token;
        public String device;
        public int uid;
    }

    public School school;
    public List<User> users = new ArrayList<>();
    public List<Student> students = new ArrayList<>();
    public List<Route> routes = new ArrayList<>();
    public List<Vehicle> vehicles = new ArrayList<>();
    public List<Shift> shifts = new ArrayList<>();
    public List<Option> ecpTypes = new ArrayList<>();
    public List<Option> weekDays = new ArrayList<>();
    public List<Option> ticketTypes = new ArrayList<>();
    public List<Question> feedbackQuestions = new ArrayList<>();
    public List<Trip> trips = new ArrayList<>();
    public List<Absence> absences = new ArrayList<>();
    public List<EcpRequest> ecpRequests = new ArrayList<>();
    public List<Alert> alerts = new ArrayList<>();
    public List<Fee> fees = new ArrayList<>();
    public List<LostItem> lostItems = new ArrayList<>();
    public List<Ticket> tickets = new ArrayList<>();
    public List<Device> devices = new ArrayList<>();

    /** Session id → uid of the logged-in user. */
    public final transient Map<String, Integer> sessions = new HashMap<>();
    /** Login → one-time code issued by forgetPassword and not yet used. */
    public final transient Map<String, String> otps = new HashMap<>();

    private static final Gson SEED_GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();

    /** Reads and checks a seed file, turning its relative dates ("days_ago") into dates near today. */
    public static Model load(Path seed) throws IOException {
        JsonElement tree;
        try (Reader r = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            tree = JsonParser.parseReader(r);
        }
        if (!tree.isJsonObject()) throw new IllegalStateException("empty seed: " + seed);
        resolveDays(tree, null);
        Model m = SEED_GSON.fromJson(tree, Model.class);
        m.check();
        return m;
    }

    /** The seed's relative dates: see the class comment. date is that of the nearest enclosing "days_ago", or null. */
    private static void resolveDays(JsonElement e, String date) {
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) resolveDays(x, date);
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            JsonElement n = o.remove("days_ago");
            if (n != null) {
                date = daysFromToday(-n.getAsInt());
                o.addProperty("date", date);
            }
            for (Map.Entry<String, JsonElement> kv : o.entrySet()) {
                JsonElement v = kv.getValue();
                if (date != null && v.isJsonPrimitive() && v.getAsString().matches("\\d\\d:\\d\\d:\\d\\d")) {
                    String t = date + " " + v.getAsString();
                    String now = now();
                    kv.setValue(new JsonPrimitive(t.compareTo(now) > 0 ? now : t));
                } else {
                    resolveDays(v, date);
                }
            }
        }
    }

    // ---- dates, times and ids ----

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter LOOSE_DATE = DateTimeFormatter.ofPattern("uuuu-M-d");

    /** Now in GMT, "yyyy-MM-dd HH:mm:ss" (how times are stored and sent). */
    public static String now() {
        return LocalDateTime.now(ZoneOffset.UTC).format(DATE_TIME);
    }

    /** Today, "yyyy-MM-dd" (the host's local date, as the app's LocalDate.now()). */
    public static String today() {
        return daysFromToday(0);
    }

    /** today + days, "yyyy-MM-dd" (days may be negative; tomorrow = daysFromToday(1)). */
    public static String daysFromToday(int days) {
        return LocalDate.now().plusDays(days).toString();
    }

    /** A date the app sent, "yyyy-M-d" (absent and ECP dates) or "yyyy-MM-dd", as "yyyy-MM-dd"; null if it is not a date. */
    public static String isoDate(String d) {
        if (d == null) return null;
        try {
            return LocalDate.parse(d.trim(), LOOSE_DATE).toString();
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** The "HH:mm:ss" of a stored "yyyy-MM-dd HH:mm:ss" (how replies give times); "" for null. */
    public static String timeOf(String dateTime) {
        return dateTime == null ? "" : dateTime.substring(dateTime.indexOf(' ') + 1);
    }

    public int nextAttendanceId() {
        return nextId(trips, t -> t.attendanceId);
    }

    public int nextLineId() {
        int max = 0;
        for (Trip t : trips) for (Line l : t.lines) max = Math.max(max, l.lineId);
        return max + 1;
    }

    public int nextAlertId() {
        return nextId(alerts, a -> a.alertId);
    }

    public int nextItemId() {
        return nextId(lostItems, i -> i.itemId);
    }

    private static <T> int nextId(List<T> list, ToIntFunction<T> id) {
        int max = 0;
        for (T x : list) max = Math.max(max, id.applyAsInt(x));
        return max + 1;
    }

    // ---- lookups (null when absent) ----

    public User userByLogin(String login) {
        for (User u : users) if (u.login.equals(login)) return u;
        return null;
    }

    public User user(int uid) {
        for (User u : users) if (u.uid == uid) return u;
        return null;
    }

    public Student student(int studentId) {
        for (Student s : students) if (s.studentId == studentId) return s;
        return null;
    }

    public Student studentByNfc(String nfcId) {
        for (Student s : students) if (s.nfcId != null && s.nfcId.equalsIgnoreCase(nfcId)) return s;
        return null;
    }

    public List<Student> childrenOf(User parent) {
        List<Student> out = new ArrayList<>();
        for (int id : parent.studentIds) out.add(student(id));
        return out;
    }

    public Route route(int routeId) {
        for (Route r : routes) if (r.routeId == routeId) return r;
        return null;
    }

    public Route routeByQr(String qr) {
        for (Route r : routes) if (r.routeQr.equals(qr)) return r;
        return null;
    }

    public BoardingPoint boardingPoint(Route r, int sequence) {
        for (BoardingPoint bp : r.boardingPoints) if (bp.sequence == sequence) return bp;
        return null;
    }

    public Vehicle vehicle(int vehicleId) {
        for (Vehicle v : vehicles) if (v.vehicleId == vehicleId) return v;
        return null;
    }

    public Vehicle vehicleByQr(String qr) {
        for (Vehicle v : vehicles) if (v.busQr.equals(qr)) return v;
        return null;
    }

    /** The user a partner id belongs to (e.g. Route.monitorId). */
    public User userByPartner(int partnerId) {
        for (User u : users) if (u.partnerId == partnerId) return u;
        return null;
    }

    /** The school's admin (the parent's "admin contact"): the first Admin user. */
    public User admin() {
        for (User u : users) if ("Admin".equals(u.type)) return u;
        return null;
    }

    /** A student's pick or drop stop (type "pick" / "drop"), or null. */
    public Stop stop(Student s, String type) {
        return "pick".equals(type) ? s.pick : "drop".equals(type) ? s.drop : null;
    }

    /** The students whose stop of the route's type is on this route, by boarding-point sequence. */
    public List<Student> studentsOn(Route r) {
        List<Student> out = new ArrayList<>();
        for (Student s : students) {
            Stop st = stop(s, r.type);
            if (st != null && st.routeId == r.routeId) out.add(s);
        }
        out.sort(Comparator.comparingInt((Student s) -> stop(s, r.type).sequence).thenComparing(s -> s.name));
        return out;
    }

    public Shift shift(int id) {
        for (Shift s : shifts) if (s.id == id) return s;
        return null;
    }

    /** The shift of a route type ("pick" → Morning, "drop" → Afternoon). */
    public Shift shiftOf(String type) {
        for (Shift s : shifts) if (s.type.equals(type)) return s;
        return null;
    }

    /** The option with this id in one of the option lists (ecpTypes, weekDays, ticketTypes). */
    public static Option option(List<Option> list, int id) {
        for (Option o : list) if (o.id == id) return o;
        return null;
    }

    // ---- trips (attendance) ----

    public Trip trip(int attendanceId) {
        for (Trip t : trips) if (t.attendanceId == attendanceId) return t;
        return null;
    }

    /** The route's trip on that date, or null (no trip ran). */
    public Trip trip(int routeId, String date) {
        for (Trip t : trips) if (t.routeId == routeId && t.date.equals(date)) return t;
        return null;
    }

    /** The trips that ran (or run) on a date. */
    public List<Trip> tripsOn(String date) {
        List<Trip> out = new ArrayList<>();
        for (Trip t : trips) if (t.date.equals(date)) out.add(t);
        return out;
    }

    /**
     * Today's trip of the route, created on first call (start time now): one line per student of
     * {@link #studentsOn}, in that order, with parentInformed from the children's absences of today
     * and the route's shift.
     */
    public Trip tripToday(Route r) {
        String date = today();
        Trip t = trip(r.routeId, date);
        if (t != null) return t;
        t = new Trip();
        t.attendanceId = nextAttendanceId();
        t.routeId = r.routeId;
        t.date = date;
        t.type = r.type;
        t.startTime = now();
        int lineId = nextLineId();
        for (Student s : studentsOn(r)) {
            Line l = new Line();
            l.lineId = lineId++;
            l.studentId = s.studentId;
            l.sequence = stop(s, r.type).sequence;
            Absence a = absence(s.studentId, date, r.type);
            if (a != null) inform(l, a);
            t.lines.add(l);
        }
        trips.add(t);
        return t;
    }

    public Line line(int lineId) {
        for (Trip t : trips) for (Line l : t.lines) if (l.lineId == lineId) return l;
        return null;
    }

    public Trip tripOfLine(int lineId) {
        for (Trip t : trips) for (Line l : t.lines) if (l.lineId == lineId) return t;
        return null;
    }

    /** A student's line on a trip, or null. */
    public Line line(Trip t, int studentId) {
        for (Line l : t.lines) if (l.studentId == studentId) return l;
        return null;
    }

    // ---- absences ----

    /** The absences (leaves applied) for a date, in the order they were made. */
    public List<Absence> absencesOn(String date) {
        List<Absence> out = new ArrayList<>();
        for (Absence a : absences) if (a.date.equals(date)) out.add(a);
        return out;
    }

    /** The latest absence of a student for a date and route type ("pick"/"drop"), or null. */
    public Absence absence(int studentId, String date, String type) {
        Absence found = null;
        for (Absence a : absences) {
            Shift sh = shift(a.shiftId);
            if (a.studentId == studentId && a.date.equals(date) && sh != null && sh.type.equals(type)) found = a;
        }
        return found;
    }

    /** Records a parent's absence (date "yyyy-MM-dd", created now) and marks the student's line on that date's trip, if one is already running. */
    public Absence addAbsence(int studentId, String date, int shiftId, String reason) {
        Absence a = new Absence();
        a.studentId = studentId;
        a.date = date;
        a.shiftId = shiftId;
        a.reason = reason;
        a.created = now();
        absences.add(a);
        Student s = student(studentId);
        Shift sh = shift(shiftId);
        Stop st = s == null || sh == null ? null : stop(s, sh.type);
        Trip t = st == null ? null : trip(st.routeId, date);
        Line l = t == null ? null : line(t, studentId);
        if (l != null) inform(l, a);
        return a;
    }

    private static void inform(Line l, Absence a) {
        l.parentInformed = true;
        l.absentReason = a.reason;
    }

    // ---- alerts, fees, found items ----

    public Alert alert(int alertId) {
        for (Alert a : alerts) if (a.alertId == alertId) return a;
        return null;
    }

    /** Sends an alert now: time now, next id. */
    public Alert addAlert(String title, String message, List<Integer> routeIds, List<Integer> studentIds, int createdBy) {
        Alert a = new Alert();
        a.alertId = nextAlertId();
        a.time = now();
        a.title = title;
        a.message = message;
        a.routeIds = new ArrayList<>(routeIds);
        a.studentIds = new ArrayList<>(studentIds);
        a.createdBy = createdBy;
        alerts.add(a);
        return a;
    }

    /** The alerts a student's parents get (see {@link Alert}), newest first. */
    public List<Alert> alertsFor(Student s) {
        List<Alert> out = new ArrayList<>();
        for (Alert a : alerts) {
            boolean onRoute = (s.pick != null && a.routeIds.contains(s.pick.routeId))
                    || (s.drop != null && a.routeIds.contains(s.drop.routeId));
            if (a.studentIds.isEmpty() ? onRoute : a.studentIds.contains(s.studentId)) out.add(a);
        }
        return newestFirst(out);
    }

    /** The alerts that name this route, newest first. */
    public List<Alert> alertsOfRoute(int routeId) {
        List<Alert> out = new ArrayList<>();
        for (Alert a : alerts) if (a.routeIds.contains(routeId)) out.add(a);
        return newestFirst(out);
    }

    /** All alerts, newest first. */
    public List<Alert> allAlerts() {
        return newestFirst(new ArrayList<>(alerts));
    }

    private static List<Alert> newestFirst(List<Alert> list) {
        list.sort(Comparator.comparing((Alert a) -> a.time).thenComparingInt(a -> a.alertId).reversed());
        return list;
    }

    /** A student's fees (by the student's partner_id) in a state ("open" / "paid"), newest first. */
    public List<Fee> fees(int partnerId, String state) {
        List<Fee> out = new ArrayList<>();
        for (Fee f : fees) if (f.partnerId == partnerId && f.state.equals(state)) out.add(f);
        out.sort(Comparator.comparing((Fee f) -> f.date).reversed());
        return out;
    }

    public LostItem lostItem(int itemId) {
        for (LostItem i : lostItems) if (i.itemId == itemId) return i;
        return null;
    }

    /** The student whose partner_id this is (fees and tickets name children by it). */
    public Student studentByPartner(int partnerId) {
        for (Student s : students) if (s.partnerId == partnerId) return s;
        return null;
    }

    // ---- seed checks: fail at start rather than with an odd reply later ----

    private void check() {
        need(school != null && school.code != null && !school.code.isEmpty(), "school.code");
        Set<Object> seen = new HashSet<>();
        for (User u : users) {
            need(u.login != null && u.password != null && u.name != null, "user " + u.uid + ": login, password, name");
            need(seen.add("uid" + u.uid) && seen.add("login" + u.login) && seen.add("partner" + u.partnerId),
                    "user " + u.login + ": uid, login and partner_id must be unique");
            need("Parent".equals(u.type) || "Monitor".equals(u.type) || "Admin".equals(u.type),
                    "user " + u.login + ": type must be Parent, Monitor or Admin");
        }
        for (Vehicle v : vehicles) {
            need(v.busQr != null && seen.add("vehicle" + v.vehicleId) && seen.add("busqr" + v.busQr),
                    "vehicle " + v.vehicleId + ": unique vehicle_id and bus_qr");
        }
        for (Route r : routes) {
            need(r.routeQr != null && seen.add("route" + r.routeId) && seen.add("routeqr" + r.routeQr),
                    "route " + r.routeId + ": unique route_id and route_qr");
            need("pick".equals(r.type) || "drop".equals(r.type), "route " + r.routeId + ": type pick or drop");
            need(vehicle(r.vehicleId) != null, "route " + r.routeId + ": unknown vehicle_id");
            User mon = userByPartner(r.monitorId);
            need(mon != null && "Monitor".equals(mon.type), "route " + r.routeId + ": monitor_id is not a Monitor's partner_id");
        }
        for (Student s : students) {
            need(s.name != null && seen.add("student" + s.studentId) && seen.add("partner" + s.partnerId),
                    "student " + s.studentId + ": name, unique student_id and partner_id (not shared with users)");
            need(s.nfcId == null || seen.add("nfc" + s.nfcId.toUpperCase()), "student " + s.studentId + ": nfc_id must be unique");
            checkStop(s, s.pick, "pick");
            checkStop(s, s.drop, "drop");
        }
        for (User u : users) {
            need("Parent".equals(u.type) || u.studentIds.isEmpty(), "user " + u.login + ": only parents have student_ids");
            for (int id : u.studentIds) need(student(id) != null, "user " + u.login + ": unknown student " + id);
        }
        for (Shift sh : shifts) {
            need(seen.add("shift" + sh.id) && ("pick".equals(sh.type) || "drop".equals(sh.type)),
                    "shift " + sh.id + ": unique id, type pick or drop");
        }
        for (Trip t : trips) {
            Route r = route(t.routeId);
            need(r != null && r.type.equals(t.type) && t.date != null && t.startTime != null,
                    "trip " + t.attendanceId + ": known route_id, its type, date, start_time");
            need(seen.add("trip" + t.attendanceId) && seen.add("tripday" + t.routeId + t.date),
                    "trip " + t.attendanceId + ": unique attendance_id, one trip per route and date");
            for (Line l : t.lines) {
                Student s = student(l.studentId);
                need(seen.add("line" + l.lineId) && s != null && boardingPoint(r, l.sequence) != null,
                        "line " + l.lineId + ": unique line_id, known student, sequence on the route");
            }
        }
        for (Absence a : absences) {
            need(student(a.studentId) != null && shift(a.shiftId) != null && a.date != null,
                    "absence: known student_id and shift_id, date");
        }
        for (Alert a : alerts) {
            need(seen.add("alert" + a.alertId) && a.time != null && !a.routeIds.isEmpty(),
                    "alert " + a.alertId + ": unique alert_id, time, at least one route");
            for (int id : a.routeIds) need(route(id) != null, "alert " + a.alertId + ": unknown route " + id);
            for (int id : a.studentIds) need(student(id) != null, "alert " + a.alertId + ": unknown student " + id);
        }
        for (Fee f : fees) {
            need(studentByPartner(f.partnerId) != null && f.date != null && ("open".equals(f.state) || "paid".equals(f.state)),
                    "fee: a student's partner_id, date, state open or paid");
        }
        for (LostItem i : lostItems) {
            need(seen.add("item" + i.itemId) && route(i.routeId) != null && i.image != null && userByPartner(i.createdBy) != null,
                    "lost item " + i.itemId + ": unique item_id, known route_id and created_by, image");
        }
    }

    private void checkStop(Student s, Stop stop, String type) {
        if (stop == null) return;
        Route r = route(stop.routeId);
        need(r != null && type.equals(r.type), "student " + s.studentId + ": " + type + ".route_id must be a " + type + " route");
        need(boardingPoint(r, stop.sequence) != null, "student " + s.studentId + ": " + type + ".sequence not on route " + r.routeId);
    }

    private static void need(boolean ok, String what) {
        if (!ok) throw new IllegalStateException("seed: " + what);
    }
}
