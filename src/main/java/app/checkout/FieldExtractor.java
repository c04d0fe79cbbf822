/*
 * One Function class whose kind picks one of four conversions, each offered as a shared constant.
 * Kind 0 reads field c of a k_2 transaction. Kind 1 turns an Editable into its String, and kind 2
 * returns a ViewParent's own parent. Any other kind converts a CardInfo with
 * PaymentSheetInfo.fromCardInfo. The input must have the type its kind expects; otherwise the cast
 * throws ClassCastException.
 */
package app.checkout;

import android.text.Editable;
import android.view.ViewParent;

import app.payment.PaymentSheetInfo;

import com.samsung.android.sdk.samsungpay.v2.payment.CardInfo;

import java.util.function.Function;

public final class FieldExtractor implements Function {
   public static final FieldExtractor transactionFieldGetter = new FieldExtractor(0);
   public static final FieldExtractor editableTextReader = new FieldExtractor(1);
   public static final FieldExtractor viewParentGetter = new FieldExtractor(2);
   public static final FieldExtractor cardInfoMapper = new FieldExtractor(3);
   public final int kind;

   public FieldExtractor(int kind) {
      this.kind = kind;
   }

   private Object mapCardInfo(Object cardInfo) {
      return PaymentSheetInfo.fromCardInfo((CardInfo) cardInfo);
   }

   public Object apply(Object input) {
      Object result;
      switch(this.kind) {
      case 0:
         result = ((com.oppwa.mobile.connect.provider.k_2)input).c;
         break;
      case 1:
         result = ((Editable)input).toString();
         break;
      case 2:
         result = ((ViewParent)input).getParent();
         break;
      default:
         result = this.mapCardInfo(input);
      }

      return result;
   }
}
