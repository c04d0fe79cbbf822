/*
 * Bundles many unrelated deferred jobs into one Runnable: the type code picks a case, and most
 * cases cast target and argument to their own types before running. A caller must pair each type
 * with matching objects, or run() fails with a ClassCastException. The cases cover an executor
 * hand-off, fragment violation and media listener callbacks, one-time provider binding, job
 * results, bank options, a units response, home alerts and a toast. Any type outside 0 to 13 goes
 * to the toast case.
 */
package ui.host;

import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.checkout.BankSelectionFragment;
import app.checkout.PaymentOptionAdapter;
import app.fragment.FragmentException;
import app.fragment.StrictChecks;
import app.profile.HomeFragment;
import app.session.AppGlobals;
import app.session.DialogUtils;
import app.session.PrefsStore;
import app.ui.StringBuilders;
import app.ui.UnitExpandableAdapter;

import audio.AudioEvents;

import com.norvarix.tcs.R;
import com.norvarix.tcs.activity.UnitsExpandableActivity;

import components.DeferredValueProvider;
import components.NullProviders;

import decoder.DecoderEvents;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import decoder.DecoderSupport;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import jobs.JobCallback;
import jobs.JobRunner;

import listeners.ListenerGroup;
import com.google.android.exoplayer2.util.ListenerSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dranenix.tigerunits.MainActivity;

import kotlin.jvm.internal.Intrinsics;

import video.VideoEvents;

import work.WorkUnit;

