// Stand-in for the school's server, used by the tests and the start: the parent's endpoints, and the shared lost-and-found, ticket and device ones.
package com.cyvidex.smarttrack.server;

import com.cyvidex.smarttrack.server.StubServer.Call;
import com.cyvidex.smarttrack.server.StubServer.RpcError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

import static com.cyvidex.smarttrack.server.StubServer.num;
import static com.cyvidex.smarttrack.server.StubServer.obj;
import static com.cyvidex.smarttrack.server.StubServer.str;

/**
 * A parent sees and changes only their own children (student_id, or a child's partner_id for fees
 * and tickets); another student is a top-level error, which the app shows as no result. Replies
 * use the keys of the app's pojos (pojo/parent/...). Writes answer {status, message}.
 */
final class ParentApi {
    private final StubServer s;
    private final Model m;

    ParentApi(StubServer s) {
        this.s = s;
        this.m = s.model();
        s.on("dataset/getStudentProfile", this::studentProfile);
        s.on("dataset/getProfileDetails", this::profileDetails);
        s.on("dataset/getStudentAttendance", this::attendance);
        s.on("dataset/getVehicleLocation", this::vehicleLocation);
        s.on("dataset/getStudentOpenFee", c -> fees(c, "open"));
        s.on("dataset/getStudentPaidFee", c -> fees(c, "paid"));
        s.on("dataset/getAllTransportShifts", c -> list(c, m.shifts, sh -> obj("id", sh.id, "name", sh.name)));
        s.on("dataset/getAllEcpType", c -> list(c, m.ecpTypes, ParentApi::option));
        s.on("dataset/getWeekDays", c -> list(c, m.weekDays, ParentApi::option));
        s.on("dataset/getBoardingPoints", this::boardingPoints);
        s.on("dataset/getAllAlerts", this::alerts);
        s.on("dataset/getFeedbackQuestions", c -> list(c, m.feedbackQuestions, q -> obj("id", q.id, "question", q.question)));
        s.on("student/createAbsentInfo", this::createAbsent);
        s.on("student/submitExtracurricularProgram", this::submitEcp);
        s.on("student/updateAlertPoint", this::updateAlertPoint);
        // shared with the monitor and the admin
        s.on("dataset/getAllFoundItems", this::foundItems);
        s.on("createLostItemClaim", this::claim);
        s.on("dataset/getAllTicketTypes", c -> {
            s.user(c);
            return array(m.ticketTypes, ParentApi::option);
        });
        s.on("support/createSupportTicket", this::createTicket);
        s.on("user/updateUserDevice", this::updateDevice);
    }

    // ---- helpers ----

    private static JsonObject option(Model.Option o) {
        return obj("id", o.id, "name", o.name);
    }

    private static <T> JsonArray array(List<T> items, Function<T, JsonObject> f) {
        JsonArray a = new JsonArray();
        for (T x : items) a.add(f.apply(x));
        return a;
    }

    private <T> JsonElement list(Call c, List<T> items, Function<T, JsonObject> f) throws RpcError {
        s.user(c, "Parent");
        return array(items, f);
    }

    /** {limit, offset} as the app sends them: offset 1 = the first item; limit 0 = all. */
    private static <T> List<T> page(List<T> l, JsonObject p) {
        int from = Math.min(Math.max(num(p, "offset") - 1, 0), l.size());
        int limit = num(p, "limit");
        return l.subList(from, limit > 0 ? Math.min(from + limit, l.size()) : l.size());
    }

    private static JsonObject status(boolean ok, String message) {
        return obj("status", ok ? "success" : "error", "message", message);
    }

    /** The logged-in parent's child with this id; anything else is an error. */
    private Model.Student child(Call c, int studentId) throws RpcError {
        Model.User u = s.user(c, "Parent");
        if (!u.studentIds.contains(studentId)) throw new RpcError(403, "Not a child of this parent");
        return m.student(studentId);
    }

    /** The child's trip that runs now (started today, not ended), the latest started; null when none. */
    private Model.Trip running(Model.Student st) {
        Model.Trip found = null;
        for (Model.Trip t : m.tripsOn(Model.today())) {
            if (t.endTime == null && m.line(t, st.studentId) != null
                    && (found == null || t.startTime.compareTo(found.startTime) > 0)) found = t;
        }
        return found;
    }

    private String stopName(Model.Student st, String type) {
        Model.Stop stop = m.stop(st, type);
        Model.BoardingPoint bp = stop == null ? null : m.boardingPoint(m.route(stop.routeId), stop.sequence);
        return bp == null ? "" : bp.name;
    }

