package backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in backend: the home shell and its tabs (GetHomePage, GetAlerts, GetInfo, GetHelp,
 * GetRequestsCounts, GetProfileDetails, GetMessages, Logout). What a user sees follows data.json: the
 * units the user owns, the alerts addressed to the user or to everyone (UserID 0), the user's open
 * requests (pending count and badges), the menu tiles offered to the user's type, and the messages
 * the user sent or got (the chat thread, oldest first, each with its sender's name). Image and file names
 * in data.json are served by the stand-in under /files/; other links are returned as written.
 */
final class Home {

    static void register(BackendServer s) {
        s.on("GetHomePage", r -> homePage(s, r));
        s.on("GetAlerts", r -> new JSONObject().put("Alerts", alerts(s, r.user())));
        s.on("GetInfo", r -> {
            r.user();
            JSONArray info = new JSONArray();
            JSONArray all = list(s, "info");
            for (int i = 0; i < all.length(); i++) {
                JSONObject item = all.getJSONObject(i);
                info.put(new JSONObject().put("Title", item.getString("Title")).put("URL", file(r, item.getString("URL")))
                        .put("Date", item.getString("Date")).put("Type", item.getString("Type")));
            }
            return new JSONObject().put("Info", info);
        });
        s.on("GetHelp", r -> {
            r.user();
            JSONObject company = s.data.getJSONObject("company");
            JSONArray attachments = new JSONArray();
            JSONArray all = list(s, "infoAttachments");
            for (int i = 0; i < all.length(); i++) {
                JSONObject item = all.getJSONObject(i);
                attachments.put(new JSONObject(item.toString()).put("URL", file(r, item.getString("URL"))));
            }
            return new JSONObject().put("CompanyTel", company.getString("CompanyTel"))
                    .put("CompanyEmail", company.getString("CompanyEmail"))
                    .put("Branches", list(s, "branches")).put("InfoAttachments", attachments);
        });
        s.on("GetMessages", r -> {
            JSONObject u = r.user();
            JSONArray thread = new JSONArray();
            JSONArray all = list(s, "messages");
            for (int i = 0; i < all.length(); i++) {
                JSONObject m = all.getJSONObject(i);
                if (m.getInt("FromUserID") == u.getInt("ID") || m.getInt("ToUserID") == u.getInt("ID")) {
                    thread.put(new JSONObject(m.toString()).put("FromUsername", s.userById(m.getInt("FromUserID")).getString("Name")));
                }
            }
            return new JSONObject().put("Messages", thread);
        });
        s.on("GetRequestsCounts", r -> {
            JSONObject u = r.user();
            JSONArray types = s.data.getJSONArray("requestTypes");
            JSONArray counts = new JSONArray();
            for (int i = 0; i < types.length(); i++) {
                String type = types.getJSONObject(i).getString("ID");
                counts.put(new JSONObject().put("ID", type).put("Name", types.getJSONObject(i).getString("Name"))
                        .put("Count", openRequests(s, u, type)));
            }
            return new JSONObject().put("RequestsCounts", counts);
        });
        s.on("GetProfileDetails", r -> {
            JSONObject u = r.user();
            JSONObject company = s.data.getJSONObject("company");
            return new JSONObject().put("LoggedInUserID", u.getInt("ID")).put("Name", u.getString("Name"))
                    .put("Mobile", u.getString("Mobile")).put("Email", u.getString("Email"))
                    .put("Language", u.optString("Language", "English")).put("PhotoGUID", u.optString("PhotoGUID"))
                    .put("ShowDeleteProfile", u.optBoolean("ShowDeleteProfile", true))
                    .put("WebsiteURL", company.getString("WebsiteURL")).put("FacebookURL", company.getString("FacebookURL"))
                    .put("InstagramURL", company.getString("InstagramURL")).put("YoutubeURL", company.getString("YoutubeURL"))
                    .put("TwitterURL", company.getString("TwitterURL"));
        });
        s.on("Logout", r -> {
            r.user();
            s.sessions.remove(r.get("accessToken"));
            return new JSONObject().put("StatusMessage", "You have been signed out");
        });
    }

    static JSONObject homePage(BackendServer s, BackendServer.Request r) throws Exception {
        JSONObject u = r.user();
        boolean guest = u.getInt("ID") == 0;
        JSONArray banners = new JSONArray();
        for (int i = 0; i < list(s, "banners").length(); i++) {
            JSONObject b = list(s, "banners").getJSONObject(i);
            banners.put(new JSONObject().put("Title", b.getString("Title")).put("ImageURL", file(r, b.getString("ImageURL")))
                    .put("VisitURL", b.getString("VisitURL")));
        }
        JSONArray news = new JSONArray();
        for (int i = 0; i < list(s, "news").length(); i++) {
            JSONObject n = list(s, "news").getJSONObject(i);
            news.put(new JSONObject().put("Title", n.getString("Title")).put("Date", n.getString("Date"))
                    .put("ImageURL", file(r, n.getString("ImageURL"))).put("VisitURL", n.getString("VisitURL")));
        }
        JSONArray units = new JSONArray();
        JSONArray own = u.optJSONArray("CustomerUnits");
        JSONArray all = s.data.getJSONArray("units");
        for (int i = 0; own != null && i < own.length(); i++) {
            for (int j = 0; j < all.length(); j++) {
                JSONObject unit = all.getJSONObject(j);
                if (unit.getString("CustomerUnitID").equals(own.getString(i))) {
                    units.put(new JSONObject().put("CustomerUnitID", unit.getString("CustomerUnitID"))
                            .put("DisplayName", unit.getString("ProjectName") + " " + unit.getString("UnitNumber"))
                            .put("Number", unit.getString("UnitNumber")).put("Logo", file(r, unit.getString("LogoURL")))
                            .put("ShowProjectUpdates", unit.getString("ShowProjectUpdates"))
                            .put("ShowPayments", unit.getString("ShowPayments")).put("ProjectCode", unit.getString("ProjectCode")));
                }
            }
        }
        int pending = openRequests(s, u, null);
        JSONArray alerts = alerts(s, u);
        JSONArray menu = new JSONArray();
        JSONArray tiles = list(s, "menu");
        for (int i = 0; i < tiles.length(); i++) {
            JSONObject tile = tiles.getJSONObject(i);
            if (!tile.getJSONArray("For").toString().contains("\"" + u.getString("Type") + "\"")) {
                continue;
            }
            JSONObject row = new JSONObject(tile.toString());
            row.remove("For");
            row.put("IconURL", file(r, tile.getString("IconURL")));
            // Customer services counts the open requests, alerts the alerts; other tiles carry none.
            String id = tile.getString("MenuID");
            row.put("Count", String.valueOf(id.equals("2") ? pending : id.equals("3") ? alerts.length() : 0));
            menu.put(row);
        }
        return new JSONObject().put("Banners", banners).put("MyUnits", units).put("Alerts", alerts).put("News", news)
                .put("MenuItems", menu)
                .put("PendingRequestsCount", String.valueOf(pending))
                .put("ShowSecurityAccess", u.optString("ShowSecurityAccess", "false"))
                .put("ShowCustomerServiceTab", String.valueOf(!guest))
                .put("ShowProfileTab", String.valueOf(!guest));
    }

    /** The alerts for everyone (UserID 0) and those addressed to this user, in data order. */
    static JSONArray alerts(BackendServer s, JSONObject u) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray all = list(s, "alerts");
        for (int i = 0; i < all.length(); i++) {
            JSONObject a = all.getJSONObject(i);
            int to = a.optInt("UserID");
            if (to == 0 || to == u.getInt("ID")) {
                out.put(new JSONObject().put("Title", a.getString("Title")).put("Details", a.getString("Details"))
                        .put("Date", a.getString("Date")).put("URL", a.getString("URL")).put("Language", a.optString("Language", "English")));
            }
        }
        return out;
    }

    /** The user's requests not yet closed, of one type (null: of every type). */
    static int openRequests(BackendServer s, JSONObject u, String type) throws Exception {
        int n = 0;
        JSONArray all = list(s, "requests");
        for (int i = 0; i < all.length(); i++) {
            JSONObject q = all.getJSONObject(i);
            if (q.optInt("UserID") == u.getInt("ID") && !q.optString("Status").equals("Closed")
                    && (type == null || q.optString("Type").equals(type))) {
                n++;
            }
        }
        return n;
    }

    static JSONArray list(BackendServer s, String name) {
        JSONArray a = s.data.optJSONArray(name);
        return a == null ? new JSONArray() : a;
    }

    /** The bytes of the attachment kept with this GUID (its Base64) in the list, or null. */
    static byte[] kept(JSONArray attachments, String guid) throws Exception {
        for (int i = 0; i < attachments.length(); i++) {
            if (attachments.getJSONObject(i).optString("GUID").equals(guid)) {
                return java.util.Base64.getMimeDecoder().decode(attachments.getJSONObject(i).getString("Base64"));
            }
        }
        return null;
    }

    /** A file name becomes the stand-in's /files/ address; an empty value or a full link stays as it is. */
    static String file(BackendServer.Request r, String name) {
        if (name.isEmpty() || name.contains("://")) {
            return name;
        }
        return r.baseUrl().replace("/mobile/", "/files/") + name;
    }
}
