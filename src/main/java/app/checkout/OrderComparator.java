/*
 * Sorts CardDetails by the position of their brand in the given LinkedList. Brands that are both
 * listed follow list order, a listed brand comes before an unlisted one, and two unlisted brands
 * compare equal. With order [A, B], comparing a B card to an A card gives 1 - 0 = 1, so A sorts
 * first.
 */
package app.checkout;

import java.util.Comparator;
import java.util.LinkedList;

import app.card.CardDetails;

public final class OrderComparator implements Comparator {

    public final LinkedList order;

    public OrderComparator(final LinkedList order) {
        this.order = order;
    }

    @Override
    public int compare(final Object o1, final Object o2) {
        final String id1 = ((CardDetails) o1).brand;
        final String id2 = ((CardDetails) o2).brand;
        if (order.contains(id1) && order.contains(id2)) {
            return order.indexOf(id1) - order.indexOf(id2);
        }
        if (order.contains(id2)) {
            return 1;
        }
        if (order.contains(id1)) {
            return -1;
        }
        return 0;
    }
}
