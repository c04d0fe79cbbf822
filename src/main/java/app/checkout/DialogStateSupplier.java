/*
 * Supplies the MbWayConfig for dialog n_2. It uses the value in e.N when present and a new default
 * otherwise, and stores the chosen config in the dialog's q field before returning it.
 */
package app.checkout;

import app.payment.MbWayConfig;

import java.util.Optional;
import java.util.function.Supplier;

public final class DialogStateSupplier implements Supplier {
   public final com.oppwa.mobile.connect.checkout.dialog.n_2 dialog;

   public DialogStateSupplier(com.oppwa.mobile.connect.checkout.dialog.n_2 dialog) {
      this.dialog = dialog;
   }

   public Object get() {
      com.oppwa.mobile.connect.checkout.dialog.n_2 dialog = this.dialog;
      Object config = Optional.ofNullable(dialog.e.N).orElse(new MbWayConfig());
      dialog.q = (MbWayConfig)config;
      return config;
   }
}
