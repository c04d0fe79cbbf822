package backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in backend: marketing tools and the information centre (GetMarketingToolsProjects,
 * GetMarketingTools, GetInformationCenter). Projects and tools come from data.json; language 2 gives
 * the Arabic names where the data has them; a project's tools are those of the asked category
 * (brochures, ads, videos, projectupdates), each a file served under /files/ with its kind in Type
 * (1 image, 2 video, 3 PDF).
 */
final class Marketing {

    static void register(BackendServer s) {
        s.on("GetMarketingToolsProjects", r -> {
            r.user();
            boolean arabic = r.get("language").equals("2");
            JSONArray projects = new JSONArray();
            JSONArray all = Home.list(s, "marketingProjects");
            for (int i = 0; i < all.length(); i++) {
                JSONObject p = all.getJSONObject(i);
                projects.put(new JSONObject().put("Code", p.getString("Code"))
                        .put("Name", arabic ? p.optString("NameAr", p.getString("Name")) : p.getString("Name"))
                        .put("IconURL", Home.file(r, p.getString("IconURL"))).put("LogoURL", Home.file(r, p.getString("LogoURL")))
                        .put("Color", p.getString("Color")));
            }
            return new JSONObject().put("Projects", projects);
        });
        s.on("GetMarketingTools", r -> {
            r.user();
            JSONArray tools = new JSONArray();
            JSONArray all = Home.list(s, "marketingTools");
            for (int i = 0; i < all.length(); i++) {
                JSONObject t = all.getJSONObject(i);
                if (t.getString("ProjectCode").equals(r.get("projectCode")) && t.getString("Category").equals(r.get("type"))) {
                    tools.put(attachment(r, t));
                }
            }
            return new JSONObject().put("Attachments", tools);
        });
        s.on("GetInformationCenter", r -> {
            r.user();
            JSONArray items = new JSONArray();
            JSONArray all = Home.list(s, "informationCenter");
            for (int i = 0; i < all.length(); i++) {
                items.put(attachment(r, all.getJSONObject(i)));
            }
            return new JSONObject().put("Attachments", items);
        });
    }

    static JSONObject attachment(BackendServer.Request r, JSONObject t) throws Exception {
        boolean arabic = r.get("language").equals("2");
        return new JSONObject().put("Name", t.getString("Name"))
                .put("Description", arabic ? t.optString("DescriptionAr", t.getString("Description")) : t.getString("Description"))
                .put("FileURL", Home.file(r, t.getString("FileURL"))).put("Date", t.getString("Date")).put("Type", t.getString("Type"));
    }
}
