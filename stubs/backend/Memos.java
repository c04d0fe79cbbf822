package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in backend: staff memos (GetMyMemos, GetForActionMemos, GetMemoDetails, SubmitMemo) over
 * data.json's "memos", "memoTypes" and "memoStatuses". A memo goes from one employee to another; the
 * sender sees it under "my memos" (with the memo filter's employees, types, statuses and dates
 * applied), the recipient under "for action" while its status is the first one (awaiting action).
 * Lists are newest first, ten rows a page from startIndex. A memo's details (its row and its
 * attachments) are for its sender and recipient only. A submitted memo is kept with its attachments,
 * whose bytes ViewMemoAttachment answers to the same two users.
 */
final class Memos {

    static final int PAGE = 10;
    static final SimpleDateFormat DAY = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

    static void register(BackendServer s) {
        s.on("GetMyMemos", r -> {
            JSONObject u = r.user();
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject m : memos(s)) {
                if (m.getInt("FromUserID") == u.getInt("ID") && picked(r, "employeesIDs", m.getString("ToUserID"))
                        && picked(r, "typesIDs", m.getString("TypeID")) && picked(r, "statusesIDs", m.getString("StatusID"))
                        && inDates(r, m.getString("CreatedDate"))) {
                    mine.add(m);
                }
            }
            JSONArray employees = new JSONArray();
            JSONArray users = s.data.getJSONArray("users");
            for (int i = 0; i < users.length(); i++) {
                JSONObject e = users.getJSONObject(i);
                if (e.getString("Type").equals("Employee") && e.getInt("ID") != u.getInt("ID")) {
                    employees.put(new JSONObject().put("ID", String.valueOf(e.getInt("ID"))).put("Name", e.getString("Name")));
                }
            }
            JSONArray statuses = new JSONArray();
            for (int i = 0; i < Home.list(s, "memoStatuses").length(); i++) {
                JSONObject st = Home.list(s, "memoStatuses").getJSONObject(i);
                statuses.put(new JSONObject().put("ID", st.getString("ID")).put("Name", st.getString("Name")));
            }
            return new JSONObject().put("Memos", page(s, r, mine, "ToUserID")).put("Employees", employees)
                    .put("Types", Home.list(s, "memoTypes")).put("Statuses", statuses);
        });
        s.on("GetForActionMemos", r -> {
            JSONObject u = r.user();
            String waiting = Home.list(s, "memoStatuses").getJSONObject(0).getString("ID");
            List<JSONObject> forAction = new ArrayList<>();
            for (JSONObject m : memos(s)) {
                if (m.getInt("ToUserID") == u.getInt("ID") && m.getString("StatusID").equals(waiting)) {
                    forAction.add(m);
                }
            }
            return new JSONObject().put("Memos", page(s, r, forAction, "FromUserID"))
                    .put("ForActionCount", String.valueOf(forAction.size()));
        });
        s.on("GetMemoDetails", r -> {
            JSONObject u = r.user();
            JSONObject memo = null;
            for (JSONObject m : memos(s)) {
                memo = String.valueOf(m.getInt("ID")).equals(r.get("memoID")) ? m : memo;
            }
            if (memo == null || !party(memo, u)) {
                throw new BackendServer.Failure(400, "You can't view this memo");
            }
            JSONArray attachments = new JSONArray();
            JSONArray all = memo.getJSONArray("Attachments");
            for (int i = 0; i < all.length(); i++) {
                JSONObject a = all.getJSONObject(i);
                String url = a.has("GUID") ? Units.viewUrl(r, "ViewMemoAttachment", a.getString("GUID")) : Home.file(r, a.optString("FileURL"));
                attachments.put(new JSONObject().put("Name", a.getString("FileName")).put("FileURL", url)
                        .put("IsDocument", String.valueOf(a.getString("FileName").toLowerCase().endsWith(".pdf"))));
            }
            String party = memo.getInt("FromUserID") == u.getInt("ID") ? "ToUserID" : "FromUserID";
            return new JSONObject().put("Memo", row(s, memo, party).put("Attachments", attachments));
        });
        s.on("SubmitMemo", r -> {
            JSONObject u = r.user();
            JSONObject to;
            try {
                to = s.userById(Integer.parseInt(r.get("toEmployeeID")));
            } catch (NumberFormatException | BackendServer.Failure e) {
                to = null;
            }
            if (to == null || !to.getString("Type").equals("Employee") || to.getInt("ID") == u.getInt("ID")) {
                throw new BackendServer.Failure(400, "Please select a recipient");
            }
            if (name(s, "memoTypes", r.get("typeID")) == null) {
                throw new BackendServer.Failure(400, "Please select the memo type");
            }
            if (r.get("description").trim().isEmpty()) {
                throw new BackendServer.Failure(400, "Please enter the memo description");
            }
            // attachments: "{name,base64};{name,base64}"
            JSONArray attachments = new JSONArray();
            for (String part : r.get("attachments").split(";")) {
                int comma = part.indexOf(',');
                if (part.startsWith("{") && part.endsWith("}") && comma > 0) {
                    attachments.put(new JSONObject().put("FileName", part.substring(1, comma)).put("GUID", "m-" + java.util.UUID.randomUUID())
                            .put("Base64", part.substring(comma + 1, part.length() - 1).replaceAll("\\s", "")));
                }
            }
            JSONArray all = s.data.optJSONArray("memos");
            if (all == null) {
                s.data.put("memos", all = new JSONArray());
            }
            int id = 1;
            for (int i = 0; i < all.length(); i++) {
                id = Math.max(id, all.getJSONObject(i).getInt("ID") + 1);
            }
            all.put(new JSONObject().put("ID", id).put("FromUserID", u.getInt("ID")).put("ToUserID", to.getInt("ID"))
                    .put("TypeID", r.get("typeID")).put("StatusID", Home.list(s, "memoStatuses").getJSONObject(0).getString("ID"))
                    .put("Description", r.get("description")).put("CreatedDate", DAY.format(new Date()))
                    .put("Attachments", attachments));
            return new JSONObject().put("StatusMessage", "Your memo has been sent to " + to.getString("Name"));
        });
        s.onFile("ViewMemoAttachment", r -> {
            JSONObject u = r.user();
            byte[] bytes = null;
            for (JSONObject m : memos(s)) {
                bytes = bytes == null && party(m, u) ? Home.kept(m.getJSONArray("Attachments"), r.get("GUID")) : bytes;
            }
            return bytes;
        });
    }

    /** Whether the user sent or received the memo. */
    static boolean party(JSONObject memo, JSONObject u) throws Exception {
        return memo.getInt("FromUserID") == u.getInt("ID") || memo.getInt("ToUserID") == u.getInt("ID");
    }

    /** The memos, newest first (a later ID is newer). */
    static List<JSONObject> memos(BackendServer s) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray all = Home.list(s, "memos");
        for (int i = 0; i < all.length(); i++) {
            out.add(all.getJSONObject(i));
        }
        out.sort((a, b) -> b.optInt("ID") - a.optInt("ID"));
        return out;
    }

    /** Ten rows from startIndex; the title names the memo type and the other party (by the given field). */
    static JSONArray page(BackendServer s, BackendServer.Request r, List<JSONObject> memos, String party) throws Exception {
        int start = r.get("startIndex").isEmpty() ? 0 : Integer.parseInt(r.get("startIndex"));
        JSONArray rows = new JSONArray();
        for (int i = start; i < memos.size() && i < start + PAGE; i++) {
            rows.put(row(s, memos.get(i), party));
        }
        return rows;
    }

    static JSONObject row(BackendServer s, JSONObject m, String party) throws Exception {
        JSONObject status = byId(s, "memoStatuses", m.getString("StatusID"));
        return new JSONObject().put("ID", String.valueOf(m.getInt("ID")))
                .put("Title", name(s, "memoTypes", m.getString("TypeID")) + " - " + s.userById(m.getInt(party)).getString("Name"))
                .put("Description", m.getString("Description")).put("Status", status.getString("Name"))
                .put("StatusColor", status.getString("Color")).put("CreatedDate", m.getString("CreatedDate"));
    }

    /** Whether a filter parameter ("[3,7]", or empty for no filter) lets the value through. */
    static boolean picked(BackendServer.Request r, String param, String value) {
        String ids = r.get(param).replace("[", "").replace("]", "").trim();
        if (ids.isEmpty()) {
            return true;
        }
        for (String id : ids.split(",")) {
            if (id.trim().equals(value)) {
                return true;
            }
        }
        return false;
    }

    static boolean inDates(BackendServer.Request r, String created) throws ParseException {
        Date day = DAY.parse(created);
        return (r.get("fromDate").isEmpty() || !day.before(DAY.parse(r.get("fromDate"))))
                && (r.get("toDate").isEmpty() || !day.after(DAY.parse(r.get("toDate"))));
    }

    static JSONObject byId(BackendServer s, String list, String id) throws Exception {
        JSONArray all = Home.list(s, list);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("ID").equals(id)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    static String name(BackendServer s, String list, String id) throws Exception {
        JSONObject item = byId(s, list, id);
        return item == null ? null : item.getString("Name");
    }
}
