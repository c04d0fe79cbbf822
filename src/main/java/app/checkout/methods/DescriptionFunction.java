package app.checkout.methods;

import app.checkout.UiUtils;
import app.card.CardDetails;
import app.payment.EmailInfo;
import app.payment.IbanInfo;
import app.payment.PaymentCard;
import app.payment.PaymentSheetInfo;

import java.util.List;
import java.util.function.Function;

/**
 * A {@link Function} which builds the display text of a stored account ({@code kind} 0), or
 * otherwise lets a {@link PaymentSheetInfo} build a result from a list.
 */
public final class DescriptionFunction implements Function {

  public final int kind;
  // a PaymentCard for kind 0, a PaymentSheetInfo otherwise
  public final Object target;


  public DescriptionFunction(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }


    @Override
    public Object apply(Object o) {
        // The first non-null of card, bank and email decides the text. When none is set, the card
        // name is used.
        switch (kind) {
            case 0:
                {
                    PaymentCard card = (PaymentCard) target;
                    CardDetails account = (CardDetails) o;
                    String text;
                    if (account.card != null) {
                        text = UiUtils.maskAccount(account.card.number) + " " + UiUtils.formatExpiry(account.card);
                    } else {
                        IbanInfo bank = account.bank;
                        if (bank != null) {
                            text = UiUtils.maskMiddle(bank.iban);
                        } else {
                            EmailInfo email = account.email;
                            if (email != null) {
                                text = email.address;
                                if (text.length() > 0) {
                                    // keep the first character and the domain part only
                                    int position = text.indexOf('@');
                                    if (position > 0) {
                                        text = text.charAt(0) + "***" + text.substring(position);
                                    }
                                }
                            } else {
                                text = card.name;
                            }
                        }
                    }
                    return text;
                }
            default:
                // o must be a List here.
                return ((PaymentSheetInfo) target).buildFrom((List) o);
        }
    }
}
