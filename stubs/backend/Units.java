package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Locale;
import java.util.UUID;

/**
 * Stand-in backend: the signed-in user's units (GetCustomerUnits grouped by project, with search),
 * a unit's details, payments, printable statement, receipts and documents, the broker's receipt
 * upload, and the project updates with their photos, videos and documents. A user sees the units
 * listed in its CustomerUnits and, as a broker, the units whose BrokerID is its ID; any other unit
 * is refused. Receipts and documents ("unitFiles" in data.json) are files under files/ or, once
 * uploaded, kept in memory; ViewReceipt, ViewAttachment and PrintPayments answer the bytes.
 */
final class Units {

    static void register(BackendServer s) {
        s.on("GetCustomerUnits", r -> customerUnits(s, r));
        s.on("GetMyUnitDetails", r -> unitDetails(s, r));
        s.on("GetTransactionsSummary", r -> {
            JSONObject unit = unit(s, r.user(), r.get("customerUnitID"));
            double total = 0, paid = 0, due = 0, fines = 0;
            for (JSONObject t : transactions(s, unit, "-1")) {
                total += t.getDouble("Amount");
                paid += t.getString("Status").equals("Paid") ? t.getDouble("Amount") : 0;
                due += t.getString("Status").equals("Paid") ? 0 : t.getDouble("Amount");
                fines += t.optDouble("LateFine", 0);
            }
            return new JSONObject().put("PaymentsSummary", new JSONObject().put("TotalAmount", amount(total))
                    .put("PaidAmount", amount(paid)).put("OutstandingAmount", amount(total - paid))
                    .put("DueAmount", amount(due)).put("LateFines", fines == 0 ? "0" : amount(fines)));
        });
        s.on("GetUnitTransactions", r -> {
            JSONObject unit = unit(s, r.user(), r.get("customerUnitID"));
            JSONArray payments = new JSONArray();
            double total = 0;
            for (JSONObject t : transactions(s, unit, r.get("transactionStatus"))) {
                String status = t.getString("Status");
                payments.put(new JSONObject().put("Date", t.getString("Date")).put("Type", t.getString("Type"))
                        .put("Amount", amount(t.getDouble("Amount"))).put("Status", status)
                        .put("Color", status.equals("Paid") ? "#2E7D32" : status.equals("Late") ? "#C62828" : "#F9A825"));
                total += t.getDouble("Amount");
            }
            return new JSONObject().put("payments", payments).put("TotalAmount", payments.length() == 0 ? "" : amount(total) + " AED");
        });
        s.onFile("PrintPayments", r -> {
            JSONObject unit = unit(s, r.user(), r.get("unitID"));
            StringBuilder lines = new StringBuilder("Payments of " + name(unit));
            double total = 0;
            for (JSONObject t : transactions(s, unit, "-1")) {
                lines.append('\n').append(t.getString("Date")).append("  ").append(t.getString("Type")).append("  ")
                        .append(amount(t.getDouble("Amount"))).append("  ").append(t.getString("Status"));
                total += t.getDouble("Amount");
            }
            return pdf(lines.append("\nTotal ").append(amount(total)).append(" AED").toString());
        });
        s.on("AttachBrokerReceipt", r -> {
            JSONObject u = r.user();
            JSONObject unit = unit(s, u, r.get("unitID"));
            if (unit.optInt("BrokerID") != u.getInt("ID")) {
                throw new BackendServer.Failure(400, "Only the unit's broker can attach a receipt");
            }
            boolean pdf = r.get("fileName").endsWith(".pdf");
            byte[] bytes = Base64.getMimeDecoder().decode(r.get("attachment"));
            if (bytes.length == 0 || pdf != new String(bytes, 0, Math.min(4, bytes.length), StandardCharsets.ISO_8859_1).equals("%PDF")) {
                throw new BackendServer.Failure(400, "The receipt must be an image or a PDF document");
            }
            Home.list(s, "unitFiles").put(new JSONObject().put("GUID", "r-" + UUID.randomUUID())
                    .put("CustomerUnitID", unit.getString("CustomerUnitID")).put("Kind", "receipt").put("BrokerID", u.getInt("ID"))
                    .put("Name", "Broker receipt " + r.get("fileName")).put("IsDocument", String.valueOf(pdf))
                    .put("Content", Base64.getEncoder().encodeToString(bytes)));
            return new JSONObject().put("StatusMessage", "The receipt has been attached");
        });
        s.on("GetReceiptsForUnit", r -> new JSONObject().put("Receipts", files(s, unit(s, r.user(), r.get("customerUnitID")), "receipt")));
        s.on("GetAttachmentsForUnit", r -> new JSONObject().put("Attachments", files(s, unit(s, r.user(), r.get("customerUnitID")), "document")));
        s.onFile("ViewReceipt", r -> fileBytes(s, r, "receipt"));
        s.onFile("ViewAttachment", r -> fileBytes(s, r, null));
        s.on("GetProjectUpdates", r -> {
            JSONObject u = r.user();
            JSONObject project = null;
            for (JSONObject unit : units(s, u)) {
                project = unit.getString("ProjectCode").equals(r.get("projectCode")) ? project(s, unit) : project;
            }
            if (project == null) {
                throw new BackendServer.Failure(400, "You have no unit in this project");
            }
            JSONArray updates = new JSONArray();
            JSONArray all = project.getJSONArray("Updates");
            for (int i = 0; i < all.length(); i++) {
                JSONObject up = all.getJSONObject(i);
                updates.put(new JSONObject().put("ID", up.getString("ID")).put("Title", up.getString("Title"))
                        .put("Description", up.getString("Description")).put("UpdateDate", up.getString("UpdateDate"))
                        .put("HexColor", up.getString("HexColor")));
            }
            return new JSONObject().put("Updates", updates);
        });
        s.on("GetProjectUpdateAttachments", r -> {
            JSONObject u = r.user();
            for (JSONObject unit : units(s, u)) {
                JSONArray updates = project(s, unit).getJSONArray("Updates");
                for (int i = 0; i < updates.length(); i++) {
                    if (updates.getJSONObject(i).getString("ID").equals(r.get("projectUpdateID"))) {
                        return new JSONObject().put("ProjectUpdateAttachments", attachments(r, updates.getJSONObject(i)));
                    }
                }
            }
            throw new BackendServer.Failure(400, "This project update is not available");
        });
    }

