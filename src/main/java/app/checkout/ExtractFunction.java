/*
 * One java.util.function.Function whose index picks what it pulls out of its input; the static
 * constants are the eight shared instances for indexes 0 to 7. Each apply casts the input to the
 * type its index expects, so passing the wrong kind of object throws ClassCastException. The
 * extracted values are a LiveData's card info, a view's parent, brand entry fields, whether a map
 * lacks an Afterpay entry, a payment sheet summary, a count over a list and a list item's view id.
 */
package app.checkout;

import android.view.ViewParent;

import card.BrandEntry;
import config.ViewConfig;
import info.CardInfo;
import items.ListItem;
import app.payment.PaymentSheetInfo;

import com.samsung.android.sdk.samsungpay.v2.payment.sheet.CustomSheet;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

// Shared function instances; the index selects what is extracted from the input
public final class ExtractFunction implements Function
{
    public static final ExtractFunction VALUE_OF_LIVE_DATA;
    public static final ExtractFunction PARENT_VIEW;
    public static final ExtractFunction CARD_BRAND;
    public static final ExtractFunction AFTERPAY_ABSENT;
    public static final ExtractFunction SHEET_INFO;
    public static final ExtractFunction COUNT_ITEMS;
    public static final ExtractFunction VIEW_CARD_BRAND;
    public static final ExtractFunction VIEW_ID;
    public final int index;
    
    public ExtractFunction(int index) {
        this.index = index;
    }
    
    @Override
    public final Object apply(final Object o) {
        switch (this.index) {
            // Index 7, and any index not listed below, lands here and returns the item view's id.
            default: {
                final ListItem listItem = (ListItem)o;
                final int mode = ViewConfig.mode;
                return listItem.view.getId();
            }
            case 5: {
                // The counter starts at 0 and a CountingAction with mode 3 is applied to each
                // element, so an empty list yields 0.
                final AtomicInteger atomicInteger = new AtomicInteger(0);
                ((List)o).forEach(new CountingAction(atomicInteger, 3));
                return atomicInteger.get();
            }
            case 4: {
                return this.fromSheet(o);
            }
            case 3: {
                // True both when the key is missing and when it maps to null.
                return ((Map)o).get("AFTERPAY_PACIFIC") == null;
            }
            case 2: {
                return ((BrandEntry)o).brand;
            }
            case 1: {
                return ((ViewParent)o).getParent();
            }
            case 0: {
                return (CardInfo)((androidx.lifecycle.LiveData)o).getValue();
            }
            case 6: {
                return ((BrandEntry)o).label;
            }
        }
    }
    
    private Object fromSheet(final Object o) {
        return PaymentSheetInfo.of((CustomSheet)o);
    }
    
    static {
        VALUE_OF_LIVE_DATA = new ExtractFunction(0);
        PARENT_VIEW = new ExtractFunction(1);
        CARD_BRAND = new ExtractFunction(2);
        AFTERPAY_ABSENT = new ExtractFunction(3);
        SHEET_INFO = new ExtractFunction(4);
        COUNT_ITEMS = new ExtractFunction(5);
        VIEW_CARD_BRAND = new ExtractFunction(6);
        VIEW_ID = new ExtractFunction(7);
    }
}
