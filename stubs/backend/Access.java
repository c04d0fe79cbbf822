package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in backend: door access and the branch queue. Access (OpenDoorByQR,
 * GetCustomerAccessPINCodes, AddAccessPINCodes, GetCutomerAccessEIDs, AddAccessEID,
 * GetCutomerAccessLogs) over data.json's "accessDoors", "accessPINCodes", "accessEIDs" and
 * "accessLogs": a door's QR code opens it for an owner of a unit in the door's project and is
 * logged; PIN codes and Emirates IDs are added for one of the user's own units. The queue
 * (GetBuildings, GetQueueServices, GetActiveQueueTickets) over "buildings", "queueServices" and
 * "queueTickets": buildings nearest first, the services of a building, and the waiting tickets of a
 * device; given a building and a service, GetActiveQueueTickets first issues a new ticket, which
 * is then the active one of the alert. The queue needs no sign-in (its screens send an empty
 * token); a token that is sent must be valid.
 */
final class Access {
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm");

    static void register(BackendServer s) {
        s.on("OpenDoorByQR", r -> {
            JSONObject u = r.user();
            JSONObject door = find(s, "accessDoors", "QRCode", r.get("qrCode"));
            if (door == null) {
                throw new BackendServer.Failure(400, "This QR code is not a door of ours");
            }
            if (ownUnits(s, u, door.getString("ProjectCode")).isEmpty()) {
                throw new BackendServer.Failure(400, "You have no unit with access to " + door.getString("Door"));
            }
            s.data.getJSONArray("accessLogs").put(new JSONObject().put("UserID", u.getInt("ID"))
                    .put("Date", LocalDateTime.now().format(STAMP)).put("Text", door.getString("Door") + " opened by QR code"));
            return new JSONObject().put("StatusMessage", door.getString("Door") + " is open");
        });
        s.on("GetCustomerAccessPINCodes", r -> new JSONObject().put("Data", mine(s, r.user(), "accessPINCodes", "AccessCode")));
        s.on("AddAccessPINCodes", r -> add(s, r, "accessPINCodes", "AccessCode", r.get("pinCode"), "PIN code"));
        s.on("GetCutomerAccessEIDs", r -> new JSONObject().put("Data", mine(s, r.user(), "accessEIDs", "EIDNumber")));
        s.on("AddAccessEID", r -> add(s, r, "accessEIDs", "EIDNumber", r.get("eidNumber"), "Emirates ID"));
        s.on("GetCutomerAccessLogs", r -> {
            JSONObject u = r.user();
            JSONArray out = new JSONArray();
            JSONArray all = Home.list(s, "accessLogs");
            // Newest first.
            for (int i = all.length() - 1; i >= 0; i--) {
                JSONObject log = all.getJSONObject(i);
                if (log.getInt("UserID") == u.getInt("ID")) {
                    out.put(log.getString("Date") + "  " + log.getString("Text"));
                }
            }
            return new JSONObject().put("Data", out);
        });
        s.on("GetBuildings", r -> {
            optionalUser(r);
            List<JSONObject> buildings = objects(Home.list(s, "buildings"));
            try {
                double lat = Double.parseDouble(r.get("latitude")), lon = Double.parseDouble(r.get("longitude"));
                buildings.sort((a, b) -> Double.compare(distance(a, lat, lon), distance(b, lat, lon)));
            } catch (NumberFormatException noLocation) {
                // Without a location the data order stays.
            }
            JSONArray out = new JSONArray();
            for (JSONObject b : buildings) {
                out.put(new JSONObject().put("ID", b.getString("ID")).put("Name", b.getString("Name")).put("Code", b.getString("Code")));
            }
            return new JSONObject().put("Buildings", out);
        });
        s.on("GetQueueServices", r -> {
            optionalUser(r);
            building(s, r.get("buildingID"));
            JSONArray out = new JSONArray();
            for (JSONObject q : objects(Home.list(s, "queueServices"))) {
                if (q.getString("BuildingID").equals(r.get("buildingID"))) {
                    out.put(new JSONObject().put("ID", q.getString("ID")).put("Name", q.getString("Name")));
                }
            }
            return new JSONObject().put("Services", out);
        });
        s.on("GetActiveQueueTickets", r -> {
            optionalUser(r);
            String device = r.get("deviceID");
            if (!r.get("buildingID").isEmpty() || !r.get("serviceID").isEmpty()) {
                issue(s, r, device);
            }
            JSONArray tickets = new JSONArray();
            JSONObject active = null;
            for (JSONObject t : objects(Home.list(s, "queueTickets"))) {
                if (t.getString("DeviceID").equals(device) && t.getString("Status").equals("Waiting")) {
                    tickets.put(new JSONObject().put("ID", t.getString("ID")).put("Number", t.getString("Number"))
                            .put("ServiceName", service(s, t.getString("ServiceID")).getString("Name"))
                            .put("Unit", building(s, t.getString("BuildingID")).getString("Name"))
                            .put("IssueDate", t.getString("IssueDate")).put("Status", t.getString("Status")));
                    active = t;
                }
            }
            // The alert tells about the newest waiting ticket: the counter of its service and the number served there.
            String alert = "", counter = "", serving = "";
            if (active != null) {
                JSONObject q = service(s, active.getString("ServiceID"));
                alert = "Your ticket " + active.getString("Number") + " for " + q.getString("Name") + " is in the queue";
                counter = q.getString("Counter");
                serving = q.getString("NowServing");
            }
            return new JSONObject().put("Tickets", tickets).put("AlertMessage", alert)
                    .put("CurrentCounterNumber", counter).put("CurrentTicketNumber", serving);
        });
    }