    private static JsonObject contact(String name, String mobile) {
        return obj("name", name == null ? "" : name, "mobile", mobile == null ? "" : mobile);
    }

    /** "HH:mm:ss" of a drop line's hand-over, or of the end of a pick trip (reached school). */
    private static String reached(Model.Trip t, Model.Line l) {
        return "drop".equals(t.type) ? (l.dropTime == null ? null : Model.timeOf(l.dropTime))
                : (t.endTime == null ? null : Model.timeOf(t.endTime));
    }

    // ---- parent screens ----

    /** The dashboard: every child with today's running trip (status 101) or none, contacts and alerts. */
    private JsonElement studentProfile(Call c) throws RpcError {
        Model.User u = s.user(c, "Parent");
        JsonArray kids = new JsonArray();
        for (Model.Student st : m.childrenOf(u)) {
            Model.Trip t = running(st);
            String type = t != null ? t.type : st.pick != null ? "pick" : "drop";
            Model.Stop stop = m.stop(st, type);
            Model.Route r = m.route(t != null ? t.routeId : stop.routeId);
            JsonObject route = obj("date", Model.today(), "route_id", r.routeId, "type", type,
                    "boarding_point", stopName(st, type), "student_status", "", "status", 0);
            if (t != null) {
                Model.Line l = m.line(t, st.studentId);
                route.addProperty("status", 101);
                route.addProperty("student_status", l.status.toLowerCase());
                if ("P".equals(l.status)) {
                    route.addProperty("boarded", Model.timeOf(l.markedTime));
                    if (reached(t, l) != null) route.addProperty("reached", reached(t, l));
                }
                if ("A".equals(l.status)) route.addProperty("reached_bp_at", l.markedTime);
            }
            Model.User monitor = m.userByPartner(r.monitorId);
            Model.User admin = m.admin();
            kids.add(obj("student_id", st.studentId, "partner_id", st.partnerId, "name", st.name,
                    "student_code", st.studentCode, "image", st.image == null ? "" : st.image, "route", route,
                    "driver_contact", r.driver == null ? contact(null, null) : contact(r.driver.name, r.driver.mobile),
                    "monitor_contact", monitor == null ? contact(null, null) : contact(monitor.name, monitor.mobile),
                    "admin_contact", admin == null ? contact(null, null) : contact(admin.name, admin.mobile),
                    "alert", array(m.alertsFor(st), a -> obj("time", a.time, "title", a.title, "message", a.message))));
        }
        return obj("stu_lst", kids);
    }

    private JsonElement profileDetails(Call c) throws RpcError {
        Model.Student st = child(c, num(c.params, "student_id"));
        Model.Address a = st.address == null ? new Model.Address() : st.address;
        Model.School sc = m.school;
        return obj("personal", obj("name", st.name, "student_code", st.studentCode, "photo", st.image == null ? "" : st.image,
                        "emirates_id", st.emiratesId, "mobile", st.mobile,
                        "address", obj("street", a.street, "street2", a.street2, "city", a.city)),
                "academic", obj("grade_name", st.grade, "section_name", st.section,
                        "school", obj("name", sc.name, "street", sc.street, "street2", sc.street2, "city", sc.city)));
    }

    /** The child's trips on a date: shift pick/drop, status p/a/"" (lower case), pick_time = marked, drop_time = reached. */
    private JsonElement attendance(Call c) throws RpcError {
        Model.Student st = child(c, num(c.params, "student_id"));
        String date = Model.isoDate(str(c.params, "date"));
        List<Model.Trip> trips = date == null ? new ArrayList<>() : m.tripsOn(date);
        trips.sort(Comparator.comparing((Model.Trip t) -> t.startTime));
        JsonArray out = new JsonArray();
        for (Model.Trip t : trips) {
            Model.Line l = m.line(t, st.studentId);
            if (l == null) continue;
            Model.BoardingPoint bp = m.boardingPoint(m.route(t.routeId), l.sequence);
            out.add(obj("date", t.date, "route_id", t.routeId, "shift", t.type, "status", l.status.toLowerCase(),
                    "boarding_point", bp == null ? "" : bp.name,
                    "pick_time", l.markedTime == null ? null : Model.timeOf(l.markedTime), "drop_time", reached(t, l)));
        }
        return out;
    }