public final class TaskRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final Object argument;

    public TaskRunnable(Object target, Object argument, int type) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        int type = this.type;
        // 8 is View.GONE, used by case 13 to hide the alert layout.
        int gone = 8;
        int index = 0;
        switch (type) {
            // The finally block calls a() on the executor even when run() throws; the break inside
            // try still passes through finally.
            case 0:
                androidx.appcompat.app.h_2.a_2 executor = (androidx.appcompat.app.h_2.a_2) this.target;
                Runnable runnable = (Runnable) this.argument;
                Objects.requireNonNull(executor);
                try {
                    runnable.run();
                    break;
                } finally {
                    executor.a();
                }
            // Both the policy and the violation are null-checked before the policy's listener is
            // told of the violation.
            case 1:
                StrictChecks.ViolationPolicy policy = (StrictChecks.ViolationPolicy) this.target;
                FragmentException fragmentException = (FragmentException) this.argument;
                StrictChecks strictChecks = StrictChecks.INSTANCE;
                Intrinsics.checkNotNullParameter(policy, "$policy");
                Intrinsics.checkNotNullParameter(fragmentException, "$violation");
                policy.listener.onViolation();
                break;
            case 2:
                DecoderSupport.notifyListeners((CopyOnWriteArrayList) this.target, (DecoderEvents.Entry) this.argument);
                break;
            case 3:
                AudioEvents.Dispatcher audioDispatcher = (AudioEvents.Dispatcher) this.target;
                DecoderCounters audioStats = (DecoderCounters) this.argument;
                audioDispatcher.listener.onAudioEnabled(audioStats);
                break;
            case 4:
                StringBuilders.fail(this.target);
                throw null;
            case 5:
                WorkUnit.Callback callback = (WorkUnit.Callback) this.target;
                WorkUnit workUnit = (WorkUnit) this.argument;
                int state = WorkUnit.Callback.state;
                callback.handle(workUnit);
                break;
            case 6:
                ListenerGroup.Holder holder = (ListenerGroup.Holder) this.target;
                ListenerSet.Event event = (ListenerSet.Event) this.argument;
                // Events that reach a released holder are dropped without calling its listener.
                if (!holder.released) {
                    event.invoke(holder.listener);
                    break;
                }
                break;
            case 7:
                VideoEvents.Dispatcher videoDispatcher = (VideoEvents.Dispatcher) this.target;
                DecoderCounters videoStats = (DecoderCounters) this.argument;
                videoDispatcher.listener.onVideoEnabled(videoStats);
                break;
            // Binds the real provider once: a delegate that is no longer NullProviders.EMPTY means
            // provide() already ran, so this throws. Handler and delegate are swapped under the
            // provider's lock, and the handler is called after the lock is released.
            case 8:
                DeferredValueProvider deferredProvider = (DeferredValueProvider) this.target;
                Provider valueProvider = (Provider) this.argument;
                if (deferredProvider.delegate != NullProviders.EMPTY) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                Deferred.DeferredHandler handler;
                synchronized (deferredProvider) {
                    handler = deferredProvider.handler;
                    deferredProvider.handler = null;
                    deferredProvider.delegate = valueProvider;
                }
                handler.handle(valueProvider);
                break;
            // Any Exception from call(), including one thrown inside onResult, goes to onError; a
            // result is delivered only when call() returns normally.
            case 9:
                Callable callable = (Callable) this.target;
                JobRunner.Callback jobCallback = (JobRunner.Callback) this.argument;
                try {
                    Object result = callable.call();
                    ((JobCallback) jobCallback).onResult(result);
                } catch (Exception e) {
                    ((JobCallback) jobCallback).onError(e);
                }
                break;
            // Turns the bank map into an array of payment options in the map's iteration order,
            // with the key as the first field and the value as the second; both must be Strings.
            // It then rebuilds the option list and shows the content. Example: a map of 3 banks
            // fills slots 0, 1 and 2.
            case 10:
                BankSelectionFragment bankSelectionFragment = (BankSelectionFragment) this.target;
                Map map = (Map) this.argument;
                int position = BankSelectionFragment.DEFAULT_POSITION;
                Objects.requireNonNull(bankSelectionFragment);
                PaymentOptionAdapter.PaymentOption[] paymentOptions = new PaymentOptionAdapter.PaymentOption[map.size()];
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    paymentOptions[index] = new PaymentOptionAdapter.PaymentOption((String) entry.getKey(), (String) entry.getValue());
                    index++;
                }
                bankSelectionFragment.banks = paymentOptions;
                bankSelectionFragment.setupOptionList();
                bankSelectionFragment.showContent();
                break;
            // Handles the units server response; the unit list is cleared first, so it stays empty
            // on every failure path.
            case 11:
                UnitsExpandableActivity activity = (UnitsExpandableActivity) this.target;
                String response = (String) this.argument;
                activity.unitList.clear();
                if (response != null) {
                    try {
                        JSONObject object = new JSONObject(response);
                        String message = object.optString("StatusMessage");
                        int statusCode = object.optInt("StatusCode");
                        // StatusCode 200 fills the screen, 400 shows StatusMessage in a dialog,
                        // and 401 retries the last request with the stored access token. Any other
                        // code, including a missing one that optInt reads as 0, returns without a
                        // message.
                        if (statusCode != 200) {
                            if (statusCode != 400) {
                                if (statusCode != 401) {
                                    return;
                                }
                                // Unauthorized: repeat the request with the stored token
                                PrefsStore prefs = activity.prefs;
                                String tokenKey = AppGlobals.pickedLanguageId;
                                String token = prefs.getAccessToken();
                                activity.retryRequest(activity.lastRequest, token);
                                return;
                            }
                            DialogUtils.showMessage(activity, message, "OK");
                            return;
                        }
                        // Only the exact string "false" hides the broker invoice view, and any
                        // other value shows it. A missing key throws JSONException, which ends in
                        // the server-error dialog.
                        if (object.getString("ShowBrokerAttachInvoice").equals("false")) {
                            activity.brokerInvoiceView.setVisibility(View.GONE);
                        } else {
                            activity.brokerInvoiceView.setVisibility(View.VISIBLE);
                        }
                        activity.invoiceUnitsJson = object.getJSONArray("InvoiceUnits").toString();
                        JSONArray projects = object.getJSONArray("Projects");
                        // Projects are keyed by ProjectLogo in insertion order, so groups follow
                        // the response order. A repeated logo replaces the earlier list but keeps
                        // its first position, while every Details string is still added. Example:
                        // logos A, B, A give groups A and B, with A holding the third project, and
                        // 3 entries in AppGlobals.projectDetails.
                        activity.projectMap = new LinkedHashMap<>();
                        AppGlobals.projectDetails.clear();
                        for (int i = 0; i < projects.length(); i++) {
                            JSONObject project = projects.getJSONObject(i);
                            ArrayList<String> list = new ArrayList<>();
                            String details = project.getJSONArray("Details").toString();
                            AppGlobals.projectDetails.add(details);
                            list.add(project.toString());
                            activity.projectMap.put(project.getString("ProjectLogo"), list);
                        }
                        activity.projectLogos = new ArrayList<>(activity.projectMap.keySet());
                        UnitExpandableAdapter adapter = activity.adapter = new UnitExpandableAdapter(activity, activity.projectLogos, activity.projectMap);
                        activity.expandableListView.setAdapter(adapter);
                        activity.expandableListView.expandGroup(0);
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                DialogUtils.showMessage(activity, activity.getString(R.string.server_error), "OK");
                break;
            // Shows the alert text in an OK dialog, using the fragment's current context.
            case 12:
                Fragment fragment = (HomeFragment) this.target;
                String alertMessage = (String) this.argument;
                int code = HomeFragment.zeroCode;
                DialogUtils.showMessage(fragment.getContext(), alertMessage, "OK");
                break;
            // The alert layout is visible (0) when the array has any entries and gone (8) when it
            // is empty.
            case 13:
                HomeFragment homeFragment = (HomeFragment) this.target;
                JSONArray jSONArray = (JSONArray) this.argument;
                homeFragment.alertLayout.setVisibility(jSONArray.length() > 0 ? 0 : gone);
                break;
            // Shows the string as a short toast; duration 0 is Toast.LENGTH_SHORT.
            default:
                MainActivity mainActivity = (MainActivity) this.target;
                String str = (String) this.argument;
                int zero = MainActivity.ZERO;
                Objects.requireNonNull(mainActivity);
                Toast.makeText(mainActivity, str, 0).show();
                break;
        }
    }
}
