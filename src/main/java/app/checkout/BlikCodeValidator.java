/*
 * Checks that a BLIK code string is exactly six ASCII digits. It compiles the pattern shared on
 * BlikPaymentFragment the first time it is needed.
 */
package app.checkout;

import java.util.function.Function;
import java.util.regex.Pattern;

public final class BlikCodeValidator implements Function {
   public final BlikPaymentFragment owner;

   public BlikCodeValidator(BlikPaymentFragment owner) {
      this.owner = owner;
   }

   public Object apply(Object code) {
      if (BlikPaymentFragment.digitPattern == null) {
         BlikPaymentFragment.digitPattern = Pattern.compile("[0-9]{6}");
      }

      return BlikPaymentFragment.digitPattern.matcher((String) code).matches();
   }
}
