package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in backend: customer services (GetMyRequests, GetRequestDetails, GetNotes, AddNote,
 * GetBuildings, GetServices, CalculateRequestServiceCost, GetServiceAvailableDates,
 * GetServiceAvailableTime, SubmitNewRequest) and the user's documents (GetMyDocuments,
 * AttachDocument). Submitted requests join data.json's "requests" (which Home counts), notes join
 * "notes", a booked appointment leaves "serviceSlots", and an attached file marks its document.
 */
final class Requests {

    static void register(BackendServer s) {
        s.on("GetMyRequests", r -> {
            JSONObject u = r.user();
            JSONArray out = new JSONArray();
            JSONArray all = Home.list(s, "requests");
            for (int i = all.length() - 1; i >= 0; i--) {
                JSONObject q = all.getJSONObject(i);
                if (q.optInt("UserID") == u.getInt("ID") && q.optString("Type").equals(r.get("requestType"))) {
                    out.put(row(s, q));
                }
            }
            return new JSONObject().put("Requests", out);
        });
        s.on("GetRequestDetails", r -> {
            JSONObject q = request(s, r);
            JSONObject row = row(s, q).put("Description", q.optString("Description"))
                    .put("AllowDelivery", String.valueOf(q.optString("Status").equals("Ready for delivery")));
            JSONArray details = new JSONArray();
            detail(details, "Unit", row.getString("CustomerUnitNumber"));
            detail(details, "Type", row.getString("TypeName"));
            detail(details, "Appointment", q.optString("ServiceDate"));
            detail(details, "Delivery", q.optString("DeliveryAddress"));
            detail(details, "Cost", q.has("Cost") ? q.getString("Cost") + " AED" : "");
            return new JSONObject().put("Request", row).put("Details", details);
        });
        s.on("GetNotes", r -> {
            JSONObject q = request(s, r);
            JSONArray out = new JSONArray();
            JSONArray all = Home.list(s, "notes");
            for (int i = 0; i < all.length(); i++) {
                JSONObject n = all.getJSONObject(i);
                if (n.getString("RequestID").equals(q.getString("ID"))) {
                    out.put(new JSONObject().put("CreateDate", n.getString("CreateDate")).put("CreatedBy", n.getString("CreatedBy"))
                            .put("NoteText", n.getString("NoteText")));
                }
            }
            return new JSONObject().put("AllowAddNote", String.valueOf(!q.optString("Status").equals("Closed"))).put("Notes", out);
        });
        s.on("AddNote", r -> {
            JSONObject q = request(s, r);
            if (q.optString("Status").equals("Closed") || r.get("noteText").trim().isEmpty()) {
                throw new BackendServer.Failure(400, "A note can't be added to this request");
            }
            if (!s.data.has("notes")) {
                s.data.put("notes", new JSONArray());
            }
            s.data.getJSONArray("notes").put(new JSONObject().put("RequestID", q.getString("ID")).put("CreateDate", today())
                    .put("CreatedBy", r.user().getString("Name")).put("NoteText", r.get("noteText")));
            return new JSONObject().put("StatusMessage", "Your note has been added");
        });
        s.on("GetBuildings", r -> {
            r.user();
            return new JSONObject().put("Buildings", Home.list(s, "buildings"));
        });
        s.on("GetServices", r -> {
            r.user();
            JSONArray out = new JSONArray();
            JSONArray all = Home.list(s, "services");
            for (int i = 0; i < all.length(); i++) {
                JSONObject sv = all.getJSONObject(i);
                if (sv.getString("RequestType").equals(r.get("requestType"))
                        && sv.getJSONArray("Projects").toString().contains("\"" + r.get("projectID") + "\"")) {
                    JSONObject row = new JSONObject(sv.toString()).put("IconURL", Home.file(r, sv.getString("IconURL")))
                            .put("HasReasons", String.valueOf(sv.getJSONArray("Reasons").length() > 0));
                    row.remove("Projects");
                    out.put(row);
                }
            }
            return new JSONObject().put("Services", out);
        });
        s.on("CalculateRequestServiceCost", r -> {
            r.user();
            JSONObject sv = service(s, r.get("serviceID"));
            return new JSONObject().put("ServiceCost", sv.getString("Cost")).put("DeliveryCost", deliveryCost(sv, r));
        });
        s.on("GetServiceAvailableDates", r -> {
            r.user();
            JSONArray out = new JSONArray();
            JSONArray slots = Home.list(s, "serviceSlots");
            for (int i = 0; i < slots.length(); i++) {
                JSONObject d = slots.getJSONObject(i);
                if (d.getString("ServiceID").equals(r.get("serviceID")) && d.getJSONArray("Times").length() > 0) {
                    out.put(d.getString("Date"));
                }
            }
            return new JSONObject().put("Data", out);
        });
        s.on("GetServiceAvailableTime", r -> {
            r.user();
            JSONObject d = slot(s, r.get("serviceID"), r.get("dateAppoinment"));
            return new JSONObject().put("Data", d == null ? new JSONArray() : d.getJSONArray("Times"));
        });
        s.on("SubmitNewRequest", r -> submit(s, r));
        s.on("GetMyDocuments", r -> {
            JSONObject u = r.user();
            JSONArray out = new JSONArray();
            JSONArray all = Home.list(s, "documents");
            for (int i = 0; i < all.length(); i++) {
                JSONObject d = all.getJSONObject(i);
                if (d.optInt("UserID") == u.getInt("ID")) {
                    JSONObject row = new JSONObject(d.toString()).put("FileURL", Home.file(r, d.getString("FileURL")));
                    row.remove("UserID");
                    out.put(row);
                }
            }
            return new JSONObject().put("Documents", out);
        });
        s.on("AttachDocument", r -> {
            JSONObject u = r.user();
            JSONArray all = Home.list(s, "documents");
            for (int i = 0; i < all.length(); i++) {
                JSONObject d = all.getJSONObject(i);
                if (d.optInt("UserID") == u.getInt("ID") && d.getString("GUID").equals(r.get("guid"))) {
                    if (!d.optString("AllowReAttach").equals("true") || r.get("fileData").isEmpty()) {
                        throw new BackendServer.Failure(400, "This document can't be attached");
                    }
                    d.put("Date", today()).put("LabelText", "Under review").put("LabelColor", "#1E6BB3")
                            .put("AttachedFile", r.get("fileName"));
                    return new JSONObject().put("StatusMessage", "Your document has been uploaded");
                }
            }
            throw new BackendServer.Failure(400, "Unknown document");
        });
    }