    /** A new waiting ticket of a service of the building: the building's code and the service's next number. */
    static void issue(BackendServer s, BackendServer.Request r, String device) throws Exception {
        JSONObject b = building(s, r.get("buildingID"));
        JSONObject q = service(s, r.get("serviceID"));
        if (!q.getString("BuildingID").equals(b.getString("ID"))) {
            throw new BackendServer.Failure(400, q.getString("Name") + " is not served at " + b.getString("Name"));
        }
        for (JSONObject t : objects(Home.list(s, "queueTickets"))) {
            if (t.getString("DeviceID").equals(device) && t.getString("ServiceID").equals(q.getString("ID"))
                    && t.getString("Status").equals("Waiting")) {
                throw new BackendServer.Failure(400, "You already have ticket " + t.getString("Number") + " for " + q.getString("Name"));
            }
        }
        int next = q.getInt("LastNumber") + 1;
        q.put("LastNumber", next);
        JSONArray all = s.data.getJSONArray("queueTickets");
        all.put(new JSONObject().put("ID", String.valueOf(9000 + all.length() + 1)).put("DeviceID", device)
                .put("BuildingID", b.getString("ID")).put("ServiceID", q.getString("ID"))
                .put("Number", b.getString("Code") + "-" + String.format("%03d", next)).put("UserType", r.get("userType"))
                .put("IssueDate", LocalDateTime.now().format(STAMP)).put("Status", "Waiting"));
    }

    /** The user's PIN codes or IDs (key), each described by the unit it opens. */
    static JSONArray mine(BackendServer s, JSONObject u, String list, String key) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject e : objects(Home.list(s, list))) {
            if (e.getInt("UserID") == u.getInt("ID")) {
                out.put(new JSONObject().put(key, e.getString(key)).put("Description", unitName(s, e.getString("CustomerUnitID"))));
            }
        }
        return out;
    }

    static JSONObject add(BackendServer s, BackendServer.Request r, String list, String key, String value, String what) throws Exception {
        JSONObject u = r.user();
        String unit = r.get("customerUnitID");
        if (find(u.getJSONArray("CustomerUnits"), unit) < 0) {
            throw new BackendServer.Failure(400, "This unit is not yours");
        }
        for (JSONObject e : objects(Home.list(s, list))) {
            if (e.getString(key).equals(value.trim()) && e.getString("CustomerUnitID").equals(unit)) {
                throw new BackendServer.Failure(400, "This " + what + " is already added for " + unitName(s, unit));
            }
        }
        s.data.getJSONArray(list).put(new JSONObject().put("UserID", u.getInt("ID")).put("CustomerUnitID", unit).put(key, value.trim()));
        return new JSONObject().put("StatusMessage", what + " added");
    }

    /** The user's units in a project. */
    static List<JSONObject> ownUnits(BackendServer s, JSONObject u, String projectCode) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject unit : objects(Home.list(s, "units"))) {
            if (find(u.getJSONArray("CustomerUnits"), unit.getString("CustomerUnitID")) >= 0 && unit.getString("ProjectCode").equals(projectCode)) {
                out.add(unit);
            }
        }
        return out;
    }

    static String unitName(BackendServer s, String customerUnitId) throws Exception {
        JSONObject unit = find(s, "units", "CustomerUnitID", customerUnitId);
        return unit == null ? customerUnitId : unit.getString("ProjectName") + " " + unit.getString("UnitNumber");
    }

    static void optionalUser(BackendServer.Request r) throws BackendServer.Failure {
        if (!r.get("accessToken").isEmpty()) {
            r.user();
        }
    }

    static JSONObject building(BackendServer s, String id) throws Exception {
        JSONObject b = find(s, "buildings", "ID", id);
        if (b == null) {
            throw new BackendServer.Failure(400, "Please select a project");
        }
        return b;
    }

    static JSONObject service(BackendServer s, String id) throws Exception {
        JSONObject q = find(s, "queueServices", "ID", id);
        if (q == null) {
            throw new BackendServer.Failure(400, "Please select a service");
        }
        return q;
    }

    static JSONObject find(BackendServer s, String list, String key, String value) throws Exception {
        for (JSONObject e : objects(Home.list(s, list))) {
            if (e.getString(key).equals(value)) {
                return e;
            }
        }
        return null;
    }

    static int find(JSONArray a, String value) {
        for (int i = 0; i < a.length(); i++) {
            if (a.optString(i).equals(value)) {
                return i;
            }
        }
        return -1;
    }

    static List<JSONObject> objects(JSONArray a) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            out.add(a.getJSONObject(i));
        }
        return out;
    }

    static double distance(JSONObject b, double lat, double lon) {
        double dLat = b.optDouble("Latitude") - lat, dLon = b.optDouble("Longitude") - lon;
        return dLat * dLat + dLon * dLon;
    }
}
