/*
 * Collects a device fingerprint string (the "blackbox") from the FraudForceManager singleton and
 * hands it to a callback. requestBlackbox forwards to fetchBlackbox. fetchBlackbox initializes the
 * manager with a default-built configuration, refreshes it and reads the blackbox, using the
 * stored context for each call. If any of these throws an Error or Exception, it is logged and the
 * callback receives null instead, so the callback is called in every path.
 */
package app.checkout;

import android.content.Context;

import logging.Logger;

import com.iovation.mobile.android.FraudForceConfiguration;
import com.iovation.mobile.android.FraudForceManager;

public final class BlackboxCollector {
   public final Context context;

   public BlackboxCollector(Context context) {
      this.context = context;
   }

   public static void requestBlackbox(BlackboxCollector collector, BlackboxCallback callback) {
      collector.fetchBlackbox(callback);
   }

   public final FraudForceConfiguration createConfiguration() {
      return (new FraudForceConfiguration.Builder()).build();
   }

   private void fetchBlackbox(BlackboxCallback callback) {
      String blackbox;
      try {
         blackbox = null;
         try {
            FraudForceManager manager = FraudForceManager.INSTANCE;
            manager.initialize(this.createConfiguration(), this.context);
            manager.refresh(this.context);
            blackbox = manager.getBlackbox(this.context);
         } catch (Error | Exception error) {
            Logger.logError(error);
         }
      } catch (Throwable failure) {
         // The callback is still notified when reporting the failure itself fails.
         ((FingerprintCallback)callback).onFingerprintCollected(null);
         throw failure;
      }

      ((FingerprintCallback)callback).onFingerprintCollected(blackbox);
   }

   public interface BlackboxCallback {
      void onFingerprintCollected(String blackbox);
   }
}
