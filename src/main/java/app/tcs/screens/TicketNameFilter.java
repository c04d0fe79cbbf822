/*
 * Predicate that keeps a HashMap record when its "Name" value contains the query
 * case-insensitively, with both sides lower-cased in the default locale; a missing "Name" throws
 * NullPointerException.
 */
package app.tcs.screens;

import com.norvarix.tcs.TicketServices;

import java.util.HashMap;
import java.util.function.Predicate;

public final class TicketNameFilter implements Predicate {
    public final String query;

    public TicketNameFilter(String value) {
        query = value;
    }

    @Override
    public boolean test(Object o) {
        final String value = query;
        final HashMap record = (HashMap) o;
        int index = TicketServices.DEFAULT_POSITION;
        return ((String) record.get("Name")).toLowerCase()
                .contains(
                value.toLowerCase());
    }
}
