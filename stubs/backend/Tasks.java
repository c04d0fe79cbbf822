package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in backend: task projects and their tasks (GetTasksProjectsStatus, GetTasksProjects,
 * GetTasks, GetTaskDetails, StartProjectTask, CompleteTask, CloseTask, SubmitTask, NewTaskProject,
 * GetAllUsers, GetUsersForTaskProjects) over data.json's "taskProjects", "tasks" and
 * "taskStatuses", and the delivery of a customer-service request (Delivered: the caller's own
 * request, when it is "Ready for delivery", with a signature or photo; it becomes "Delivered").
 * A user sees the projects he created or is a member of, and their tasks. A task goes Not started
 * → In progress (its assignee starts it) → Completed (its assignee, with a comment and
 * attachments) → Closed (its creator, at any time); the open list leaves closed tasks out unless
 * the statuses filter asks. Files sent with a completed task are kept; ViewTaskAttachment answers
 * them to the users who see the task.
 */
final class Tasks {
    static final DateTimeFormatter DEADLINE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String NOT_STARTED = "1", IN_PROGRESS = "2", COMPLETED = "3", CLOSED = "4";

    static void register(BackendServer s) {
        s.on("GetTasksProjectsStatus", r -> {
            JSONObject u = r.user();
            JSONArray out = new JSONArray();
            for (JSONObject p : projects(s, u)) {
                int[] n = new int[5];
                for (JSONObject t : tasksOf(s, p.getString("ProjectID"))) {
                    n[0]++;
                    n[Integer.parseInt(t.getString("Status"))]++;
                }
                out.put(new JSONObject().put("ProjectID", p.getString("ProjectID")).put("ProjectName", p.getString("ProjectName"))
                        .put("TotalTasksCount", String.valueOf(n[0]))
                        .put("CompletedTasksPercentage", percent(n[3] + n[4], n[0]))
                        .put("InProgressTasksPercentage", percent(n[2], n[0]))
                        .put("NotStartedPercentage", percent(n[1], n[0])));
            }
            return new JSONObject().put("ProjectsTasks", out);
        });
        s.on("GetTasksProjects", r -> new JSONObject().put("Projects", projectRows(projects(s, r.user()))));
        s.on("GetTasks", r -> {
            JSONObject u = r.user();
            List<JSONObject> mine = projects(s, u);
            List<String> wanted = ids(r.get("projectsIDs")), users = ids(r.get("toUsersIDs")), statuses = ids(r.get("statuses"));
            String from = r.get("fromDate"), to = r.get("toDate");
            JSONArray out = new JSONArray();
            Set<String> members = new LinkedHashSet<>();
            for (JSONObject p : mine) {
                members.addAll(ids(p.getJSONArray("Members").toString()));
                if (!wanted.isEmpty() && !wanted.contains(p.getString("ProjectID"))) {
                    continue;
                }
                for (JSONObject t : tasksOf(s, p.getString("ProjectID"))) {
                    String day = t.getString("Deadline").substring(0, 10);
                    boolean shown = statuses.isEmpty() ? !t.getString("Status").equals(CLOSED) : statuses.contains(t.getString("Status"));
                    shown &= users.isEmpty() || !java.util.Collections.disjoint(users, ids(t.getJSONArray("ToUserIDs").toString()));
                    shown &= (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0);
                    if (shown) {
                        out.put(new JSONObject().put("ID", t.getString("ID")).put("ProjectName", p.getString("ProjectName"))
                                .put("Deadline", t.getString("Deadline")).put("Status", statusName(s, t))
                                .put("Description", t.getString("Description")));
                    }
                }
            }
            return new JSONObject().put("Tasks", out).put("Statuses", Home.list(s, "taskStatuses"))
                    .put("Users", userRows(s, members)).put("Projects", projectRows(mine));
        });
        s.on("GetTaskDetails", r -> {
            JSONObject u = r.user();
            JSONObject t = task(s, u, r.get("taskID"));
            String status = t.getString("Status");
            boolean assignee = ids(t.getJSONArray("ToUserIDs").toString()).contains(id(u));
            boolean open = status.equals(NOT_STARTED) || status.equals(IN_PROGRESS);
            long late = open ? ChronoUnit.DAYS.between(LocalDateTime.parse(t.getString("Deadline"), DEADLINE).toLocalDate(), LocalDate.now()) : 0;
            List<String> names = new ArrayList<>();
            for (String id : ids(t.getJSONArray("ToUserIDs").toString())) {
                names.add(s.userById(Integer.parseInt(id)).getString("Name"));
            }
            JSONArray attachments = new JSONArray();
            JSONArray all = t.getJSONArray("Attachments");
            for (int i = 0; i < all.length(); i++) {
                JSONObject a = all.getJSONObject(i);
                String url = a.has("GUID") ? Units.viewUrl(r, "ViewTaskAttachment", a.getString("GUID")) : Home.file(r, a.getString("FileURL"));
                attachments.put(new JSONObject().put("Name", a.getString("Name")).put("FileURL", url)
                        .put("IsDocument", a.getString("IsDocument")));
            }
            return new JSONObject().put("Task", new JSONObject().put("ProjectName", project(s, t.getString("ProjectID")).getString("ProjectName"))
                    .put("Status", statusName(s, t)).put("ToEmployee", String.join(", ", names)).put("Deadline", t.getString("Deadline"))
                    .put("LateBy", Math.max(late, 0) + " days").put("Description", t.getString("Description"))
                    .put("Actions", t.getJSONArray("Actions")).put("Attachments", attachments)
                    .put("ShowStartTask", String.valueOf(assignee && status.equals(NOT_STARTED)))
                    .put("ShowCompleteTask", String.valueOf(assignee && status.equals(IN_PROGRESS)))
                    .put("ShowCloseTask", String.valueOf(t.getInt("CreatedBy") == u.getInt("ID") && !status.equals(CLOSED))));
        });
        s.on("StartProjectTask", r -> {
            JSONObject u = r.user();
            JSONObject t = task(s, u, r.get("taskID"));
            if (!ids(t.getJSONArray("ToUserIDs").toString()).contains(id(u)) || !t.getString("Status").equals(NOT_STARTED)) {
                throw new BackendServer.Failure(400, "This task can't be started");
            }
            return change(s, u, t, IN_PROGRESS, "Started by " + u.getString("Name"));
        });
        s.on("CompleteTask", r -> {
            JSONObject u = r.user();
            JSONObject t = task(s, u, r.get("taskID"));
            if (!ids(t.getJSONArray("ToUserIDs").toString()).contains(id(u)) || !t.getString("Status").equals(IN_PROGRESS)) {
                throw new BackendServer.Failure(400, "This task can't be completed");
            }
            if (r.get("comment").trim().isEmpty()) {
                throw new BackendServer.Failure(400, "Please write a comment");
            }
            // attachments: {file name,Base64};{file name,Base64}
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{([^,{}]+),([^{}]*)\\}").matcher(r.get("attachments"));
            while (m.find()) {
                byte[] bytes = java.util.Base64.getMimeDecoder().decode(m.group(2));
                String name = m.group(1);
                t.getJSONArray("Attachments").put(new JSONObject().put("Name", name).put("GUID", "t-" + java.util.UUID.randomUUID())
                        .put("Base64", java.util.Base64.getEncoder().encodeToString(bytes))
                        .put("IsDocument", String.valueOf(name.toLowerCase().endsWith(".pdf"))));
            }
            return change(s, u, t, COMPLETED, "Completed by " + u.getString("Name") + ": " + r.get("comment"));
        });
        s.on("CloseTask", r -> {
            JSONObject u = r.user();
            JSONObject t = task(s, u, r.get("taskID"));
            if (t.getInt("CreatedBy") != u.getInt("ID") || t.getString("Status").equals(CLOSED)) {
                throw new BackendServer.Failure(400, "Only the one who assigned this task can close it");
            }
            return change(s, u, t, CLOSED, "Closed by " + u.getString("Name"));
        });
        s.on("SubmitTask", r -> {
            JSONObject u = r.user();
            JSONObject p = project(s, r.get("projectID"));
            if (p == null || !projects(s, u).contains(p)) {
                throw new BackendServer.Failure(400, "Please select a project");
            }
            List<String> to = ids(r.get("toUserIDs"));
            if (to.isEmpty() || !ids(p.getJSONArray("Members").toString()).containsAll(to)) {
                throw new BackendServer.Failure(400, "Please select employees of the project");
            }
            LocalDateTime deadline = deadline(r.get("deadline"));
            if (r.get("description").trim().isEmpty()) {
                throw new BackendServer.Failure(400, "Please enter a description");
            }
            JSONArray tasks = s.data.getJSONArray("tasks");
            JSONObject t = new JSONObject().put("ID", String.valueOf(7001 + tasks.length())).put("ProjectID", p.getString("ProjectID"))
                    .put("CreatedBy", u.getInt("ID")).put("ToUserIDs", numbers(to)).put("Deadline", deadline.format(DEADLINE))
                    .put("Description", r.get("description")).put("Status", NOT_STARTED)
                    .put("Actions", new JSONArray().put(new JSONObject().put("Detail", "Assigned by " + u.getString("Name") + " on " + LocalDate.now())))
                    .put("Attachments", new JSONArray());
            tasks.put(t);
            return new JSONObject().put("StatusMessage", "Task saved successfully");
        });
        s.on("NewTaskProject", r -> {
            JSONObject u = r.user();
            if (r.get("name").trim().isEmpty()) {
                throw new BackendServer.Failure(400, "Please enter the project name");
            }
            LocalDate deadline;
            try {
                deadline = LocalDate.parse(r.get("deadline"));
            } catch (DateTimeParseException e) {
                throw new BackendServer.Failure(400, "Please choose the deadline");
            }
            Set<String> members = new LinkedHashSet<>(ids(r.get("usersIDs")));
            if (members.isEmpty()) {
                throw new BackendServer.Failure(400, "Please add members");
            }
            for (String id : members) {
                s.userById(Integer.parseInt(id));
            }
            members.add(id(u));
            JSONArray all = s.data.getJSONArray("taskProjects");
            all.put(new JSONObject().put("ProjectID", String.valueOf(501 + all.length())).put("ProjectName", r.get("name").trim())
                    .put("Deadline", deadline.toString()).put("Description", r.get("description")).put("CreatedBy", u.getInt("ID"))
                    .put("Members", numbers(members)));
            return new JSONObject().put("StatusMessage", "Project saved");
        });
        s.on("GetAllUsers", r -> {
            r.user();
            Set<String> staff = new LinkedHashSet<>();
            JSONArray users = s.data.getJSONArray("users");
            for (int i = 0; i < users.length(); i++) {
                if (users.getJSONObject(i).getString("Type").equals("Employee")) {
                    staff.add(id(users.getJSONObject(i)));
                }
            }
            return new JSONObject().put("Users", userRows(s, staff));
        });
        s.on("GetUsersForTaskProjects", r -> {
            JSONObject u = r.user();
            List<String> wanted = ids(r.get("projectsIDs"));
            Set<String> members = new LinkedHashSet<>();
            for (JSONObject p : projects(s, u)) {
                if (wanted.contains(p.getString("ProjectID"))) {
                    members.addAll(ids(p.getJSONArray("Members").toString()));
                }
            }
            return new JSONObject().put("Users", userRows(s, members));
        });
        s.on("Delivered", r -> {
            JSONObject u = r.user();
            JSONObject q = Requests.request(s, r);
            if (!q.optString("Status").equals("Ready for delivery")) {
                throw new BackendServer.Failure(400, "This request is not ready for delivery");
            }
            if (java.util.Base64.getMimeDecoder().decode(r.get("attachment")).length == 0) {
                throw new BackendServer.Failure(400, "Please attach the customer's signature or a photo");
            }
            q.put("Status", "Delivered").put("DeliveredBy", u.getInt("ID")).put("DeliveryFile", r.get("fileName"));
            return new JSONObject().put("StatusMessage", "Delivered successfully");
        });
        s.onFile("ViewTaskAttachment", r -> {
            JSONObject u = r.user();
            byte[] bytes = null;
            for (JSONObject p : projects(s, u)) {
                for (JSONObject t : tasksOf(s, p.getString("ProjectID"))) {
                    bytes = bytes == null ? Home.kept(t.getJSONArray("Attachments"), r.get("GUID")) : bytes;
                }
            }
            return bytes;
        });
    }

