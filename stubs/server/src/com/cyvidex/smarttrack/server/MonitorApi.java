// Stand-in for the school's server, used by the tests and the start: the Monitor's endpoints (trips, attendance, drops, locations, found items).
package com.cyvidex.smarttrack.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.cyvidex.smarttrack.server.StubServer.num;
import static com.cyvidex.smarttrack.server.StubServer.obj;
import static com.cyvidex.smarttrack.server.StubServer.str;

/**
 * Every call is the logged-in Monitor's, on the routes whose monitor_id is their partner_id. A trip
 * (the app's attendance) is one per route and date ({@link Model#tripToday}); marks, drops, the drop
 * confirmation and the end are kept on it, and the bus position on the route's vehicle. Writes answer
 * {status "success"|"error", message}.
 */
final class MonitorApi {
    private final StubServer s;
    private final Model m;
    /** uid → the trip whose roster the monitor opened last (createAttendance): where an NFC card is looked up. */
    private final Map<Integer, Integer> openTrip = new HashMap<>();

    MonitorApi(StubServer s, Model m) {
        this.s = s;
        this.m = m;
        s.on("route/verifyVehicle", this::verifyVehicle);
        s.on("route/createAttendance", this::createAttendance);
        s.on("student/markAttendance", this::markAttendance);
        s.on("route/submitAbsentees", this::submitAbsentees);
        s.on("student/getNfcDetails", this::getNfcDetails);
        s.on("student/confirmDropAttendance", this::confirmDropAttendance);
        s.on("route/confirmStudentDrop", this::confirmStudentDrop);
        s.on("route/endTrip", this::endTrip);
        s.on("route/notifyParent", this::notifyParent);
        s.on("dataset/getMonitorStudentList", this::getMonitorStudentList);
        s.on("student/updateBoardingPoint", this::updateBoardingPoint);
        s.on("dataset/updateVehicleLocation", this::updateVehicleLocation);
        s.on("createLostItem", this::createLostItem);
        s.on("dataset/getRouteListByMonitor", this::getRouteListByMonitor);
    }

    // ---- helpers ----

    private static JsonObject ok(String message) {
        return obj("status", "success", "message", message);
    }

    private static JsonObject error(String message) {
        return obj("status", "error", "message", message);
    }

    private static String text(StubServer.Call c, String key) {
        String v = str(c.params, key);
        return v == null ? "" : v.trim();
    }

    private static double dbl(StubServer.Call c, String key) {
        JsonElement e = c.params.get(key);
        return e == null || e.isJsonNull() ? 0.0 : e.getAsDouble();
    }

    /** The time the device sent (GMT "yyyy-MM-dd HH:mm:ss"), else now. */
    private static String time(StubServer.Call c) {
        String t = text(c, "time");
        return t.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d") ? t : Model.now();
    }

    private boolean mine(Model.User u, Model.Route r) {
        return r != null && r.monitorId == u.partnerId;
    }

    private Model.Trip trip(Model.User u, int attendanceId) {
        Model.Trip t = m.trip(attendanceId);
        return t != null && mine(u, m.route(t.routeId)) ? t : null;
    }

    private Model.Line line(Model.User u, int lineId) {
        Model.Trip t = m.tripOfLine(lineId);
        return t != null && mine(u, m.route(t.routeId)) ? m.line(lineId) : null;
    }

    private static void mark(Model.Line l, String status, String reason, String time) {
        l.status = status;
        l.reason = reason;
        l.markedTime = time;
    }

    /**
     * A trip as the roster reads it. state "Confirm" once the trip has ended (the app then hides its
     * end-trip bar); a drop trip's confirmation is not reported, so a reopened drop trip is confirmed again.
     */
    private JsonObject roster(Model.Trip t) {
        Model.Route r = m.route(t.routeId);
        JsonArray lines = new JsonArray();
        for (Model.Line l : t.lines) {
            Model.Student st = m.student(l.studentId);
            lines.add(obj("line_id", l.lineId, "student_id", st.studentId, "student_name", st.name,
                    "student_mobile", st.mobile == null ? "" : st.mobile,
                    "bp_sequence", l.sequence, "bp_location", m.boardingPoint(r, l.sequence).name,
                    "alert_before", "pick".equals(t.type) ? st.pickAlert : st.dropAlert,
                    "parent_informed", l.parentInformed, "reason", l.parentInformed ? l.absentReason : l.reason,
                    "attendance_status", l.status, "is_dropped", l.dropped, "is_updated", l.updated));
        }
        return obj("status", "success", "attendance_id", t.attendanceId, "route_id", t.routeId, "route_type", t.type,
                "state", t.endTime != null ? "Confirm" : "", "attendance_lines", lines);
    }

