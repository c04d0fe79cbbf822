/*
 * Runnable that packs many small unrelated jobs into one class: kind picks the branch in run, and
 * target and arg carry the two operands, which each branch casts to its own types. A wrong pairing
 * of kind and operand types fails with ClassCastException only when run is called, not at
 * construction. The branches rethrow a fragment policy violation, run JavaScript in a web view,
 * deliver results and events, add to a deferred set, complete tasks, and read an NFC card then
 * post the outcome to the UI thread as kind 11 or onCardRead. Other branches handle server JSON
 * replies for several screens.
 */
package app.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.Tag;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.oppwa.mobile.connect.core.nfc.ui.NfcCardReaderActivity;
import com.norvarix.tcs.Help;
import com.norvarix.tcs.R;
import com.norvarix.tcs.activity.HomeActivityNew;
import com.norvarix.tcs.activity.LoginActivity;
import com.norvarix.tcs.activity.UnitsExpandableActivity;

import app.checkout.BlackboxCollector;

import callbacks.CallbackTarget;
import app.session.AppGlobals;
import app.session.DialogUtils;
import components.DeferredSet;
import concurrent.ScheduledTask;
import dispatch.Dispatcher;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.inject.Provider;
import logging.Logger;
import app.exception.MessageException;
import nfcreader.CardReader;
import results.Result;
import kotlin.jvm.internal.Intrinsics;
import com.google.android.gms.tasks.TaskCompletionSource;
import web.WebViewHost;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import service.IntentProcessor;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * kind, target and arg are fixed at construction, so one instance always runs the same branch and
 * can be posted more than once.
 */
