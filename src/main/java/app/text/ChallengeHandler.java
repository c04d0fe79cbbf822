/*
 * Runs an authentication challenge through the shared SdkEngine singleton. doChallenge shows a
 * progress dialog on the UI thread and passes the transaction's name and value to the engine. It
 * then runs the request, hides the dialog on every exit, and starts the challenge screen only when
 * performRequest returns true. getAuthenticationRequestParameters builds the request parameters
 * from engine calls once and caches them until close clears them. The progress dialog is created
 * lazily, shared by doChallenge and getProgressView, and dropped by close, which also closes the
 * engine.
 */
package app.text;

import auth.AuthRequestParams;
import auth.ChallengeCallback;
import auth.TransactionData;
import errors.ChallengeException;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

import java.util.Objects;

public class ChallengeHandler implements auth.ChallengeHandler {
    public final String clientId;
    public final String redirectUri;

    /**
     * Cache for getAuthenticationRequestParameters; null means the next call rebuilds it, and
     * close sets it back to null.
     */
    public AuthParams authParams;
    /**
     * Built on first need by doChallenge's showProgress or by getProgressView, then reused until
     * close dismisses it and sets it to null.
     */
    public MinDurationProgressDialog progressDialog;

    public ChallengeHandler(String clientId, String redirectUri) {
        this.clientId = clientId;
        this.redirectUri = redirectUri;
    }

    @Override public void doChallenge(final Activity activity, final TransactionData transactionData, ChallengeCallback callback, int maxLoginTries) {
        // Fewer than five tries is rejected before any engine call or UI work; for example 4
        // throws here and 5 goes on.
        if (maxLoginTries < 5) throw new ChallengeException(StringTable.decodeChars("",90,48,28));

        SdkEngine holder = SdkEngine.INSTANCE;
        // The caller's callback is set as the singleton's errorReporter before the initialization
        // check, so errors the engine sends through errorReporter during this challenge reach this
        // caller.
        DelegatingCallback delegatingCallback = new DelegatingCallback(callback);
        holder.errorReporter = delegatingCallback;
        holder.checkInitialized();

        final ChallengeType engine = holder.engine;
        boolean activityThreadFinished;
        try {
            // Runs on the UI thread and builds the dialog only when none exists yet, so repeated
            // challenges reuse one dialog.
            Runnable showProgress = new Runnable() {
                @Override public void run() {
                    if (progressDialog == null) {
                        SdkEngine holder = SdkEngine.INSTANCE;

                        String logMsg = StringTable.decodeChars("",247,26,126);
                        ChallengeType se = holder.engine;
                        if (se != null) se.log(2, logMsg, SdkEngine.logTagInfo);

                        ConfigOptions options = holder.options;
                        boolean useinyViewProgressBox = options.secondFlag;
                        boolean v1 = options.thirdFlag;
                        String finalClientId = clientId;
                        MinDurationProgressDialog dialog = new MinDurationProgressDialog(activity);

                        // When firstFlag is set the dialog stays up at least 2000 ms; otherwise
                        // minShowMillis keeps the value the dialog starts with.
                        if (holder.options.firstFlag) dialog.minShowMillis = 2_000;
                        dialog.dismissable = v1;
                        dialog.transparentBox = useinyViewProgressBox;
                        dialog.logoName = finalClientId;
                        dialog.customLayout = true;

                        progressDialog = dialog;
                    }
                    progressDialog.show();
                }
            };

            // runOnUiThread posts the task when called off the UI thread, so the engine work below
            // may begin before the dialog is visible.
            activity.runOnUiThread(showProgress);

            try {
                String password = transactionData.value;

                // A null name becomes the empty string, so setTheme never receives null.
                String theme = Objects.toString(transactionData.name, "");
                engine.setTheme(theme);

                // A null or empty value makes three extra evaluate calls and then submits a null
                // answer; any non-empty value is submitted unchanged.
                if (password == null || password.length() == 0) {
                    engine.evaluate(""+StringTable.decodeChars("",138,17,48));
                    engine.evaluate(""+StringTable.decodeChars("",155,20,61));
                    engine.evaluate(""+StringTable.decodeChars("",175,17,86));
                    engine.submitAnswer((String) null);
                } else {
                    engine.submitAnswer(password);
                }

                // The try count is appended as decimal text, so 5 gives the looked-up string
                // followed by "5".
                engine.evaluate(StringTable.decodeChars("",192,14,96) + maxLoginTries);
            } catch (AuthException e) {
                SdkEngine holder2 = SdkEngine.INSTANCE;
                holder2.logWarning(StringTable.decodeChars("",206,41,112) + e.toString());
                holder2.reportError(e);
                return;
            }

            activityThreadFinished = ChallengeActivity.performRequest((Handler) null);
        } finally {
            // The progress dialog is dismissed on every exit path before the challenge screen starts
            Runnable hideProgress = new Runnable() {
                @Override public void run() {
                    if (progressDialog != null) progressDialog.dismiss();
                }
            };

            activity.runOnUiThread(hideProgress);
        }

        // When performRequest returned false the challenge screen is not started.
        if (!activityThreadFinished) return;

        activity.startActivity(StringTable.buildChallengeIntent(engine, activity));
    }

