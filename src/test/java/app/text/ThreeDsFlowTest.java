package app.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import acs.AcsServer;

import android.app.Activity;
import android.util.Base64;

import auth.AuthRequestParams;
import auth.ChallengeCallback;
import auth.KeyValueStore;
import auth.TransactionData;

import challenge.AuthResult;
import challenge.ProtocolError;
import challenge.RuntimeError;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import state.NotInitializedException;
import startup.AlreadyInitializedException;
import ui.ChallengeButtons;

@RunWith(RobolectricTestRunner.class)
public class ThreeDsFlowTest {
    final List<String> events = new ArrayList<>();
    final SdkEngine sdk = SdkEngine.INSTANCE;

    @After
    public void cleanUp() {
        if (sdk.initialized) sdk.cleanup(sdk.context);
    }

    @Test
    public void challengeAgainstTheAcsEndsNotAuthenticatedAndCleanupEndsTheService() throws Exception {
        AcsServer acs = new AcsServer();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            sdk.initialize(activity, new KeyValueStore(), "en-US", new ChallengeButtons(), null, null);
            assertEquals(ScriptSession.VERSION, sdk.getSDKVersion());
            assertTrue(sdk.getWarnings().isEmpty());

            auth.ChallengeHandler transaction = sdk.createTransaction("A000000003", "2.2.0");
            AuthRequestParams params = transaction.getAuthenticationRequestParameters();
            String sdkTransId = params.getSDKTransactionID();
            assertEquals(36, sdkTransId.length());
            assertTrue(((AuthParams) params).deviceData.contains("\"C001\":\"Android\""));

            TransactionData data = new TransactionData();
            data.value = signedContent(acs.challengeUrl());
            transaction.doChallenge(activity, data, recorder(), 5);

            assertEquals(List.of("completed " + sdkTransId + " N"), events);
            JSONObject creq = acs.requests.get(0);
            assertEquals("CReq", creq.getString("messageType"));
            assertEquals(sdkTransId, creq.getString("sdkTransID"));
            assertNotNull(((ChallengeHandler) transaction).progressDialog);
            assertTrue(!((ChallengeHandler) transaction).progressDialog.isShowing());

            transaction.close();
            assertNull(((ChallengeHandler) transaction).progressDialog);
            sdk.cleanup(activity);
            assertThrows(NotInitializedException.class, sdk::getSDKVersion);
        } finally {
            acs.stop();
        }
    }

    @Test
    public void serviceAndChallengeRejectBadCallsAndReportAnUnreachableAcs() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertThrows(NotInitializedException.class, () -> sdk.createTransaction("A000000003", "2.2.0"));
        assertThrows(errors.ChallengeException.class,
                () -> sdk.initialize(activity, null, "en-US", null, null, null));
        sdk.initialize(activity, new KeyValueStore(), "en-US", null, null, null);
        assertThrows(AlreadyInitializedException.class,
                () -> sdk.initialize(activity, new KeyValueStore(), "en-US", null, null, null));

        auth.ChallengeHandler transaction = sdk.createTransaction("A000000003", "2.2.0");
        TransactionData data = new TransactionData();
        data.value = signedContent("http://localhost:1/challenge");
        assertThrows(errors.ChallengeException.class, () -> transaction.doChallenge(activity, data, recorder(), 4));

        transaction.doChallenge(activity, data, recorder(), 5);
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("runtimeError "));

        data.value = "not a signed content";
        transaction.doChallenge(activity, data, recorder(), 5);
        assertEquals("runtimeError 203", events.get(1).substring(0, 16));
    }

    static String signedContent(String acsUrl) throws Exception {
        String payload = new JSONObject().put("acsURL", acsUrl).toString();
        int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
        return "eyJhbGciOiJQUzI1NiJ9." + Base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8), flags) + ".c2ln";
    }

    ChallengeCallback recorder() {
        return new ChallengeCallback() {
            @Override public void completed(AuthResult r) { events.add("completed " + r.sdkTransactionId + " " + r.transactionStatus); }
            @Override public void cancelled() { events.add("cancelled"); }
            @Override public void timedout() { events.add("timedout"); }
            @Override public void protocolError(ProtocolError e) { events.add("protocolError " + e.errorMessage); }
            @Override public void runtimeError(RuntimeError e) { events.add("runtimeError " + e.errorCode + " " + e.errorMessage); }
        };
    }
}
