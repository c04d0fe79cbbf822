package backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in backend: sign-in endpoints (Login, GuestLogin, RefreshToken, registration and
 * password reset with one-time codes).
 */
final class SignIn {

    static void register(BackendServer s) {
        s.on("Login", r -> login(s, r));
        // Refresh tokens just used up -> the pair they were exchanged for and when (screens that
        // load twice at once refresh twice with the same token).
        java.util.Map<String, Object[]> rotated = new java.util.concurrent.ConcurrentHashMap<>();
        s.on("RefreshToken", r -> refresh(s, r, rotated));
        s.on("GuestLogin", r -> {
            checkVersion(s, r);
            return session(s, s.userById(0));
        });
        // Registrations waiting for their code: user name -> the mobile number the code was texted to.
        java.util.Map<String, String> pending = new java.util.concurrent.ConcurrentHashMap<>();
        s.on("SendOTPRegistraion", r -> {
            checkVersion(s, r);
            String mobile = fullMobile(r);
            if (r.get("username").isEmpty() || r.get("mobile").isEmpty()) {
                throw new BackendServer.Failure(400, "Please enter the user name and mobile number");
            }
            if (s.userByName(r.get("username")) != null || s.userByName(mobile) != null) {
                throw new BackendServer.Failure(400, "This user name or mobile number is already registered");
            }
            pending.put(r.get("username").toLowerCase(), mobile);
            s.sendCode("registration", r.get("username"), "+" + mobile);
            return new JSONObject().put("VerificationCode", s.codes.size());
        });
        s.on("SendOTP", r -> {
            String purpose = r.get("type").isEmpty() ? "deleteaccount" : r.get("type");
            JSONObject u = s.userByName(r.get("username"));
            if (purpose.equals("registration")) {
                String mobile = pending.get(r.get("username").toLowerCase());
                if (mobile == null) {
                    throw new BackendServer.Failure(400, "Please start the registration again");
                }
                s.sendCode(purpose, r.get("username"), "+" + mobile);
            } else if (u == null) {
                throw new BackendServer.Failure(400, "No account has this user name");
            } else {
                s.sendCode(purpose, u.getString("UserName"), u.getString("Mobile"));
            }
            return new JSONObject();
        });
        s.on("RegisterNewUser", r -> {
            s.useCode("registration", r.get("username"), r.get("otp"));
            String mobile = pending.remove(r.get("username").toLowerCase());
            if (mobile == null || !mobile.equals(fullMobile(r))) {
                throw new BackendServer.Failure(400, "The mobile number is not the one the code was sent to");
            }
            if (s.userByName(r.get("username")) != null || s.userByName(mobile) != null) {
                throw new BackendServer.Failure(400, "This user name or mobile number is already registered");
            }
            JSONArray users = s.data.getJSONArray("users");
            int id = 1;
            for (int i = 0; i < users.length(); i++) {
                id = Math.max(id, users.getJSONObject(i).getInt("ID") + 1);
            }
            // languageID is the Languages screen's id: 1 English, 2 Arabic, 3 French, 4 Russian, 5 Chinese, 6 Urdu, 7 Hindi.
            String[] languages = {"English", "Arabic", "French", "Russian", "Chinese", "Urdu", "Hindi"};
            int language = r.get("languageID").matches("[1-7]") ? Integer.parseInt(r.get("languageID")) : 1;
            users.put(new JSONObject().put("ID", id).put("UserName", r.get("username")).put("Password", r.get("password"))
                    .put("Type", r.get("userType")).put("Name", r.get("name")).put("Mobile", mobile)
                    .put("Email", r.get("email")).put("Language", languages[language - 1]).put("LanguageID", language)
                    .put("SurveyID", "-1").put("CustomerUnits", new JSONArray()));
            return new JSONObject().put("StatusMessage", "Your account has been created");
        });
        s.on("SendOTPPasswordChange", r -> {
            checkVersion(s, r);
            JSONObject u = s.userByName(r.get("username"));
            if (u == null) {
                throw new BackendServer.Failure(400, "No account has this user name");
            }
            s.sendCode("passwordreset", u.getString("UserName"), u.getString("Mobile"));
            return new JSONObject();
        });
        s.on("ResetUserPassword", r -> {
            JSONObject u = s.userByName(r.get("username"));
            if (u == null) {
                throw new BackendServer.Failure(400, "No account has this user name");
            }
            s.useCode("passwordreset", u.getString("UserName"), r.get("otp"));
            u.put("Password", r.get("password"));
            return new JSONObject().put("StatusMessage", "Your password has been changed");
        });
    }