    static JSONObject customerUnits(BackendServer s, BackendServer.Request r) throws Exception {
        JSONObject u = r.user();
        String key = r.get("searchKey").trim().toLowerCase(Locale.ROOT);
        JSONArray projects = new JSONArray();
        JSONArray invoice = new JSONArray();
        for (JSONObject unit : units(s, u)) {
            invoice.put(new JSONObject().put("ID", unit.getString("CustomerUnitID")).put("Name", name(unit)));
            if (!(name(unit) + " " + unit.getString("UnitType")).toLowerCase(Locale.ROOT).contains(key)) {
                continue;
            }
            JSONObject project = project(s, unit);
            JSONObject group = null;
            for (int i = 0; i < projects.length(); i++) {
                group = projects.getJSONObject(i).getString("ProjectCode").equals(unit.getString("ProjectCode")) ? projects.getJSONObject(i) : group;
            }
            if (group == null) {
                group = new JSONObject().put("ProjectCode", unit.getString("ProjectCode"))
                        .put("ProjectLogo", Home.file(r, project.getString("Logo"))).put("Units", new JSONArray());
                projects.put(group);
            }
            JSONArray members = group.getJSONArray("Units");
            members.put(new JSONObject().put("CustomerUnitID", unit.getString("CustomerUnitID")).put("Number", unit.getString("UnitNumber"))
                    .put("DisplayName", name(unit)).put("ProjectCode", unit.getString("ProjectCode"))
                    .put("Logo", Home.file(r, unit.getString("LogoURL").isEmpty() ? project.getString("Logo") : unit.getString("LogoURL")))
                    .put("ShowProjectUpdates", unit.getString("ShowProjectUpdates")).put("ShowPayments", unit.getString("ShowPayments")));
            group.put("Details", new JSONArray().put(detail("Project", project.getString("ProjectName")))
                    .put(detail("Location", project.getString("Location"))).put(detail("Units", String.valueOf(members.length()))));
        }
        boolean broker = u.getString("Type").equals("Broker");
        return new JSONObject().put("ShowBrokerAttachInvoice", String.valueOf(broker))
                .put("InvoiceUnits", broker ? invoice : new JSONArray()).put("Projects", projects);
    }