    /** Checks the form as the backend would and stores the request; 400 answers carry PendingRequestID -1 and no URL. */
    static JSONObject submit(BackendServer s, BackendServer.Request r) throws Exception {
        JSONObject u = r.user();
        String type = r.get("requestType");
        JSONObject unit = null;
        JSONArray units = s.data.getJSONArray("units");
        String code = "";
        JSONArray buildings = Home.list(s, "buildings");
        for (int i = 0; i < buildings.length(); i++) {
            if (buildings.getJSONObject(i).getString("ID").equals(r.get("projectID"))) {
                code = buildings.getJSONObject(i).getString("Code");
            }
        }
        JSONArray own = u.optJSONArray("CustomerUnits");
        for (int i = 0; i < units.length(); i++) {
            JSONObject un = units.getJSONObject(i);
            if (un.getString("ProjectCode").equals(code) && un.getString("UnitNumber").equalsIgnoreCase(r.get("unitNumber").trim())
                    && own != null && own.toString().matches(".*\\b" + un.getString("CustomerUnitID") + "\\b.*")) {
                unit = un;
            }
        }
        String message = null;
        JSONObject sv = null;
        if (unit == null) {
            message = "Unit " + r.get("unitNumber") + " is not one of your units in this project";
        } else if (r.get("description").trim().isEmpty()) {
            message = "Please enter a description";
        } else if (!type.equals("1")) {
            sv = service(s, r.get("serviceID"));
            if (!sv.getString("RequestType").equals(type)) {
                message = "Please select a service";
            } else if (sv.getString("ShowServiceDate").equals("true") && !book(s, sv, r.get("ServiceDate"), r.get("ServiceTime"))) {
                message = "The appointment is no longer available";
            }
        }
        if (message != null) {
            return new JSONObject().put("StatusCode", 400).put("StatusMessage", message).put("PendingRequestID", "-1").put("URL", "");
        }
        JSONArray all = s.data.getJSONArray("requests");
        int id = 0;
        for (int i = 0; i < all.length(); i++) {
            id = Math.max(id, all.getJSONObject(i).getInt("ID"));
        }
        JSONObject q = new JSONObject().put("ID", String.valueOf(id + 1)).put("UserID", u.getInt("ID")).put("Type", type)
                .put("CustomerUnitID", unit.getString("CustomerUnitID")).put("Status", "Open")
                .put("Description", r.get("description")).put("CreatedDateTime", today());
        if (sv != null) {
            q.put("ServiceName", sv.getString("Name"))
                    .put("Cost", String.valueOf(Double.parseDouble(sv.getString("Cost")) + Double.parseDouble(deliveryCost(sv, r))));
            if (!r.get("ServiceDate").isEmpty()) {
                q.put("ServiceDate", r.get("ServiceDate"));
            }
            if (r.get("includeDelivery").equals("1")) {
                q.put("DeliveryAddress", r.get("deliveryAddress") + ", " + r.get("deliveryCity") + ", " + r.get("deliveryCountry")
                        + " (" + r.get("deliveryMobile") + ")");
            }
            q.put("Attachments", r.get("attachments").isEmpty() ? 0 : r.get("attachments").split(";").length);
        }
        all.put(q);
        return new JSONObject().put("StatusMessage", "Your request " + number(q) + " has been submitted");
    }