    static JSONObject change(BackendServer s, JSONObject u, JSONObject t, String status, String action) throws Exception {
        t.put("Status", status);
        t.getJSONArray("Actions").put(new JSONObject().put("Detail", action + " on " + LocalDate.now()));
        return new JSONObject().put("StatusMessage", "Task updated");
    }

    /** "yyyy-MM-dd HH:mm:00", not in the past. */
    static LocalDateTime deadline(String value) throws BackendServer.Failure {
        LocalDateTime d;
        try {
            d = LocalDateTime.parse(value, DEADLINE);
        } catch (DateTimeParseException e) {
            throw new BackendServer.Failure(400, "Please choose the deadline date and time");
        }
        if (d.isBefore(LocalDateTime.now())) {
            throw new BackendServer.Failure(400, "The deadline has passed");
        }
        return d;
    }

    /** The projects the user created or is a member of. */
    static List<JSONObject> projects(BackendServer s, JSONObject u) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray all = Home.list(s, "taskProjects");
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.getJSONObject(i);
            if (p.getInt("CreatedBy") == u.getInt("ID") || ids(p.getJSONArray("Members").toString()).contains(id(u))) {
                out.add(p);
            }
        }
        return out;
    }

    static JSONObject project(BackendServer s, String id) throws Exception {
        JSONArray all = Home.list(s, "taskProjects");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("ProjectID").equals(id)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    static List<JSONObject> tasksOf(BackendServer s, String projectId) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray all = Home.list(s, "tasks");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("ProjectID").equals(projectId)) {
                out.add(all.getJSONObject(i));
            }
        }
        return out;
    }

    /** A task of one of the user's projects. */
    static JSONObject task(BackendServer s, JSONObject u, String id) throws Exception {
        for (JSONObject p : projects(s, u)) {
            for (JSONObject t : tasksOf(s, p.getString("ProjectID"))) {
                if (t.getString("ID").equals(id)) {
                    return t;
                }
            }
        }
        throw new BackendServer.Failure(400, "Unknown task");
    }

    static String statusName(BackendServer s, JSONObject t) throws Exception {
        JSONArray all = Home.list(s, "taskStatuses");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("ID").equals(t.getString("Status"))) {
                return all.getJSONObject(i).getString("Name");
            }
        }
        return t.getString("Status");
    }

    static JSONArray projectRows(List<JSONObject> projects) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject p : projects) {
            out.put(new JSONObject().put("ProjectID", p.getString("ProjectID")).put("ProjectName", p.getString("ProjectName")));
        }
        return out;
    }

    static JSONArray userRows(BackendServer s, Set<String> ids) throws Exception {
        JSONArray out = new JSONArray();
        for (String id : ids) {
            out.put(new JSONObject().put("ID", id).put("Name", s.userById(Integer.parseInt(id)).getString("Name")));
        }
        return out;
    }

    static JSONArray numbers(java.util.Collection<String> ids) {
        JSONArray out = new JSONArray();
        for (String id : ids) {
            out.put(Integer.parseInt(id));
        }
        return out;
    }

    static String id(JSONObject user) throws Exception {
        return String.valueOf(user.getInt("ID"));
    }

    static String percent(int part, int total) {
        return String.valueOf(total == 0 ? 0 : Math.round(100f * part / total));
    }

    /** An id list as the screens send it: "[1,2]", "1,2" or "7"; empty and "null" entries dropped. */
    static List<String> ids(String raw) {
        List<String> out = new ArrayList<>();
        for (String id : raw.replaceAll("[\\[\\]\"]", "").split(",")) {
            if (!id.trim().isEmpty() && !id.trim().equals("null")) {
                out.add(id.trim());
            }
        }
        return out;
    }
}