    /**
     * Local state is reset first: cached params are dropped and the dialog is dismissed and
     * cleared. Only then is the engine closed, after checkInitialized.
     */
    @Override public void close() {
        SdkEngine holder = SdkEngine.INSTANCE;

        String logMsg = StringTable.decodeChars("",273,18,41);
        ChallengeType engine = holder.engine;
        if (engine != null) engine.log(2, logMsg, SdkEngine.logTagInfo);

        authParams = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;

        holder.checkInitialized();
        holder.engine.close();
    }

    @Override
    public AuthRequestParams getAuthenticationRequestParameters() {
        // The parameters are built only once, and later calls return the same object until close
        // clears it.
        if (authParams == null) {
            SdkEngine holder = SdkEngine.INSTANCE;
            holder.checkInitialized();

            ChallengeType engine = holder.engine;
            engine.getSecondaryMap();

            String filterBaseUri;
            String resolutionStr;
            String il2cppStuff;
            String inputDeviceStuff;

            try {
                // The redirect URI and client id are passed to the engine before the values below
                // are read from it.
                engine.evaluate(StringTable.decodeChars("",0,16,79) + redirectUri);

                engine.setUserAgent(clientId);

                SectionDetails details = engine.engine;
                if (details == null) {
                    resolutionStr = "";
                } else {
                    try {
                        // The library is loaded only on first use; setting initialized makes later
                        // calls skip loading.
                        if (!details.initialized) {
                            details.loadLibrary();
                            details.initialized = true;
                        }

                        resolutionStr = details.engine.getData();
                    } catch (BerException ex) {
                        // BerException is wrapped as AuthException so the outer catch logs it and
                        // rethrows it as AuthRuntimeException.
                        throw new AuthException(ex);
                    }
                }

                filterBaseUri = engine.evaluate(StringTable.decodeChars("",16,10,29));
                il2cppStuff = engine.evaluate(StringTable.decodeChars("",26,21,108));
                inputDeviceStuff = engine.evaluate(StringTable.decodeChars("",47,18,104));
            } catch(AuthException e) {
                SdkEngine.INSTANCE.logWarning(StringTable.decodeChars("",65,25,60) + e.toString());
                throw new AuthRuntimeException(e);
            }

            SectionDetails sectionDetails;
            // The id is read again from engine.engine and becomes the empty string when there are
            // no section details, the same as resolutionStr above.
            AuthParams params = new AuthParams(engine.getHeader(),filterBaseUri,il2cppStuff,(sectionDetails = engine.engine) != null ? sectionDetails.engine.getId() : "",inputDeviceStuff,redirectUri,resolutionStr);
            authParams = params;
        }
        return authParams;
    }

    /**
     * Builds the dialog the same way as showProgress in doChallenge, but on the caller's thread
     * and without showing it; doChallenge and close then use this same instance.
     */
    public ProgressDialog getProgressView(Activity activity) {
        if (progressDialog == null) {
            SdkEngine holder = SdkEngine.INSTANCE;

            String logMsg = StringTable.decodeChars("",247,26,126);
            ChallengeType engine = holder.engine;
            if (engine != null) engine.log(2, logMsg, SdkEngine.logTagInfo);

            ConfigOptions options = holder.options;
            boolean b1 = options.secondFlag;
            boolean v1 = options.thirdFlag;
            String finalClientId = clientId;
            MinDurationProgressDialog dialog = new MinDurationProgressDialog(activity);

            if (holder.options.firstFlag) dialog.minShowMillis = 2_000;
            dialog.dismissable = v1;
            dialog.transparentBox = b1;
            dialog.logoName = finalClientId;
            dialog.customLayout = true;

            progressDialog = dialog;
        }
        return progressDialog;
    }


}
