/*
 * Search function that, starting from a given index, finds the first position in a text where any
 * string from strings begins. It returns that position paired with the length of the matched
 * string, or null if there is none. Positions are scanned in increasing order, and at each
 * position the candidates are tried in list order, so the earliest position wins and a tie goes to
 * the earlier list entry. A case-sensitive search for a single string takes a shortcut through
 * indexOf.
 */
package text.strings;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.Pair;
import kotlin.text.StringsKt;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public final class StringListIndexOf extends Lambda implements Function2 {
    public final boolean ignoreCase;
    public final List<String> strings;

    public StringListIndexOf(List<String> list, boolean z) {
        super(2);
        this.strings = list;
        this.ignoreCase = z;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Pair<Integer, String> pair;
        CharSequence charSequence = (CharSequence) obj;
        int index = ((Number) obj2).intValue();
        Intrinsics.checkNotNullParameter(charSequence, "$this$$receiver");
        List<String> list = this.strings;
        boolean ignoreCase = this.ignoreCase;
        // The shortcut needs both conditions; case-insensitive searches and lists of any other
        // size, including an empty list, use the scanning branch, where an empty list never
        // matches.
        if (!ignoreCase && list.size() == 1) {
            int size = list.size();
            if (size == 0) {
                throw new NoSuchElementException("List is empty.");
            }
            if (size != 1) {
                throw new IllegalArgumentException("List has more than one element.");
            }
            String str = list.get(0);
            // A case-sensitive indexOf from index finds the leftmost occurrence, which is the same
            // answer the scan would give.
            int indexOfString = StringsKt.indexOf(charSequence, str, index, false);
            if (indexOfString >= 0) {
                pair = new Pair<>(Integer.valueOf(indexOfString), str);
            } else {
                pair = null;
            }
        } else {
            // A negative start is clamped to 0; because the range runs up to length inclusive, the
            // end position is tested too, and there only an empty candidate can match.
            index = index < 0 ? 0 : index;
            IntProgression indices = new IntRange(index, charSequence.length());
            if (charSequence instanceof String) {
                int last = indices.getLast();
                int step = indices.getStep();
                // A start beyond the text length makes the range empty, for example 5..4 on abcd,
                // and the result is null without any scanning.
                if ((step > 0 && index <= last) || (step < 0 && last <= index)) {
                    while (true) {
                        Iterator<String> it = list.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                obj2 = null;
                                break;
                            }
                            obj2 = it.next();
                            String candidate = (String) obj2;
                            // Each candidate is compared from its first char against the text at
                            // index, over the candidate's full length; obj2 is reused to carry
                            // either the match or null out of the inner loop.
                            if (StringsKt.regionMatches(candidate, 0, (String) charSequence, index, candidate.length(), ignoreCase)) {
                                break;
                            }
                        }
                        String match = (String) obj2;
                        if (match != null) {
                            pair = new Pair<>(Integer.valueOf(index), match);
                            break;
                        } else if (index == last) {
                            pair = null;
                            break;
                        } else {
                            // Example: strings cd and bc, text abcd, start 0: nothing matches at
                            // 0, then at 1 cd fails and bc matches, giving Pair(1, bc).
                            index += step;
                        }
                    }
                } else {
                    pair = null;
                }
            } else {
                // The same scan for sequences that are not Strings, using the CharSequence
                // overload of regionMatches.
                int last = indices.getLast();
                int step = indices.getStep();
                if ((step > 0 && index <= last) || (step < 0 && last <= index)) {
                    while (true) {
                        Iterator<String> it2 = list.iterator();
                        while (true) {
                            if (!it2.hasNext()) {
                                obj2 = null;
                                break;
                            }
                            obj2 = it2.next();
                            String candidate = (String) obj2;
                            if (StringsKt.regionMatches(candidate, 0, charSequence, index, candidate.length(), ignoreCase)) {
                                break;
                            }
                        }
                        String match = (String) obj2;
                        if (match != null) {
                            pair = new Pair<>(Integer.valueOf(index), match);
                            break;
                        } else if (index == last) {
                            pair = null;
                            break;
                        } else {
                            index += step;
                        }
                    }
                } else {
                    pair = null;
                }
            }
        }
        if (pair != null) {
            // Only the matched string's length is returned, so Pair(1, bc) becomes Pair(1, 2).
            return new Pair<>(pair.getFirst(), Integer.valueOf(((String) pair.getSecond()).length()));
        }
        return null;
    }
}