    // ---- trips ----

    /** route/verifyVehicle {bus_qr} → status "Success" with vehicle_id for a bus of one of the monitor's routes. */
    private JsonElement verifyVehicle(StubServer.Call c) throws StubServer.RpcError {
        Model.User u = s.user(c, "Monitor");
        Model.Vehicle v = m.vehicleByQr(text(c, "bus_qr"));
        if (v == null) return error("Invalid bus QR code. Please scan the bus safety QR code.");
        for (Model.Route r : m.routes) {
            if (r.vehicleId == v.vehicleId && mine(u, r)) {
                return obj("status", "Success", "message", v.name + " (" + v.licensePlate + ") verified.",
                        "vehicle_id", v.vehicleId, "license_plate", v.licensePlate);
            }
        }
        return error(v.name + " is not on your routes.");
    }

    /** route/createAttendance {route_qr} → today's trip of the route (made on the first call) with its lines. */
    private JsonElement createAttendance(StubServer.Call c) throws StubServer.RpcError {
        Model.User u = s.user(c, "Monitor");
        Model.Route r = m.routeByQr(text(c, "route_qr"));
        if (!mine(u, r)) return error("Invalid route QR code.");
        Model.Trip t = m.tripToday(r);
        openTrip.put(u.uid, t.attendanceId);
        return roster(t);
    }

    /** student/markAttendance {line_id, status P|A, reason, time}: on a running trip; a drop trip until it is confirmed. */
    private JsonElement markAttendance(StubServer.Call c) throws StubServer.RpcError {
        Model.User u = s.user(c, "Monitor");
        Model.Line l = line(u, num(c.params, "line_id"));
        String status = text(c, "status");
        if (l == null || !(status.equals("P") || status.equals("A"))) return error("Unknown attendance line or status.");
        Model.Trip t = m.tripOfLine(l.lineId);
        if (t.endTime != null || "Confirm".equals(t.state) || l.dropped) return error("Attendance can no longer be changed on this trip.");
        mark(l, status, text(c, "reason"), time(c));
        return ok("Attendance submitted.");
    }