    static JSONObject unitDetails(BackendServer s, BackendServer.Request r) throws Exception {
        JSONObject u = r.user();
        JSONObject unit = unit(s, u, r.get("customerUnitID"));
        JSONArray rows = new JSONArray()
                .put(row("1", "Project", unit.getString("ProjectName"), ""))
                .put(row("2", "Unit number", unit.getString("UnitNumber"), ""))
                .put(row("3", "Unit type", unit.getString("UnitType"), ""))
                .put(row("4", "Gross area", unit.getString("GrossArea") + " sq ft", ""))
                .put(row("5", "Net area", unit.getString("NetArea") + " sq ft", ""));
        JSONArray documents = files(s, unit, "document");
        String contract = documents.length() == 0 ? "" : viewUrl(r, "ViewAttachment", documents.getJSONObject(0).getString("GUID"));
        rows.put(row("6", "Contract", unit.getString("ContractType") + " " + unit.getString("ContractID"), contract));
        if (unit.getString("ShowContractStartDate").equals("true")) {
            rows.put(row("7", "Contract start", unit.getString("ContractStartDateString"), ""));
        }
        JSONObject receipt = null;
        for (JSONObject f : entries(s, unit, "receipt")) {
            receipt = f.optInt("BrokerID") == u.getInt("ID") ? f : receipt;
        }
        return new JSONObject().put("MyUnitDetails", rows).put("ShowDocuments", String.valueOf(documents.length() > 0))
                .put("ShowReceipt", String.valueOf(unit.optInt("BrokerID") == u.getInt("ID")))
                .put("ReceiptFileURL", receipt == null ? "" : viewUrl(r, "ViewReceipt", receipt.getString("GUID")))
                .put("ReceiptIsDocument", receipt == null ? "" : receipt.getString("IsDocument"));
    }

    static JSONObject row(String id, String label, String value, String file) throws Exception {
        return detail(label, value).put("DetailID", id).put("IconURL", "").put("ValueColor", "#212121")
                .put("FileURL", file).put("IsFile", String.valueOf(!file.isEmpty())).put("IsDocument", "true");
    }

    static JSONObject detail(String label, String value) throws Exception {
        return new JSONObject().put("Label", label).put("ValueText", value);
    }

    static JSONObject attachments(BackendServer.Request r, JSONObject update) throws Exception {
        JSONArray photos = new JSONArray();
        JSONArray videos = new JSONArray();
        JSONArray documents = new JSONArray();
        for (int i = 0; i < update.getJSONArray("Photos").length(); i++) {
            photos.put(new JSONObject().put("FileURL", Home.file(r, update.getJSONArray("Photos").getString(i))));
        }
        for (int i = 0; i < update.getJSONArray("Videos").length(); i++) {
            JSONObject v = update.getJSONArray("Videos").getJSONObject(i);
            videos.put(new JSONObject().put("FileName", v.getString("FileName")).put("FileURL", Home.file(r, v.getString("File"))));
        }
        for (int i = 0; i < update.getJSONArray("Documents").length(); i++) {
            JSONObject d = update.getJSONArray("Documents").getJSONObject(i);
            documents.put(new JSONObject().put("GUID", d.getString("GUID")).put("FileName", d.getString("FileName"))
                    .put("FileURL", Home.file(r, d.getString("File"))));
        }
        return new JSONObject().put("PhotosCount", String.valueOf(photos.length())).put("VideosCount", String.valueOf(videos.length()))
                .put("DocumentsCount", String.valueOf(documents.length())).put("Photos", photos).put("Videos", videos).put("Documents", documents);
    }