    /** Takes the time slot out of the service's free slots; false when it isn't free. */
    static boolean book(BackendServer s, JSONObject sv, String date, String time) throws Exception {
        JSONObject d = slot(s, sv.getString("ID"), date);
        JSONArray times = d == null ? new JSONArray() : d.getJSONArray("Times");
        for (int i = 0; i < times.length(); i++) {
            if (String.valueOf(times.getJSONObject(i).getInt("ID")).equals(time)) {
                times.remove(i);
                return true;
            }
        }
        return false;
    }

    static JSONObject slot(BackendServer s, String serviceId, String date) throws Exception {
        JSONArray slots = Home.list(s, "serviceSlots");
        for (int i = 0; i < slots.length(); i++) {
            JSONObject d = slots.getJSONObject(i);
            if (d.getString("ServiceID").equals(serviceId) && d.getString("Date").equals(date)) {
                return d;
            }
        }
        return null;
    }

    /** UAE deliveries cost UAEDeliveryCost, others InternationalDeliveryCost; none without delivery. */
    static String deliveryCost(JSONObject sv, BackendServer.Request r) throws Exception {
        if (!r.get("includeDelivery").equals("1")) {
            return "0";
        }
        return sv.getString(r.get("deliveryCountry").equalsIgnoreCase("UAE") ? "UAEDeliveryCost" : "InternationalDeliveryCost");
    }

    static JSONObject service(BackendServer s, String id) throws Exception {
        JSONArray all = Home.list(s, "services");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("ID").equals(id)) {
                return all.getJSONObject(i);
            }
        }
        throw new BackendServer.Failure(400, "Please select a service");
    }

    /** The signed-in user's request named by requestID; 400 for any other. */
    static JSONObject request(BackendServer s, BackendServer.Request r) throws Exception {
        JSONObject u = r.user();
        JSONArray all = Home.list(s, "requests");
        for (int i = 0; i < all.length(); i++) {
            JSONObject q = all.getJSONObject(i);
            if (q.getString("ID").equals(r.get("requestID")) && q.optInt("UserID") == u.getInt("ID")) {
                return q;
            }
        }
        throw new BackendServer.Failure(400, "Unknown request");
    }

    /** A request as the lists show it. */
    static JSONObject row(BackendServer s, JSONObject q) throws Exception {
        String typeName = "";
        JSONArray types = s.data.getJSONArray("requestTypes");
        for (int i = 0; i < types.length(); i++) {
            if (types.getJSONObject(i).getString("ID").equals(q.getString("Type"))) {
                typeName = types.getJSONObject(i).getString("Name");
            }
        }
        String unitNumber = "";
        JSONArray units = s.data.getJSONArray("units");
        for (int i = 0; i < units.length(); i++) {
            if (units.getJSONObject(i).getString("CustomerUnitID").equals(q.optString("CustomerUnitID"))) {
                unitNumber = units.getJSONObject(i).getString("UnitNumber");
            }
        }
        String status = q.optString("Status");
        return new JSONObject().put("ID", q.getString("ID")).put("Type", q.getString("Type"))
                .put("CustomerUnitID", q.optString("CustomerUnitID")).put("CustomerUnitNumber", unitNumber)
                .put("TypeName", typeName).put("CreatedDateTime", q.optString("CreatedDateTime", "01-03-2025"))
                .put("Status", status).put("HexColor", status.equals("Closed") ? "#757575" : status.equals("Open") ? "#1E6BB3" : "#E65100")
                .put("ServiceName", q.optString("ServiceName", typeName)).put("Number", number(q))
                .put("IconText", typeName.isEmpty() ? "" : typeName.substring(0, 1))
                .put("StatusDescription", q.optString("StatusDescription"));
    }

    static String number(JSONObject q) throws Exception {
        return "REQ-" + q.getString("ID");
    }

    static void detail(JSONArray details, String label, String value) throws Exception {
        if (!value.isEmpty()) {
            details.put(new JSONObject().put("Label", label).put("ValueText", value));
        }
    }

    static String today() {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
    }
}
