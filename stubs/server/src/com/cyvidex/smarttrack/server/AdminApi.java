// Stand-in for the school's server, used by the tests and the start: the admin's endpoints (AdminActivity's screens) and dataset/getAllRoutes.
package com.cyvidex.smarttrack.server;

import static com.cyvidex.smarttrack.server.StubServer.num;
import static com.cyvidex.smarttrack.server.StubServer.obj;
import static com.cyvidex.smarttrack.server.StubServer.str;

import com.cyvidex.smarttrack.server.StubServer.Call;
import com.cyvidex.smarttrack.server.StubServer.RpcError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * Everything is computed from the model for the date asked: trips (the monitors' attendance; a
 * trip is "on route" until it ends, then "Reached"), absences (the parents' leaves) and alerts.
 * Morning = "pick" trips and shift, afternoon = "drop". Alerts the admin sends are kept with
 * {@link Model#addAlert}, so they reach the parents of the routes' students.
 */
final class AdminApi {
    private final StubServer s;
    private final Model m;

    AdminApi(StubServer s, Model m) {
        this.s = s;
        this.m = m;
        s.on("dataset/getAllRoutes", this::allRoutes);
        s.on("dataset/getAdminProfile", this::profile);
        s.on("dataset/getAllRouteAttendance", this::allRouteAttendance);
        s.on("dataset/getRouteAttendance", this::routeAttendance);
        s.on("dataset/getTrackingInfo", this::trackingInfo);
        s.on("dataset/getAllRouteAlerts", this::allRouteAlerts);
        s.on("dataset/getRouteAlertList", this::routeAlerts);
        s.on("dataset/getAbsenteesList", this::absentees);
        s.on("dataset/getAllLeavesApplied", this::leavesApplied);
        s.on("dataset/sendAdminAlert", this::sendAlert);
    }

    /** {} → [{route_id, route_name}] of every route (any logged-in user: the monitor's lost-item form uses it too). */
    private JsonElement allRoutes(Call c) throws RpcError {
        s.user(c);
        JsonArray out = new JsonArray();
        for (Model.Route r : m.routes) out.add(obj("route_id", r.routeId, "route_name", r.name));
        return out;
    }

    /** {} → the admin's name, photo, partner_id, today's buses and attendance, leaves today/tomorrow, all alerts newest first. */
    private JsonElement profile(Call c) throws RpcError {
        Model.User u = s.user(c, "Admin");
        String today = Model.today();
        JsonObject routes = obj("total_bus", m.vehicles.size());
        JsonObject leaves = new JsonObject();
        JsonObject status = new JsonObject();
        int onRoute = 0;
        int reached = 0;
        for (String type : new String[] {"pick", "drop"}) {
            int on = 0;
            int done = 0;
            int present = 0;
            int absent = 0;
            for (Model.Trip t : m.tripsOn(today)) {
                if (!t.type.equals(type)) continue;
                if (t.endTime == null) on++; else done++;
                present += count(t, "P");
                absent += count(t, "A");
            }
            String key = "pick".equals(type) ? "morning" : "after_noon";
            routes.add(key, obj("on_route", on, "reached", done));
            leaves.add(key, obj("today", leaves(today, type).size(), "tomorrow", leaves(Model.daysFromToday(1), type).size()));
            status.add(key, obj("present", present, "absent", absent));
            onRoute += on;
            reached += done;
        }
        routes.addProperty("on_route", onRoute);
        routes.addProperty("reached", reached);
        return obj("name", u.name, "image", u.photo == null ? "" : u.photo, "partner_id", u.partnerId, "status", "success",
                "routes", routes, "leaves", leaves, "attendance_status", status, "alerts", alertItems(m.allAlerts()));
    }

    /** {date, limit, offset} → that date's trips as route rows in four lists: morning/noon × on route/reached. */
    private JsonElement allRouteAttendance(Call c) throws RpcError {
        s.user(c, "Admin");
        String date = Model.isoDate(str(c.params, "date"));
        JsonArray mo = new JsonArray();
        JsonArray mr = new JsonArray();
        JsonArray no = new JsonArray();
        JsonArray nr = new JsonArray();
        for (Model.Trip t : page(date == null ? new ArrayList<>() : m.tripsOn(date), c.params)) {
            Model.Route r = m.route(t.routeId);
            Model.User monitor = m.userByPartner(r.monitorId);
            boolean ended = t.endTime != null;
            JsonObject row = obj("route_id", r.routeId, "route_name", r.name, "type", t.type,
                    "present", count(t, "P"), "total", t.lines.size(),
                    "start_time", Model.timeOf(t.startTime), "end_time", Model.timeOf(t.endTime),
                    "trip_time", ended ? hoursBetween(t.startTime, t.endTime) : "",
                    "status", ended ? "Reached" : "On Route",
                    "conductor", monitor.name, "conductor_mobile", monitor.mobile == null ? "" : monitor.mobile);
            ("pick".equals(t.type) ? (ended ? mr : mo) : (ended ? nr : no)).add(row);
        }
        return obj("morning_on_route", mo, "morning_reached", mr, "noon_on_route", no, "noon_reached", nr);
    }

    /** {date, route_id} → the route's students that date: present, absent, pending (not marked yet; everyone before today's trip starts). */
    private JsonElement routeAttendance(Call c) throws RpcError {
        s.user(c, "Admin");
        String date = Model.isoDate(str(c.params, "date"));
        Model.Route r = m.route(num(c.params, "route_id"));
        JsonArray present = new JsonArray();
        JsonArray absent = new JsonArray();
        JsonArray pending = new JsonArray();
        Model.Trip t = r == null || date == null ? null : m.trip(r.routeId, date);
        if (t != null) {
            for (Model.Line l : t.lines) {
                JsonObject st = obj("student_id", l.studentId, "student", m.student(l.studentId).name);
                ("P".equals(l.status) ? present : "A".equals(l.status) ? absent : pending).add(st);
            }
        } else if (r != null && date != null && date.compareTo(Model.today()) >= 0) {
            for (Model.Student st : m.studentsOn(r)) pending.add(obj("student_id", st.studentId, "student", st.name));
        }
        return obj("present", obj("count", present.size(), "students", present),
                "absent", obj("count", absent.size(), "students", absent),
                "pending", obj("count", pending.size(), "students", pending));
    }

    /**
     * {route_ids: {filter "all" | "", routes}} → the buses of the chosen routes that run a trip now
     * (today's trip not ended) and whose position is known: the vehicle's last position, present/total.
     */
    private JsonElement trackingInfo(Call c) throws RpcError {
        s.user(c, "Admin");
        JsonArray out = new JsonArray();
        for (int id : chosenRoutes(c.params)) {
            Model.Route r = m.route(id);
            Model.Trip t = m.trip(id, Model.today());
            Model.Vehicle v = m.vehicle(r.vehicleId);
            if (t == null || t.endTime != null || (v.latitude == 0.0 && v.longitude == 0.0)) continue;
            out.add(obj("route_id", id, "route_name", r.name, "latitude", v.latitude, "longitude", v.longitude,
                    "present", count(t, "P"), "total", t.lines.size()));
        }
        return out;
    }

    /** {} → every alert, newest first: {time, title, message, routes [{id, name}]}. */
    private JsonElement allRouteAlerts(Call c) throws RpcError {
        s.user(c, "Admin");
        return alertItems(m.allAlerts());
    }

    /** {limit, offset, route_id} → the route's alerts, newest first: {name (title), message, sent_time}. */
    private JsonElement routeAlerts(Call c) throws RpcError {
        s.user(c, "Admin");
        JsonArray out = new JsonArray();
        for (Model.Alert a : page(m.alertsOfRoute(num(c.params, "route_id")), c.params)) {
            out.add(obj("name", a.title, "message", a.message, "sent_time", a.time));
        }
        return out;
    }

    /** {date} → the students marked absent by the monitors on that date's trips, morning and afternoon. */
    private JsonElement absentees(Call c) throws RpcError {
        s.user(c, "Admin");
        String date = Model.isoDate(str(c.params, "date"));
        JsonArray morning = new JsonArray();
        JsonArray afternoon = new JsonArray();
        for (Model.Trip t : date == null ? new ArrayList<Model.Trip>() : m.tripsOn(date)) {
            Model.Route r = m.route(t.routeId);
            for (Model.Line l : t.lines) {
                if (!"A".equals(l.status)) continue;
                Model.Student st = m.student(l.studentId);
                ("pick".equals(t.type) ? morning : afternoon).add(obj("route_id", r.routeId, "route_name", r.name,
                        "student_id", st.studentId, "student", st.name, "mobile", st.mobile == null ? "" : st.mobile,
                        "marked_time", Model.timeOf(l.markedTime)));
            }
        }
        return obj("morning", morning, "afternoon", afternoon);
    }

    /** {date} → the parents' absences (leaves) for that date, morning and afternoon: {date, route, student, applied_on, mobile}. */
    private JsonElement leavesApplied(Call c) throws RpcError {
        s.user(c, "Admin");
        String date = Model.isoDate(str(c.params, "date"));
        JsonObject out = new JsonObject();
        for (String type : new String[] {"pick", "drop"}) {
            JsonArray list = new JsonArray();
            for (Model.Absence a : date == null ? new ArrayList<Model.Absence>() : leaves(date, type)) {
                Model.Student st = m.student(a.studentId);
                Model.Stop stop = m.stop(st, type);
                Model.Route r = stop == null ? null : m.route(stop.routeId);
                list.add(obj("date", a.date, "route", r == null ? "" : r.name, "student", st.name,
                        "applied_on", a.created, "mobile", st.mobile == null ? "" : st.mobile));
            }
            out.add("pick".equals(type) ? "morning" : "afternoon", list);
        }
        return out;
    }

    /** {route_ids: {filter, routes}, title, message} → sends the alert to the routes (kept; their parents get it) → {status, message}. */
    private JsonElement sendAlert(Call c) throws RpcError {
        Model.User u = s.user(c, "Admin");
        String title = str(c.params, "title");
        String message = str(c.params, "message");
        List<Integer> routes = chosenRoutes(c.params);
        if (title == null || title.trim().isEmpty() || message == null || message.trim().isEmpty()) {
            return obj("status", "error", "message", "Please enter title and message.");
        }
        if (routes.isEmpty()) return obj("status", "error", "message", "Please select route.");
        m.addAlert(title.trim(), message.trim(), routes, new ArrayList<>(), u.partnerId);
        return obj("status", "success", "message", "Message sent successfully.");
    }

    // ---- helpers ----

    /** The known route ids of params.route_ids: every route for filter "all", else those listed. */
    private List<Integer> chosenRoutes(JsonObject params) {
        JsonElement e = params.get("route_ids");
        JsonObject ids = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        boolean all = "all".equals(str(ids, "filter"));
        List<Integer> listed = new ArrayList<>();
        if (ids.has("routes") && ids.get("routes").isJsonArray()) {
            for (JsonElement x : ids.getAsJsonArray("routes")) listed.add(x.getAsInt());
        }
        List<Integer> out = new ArrayList<>();
        for (Model.Route r : m.routes) if (all || listed.contains(r.routeId)) out.add(r.routeId);
        return out;
    }

    /** The absences of a date for one shift type. */
    private List<Model.Absence> leaves(String date, String type) {
        List<Model.Absence> out = new ArrayList<>();
        for (Model.Absence a : m.absencesOn(date)) {
            Model.Shift sh = m.shift(a.shiftId);
            if (sh != null && sh.type.equals(type)) out.add(a);
        }
        return out;
    }

    private static int count(Model.Trip t, String status) {
        int n = 0;
        for (Model.Line l : t.lines) if (status.equals(l.status)) n++;
        return n;
    }

    private JsonArray alertItems(List<Model.Alert> alerts) {
        JsonArray out = new JsonArray();
        for (Model.Alert a : alerts) {
            JsonArray routes = new JsonArray();
            for (int id : a.routeIds) routes.add(obj("id", id, "name", m.route(id).name));
            out.add(obj("time", a.time, "title", a.title, "message", a.message, "routes", routes));
        }
        return out;
    }

    /** "HH:mm" from one stored time to a later one. */
    private static String hoursBetween(String from, String to) {
        Duration d = Duration.between(LocalDateTime.parse(from.replace(' ', 'T')), LocalDateTime.parse(to.replace(' ', 'T')));
        return String.format("%02d:%02d", d.toHours(), d.toMinutesPart());
    }

    /** The page asked for: up to limit items from the 1-based position offset (no limit when 0). */
    private static <T> List<T> page(List<T> list, JsonObject params) {
        int from = Math.min(Math.max(num(params, "offset") - 1, 0), list.size());
        int limit = num(params, "limit");
        return list.subList(from, limit > 0 ? Math.min(from + limit, list.size()) : list.size());
    }
}