    /** The units the user owns and, as a broker, those it sold. */
    static java.util.List<JSONObject> units(BackendServer s, JSONObject u) throws Exception {
        java.util.List<JSONObject> out = new java.util.ArrayList<>();
        JSONArray own = u.optJSONArray("CustomerUnits");
        JSONArray all = Home.list(s, "units");
        for (int j = 0; j < all.length(); j++) {
            JSONObject unit = all.getJSONObject(j);
            boolean owner = false;
            for (int i = 0; own != null && i < own.length(); i++) {
                owner |= own.get(i).toString().equals(unit.getString("CustomerUnitID"));
            }
            if (owner || unit.optInt("BrokerID", -1) == u.getInt("ID")) {
                out.add(unit);
            }
        }
        return out;
    }

    static JSONObject unit(BackendServer s, JSONObject u, String customerUnitID) throws Exception {
        for (JSONObject unit : units(s, u)) {
            if (unit.getString("CustomerUnitID").equals(customerUnitID)) {
                return unit;
            }
        }
        throw new BackendServer.Failure(400, "This unit is not in your account");
    }

    static JSONObject project(BackendServer s, JSONObject unit) throws Exception {
        JSONArray all = Home.list(s, "projects");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("ProjectCode").equals(unit.getString("ProjectCode"))) {
                return all.getJSONObject(i);
            }
        }
        throw new BackendServer.Failure(400, "Unknown project");
    }

    static String name(JSONObject unit) throws Exception {
        return unit.getString("ProjectName") + " " + unit.getString("UnitNumber");
    }

    /** The unit's transactions with this status filter: -1 all, 1 paid, 2 due, 3 late. */
    static java.util.List<JSONObject> transactions(BackendServer s, JSONObject unit, String status) throws Exception {
        String wanted = status.equals("1") ? "Paid" : status.equals("2") ? "Due" : status.equals("3") ? "Late" : null;
        java.util.List<JSONObject> out = new java.util.ArrayList<>();
        JSONArray all = Home.list(s, "transactions");
        for (int i = 0; i < all.length(); i++) {
            JSONObject t = all.getJSONObject(i);
            if (t.getString("CustomerUnitID").equals(unit.getString("CustomerUnitID")) && (wanted == null || wanted.equals(t.getString("Status")))) {
                out.add(t);
            }
        }
        return out;
    }

    static String amount(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    static java.util.List<JSONObject> entries(BackendServer s, JSONObject unit, String kind) throws Exception {
        java.util.List<JSONObject> out = new java.util.ArrayList<>();
        JSONArray all = Home.list(s, "unitFiles");
        for (int i = 0; i < all.length(); i++) {
            JSONObject f = all.getJSONObject(i);
            if ((kind == null || f.getString("Kind").equals(kind)) && f.getString("CustomerUnitID").equals(unit.getString("CustomerUnitID"))) {
                out.add(f);
            }
        }
        return out;
    }

    static JSONArray files(BackendServer s, JSONObject unit, String kind) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject f : entries(s, unit, kind)) {
            out.put(new JSONObject().put("GUID", f.getString("GUID")).put("Name", f.getString("Name")).put("IsDocument", f.getString("IsDocument")));
        }
        return out;
    }

    static String viewUrl(BackendServer.Request r, String endpoint, String guid) {
        return r.baseUrl() + endpoint + "?loggedInUserID=" + r.get("loggedInUserID") + "&accessToken=" + r.get("accessToken") + "&GUID=" + guid;
    }

    /** A receipt's or document's bytes (of this kind; null: any), for a user who may see its unit. */
    static byte[] fileBytes(BackendServer s, BackendServer.Request r, String kind) throws Exception {
        JSONObject u = r.user();
        for (JSONObject unit : units(s, u)) {
            for (JSONObject f : entries(s, unit, kind)) {
                if (f.getString("GUID").equals(r.get("GUID"))) {
                    return f.has("Content") ? Base64.getDecoder().decode(f.getString("Content")) : Files.readAllBytes(s.files.resolve(f.getString("File")));
                }
            }
        }
        return null;
    }

    /** A one-page PDF showing the lines of text. */
    static byte[] pdf(String text) {
        StringBuilder content = new StringBuilder("BT /F1 10 Tf 30 380 Td 14 TL");
        for (String line : text.split("\n")) {
            content.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
        }
        content.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 420 420] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format(Locale.ROOT, "%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
