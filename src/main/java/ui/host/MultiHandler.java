/*
 * A multi-purpose handler that holds its collaborator in one untyped value field, chosen by the
 * constructor or init kind that built the instance. Most methods cast value to the type they need,
 * so each one works only on an instance built for it. correctErrors needs the kind 10 decoder,
 * while the other methods need a DeferredHelper, LocationApiClient, AnalyticsConnector or
 * InstanceSource passed through the Object constructor. A mismatched value fails with a
 * ClassCastException.
 */
package ui.host;

import com.google.firebase.analytics.connector.AnalyticsConnector;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;

import api.ApiClient;

import com.google.zxing.ChecksumException;

import clients.LocationServiceClient;
import clients.ServiceLink;

import connection.ConnectionInfo;

import app.filter.dialog.InstanceFactory;
import app.filter.dialog.InstanceSource;

import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;

import events.EventReceiver;

import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import com.google.android.gms.dynamic.LifecycleDelegate;
import lifecycle.DeferredHelper;
import lifecycle.DeferredOp;

import location.LocationApiClient;
import location.LocationFeatures;

import org.json.JSONException;
import org.json.JSONObject;

import pool.PooledConnections;

import remote.ClientCall;

import settings.DefaultSettingsTransform;
import settings.SettingsData;
import settings.SettingsTransform;
import settings.SettingsV3Transform;

import shared.BackgroundRunner;

import support.Component;
import support.ComponentHolder;
import support.FeatureSupport;
import com.google.android.gms.common.util.ArrayUtils;

import com.google.android.gms.tasks.TaskCompletionSource;

import kotlin.jvm.internal.Intrinsics;

public final class MultiHandler implements ClientCall, InstanceFactory, EventReceiver {

    public Object value;

    public MultiHandler(int kind) {
        init(kind);
    }

    /**
     * Kind 1 stores a HashMap, 2 a SparseArray, 10 a Reed-Solomon decoder over the MaxiCode
     * 64-element field, and 12 a PooledConnections on the shared background runner; every other
     * kind falls back to an ArrayDeque.
     */
    private void init(int kind) {
        switch (kind) {
            case 1:
                this.value = new HashMap();
                break;
            case 2:
                this.value = new SparseArray();
                break;
            case 10:
                this.value = new ReedSolomonDecoder(GenericGF.MAXICODE_FIELD_64);
                break;
            case 12:
                TimeUnit timeUnit = TimeUnit.MINUTES;
                Intrinsics.checkNotNullParameter(timeUnit, "timeUnit");
                this.value = new PooledConnections(BackgroundRunner.INSTANCE);
                break;
            default:
                this.value = new ArrayDeque();
                break;
        }
    }

    /**
     * Builds the same PooledConnections value as init kind 12.
     */
    public MultiHandler() {
        TimeUnit minutes = TimeUnit.MINUTES;
        Intrinsics.checkNotNullParameter(minutes, "timeUnit");
        this.value = new PooledConnections(BackgroundRunner.INSTANCE);
    }

    public MultiHandler(FeatureSupport featureSupport) {
    }

    /**
     * Stores the collaborator as given, so its runtime type decides which methods below can run
     * without a ClassCastException.
     */
    public MultiHandler(Object obj) {
        this.value = obj;
    }

    /**
     * Once the lifecycle delegate exists, stores it on the DeferredHelper and runs every queued op
     * in queue order. It then empties the queue and drops the saved state, so a later call does
     * not rerun those ops.
     */
    public final void onDelegateCreated(LifecycleDelegate delegate) {
        DeferredHelper helper = (DeferredHelper) this.value;
        helper.delegate = delegate;
        for (Iterator iterator = helper.pendingOps.iterator(); iterator.hasNext();) {
            DeferredOp op = (DeferredOp) iterator.next();
            LifecycleDelegate current = ((DeferredHelper) this.value).delegate;
            op.run();
        }
        ((DeferredHelper) this.value).pendingOps.clear();
        ((DeferredHelper) this.value).savedState = null;
    }