public final class FragmentTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object arg;

    /**
     * Main constructor takes target first and arg second; the String constructor at the end takes
     * them in the opposite order.
     */
    public FragmentTask(Object target, Object arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        // Kinds 0 through 13 have their own case. Every other value, including negatives, falls to
        // the default branch, which expects a String response and a UnitsExpandableActivity.
        switch (kind) {
            case 0: {
                String source = (String) target;
                FragmentException violation = (FragmentException) arg;
                Intrinsics.checkNotNullParameter(violation, "$violation");
                Log.e("FragmentStrictMode", Intrinsics.stringPlus("Policy violation with PENALTY_DEATH in ", source), violation);
                // The violation is logged under FragmentStrictMode and then thrown out of run, so
                // the thread running this task ends with that exception unless a caller above
                // catches it.
                throw violation;
            }
            case 1: {
                WebViewHost host = (WebViewHost) arg;
                String javascript = (String) target;
                Intrinsics.checkNotNullParameter(host, "this$0");
                Intrinsics.checkNotNullParameter(javascript, "$javascript");
                // Passing a null callback means the script's result value is discarded.
                host.webView.evaluateJavascript(javascript, null);
                return;
            }
            case 2: {
                Dispatcher.Entry entry = (Dispatcher.Entry) target;
                Result result = (Result) arg;
                entry.receiver.deliver(result);
                return;
            }
            case 3: {
                Objects.requireNonNull((CallbackTarget) target);
                throw null;
            }
            case 4: {
                DeferredSet deferredSet = (DeferredSet) target;
                Provider lazyValue = (Provider) arg;
                Object value = lazyValue;
                // While values are still pending the lazy value itself is stored, else its resolved value.
                synchronized (deferredSet) {
                    Set set = deferredSet.values;
                    if (set == null) {
                        set = deferredSet.pending;
                    } else {
                        value = lazyValue.get();
                    }
                    set.add(value);
                }
                return;
            }
            case 5: {
                Map.Entry entry = (Map.Entry) target;
                Event event = (Event) arg;
                ((EventHandler) entry.getKey()).handle(event);
                return;
            }
            case 6: {
                Runnable runnable = (Runnable) target;
                ScheduledTask.Completer completer = (ScheduledTask.Completer) arg;
                try {
                    runnable.run();
                    return;
                } catch (Exception e) {
                    ((ScheduledTask.CompleterImpl) completer).fail(e);
                    throw e;
                }
            }
            case 7: {
                IntentProcessor processor = (IntentProcessor) target;
                Intent intent = (Intent) arg;
                processor.process(intent);
                return;
            }
            case 8: {
                Callable task = (Callable) target;
                TaskCompletionSource completion = (TaskCompletionSource) arg;
                // A null task throws here, outside the try, so completion is left unset.
                Objects.requireNonNull(task);
                // Exceptions from call go into completion and never leave run.
                try {
                    completion.setResult(task.call());
                } catch (Exception e) {
                    completion.setException(e);
                }
                return;
            }
            case 9: {
                BlackboxCollector blackboxCollector = (BlackboxCollector) target;
                BlackboxCollector.BlackboxCallback blackboxCallback = (BlackboxCollector.BlackboxCallback) arg;
                BlackboxCollector.requestBlackbox(blackboxCollector, blackboxCallback);
                return;
            }
            case 10: {
                NfcCardReaderActivity nfcCardReaderActivity = (NfcCardReaderActivity) target;
                Intent intent = (Intent) arg;
                int staticValue = NfcCardReaderActivity.f;
                Objects.requireNonNull(nfcCardReaderActivity);
                // The tag is read from the standard NFC tag extra; a missing extra gives null,
                // which is passed to readCard as is.
                Tag tag = (Tag) intent.getParcelableExtra("android.nfc.extra.TAG");
                try {
                    // Keeps the catch below valid even if readCard declares no checked exception.
                    if (false) {
                        throw (MessageException) null;
                    }
                    // The CardReader is created once per activity, from the application context,
                    // and reused by later reads.
                    if (nfcCardReaderActivity.b == null) {
                        nfcCardReaderActivity.b = new CardReader(nfcCardReaderActivity.getApplicationContext());
                    }
                    // The read result is stored in field e before onCardRead is posted to the UI
                    // thread.
                    nfcCardReaderActivity.e = nfcCardReaderActivity.b.readCard(tag);
                } catch (MessageException e) {
                    Logger.error("NFCCardReader", e.getMessage() != null ? e.getMessage() : "Parsing error.", e);
                    // On a MessageException the error is logged, with a fallback text when the
                    // message is null, and a kind 11 task is posted to the UI thread to show it;
                    // onCardRead is not posted.
                    nfcCardReaderActivity.runOnUiThread(new FragmentTask(nfcCardReaderActivity, e, 11));
                    return;
                }
                // Reached only when readCard returned without a MessageException.
                nfcCardReaderActivity.runOnUiThread(nfcCardReaderActivity::onCardRead);
                return;
            }
            case 11: {
                NfcCardReaderActivity nfcCardReaderActivity = (NfcCardReaderActivity) target;
                MessageException messageException = (MessageException) arg;
                int staticValue = NfcCardReaderActivity.f;
                Objects.requireNonNull(nfcCardReaderActivity);
                // Calling equals on the literal lets a null message fall through to the generic
                // error. Only the exact text Tag was lost. selects the card-removed-too-fast
                // string.
                nfcCardReaderActivity.y("Tag was lost.".equals(messageException.getMessage()) ? R.string.oppwa_nfc_card_reader_error_card_removed_too_fast : R.string.oppwa_nfc_card_reader_error_generic);
                return;
            }
            case 12: {
                Help help = (Help) target;
                JSONObject jsonObject = (JSONObject) arg;
                int MAX_ITEMS = Help.MAX_ITEMS;
                Objects.requireNonNull(help);
                try {
                    String statusMessage = jsonObject.optString("StatusMessage");
                    // optInt gives 0 for a missing or non-numeric code, which lands in default and
                    // does nothing.
                    int statusCode = jsonObject.optInt("StatusCode");
                    switch (statusCode) {
                        case 200:
                            // Phone and email are shown before the arrays are parsed, so a later
                            // JSONException still leaves them on screen behind the server-error
                            // dialog.
                            help.helpTitle = jsonObject.optString("CompanyTel");
                            help.helpSubtitle = jsonObject.optString("CompanyEmail");
                            help.mobileText.setText(help.helpTitle);
                            help.emailText.setText(help.helpSubtitle);
                            JSONArray branches = jsonObject.getJSONArray("Branches");
                            // Rows are appended without clearing branchList, so running the same
                            // response twice lists each branch twice. Name and Address use
                            // optString and become empty when absent. Latitude, longitude and
                            // CompanyTel use getString and throw JSONException when absent.
                            for (int i = 0; i < branches.length(); i++) {
                                JSONObject branch = branches.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("Name", branch.optString("Name"));
                                map.put("Address", branch.optString("Address"));
                                map.put("Latitude", branch.getString("Latitude"));
                                map.put("longitude", branch.getString("longitude"));
                                map.put("CompanyTel", branch.getString("CompanyTel"));
                                help.branchList.add(map);
                            }
                            help.branchAdapter.notifyDataSetChanged();
                            JSONArray infoAttachments = jsonObject.getJSONArray("InfoAttachments");
                            // With no attachments the information section is hidden, and the loop
                            // below adds nothing.
                            if (infoAttachments.length() == 0) {
                                help.informationCentreLayout.setVisibility(View.GONE);
                            }
                            for (int i = 0; i < infoAttachments.length(); i++) {
                                JSONObject infoAttachment = infoAttachments.getJSONObject(i);
                                HashMap<String, String> attachmentMap = new HashMap<String, String>();
                                // Attachment rows reuse the branch keys: Description is stored as
                                // Name and Date as Address. URL and FileType are required and
                                // throw when missing.
                                attachmentMap.put("Name", infoAttachment.optString("Description"));
                                attachmentMap.put("Address", infoAttachment.optString("Date"));
                                attachmentMap.put("URL", infoAttachment.getString("URL"));
                                attachmentMap.put("FileType", infoAttachment.getString("FileType"));
                                help.infoList.add(attachmentMap);
                            }
                            help.infoAdapter.notifyDataSetChanged();
                            return;
                        case 400:
                            // A 400 status shows the server's StatusMessage in a dialog.
                            DialogUtils.showMessage(help, statusMessage, "OK");
                            return;
                        case 401:
                            // A 401 status opens the login screen and finishes this one.
                            help.startActivity(new Intent(help, LoginActivity.class));
                            help.finish();
                            return;
                        default:
                            return;
                    }
                } catch (JSONException e) {
                    // Any missing required key or array ends here with the generic server-error
                    // dialog. Rows added before the failure stay in the lists.
                    DialogUtils.showMessage(help, help.getString(R.string.server_error), "");
                    return;
                }
            }
            case 13: {
                // Operands come from the String constructor: arg is the activity and target is the
                // message to show.
                HomeActivityNew homeActivity = (HomeActivityNew) arg;
                String message = (String) target;
                ProgressBar progressBar = HomeActivityNew.progressBar;
                Objects.requireNonNull(homeActivity);
                DialogUtils.showMessage(homeActivity, message, "OK");
                return;
            }
            default: {
                UnitsExpandableActivity unitsExpandableActivity = (UnitsExpandableActivity) arg;
                String response = (String) target;
                int requestCode = UnitsExpandableActivity.requestCode;
                Objects.requireNonNull(unitsExpandableActivity);
                // A null response skips parsing and goes straight to the server-error dialog at
                // the end.
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        jsonObject.optString("StatusMessage");
                        int statusCode = jsonObject.optInt("StatusCode");
                        if (statusCode == 200) {
                            // Both tokens must be present; a missing one throws JSONException
                            // before either is stored.
                            String accessToken = jsonObject.getString("AccessToken");
                            String refreshToken = jsonObject.getString("RefreshToken");
                            String sessionToken = AppGlobals.pickedLanguageId;
                            unitsExpandableActivity.sessionManager.setAccessToken(accessToken);
                            unitsExpandableActivity.sessionManager.setRefreshToken(refreshToken);
                            // Units are reloaded with the new access token right after both tokens
                            // are saved.
                            unitsExpandableActivity.loadUnits(accessToken);
                            return;
                        } else if (statusCode == 400) {
                            // Opens the session preference files, but only the stored id is cleared before login.
                            unitsExpandableActivity.getSharedPreferences("Language", 0);
                            String sessionToken = AppGlobals.pickedLanguageId;
                            SharedPreferences users_id = unitsExpandableActivity.getSharedPreferences("id", 0);
                            unitsExpandableActivity.getSharedPreferences("access_token", 0);
                            unitsExpandableActivity.getSharedPreferences("refresh_token", 0);
                            unitsExpandableActivity.getSharedPreferences("name", 0);
                            unitsExpandableActivity.getSharedPreferences("mobile", 0);
                            unitsExpandableActivity.getSharedPreferences("email", 0);
                            unitsExpandableActivity.getSharedPreferences("request_type", 0);
                            unitsExpandableActivity.getSharedPreferences("queue", 0);
                            unitsExpandableActivity.getSharedPreferences(AppGlobals.rememberPrefName, 0);
                            unitsExpandableActivity.getSharedPreferences(AppGlobals.passwordPrefName, 0);
                            unitsExpandableActivity.getSharedPreferences(AppGlobals.logNumPrefName, 0);
                            unitsExpandableActivity.getSharedPreferences("units", 0);
                            unitsExpandableActivity.getSharedPreferences("Delivery_Pref", 0);
                            unitsExpandableActivity.getSharedPreferences("Allow_Chat", 0);
                            unitsExpandableActivity.getSharedPreferences("MaxFileSize", 0);
                            unitsExpandableActivity.getSharedPreferences("RequestId", 0);
                            unitsExpandableActivity.getSharedPreferences("paytoken", 0);
                            unitsExpandableActivity.getSharedPreferences("payresource", 0);
                            unitsExpandableActivity.getSharedPreferences("Language_Pref", 0);
                            unitsExpandableActivity.getSharedPreferences("App_Language_Pref", 0);
                            unitsExpandableActivity.getSharedPreferences("App_Language_Pref_Code", 0);
                            unitsExpandableActivity.getSharedPreferences("App_Language_Pref_Id", 0);
                            unitsExpandableActivity.getSharedPreferences("User_type_Pref", 0);
                            unitsExpandableActivity.getSharedPreferences("name", 0);
                            unitsExpandableActivity.getSharedPreferences("User_type_Ar_Pref", 0);
                            unitsExpandableActivity.getSharedPreferences("Watchman_Pref", 0);
                            unitsExpandableActivity.getSharedPreferences("ProImagePref", 0);
                            SharedPreferences.Editor idEditor = users_id.edit();
                            idEditor.putString("id", "");
                            // commit writes synchronously, so the emptied id is stored before the
                            // login screen starts.
                            idEditor.commit();
                            Intent intent = new Intent(unitsExpandableActivity, LoginActivity.class);
                            // NEW_TASK combined with CLEAR_TASK removes the existing task's
                            // activities, so back navigation cannot return to this screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            unitsExpandableActivity.startActivity(intent);
                            return;
                        } else {
                            // Any other status code ends silently, with no dialog.
                            return;
                        }
                    } catch (JSONException e) {
                        // After a parse failure, control falls through to the server-error dialog
                        // below.
                        e.printStackTrace();
                    }
                }
                DialogUtils.showMessage(unitsExpandableActivity, unitsExpandableActivity.getString(R.string.server_error), "OK");
                return;
            }
        }
    }

    /**
     * Second constructor takes arg first, with target typed as String. It fits kinds whose target
     * is a String, such as 13 and the default branch.
     */
    public FragmentTask(Object arg, String target, int kind) {
        this.kind = kind;
        this.arg = arg;
        this.target = target;
    }
}
