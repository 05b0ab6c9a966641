// Stand-in for the school's server, used by the tests and the start: the in-memory model, loaded from seed.json.
package com.cyvidex.smarttrack.server;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Everything the stand-in knows. The seed file uses the same snake_case keys as the app's JSON
 * (field boardingPoints ↔ key "boarding_points"). To add an entity later (attendance, alerts,
 * fees, lost items, tickets...), add a nested class and a list field with an initializer: a seed
 * without that key still loads. Runtime-only state (sessions, one-time codes) is transient and
 * starts empty on every load. Callers synchronize on the model.
 */
public final class Model {

    /** The one school; its code is the "db" the app sends at login. */
    public static final class School {
        public String code;
        public String name;
        public int companyId;
        public String acdYear;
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
        public String nfcId;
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

    public School school;
    public List<User> users = new ArrayList<>();
    public List<Student> students = new ArrayList<>();
    public List<Route> routes = new ArrayList<>();
    public List<Vehicle> vehicles = new ArrayList<>();

    /** Session id → uid of the logged-in user. */
    public final transient Map<String, Integer> sessions = new HashMap<>();
    /** Login → one-time code issued by forgetPassword and not yet used. */
    public final transient Map<String, String> otps = new HashMap<>();

    private static final Gson SEED_GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();

    /** Reads and checks a seed file. */
    public static Model load(Path seed) throws IOException {
        Model m;
        try (Reader r = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            m = SEED_GSON.fromJson(r, Model.class);
        }
        if (m == null) throw new IllegalStateException("empty seed: " + seed);
        m.check();
        return m;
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
