package acs;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for a 3-D Secure access control server (a card issuer's, which can't be had): a small HTTP
 * server on a free localhost port that takes challenge requests (CReq, JSON) at /challenge and answers
 * each with a final challenge response (CRes) whose transaction status is N: not authenticated, always.
 * A message that is not a CReq gets an error message (Erro). Requests received are kept for reading back.
 */
public final class AcsServer {
    public final HttpServer server;
    public final List<JSONObject> requests = new ArrayList<>();

    public AcsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/challenge", exchange -> {
            String answerText;
            try {
                JSONObject answer = new JSONObject();
                JSONObject request = new JSONObject(read(exchange.getRequestBody()));
                synchronized (requests) {
                    requests.add(request);
                }
                answer.put("sdkTransID", request.optString("sdkTransID"));
                answer.put("acsTransID", request.optString("acsTransID", UUID.randomUUID().toString()));
                answer.put("messageVersion", request.optString("messageVersion"));
                if ("CReq".equals(request.optString("messageType"))) {
                    answer.put("messageType", "CRes");
                    answer.put("acsCounterAtoS", request.optString("sdkCounterStoA"));
                    answer.put("challengeCompletionInd", "Y");
                    answer.put("transStatus", "N");
                } else {
                    answer.put("messageType", "Erro");
                    answer.put("errorCode", "101");
                    answer.put("errorDescription", "Message not recognised");
                }
                answerText = answer.toString();
            } catch (Exception e) {
                answerText = "{\"messageType\":\"Erro\",\"errorCode\":\"203\",\"errorDescription\":"
                        + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
            }
            byte[] body = answerText.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The challenge address a transaction's signed content names. */
    public String challengeUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/challenge";
    }

    public void stop() {
        server.stop(0);
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        return bytes.toString("UTF-8");
    }
}
