/*
 * Matches a HashMap record when its "Name" value contains the query, ignoring case by lower-casing
 * both sides; a record with no "Name" entry throws NullPointerException.
 */
package app.tcs.screens;

import com.norvarix.tcs.Buildings;

import java.util.HashMap;
import java.util.function.Predicate;

public final class BuildingNameFilter implements Predicate {
    public final String query;

    public BuildingNameFilter(String value) {
        query = value;
    }

    @Override
    public boolean test(Object o) {
        final String value = query;
        final HashMap record = (HashMap) o;
        int index = Buildings.START;
        return ((String) record.get("Name")).toLowerCase()
                .contains(
                value.toLowerCase());
    }
}
