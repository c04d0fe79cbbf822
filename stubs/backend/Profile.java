package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in backend: the profile and account of the signed-in user (ViewAttachment of the profile
 * photo, ChangeProfilePicture, ChangeLanguage, ChangeUserPassword, GetProfileFields, UpdateProfile,
 * DeleteAccount and DeleteProfile with a texted code). GetProfileDetails is in Home. The form's
 * fields are data.json's "profileFields", each reading and writing the user's property named by
 * its Key; a changed password is the one Login checks; a deleted user is gone from "users".
 */
final class Profile {

    static void register(BackendServer s) {
        // Uploaded photos by GUID (kept in memory, as what a screen submits).
        Map<String, byte[]> photos = new ConcurrentHashMap<>();
        // ViewAttachment serves the unit files (Units) and, by their GUID, the uploaded photos.
        BackendServer.FileEndpoint unitFiles = s.fileEndpoints.get("ViewAttachment");
        s.onFile("ViewAttachment", r -> {
            r.user();
            byte[] photo = photos.get(r.get("GUID"));
            return photo != null ? photo : unitFiles.handle(r);
        });
        s.on("ChangeProfilePicture", r -> {
            JSONObject u = r.user();
            byte[] photo;
            try {
                photo = Base64.getMimeDecoder().decode(r.get("photoBase64"));
            } catch (IllegalArgumentException e) {
                photo = new byte[0];
            }
            if (photo.length == 0) {
                throw new BackendServer.Failure(400, "Please choose a photo");
            }
            String guid = UUID.randomUUID().toString();
            photos.put(guid, photo);
            u.put("PhotoGUID", guid);
            return new JSONObject().put("ProfilePictureGUID", guid).put("StatusMessage", "Your photo has been changed");
        });
        s.on("ChangeLanguage", r -> {
            JSONObject u = r.user();
            String language = r.get("language");
            if (!language.matches("english|arabic|french|hindi|russian|urdu|chinese")) {
                throw new BackendServer.Failure(400, "Please select a language");
            }
            u.put("Language", Character.toUpperCase(language.charAt(0)) + language.substring(1));
            return new JSONObject().put("StatusMessage", "Language changed successfully");
        });
        s.on("ChangeUserPassword", r -> {
            JSONObject u = r.user();
            if (!u.optString("Password").equals(r.get("oldPassword"))) {
                throw new BackendServer.Failure(400, "The current password is not correct");
            }
            if (r.get("newPassword").length() < 8) {
                throw new BackendServer.Failure(400, "The new password must have at least 8 characters");
            }
            u.put("Password", r.get("newPassword"));
            return new JSONObject().put("StatusMessage", "Password changed successfully");
        });
        s.on("GetProfileFields", r -> {
            JSONObject u = r.user();
            JSONArray fields = new JSONArray();
            JSONArray all = s.data.getJSONArray("profileFields");
            for (int i = 0; i < all.length(); i++) {
                JSONObject f = new JSONObject(all.getJSONObject(i).toString());
                f.put("Value", u.optString(f.getString("Key")));
                f.put("IconURL", "");
                f.remove("Key");
                fields.put(f);
            }
            return new JSONObject().put("Fields", fields);
        });
        s.on("UpdateProfile", r -> {
            JSONObject u = r.user();
            JSONArray sent = new JSONArray(r.get("fields"));
            JSONArray all = s.data.getJSONArray("profileFields");
            JSONObject changes = new JSONObject();
            for (int i = 0; i < all.length(); i++) {
                JSONObject f = all.getJSONObject(i);
                for (int j = 0; j < sent.length(); j++) {
                    JSONObject v = sent.getJSONObject(j);
                    if (!v.getString("ID").equals(f.getString("ID")) || f.getString("ReadOnly").equals("True")) {
                        continue;
                    }
                    if (f.getString("Required").equals("True") && v.getString("Value").trim().isEmpty()) {
                        throw new BackendServer.Failure(400, f.getString("Name") + " is required");
                    }
                    changes.put(f.getString("Key"), v.getString("Value").trim());
                }
            }
            for (java.util.Iterator<String> k = changes.keys(); k.hasNext(); ) {
                String key = k.next();
                u.put(key, changes.get(key));
            }
            return new JSONObject().put("StatusMessage", "Your profile has been updated");
        });
        s.on("DeleteAccount", r -> {
            JSONObject u = r.user();
            s.sendCode("deleteaccount", u.getString("UserName"), u.getString("Mobile"));
            return new JSONObject();
        });
        s.on("DeleteProfile", r -> {
            JSONObject u = r.user();
            s.useCode("deleteaccount", u.getString("UserName"), r.get("otp"));
            JSONArray users = s.data.getJSONArray("users");
            for (int i = 0; i < users.length(); i++) {
                if (users.getJSONObject(i).getInt("ID") == u.getInt("ID")) {
                    users.remove(i);
                    break;
                }
            }
            s.sessions.values().removeIf(session -> session.userId == u.optInt("ID"));
            return new JSONObject().put("StatusMessage", "Your account has been deleted");
        });
    }
}