    /** The bus of the child's running trip at its last position; "idle" when no trip runs or the position is unknown. */
    private JsonElement vehicleLocation(Call c) throws RpcError {
        Model.Trip t = running(child(c, num(c.params, "student_id")));
        Model.Vehicle v = t == null ? null : m.vehicle(m.route(t.routeId).vehicleId);
        if (v == null || v.latitude == 0.0 || v.longitude == 0.0) return status(false, "The bus is not on a trip.");
        JsonObject o = status(true, v.name);
        o.addProperty("latitude", v.latitude);
        o.addProperty("longitude", v.longitude);
        o.addProperty("location_time", v.locationTime);
        return o;
    }

    /** partner_id = a child's partner. */
    private JsonElement fees(Call c, String state) throws RpcError {
        Model.Student st = m.studentByPartner(num(c.params, "partner_id"));
        child(c, st == null ? 0 : st.studentId);
        return array(page(m.fees(st.partnerId, state), c.params), f -> obj("date", f.date,
                "due_amount", f.dueAmount, "total_amount", f.totalAmount, "state", f.state));
    }

    /** The child's pick and drop stops, the alert points (0 = off) and the points of each route to choose from. */
    private JsonElement boardingPoints(Call c) throws RpcError {
        Model.Student st = child(c, num(c.params, "student_id"));
        JsonObject[] sides = new JsonObject[2];
        String[] types = {"pick", "drop"};
        for (int i = 0; i < 2; i++) {
            Model.Stop stop = m.stop(st, types[i]);
            JsonArray all = new JsonArray();
            if (stop != null) for (Model.BoardingPoint bp : m.route(stop.routeId).boardingPoints) all.add(obj("no", bp.sequence, "name", bp.name));
            String k = types[i];
            sides[i] = obj(k + "_seq", stop == null ? 0 : stop.sequence, k + "_seq_name", stopName(st, k), k + "_all_seq", all);
        }
        sides[0].addProperty("pic_alert", st.pickAlert);
        sides[1].addProperty("drop_alert", st.dropAlert);
        return obj("pick", sides[0], "drop", sides[1]);
    }

    /** The child's alerts, newest first, paged. */
    private JsonElement alerts(Call c) throws RpcError {
        Model.Student st = child(c, num(c.params, "student_id"));
        return array(page(m.alertsFor(st), c.params),
                a -> obj("id", a.alertId, "time", a.time, "title", a.title, "message", a.message));
    }

    /** An absence from today on (date "yyyy-M-d") for a shift; it flags the child's line if that trip already runs. */
    private JsonElement createAbsent(Call c) throws RpcError {
        Model.Student st = child(c, num(c.params, "student_id"));
        String date = Model.isoDate(str(c.params, "date"));
        String reason = str(c.params, "reason");
        if (date == null || date.compareTo(Model.today()) < 0) return status(false, "Please select a date from today.");
        if (m.shift(num(c.params, "shift_id")) == null) return status(false, "Please select shift.");
        if (reason == null || reason.trim().isEmpty()) return status(false, "Please select reason.");
        m.addAbsence(st.studentId, date, num(c.params, "shift_id"), reason);
        return status(true, "Absent marked successfully.");
    }

    private JsonElement submitEcp(Call c) throws RpcError {
        Model.Student st = child(c, num(c.params, "student_id"));
        String from = Model.isoDate(str(c.params, "date_from"));
        String to = Model.isoDate(str(c.params, "date_to"));
        int type = num(c.params, "ecp_type_id");
        int day = num(c.params, "day_id");
        if (Model.option(m.ecpTypes, type) == null || Model.option(m.weekDays, day) == null) {
            return status(false, "Please select a programme and a day.");
        }
        if (from == null || to == null || from.compareTo(Model.today()) < 0 || to.compareTo(from) < 0) {
            return status(false, "Date to must not be before date from.");
        }
        Model.EcpRequest r = new Model.EcpRequest();
        r.studentId = st.studentId;
        r.dateFrom = from;
        r.dateTo = to;
        r.ecpTypeId = type;
        r.dayId = day;
        m.ecpRequests.add(r);
        return status(true, "ECP request submitted for " + st.name + ".");
    }

    /** pick_alert / drop_alert: a boarding-point sequence of the child's pick / drop route, or 0 (off). */
    private JsonElement updateAlertPoint(Call c) throws RpcError {
        Model.Student st = child(c, num(c.params, "student_id"));
        int pick = num(c.params, "pick_alert");
        int drop = num(c.params, "drop_alert");
        if (!onRoute(m.stop(st, "pick"), pick) || !onRoute(m.stop(st, "drop"), drop)) {
            return status(false, "That boarding point is not on the route.");
        }
        st.pickAlert = pick;
        st.dropAlert = drop;
        return status(true, "Alert point updated successfully.");
    }

