package backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in backend: the post-login survey (GetSurveyDetails, SubmitSurvey, SkipSurvey). A survey
 * answered or skipped is no longer offered at the next sign-in.
 */
final class Survey {

    static void register(BackendServer s) {
        s.on("GetSurveyDetails", r -> {
            r.user();
            JSONObject survey = find(s, r.get("surveyID"));
            return new JSONObject().put("SurveryTitle", survey.getString("Title")).put("SurveyItems", survey.getJSONArray("Items"));
        });
        s.on("SubmitSurvey", r -> {
            JSONObject u = r.user();
            JSONObject survey = find(s, r.get("surveyID"));
            String ratings = r.get("itemsRatings");
            JSONArray items = survey.getJSONArray("Items");
            JSONObject answers = new JSONObject();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                if (!item.getString("Type").equals("item")) {
                    continue;
                }
                java.util.regex.Matcher m = java.util.regex.Pattern
                        .compile("\\{" + java.util.regex.Pattern.quote(item.getString("ID")) + ",([1-5])\\}").matcher(ratings);
                if (!m.find()) {
                    throw new BackendServer.Failure(400, "Please rate " + item.getString("Name"));
                }
                answers.put(item.getString("ID"), Integer.parseInt(m.group(1)));
            }
            if (r.get("comments").trim().isEmpty()) {
                throw new BackendServer.Failure(400, "Please write a comment");
            }
            survey.getJSONArray("Answers").put(answers.put("user", u.getInt("ID")).put("comments", r.get("comments")));
            u.put("SurveyID", "-1");
            return new JSONObject().put("StatusMessage", "Thank you for your feedback");
        });
        s.on("SkipSurvey", r -> {
            r.user().put("SurveyID", "-1");
            return new JSONObject();
        });
    }

    static JSONObject find(BackendServer s, String id) throws Exception {
        JSONArray surveys = s.data.optJSONArray("surveys");
        for (int i = 0; surveys != null && i < surveys.length(); i++) {
            JSONObject survey = surveys.getJSONObject(i);
            if (survey.getString("ID").equals(id)) {
                if (!survey.has("Answers")) {
                    survey.put("Answers", new JSONArray());
                }
                return survey;
            }
        }
        throw new BackendServer.Failure(400, "This survey is not available");
    }
}
