/*
 * A Function whose kind selects a conversion. Kind 0 returns the PaymentBrand whose code is the
 * same object as the given BrandCode, or null when none matches. Kind 1 reads a PaymentResult's
 * info, and kind 2 formats a ChargeRequest's amount with its currency. Kind 3 converts a Bundle
 * through NullableStrings, and any other kind returns a ResponseHolder's result. The shared
 * constants cover kinds 1 to 4, so kind 0 needs its own instance.
 */
package app.checkout;

import android.os.Bundle;

import app.brand.BrandCode;
import app.brand.PaymentBrand;
import app.charge.ChargeRequest;
import app.format.AmountFormatter;
import app.params.PaymentResult;
import app.response.ResponseHolder;
import xd.NullableStrings;

import java.util.function.Function;

public final class MappingFunction implements Function {
   public static final MappingFunction enumLookup = new MappingFunction(1);
   public static final MappingFunction fieldReader = new MappingFunction(2);
   public static final MappingFunction pairCombiner = new MappingFunction(3);
   public static final MappingFunction bundleParser = new MappingFunction(4);
   public final int kind;

   public MappingFunction(int kind) {
      this.kind = kind;
   }

   public Object apply(Object input) {
      Object result;
      switch(this.kind) {
      case 0:
         BrandCode code = (BrandCode)input;
         PaymentBrand[] brands = PaymentBrand.values();
         int length = brands.length;
         PaymentBrand brand;
         for(int i = 0; i < length; i++) {
            brand = brands[i];
            if(code == brand.code) {
               return brand;
            }
         }

         result = null;
         break;
      case 1:
         result = ((PaymentResult)input).info;
         break;
      case 2:
         ChargeRequest request = (ChargeRequest)input;
         result = AmountFormatter.format(request.amount, request.currency);
         break;
      case 3:
         result = NullableStrings.fromBundle((Bundle)input);
         break;
      default:
         result = ((ResponseHolder)input).getResult();
      }

      return result;
   }
}