    private boolean onRoute(Model.Stop stop, int sequence) {
        return sequence == 0 || stop != null && m.boardingPoint(m.route(stop.routeId), sequence) != null;
    }

    // ---- shared: found items, tickets, devices ----

    /** A parent sees the items found on their children's routes; a monitor or an admin all. Newest first. */
    private List<Model.LostItem> visibleItems(Model.User u) {
        List<Integer> routes = new ArrayList<>();
        for (Model.Student st : m.childrenOf(u)) {
            if (st.pick != null) routes.add(st.pick.routeId);
            if (st.drop != null) routes.add(st.drop.routeId);
        }
        List<Model.LostItem> out = new ArrayList<>();
        for (Model.LostItem i : m.lostItems) if (!"Parent".equals(u.type) || routes.contains(i.routeId)) out.add(i);
        out.sort(Comparator.comparing((Model.LostItem i) -> i.created).reversed());
        return out;
    }

    private JsonElement foundItems(Call c) throws RpcError {
        Model.User u = s.user(c);
        return array(page(visibleItems(u), c.params), i -> {
            Model.Route r = m.route(i.routeId);
            Model.User by = m.userByPartner(i.createdBy);
            return obj("item_id", i.itemId, "item_name", i.name, "description", i.description, "item_img", i.image,
                    "date_found", i.created, "route_id", r.routeId, "route_name", r.name, "route_code", r.code,
                    "conductor_id", i.createdBy, "conductor_name", by.name, "conductor_mobile", by.mobile,
                    "claim_ids", array(i.claims, cl -> obj("partner_id", cl.partnerId, "partner_name", cl.name)));
        });
    }

    /** The session user claims an item they can see, once. */
    private JsonElement claim(Call c) throws RpcError {
        Model.User u = s.user(c);
        Model.LostItem item = m.lostItem(num(c.params, "item_id"));
        String description = str(c.params, "description");
        if (item == null || !visibleItems(u).contains(item)) return status(false, "This item is not in your lost and found list.");
        for (Model.Claim cl : item.claims) if (cl.partnerId == u.partnerId) return status(false, "You have already claimed this item.");
        if (description == null || description.trim().isEmpty()) return status(false, "Please enter description.");
        Model.Claim cl = new Model.Claim();
        cl.partnerId = u.partnerId;
        cl.name = u.name;
        cl.description = description;
        item.claims.add(cl);
        return status(true, "Your claim has been sent to the school.");
    }

    /** partner_id: a parent's child, or the monitor's own partner id. */
    private JsonElement createTicket(Call c) throws RpcError {
        Model.User u = s.user(c);
        int partner = num(c.params, "partner_id");
        Model.Student st = m.studentByPartner(partner);
        if (partner != 0 && partner != u.partnerId && (st == null || !u.studentIds.contains(st.studentId))) throw new RpcError(403, "Not a child of this user");
        String subject = str(c.params, "subject");
        String description = str(c.params, "description");
        if (Model.option(m.ticketTypes, num(c.params, "ticket_type")) == null) return status(false, "Please select ticket type.");
        if (subject == null || subject.trim().isEmpty() || description == null || description.trim().isEmpty()) {
            return status(false, "Please enter subject and description.");
        }
        Model.Ticket t = new Model.Ticket();
        t.typeId = num(c.params, "ticket_type");
        t.partnerId = partner;
        t.subject = subject;
        t.description = description;
        t.createdBy = u.partnerId;
        t.created = Model.now();
        m.tickets.add(t);
        return status(true, "Support ticket created successfully.");
    }

    /** Registers (or updates, by device_id) the session user's phone for push messages. */
    private JsonElement updateDevice(Call c) throws RpcError {
        Model.User u = s.user(c);
        String id = str(c.params, "device_id");
        if (id == null || id.isEmpty()) return status(false, "device_id is required.");
        Model.Device d = null;
        for (Model.Device x : m.devices) if (id.equals(x.deviceId)) d = x;
        if (d == null) {
            d = new Model.Device();
            d.deviceId = id;
            m.devices.add(d);
        }
        d.token = str(c.params, "token");
        d.device = str(c.params, "device");
        d.uid = u.uid;
        return status(true, "Device registered.");
    }
}