    /**
     * Corrects dataCodewords + ecCodewords bytes of bArr in place, starting at start. Mode 0
     * decodes them as one block, mode 1 takes the even offsets and mode 2 the odd ones as an
     * interleaved half-block. Example: mode 2 with 10 data and 20 EC codewords builds a 15-int
     * block from offsets 1, 3, ..., 29 and decodes it with 10 EC symbols.
     */
    public final void correctErrors(byte[] bArr, int start, int dataCodewords, int ecCodewords, int mode) throws ChecksumException {
        // Mode 0 uses every codeword, otherwise only every second one
        int step;
        if (mode == 0) {
            step = 1;
        } else {
            step = 2;
        }
        int[] iArr = new int[(dataCodewords + ecCodewords) / step];
        for (int i = 0; i < dataCodewords + ecCodewords; i++) {
            if (mode == 0 || i % 2 == mode - 1) {
                // Masking with 255 turns the signed byte into its unsigned 0-255 codeword value.
                iArr[i / step] = bArr[i + start] & 255;
            }
        }
        try {
            ((ReedSolomonDecoder) this.value).decode(iArr, ecCodewords / step);
            // Only data positions are written back; corrected EC values stay in iArr. A decode
            // failure surfaces as ChecksumException.
            for (int i = 0; i < dataCodewords; i++) {
                if (mode == 0 || i % 2 == mode - 1) {
                    bArr[i + start] = (byte) iArr[i / step];
                }
            }
        } catch (ReedSolomonException unused) {
            throw ChecksumException.getChecksumInstance();
        }
    }

    @Override
    public final void execute(Object client, Object source) {
        // Completes the task with the last known location from the connected service. When the
        // connection's features contain REQUIRED_FEATURE, the API client's tag is passed to
        // getLastLocation. checkConnected runs before either service call.
        ApiClient apiClient = (LocationApiClient) this.value;
        LocationServiceClient serviceClient = (LocationServiceClient) client;
        TaskCompletionSource taskSource = (TaskCompletionSource) source;
        String tag = apiClient.tag;
        ConnectionInfo info = serviceClient.connectionInfo;
        boolean supported = ArrayUtils.contains(info == null ? null : info.features, LocationFeatures.REQUIRED_FEATURE);
        ServiceLink link = serviceClient.serviceLink;
        Location location;
        if (supported) {
            link.client.status.checkConnected();
            location = link.client.getService().getLastLocation(tag);
        } else {
            link.client.status.checkConnected();
            location = link.client.getService().getLastLocation();
        }
        taskSource.setResult(location);
    }

    /**
     * Picks the transform from settings_version: version 3 gets the V3 transform, and any other
     * number logs an error and uses the default transform. A missing or non-integer version throws
     * JSONException from getInt. value is handed to the chosen transform along with the JSON.
     */
    public final SettingsData parseSettings(JSONObject jSONObject) throws JSONException {
        int version = jSONObject.getInt("settings_version");
        SettingsTransform transform;
        if (version != 3) {
            Log.e("FirebaseCrashlytics",
                    "Could not determine SettingsJsonTransform for settings version " + version
                    + ". Using default settings values.", null);
            transform = new DefaultSettingsTransform();
        } else {
            transform = new SettingsV3Transform();
        }
        return transform.parse(this.value, jSONObject);
    }

    /**
     * Forwards the bundle to the analytics connector with origin "clx" and event name "_ae".
     */
    @Override
    public final void onEvent(Bundle bundle) {
        ((AnalyticsConnector) this.value).logEvent("clx", "_ae", bundle);
    }

    /**
     * Each call wraps whatever the InstanceSource returns in a new ComponentHolder.
     */
    @Override
    public final Object get() {
        Object component = ((InstanceSource) this.value).get();
        return new ComponentHolder((Component) component);
    }
}
