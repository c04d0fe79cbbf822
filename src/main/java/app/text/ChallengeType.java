/*
 * Holds one session: a random session id, the given settings and logger, and a ScriptSession with
 * a SectionDetails that prepare builds and release drops. submitAnswer sets the ACS address. Each
 * exchange then builds a CReq, posts it and sorts the reply into a screen to show, a final status
 * or a protocol error. close resets the transaction but keeps the runtime.
 */
package app.text;

import android.content.Context;
import android.util.Base64;

import challenge.AuthResult;
import challenge.ProtocolError;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The engine behind SdkEngine and its transactions: settings, device data, and the challenge message
 * exchange with the access control server (CReq out, CRes back).
 */
public class ChallengeType {
    /** The screen a challenge response asks for (its ordinal is the response's acsUiType). */
    public enum UiType { NONE, TEXT, SINGLE_SELECT, MULTI_SELECT, OOB, HTML, HTML_OOB, INFORMATION }

    public Context context;
    public PacketListener logger;
    public ConfigOptions options;
    public String sessionId;
    public ScriptSession runtime;
    public SectionDetails engine;
    public List<ModuleEntry> modules;
    public String directoryServerId;
    public String requestorUrl;
    public String signedContent;
    public String dataEntry;
    public UiType uiType = UiType.NONE;

    public ChallengeType(Context context, PacketListener logger, ConfigOptions options) {
        this.context = context;
        this.logger = logger;
        this.options = options;
        this.sessionId = UUID.randomUUID().toString();
    }

    public void prepare() {
        // Builds only once; a second call keeps the existing runtime and its state, and only
        // release makes the next call start fresh.
        if (runtime == null) {
            runtime = new ScriptSession();
            runtime.core.resetState();
            engine = new SectionDetails(context, sessionId);
        }
    }

    public void release() {
        runtime = null;
        engine = null;
    }

    public void log(int level, String message, String tag) {
        // The tag is passed before the message.
        if (logger != null) logger.fireLog(level, tag, message);
    }

    public String evaluate(String config) throws AuthException {
        prepare();
        return runtime.evaluate(config);
    }

    public Map<String, String> getSecondaryMap() {
        return options.getSecondaryMap();
    }

    public void setUserAgent(String directoryServerId) {
        this.directoryServerId = directoryServerId;
    }

    public void setTheme(String requestorUrl) {
        this.requestorUrl = requestorUrl;
    }

    /** Takes the ACS's signed content (a compact JWS whose payload names the ACS address); null keeps the one set. */
    public void submitAnswer(String signedContent) throws AuthException {
        // Null returns before anything changes. Otherwise runtime must already be prepared.
        if (signedContent == null) return;
        // The content is stored even when the checks below throw.
        this.signedContent = signedContent;
        // Splits on literal dots: "a.b.c" gives three parts, while "a.b." gives two (trailing
        // empties are dropped) and fails with code 203.
        String[] parts = signedContent.split("\\.");
        if (parts.length != 3) throw new AuthException(203, "ACS signed content is not a compact JWS");
        try {
            // A bad base64 payload or a missing acsURL both end up as an AuthException.
            JSONObject payload = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE), StandardCharsets.UTF_8));
            runtime.core.acsUrl = payload.getString("acsURL");
        } catch (JSONException | IllegalArgumentException e) {
            throw new AuthException(e);
        }
    }

    public String getHeader() {
        return runtime.core.transactionId;
    }

    public UiType getQuestionType() {
        return uiType;
    }

    /**
     * Sends the next challenge request and reads the response. Returns true when the response asks for a
     * challenge screen; a final response (with a transaction status) is reported as completed, an error
     * message as a protocol error, and false is returned.
     */
    public boolean exchange() throws AuthException {
        ScriptSession.Core core = runtime.core;
        // submitAnswer must have set the address first.
        if (core.acsUrl == null) throw new AuthException(201, "no ACS address");
        try {
            // The counter is post-incremented and zero-padded: 0 is sent as "000", and the next
            // request sends "001".
            JSONObject request = new JSONObject()
                    .put("messageType", "CReq")
                    .put("messageVersion", ScriptSession.VERSION)
                    .put("sdkTransID", core.transactionId)
                    .put("sdkCounterStoA", String.format("%03d", core.counter++));
            // The ACS id is sent only once an earlier response supplied one.
            if (core.acsTransactionId != null) request.put("acsTransID", core.acsTransactionId);
            if (dataEntry != null) request.put("challengeHTMLDataEntry", dataEntry);
            JSONObject response = new JSONObject(post(core.acsUrl, request.toString()));
            // The null default means a response without acsTransID clears the stored id.
            core.acsTransactionId = response.optString("acsTransID", null);
            DelegatingCallback reporter = SdkEngine.INSTANCE.getErrorReporter();
            // Any message type other than CRes is reported as a protocol error with its
            // errorDescription.
            if (!"CRes".equals(response.optString("messageType"))) {
                reporter.protocolError(new ProtocolError(core.transactionId, response.optString("errorDescription")));
                return false;
            }
            String status = response.optString("transStatus", "");
            // A non-empty transStatus ends the challenge, so no screen follows.
            if (status.length() > 0) {
                reporter.completed(new AuthResult(core.transactionId, status));
                return false;
            }
            int ui = response.optInt("acsUiType", 0);
            // An out-of-range acsUiType falls back to NONE: 5 maps to HTML, 9 to NONE.
            uiType = ui >= 0 && ui < UiType.values().length ? UiType.values()[ui] : UiType.NONE;
            return true;
        } catch (JSONException | IOException e) {
            // The counter has already advanced when this is thrown.
            throw new AuthException(e);
        }
    }

    public String post(String address, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            if (logger != null) logger.fireDataPacketOut(bytes);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // The loop stops when read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) answer.write(buffer, 0, n);
            }
            if (logger != null) logger.fireDataPacketIn(answer.toByteArray());
            return answer.toString("UTF-8");
        } finally {
            // Runs on failure too, so the connection is released either way.
            connection.disconnect();
        }
    }

    /** Ends the current transaction. */
    public void close() {
        // Unlike the other methods, this tolerates an absent runtime.
        if (runtime != null) runtime.core.resetState();
        signedContent = null;
        dataEntry = null;
        uiType = UiType.NONE;
    }
}
