package app.payment;

import com.samsung.android.sdk.samsungpay.v2.payment.CardInfo;
import com.samsung.android.sdk.samsungpay.v2.payment.CustomSheetPaymentInfo;
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.CustomSheet;

import java.util.List;
import java.util.Objects;

/**
 * Wraps the Samsung Pay payment request (info) the checkout builds from its payment sheet.
 */
public final class PaymentSheetInfo {
    public final CustomSheetPaymentInfo info;

    public PaymentSheetInfo(CustomSheetPaymentInfo info) {
        this.info = info;
    }

    public static PaymentSheetInfo of(CustomSheet sheet) {
        return new PaymentSheetInfo(new CustomSheetPaymentInfo(sheet));
    }

    /** The brand of the card the shopper picked in the sheet. */
    public static String fromCardInfo(CardInfo cardInfo) {
        return cardInfo.getBrand();
    }

    /** The request, now carrying the card the shopper picked. */
    public CustomSheetPaymentInfo toPaymentInfo(CardInfo cardInfo) {
        info.cardInfo = cardInfo;
        return info;
    }

    /** A request for a new sheet holding the given controls. */
    public PaymentSheetInfo buildFrom(List controls) {
        CustomSheet sheet = new CustomSheet();
        sheet.controls.addAll(controls);
        CustomSheetPaymentInfo request = new CustomSheetPaymentInfo(sheet);
        request.merchantName = info.merchantName;
        request.orderNumber = info.orderNumber;
        return new PaymentSheetInfo(request);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PaymentSheetInfo && Objects.equals(info, ((PaymentSheetInfo) o).info);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(info);
    }
}