    /** route/submitAbsentees {line_ids, status, reason, time} → the trip, its unmarked lines of these marked; null result when refused. */
    private JsonElement submitAbsentees(StubServer.Call c) throws StubServer.RpcError {
        Model.User u = s.user(c, "Monitor");
        JsonElement ids = c.params.get("line_ids");
        String status = text(c, "status");
        List<Model.Line> lines = new ArrayList<>();
        Model.Trip t = null;
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                Model.Line l = line(u, id.getAsInt());
                Model.Trip lt = l == null ? null : m.tripOfLine(l.lineId);
                if (lt == null || (t != null && lt != t)) return JsonNull.INSTANCE;
                t = lt;
                lines.add(l);
            }
        }
        if (t == null || t.endTime != null || "Confirm".equals(t.state) || !(status.equals("P") || status.equals("A"))) {
            return JsonNull.INSTANCE;
        }
        String time = time(c);
        for (Model.Line l : lines) if (l.status.isEmpty()) mark(l, status, text(c, "reason"), time);
        JsonObject result = roster(t);
        result.addProperty("monitor_name", u.name);
        return result;
    }

    /** student/getNfcDetails {nfc_id} → the card's student and their line on the roster the monitor has open. */
    private JsonElement getNfcDetails(StubServer.Call c) throws StubServer.RpcError {
        Model.User u = s.user(c, "Monitor");
        Model.Student st = m.studentByNfc(text(c, "nfc_id"));
        if (st == null) return error("Invalid student id.");
        Integer open = openTrip.get(u.uid);
        Model.Trip t = open == null ? null : m.trip(open);
        Model.Line l = t == null || t.endTime != null ? null : m.line(t, st.studentId);
        if (l == null) return error(st.name + " is not on this trip.");
        return obj("status", "success", "message", "Student found.", "student_id", st.studentId, "student_name", st.name,
                "mobile", st.mobile, "attendance_line", l.lineId);
    }

    /** student/confirmDropAttendance {attendance_id, time}: a drop trip whose students are all marked is confirmed (drops may start). */
    private JsonElement confirmDropAttendance(StubServer.Call c) throws StubServer.RpcError {
        Model.User u = s.user(c, "Monitor");
        Model.Trip t = trip(u, num(c.params, "attendance_id"));
        if (t == null || !"drop".equals(t.type) || t.endTime != null) return error("This trip cannot be confirmed.");
        for (Model.Line l : t.lines) {
            if (l.status.isEmpty()) return error("Please mark attendance of all students before confirm trip.");
        }
        t.state = "Confirm";
        return ok("Trip has confirmed.");
    }

    /** route/confirmStudentDrop {line_id, time, message, drop_confirm Yes|No}: a present student of a confirmed drop trip is dropped, or the parent was not there. */
    private JsonElement confirmStudentDrop(StubServer.Call c) throws StubServer.RpcError {
        Model.User u = s.user(c, "Monitor");
        Model.Line l = line(u, num(c.params, "line_id"));
        Model.Trip t = l == null ? null : m.tripOfLine(l.lineId);
        String confirm = text(c, "drop_confirm");
        if (t == null || !"Confirm".equals(t.state) || !"P".equals(l.status) || l.dropped
                || !(confirm.equalsIgnoreCase("Yes") || confirm.equalsIgnoreCase("No"))) {
            return error("This student cannot be dropped now.");
        }
        if (!text(c, "message").isEmpty()) l.dropMessage = text(c, "message");
        if (confirm.equalsIgnoreCase("Yes")) {
            l.dropped = true;
            l.dropTime = time(c);
            return ok("Student drop submitted.");
        }
        l.updated = true;
        return ok("Parent not available noted.");
    }

    /** route/endTrip {attendance_id, route_qr, time}: ends a trip of that route once every student is marked (drop: confirmed and each present one dropped or reported). */
    private JsonElement endTrip(StubServer.Call c) throws StubServer.RpcError {
        Model.User u = s.user(c, "Monitor");
        Model.Trip t = trip(u, num(c.params, "attendance_id"));
        if (t == null || !m.route(t.routeId).routeQr.equals(text(c, "route_qr"))) return error("Incorrect route QR code.");
        if (t.endTime != null) return error("The trip has already ended.");
        boolean drop = "drop".equals(t.type);
        if (drop && !"Confirm".equals(t.state)) return error("Please confirm the trip before ending it.");
        for (Model.Line l : t.lines) {
            if (l.status.isEmpty() || (drop && "P".equals(l.status) && !l.dropped && !l.updated)) {
                return error("Please mark attendance of all students before ending trip.");
            }
        }
        t.endTime = time(c);
        t.state = "Ended";
        openTrip.remove(u.uid, t.attendanceId);
        return ok("Trip has ended.");
    }

    /** route/notifyParent {attendance_id, message} → an alert from the monitor to the parents of the trip's students. */
    private JsonElement notifyParent(StubServer.Call c) throws StubServer.RpcError {
        Model.User u = s.user(c, "Monitor");
        Model.Trip t = trip(u, num(c.params, "attendance_id"));
        if (t == null) return error("Unknown trip.");
        if (text(c, "message").isEmpty()) return error("Please enter message.");
        List<Integer> students = new ArrayList<>();
        for (Model.Line l : t.lines) students.add(l.studentId);
        m.addAlert("Message from the bus monitor", text(c, "message"), List.of(t.routeId), students, u.partnerId);
        int parents = 0;
        for (Model.User p : m.users) {
            if (p.studentIds.stream().anyMatch(students::contains)) parents++;
        }
        return ok("Message sent to " + parents + (parents == 1 ? " parent." : " parents."));
    }

    // ---- students' stops, the bus position, routes ----

    /** dataset/getMonitorStudentList {monitor_id} → the students of the monitor's routes, type both|pick|drop. */
    private JsonElement getMonitorStudentList(StubServer.Call c) throws StubServer.RpcError {
        Model.User u = s.user(c, "Monitor");
        List<Model.Student> students = new ArrayList<>(m.students);
        students.sort(Comparator.comparing(st -> st.name));
        JsonArray out = new JsonArray();
        for (Model.Student st : students) {
            boolean pick = st.pick != null && mine(u, m.route(st.pick.routeId));
            boolean drop = st.drop != null && mine(u, m.route(st.drop.routeId));
            if (pick || drop) {
                out.add(obj("student_id", st.studentId, "student_name", st.name, "type", pick && drop ? "both" : pick ? "pick" : "drop"));
            }
        }
        return out;
    }

    /** student/updateBoardingPoint {student_id, route_type, latitude, longitude}: the student's own spot at that stop. */
    private JsonElement updateBoardingPoint(StubServer.Call c) throws StubServer.RpcError {
        Model.User u = s.user(c, "Monitor");
        Model.Student st = m.student(num(c.params, "student_id"));
        String type = text(c, "route_type");
        Model.Stop stop = st == null ? null : m.stop(st, type);
        if (stop == null || !mine(u, m.route(stop.routeId))) return error("This student has no " + type + " stop on your routes.");
        double lat = dbl(c, "latitude");
        double lng = dbl(c, "longitude");
        if (lat == 0.0 && lng == 0.0) return error("Location not available.");
        stop.latitude = lat;
        stop.longitude = lng;
        return ok(("pick".equals(type) ? "Pick-up" : "Drop") + " location of " + st.name + " updated.");
    }

    /** dataset/updateVehicleLocation {route_id, latitude, longitude, time}: the last position of the route's bus. */
    private JsonElement updateVehicleLocation(StubServer.Call c) throws StubServer.RpcError {
        Model.User u = s.user(c, "Monitor");
        Model.Route r = m.route(num(c.params, "route_id"));
        if (!mine(u, r)) return error("Unknown route.");
        Model.Vehicle v = m.vehicle(r.vehicleId);
        v.latitude = dbl(c, "latitude");
        v.longitude = dbl(c, "longitude");
        v.locationTime = time(c);
        return ok("Location updated.");
    }

    /** dataset/getRouteListByMonitor {partner_id, route_type} → the monitor's routes of that type {id, name, code, area}. */
    private JsonElement getRouteListByMonitor(StubServer.Call c) throws StubServer.RpcError {
        Model.User u = s.user(c, "Monitor");
        JsonArray out = new JsonArray();
        for (Model.Route r : m.routes) {
            if (mine(u, r) && r.type.equals(text(c, "route_type"))) {
                out.add(obj("id", r.routeId, "name", r.name, "code", r.code, "area", r.area));
            }
        }
        return out;
    }

    // ---- found items ----

    /** createLostItem {item_name, description, image (Base64), route_id}: a found item entered by the monitor. */
    private JsonElement createLostItem(StubServer.Call c) throws StubServer.RpcError {
        Model.User u = s.user(c, "Monitor");
        Model.Route r = m.route(num(c.params, "route_id"));
        String image = text(c, "image").replaceAll("\\s", "");
        if (r == null) return error("Please select route.");
        if (text(c, "item_name").isEmpty()) return error("Please enter title.");
        if (text(c, "description").isEmpty()) return error("Please enter description.");
        try {
            if (Base64.getDecoder().decode(image).length == 0) return error("Add an image using gallery option");
        } catch (IllegalArgumentException e) {
            return error("The image could not be read.");
        }
        Model.LostItem i = new Model.LostItem();
        i.itemId = m.nextItemId();
        i.name = text(c, "item_name");
        i.description = text(c, "description");
        i.image = image;
        i.routeId = r.routeId;
        i.createdBy = u.partnerId;
        i.created = Model.now();
        m.lostItems.add(i);
        return ok(i.name + " added to lost and found.");
    }
}
