package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Stand-in backend: units for sale (GetUnitsFilters, GetUnitsAvailability, GetUnitDetails,
 * PrintUnitOffer) over data.json's "unitsForSale": its projects, statuses, types and units. The
 * list is filtered by the picked projects, floors, statuses, cities and types ("[a,b]" or empty),
 * the price and size bounds and a part of the unit number, and paged from startIndex by PageSize.
 * The offer is a one-page PDF made for the signed-in user (none for a unit that offers none).
 */
final class Sale {

    static void register(BackendServer s) {
        s.on("GetUnitsFilters", r -> {
            r.user();
            JSONObject sale = s.data.getJSONObject("unitsForSale");
            Set<String> floors = new LinkedHashSet<>();
            Set<String> cities = new LinkedHashSet<>();
            JSONArray numbers = new JSONArray();
            for (JSONObject unit : units(s)) {
                floors.add(unit.getString("Floor"));
                numbers.put(unit.getString("Number"));
            }
            JSONArray projects = new JSONArray();
            for (int i = 0; i < sale.getJSONArray("Projects").length(); i++) {
                JSONObject p = sale.getJSONArray("Projects").getJSONObject(i);
                projects.put(new JSONObject().put("ID", p.getString("ID")).put("Name", p.getString("Name")));
                cities.add(p.getString("City"));
            }
            return new JSONObject().put("Projects", projects).put("Floors", named(floors)).put("Cities", named(cities))
                    .put("Statuses", sale.getJSONArray("Statuses")).put("Types", sale.getJSONArray("Types"))
                    .put("UnitNumbers", numbers);
        });
        s.on("GetUnitsAvailability", r -> {
            r.user();
            double minPrice = number(r, "minPrice", 0);
            double maxPrice = number(r, "maxPrice", Double.MAX_VALUE);
            double minSize = number(r, "minSize", 0);
            double maxSize = number(r, "maxSize", Double.MAX_VALUE);
            String unitNumber = r.get("unitNumber").trim().toLowerCase();
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject unit : units(s)) {
                JSONObject p = project(s, unit.getString("ProjectID"));
                double price = unit.getDouble("Price");
                double size = unit.getDouble("Size");
                if (picked(r, "projects", unit.getString("ProjectID")) && picked(r, "floors", unit.getString("Floor"))
                        && picked(r, "statuses", unit.getString("StatusID")) && picked(r, "types", unit.getString("TypeID"))
                        && picked(r, "cities", p.getString("City")) && price >= minPrice && price <= maxPrice
                        && size >= minSize && size <= maxSize && unit.getString("Number").toLowerCase().contains(unitNumber)) {
                    found.add(unit);
                }
            }
            int start = Math.max(0, (int) number(r, "startIndex", 0));
            int end = Math.min(found.size(), start + s.data.getJSONObject("unitsForSale").getInt("PageSize"));
            JSONArray page = new JSONArray();
            for (int i = start; i < end; i++) {
                JSONObject unit = found.get(i);
                page.put(new JSONObject().put("ID", unit.getString("ID")).put("ProjectID", unit.getString("ProjectID"))
                        .put("Number", unit.getString("Number"))
                        .put("ProjectName", project(s, unit.getString("ProjectID")).getString("Name"))
                        .put("Price", price(unit)).put("Type", name(s, "Types", unit.getString("TypeID")))
                        .put("Size", size(unit)).put("ImageURL", Home.file(r, unit.getJSONArray("Images").optString(0))));
            }
            return new JSONObject().put("Units", page);
        });
        s.on("GetUnitDetails", r -> {
            r.user();
            JSONObject unit = unit(s, r.get("unitID"));
            if (!unit.getString("ProjectID").equals(r.get("projectID"))) {
                throw new BackendServer.Failure(400, "This unit is no longer for sale");
            }
            JSONObject p = project(s, unit.getString("ProjectID"));
            JSONArray attachments = new JSONArray();
            for (int i = 0; i < unit.getJSONArray("Images").length(); i++) {
                attachments.put(new JSONObject().put("Type", "1")
                        .put("FileURL", Home.file(r, unit.getJSONArray("Images").getString(i))));
            }
            JSONObject details = new JSONObject().put("Number", unit.getString("Number")).put("ProjectName", p.getString("Name"))
                    .put("Description", unit.getString("Description")).put("Price", price(unit))
                    .put("Type", name(s, "Types", unit.getString("TypeID"))).put("Size", size(unit))
                    .put("BedroomsCount", unit.getString("BedroomsCount")).put("BathroomCount", unit.getString("BathroomCount"))
                    .put("ShowOffer", unit.getString("ShowOffer")).put("ShowBrochure", String.valueOf(!p.getString("BrochureURL").isEmpty()))
                    .put("Attachments", attachments).put("Features", unit.getJSONArray("Features"));
            for (String key : new String[]{"Location", "Latitude", "Longitude", "GoogleMapURL", "ContactName", "ContactMobile",
                    "ContactEmail", "ContactWhatsapp"}) {
                details.put(key, p.getString(key));
            }
            details.put("BrochureURL", Home.file(r, p.getString("BrochureURL"))).put("VideoURL", Home.file(r, p.getString("VideoURL")));
            return new JSONObject().put("UnitDetails", details);
        });
        s.onFile("PrintUnitOffer", r -> {
            JSONObject u = r.user();
            JSONObject unit = unit(s, r.get("unitID"));
            if (!unit.getString("ShowOffer").equals("true")) {
                return null;
            }
            JSONObject p = project(s, unit.getString("ProjectID"));
            return Units.pdf(String.join("\n", "Offer for " + p.getString("Name") + " - " + unit.getString("Number"),
                    "Prepared for " + u.getString("Name") + " on " + new SimpleDateFormat("dd-MM-yyyy").format(new Date()),
                    name(s, "Types", unit.getString("TypeID")) + ", " + size(unit) + ", floor " + unit.getString("Floor"),
                    "Price: " + price(unit),
                    "Contact: " + p.getString("ContactName") + " " + p.getString("ContactMobile")));
        });
    }

    static List<JSONObject> units(BackendServer s) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray all = s.data.getJSONObject("unitsForSale").getJSONArray("Units");
        for (int i = 0; i < all.length(); i++) {
            out.add(all.getJSONObject(i));
        }
        return out;
    }

    static JSONObject unit(BackendServer s, String id) throws Exception {
        for (JSONObject unit : units(s)) {
            if (unit.getString("ID").equals(id)) {
                return unit;
            }
        }
        throw new BackendServer.Failure(400, "This unit is no longer for sale");
    }

    static JSONObject project(BackendServer s, String id) throws Exception {
        JSONArray all = s.data.getJSONObject("unitsForSale").getJSONArray("Projects");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("ID").equals(id)) {
                return all.getJSONObject(i);
            }
        }
        throw new BackendServer.Failure(400, "Unknown project");
    }

    /** The Name of the entry with this ID in one of the lists (Types, Statuses). */
    static String name(BackendServer s, String list, String id) throws Exception {
        JSONArray all = s.data.getJSONObject("unitsForSale").getJSONArray(list);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("ID").equals(id)) {
                return all.getJSONObject(i).getString("Name");
            }
        }
        return "";
    }

    static JSONArray named(Set<String> names) throws Exception {
        JSONArray out = new JSONArray();
        for (String n : names) {
            out.put(new JSONObject().put("ID", n).put("Name", n));
        }
        return out;
    }

    /** A list filter "[a,b]" holds the value; an empty one holds every value. */
    static boolean picked(BackendServer.Request r, String name, String value) {
        String list = r.get(name).trim();
        if (list.isEmpty() || list.equals("[]")) {
            return true;
        }
        for (String v : list.replaceAll("^\\[|]$", "").split(",")) {
            if (v.trim().equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    /** A bound as a number (empty: the default); anything else is refused. */
    static double number(BackendServer.Request r, String name, double empty) throws BackendServer.Failure {
        String v = r.get(name).trim();
        try {
            return v.isEmpty() ? empty : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new BackendServer.Failure(400, "Enter the prices and sizes as numbers");
        }
    }

    static String price(JSONObject unit) throws Exception {
        return String.format(Locale.US, "AED %,d", unit.getLong("Price"));
    }

    static String size(JSONObject unit) throws Exception {
        return String.format(Locale.US, "%,d sq ft", unit.getLong("Size"));
    }
}