    static void checkVersion(BackendServer s, BackendServer.Request r) throws BackendServer.Failure {
        int version;
        try {
            version = Integer.parseInt(r.get("currentVersion"));
        } catch (NumberFormatException e) {
            version = 0;
        }
        if (version < s.data.optInt("minVersion")) {
            throw new BackendServer.Failure(426, "Please update the app");
        }
    }

    static JSONObject login(BackendServer s, BackendServer.Request r) throws Exception {
        checkVersion(s, r);
        JSONObject u = s.userByName(r.get("username"));
        if (u == null || !u.getString("Password").equals(r.get("password"))) {
            throw new BackendServer.Failure(400, "Invalid username or password");
        }
        // The login screen sends the user type as its spinner shows it: English or Arabic.
        String type = java.util.Map.of("مالك", "Landlord", "وسيط", "Broker", "موظف", "Employee").getOrDefault(r.get("userType"), r.get("userType"));
        if (!u.getString("Type").equalsIgnoreCase(type)) {
            throw new BackendServer.Failure(400, "This account is not registered as " + r.get("userType"));
        }
        return session(s, u).put("UserName", u.getString("UserName")).put("BaseURL", "");
    }

    /** The session part of a Login answer, with fresh tokens. */
    static JSONObject session(BackendServer s, JSONObject u) throws Exception {
        String[] tokens = s.issueTokens(u.getInt("ID"));
        JSONArray units = new JSONArray();
        JSONArray own = u.optJSONArray("CustomerUnits");
        JSONArray all = s.data.getJSONArray("units");
        for (int i = 0; own != null && i < own.length(); i++) {
            for (int j = 0; j < all.length(); j++) {
                if (all.getJSONObject(j).getString("CustomerUnitID").equals(own.getString(i))) {
                    units.put(all.getJSONObject(j));
                }
            }
        }
        return new JSONObject()
                .put("LoggedInUserID", u.getInt("ID"))
                .put("Name", u.getString("Name"))
                .put("Mobile", u.getString("Mobile"))
                .put("Email", u.getString("Email"))
                .put("accessToken", tokens[0])
                .put("refreshToken", tokens[1])
                .put("AllowChat", u.optString("AllowChat", "false"))
                .put("MaxFileSize", u.optInt("MaxFileSize", 2048))
                .put("Language", u.optString("Language", "English"))
                .put("RequestTypes", s.data.getJSONArray("requestTypes"))
                .put("CustomerUnits", units)
                .put("Towers", s.data.getJSONArray("towers"))
                .put("SplashURL", u.optString("SplashURL"))
                .put("SplachTitle", u.optString("SplachTitle"))
                .put("SurveyID", u.optString("SurveyID", "-1"));
    }

    /** The mobile number in full, digits only: country code and number ("+971", "50 123" -> "97150123"). */
    static String fullMobile(BackendServer.Request r) {
        return (r.get("countryCode") + r.get("mobile")).replaceAll("[^0-9]", "");
    }

    /**
     * A new token pair for the current refresh token. The access token sent with it must be one
     * issued to the same user (it may be an older, expired one); the refresh token is used up,
     * but within 30 seconds it gets the same new pair again.
     */
    static JSONObject refresh(BackendServer s, BackendServer.Request r, java.util.Map<String, Object[]> rotated) throws Exception {
        BackendServer.Session old = s.sessions.get(r.get("accessToken"));
        Object[] used = rotated.get(r.get("refreshToken"));
        if (old != null && used != null && (Integer) used[0] == old.userId && System.currentTimeMillis() - (Long) used[1] < 30000) {
            String[] tokens = (String[]) used[2];
            return new JSONObject().put("AccessToken", tokens[0]).put("RefreshToken", tokens[1]);
        }
        String current = null;
        for (java.util.Map.Entry<String, BackendServer.Session> e : s.sessions.entrySet()) {
            if (!r.get("refreshToken").isEmpty() && e.getValue().refreshToken.equals(r.get("refreshToken"))) {
                current = e.getKey();
            }
        }
        if (old == null || current == null || s.sessions.get(current).userId != old.userId) {
            throw new BackendServer.Failure(400, "Your session has ended, please sign in again");
        }
        s.sessions.put(current, new BackendServer.Session(old.userId, "", 0));
        String[] tokens = s.issueTokens(old.userId);
        rotated.put(r.get("refreshToken"), new Object[]{old.userId, System.currentTimeMillis(), tokens});
        return new JSONObject().put("AccessToken", tokens[0]).put("RefreshToken", tokens[1]);
    }
}
