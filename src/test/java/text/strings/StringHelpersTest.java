/*
 * Tests Kotlin string helpers called from Java. Number parsing returns null instead of throwing,
 * and numberFormatError builds the exception for a bad number. Small function objects find
 * delimiters or substrings as an (index, length) pair, map a range to a substring, prefix a line,
 * and match a regex against a whole string.
 */
package text.strings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;

import kotlin.Pair;
import kotlin.ranges.IntRange;

import org.junit.Test;

public class StringHelpersTest {

  @Test
  public void parsesNumbersWithinBoundsAndRejectsBadInput() {
    assertEquals(Integer.valueOf(42), StringNumbersKt.toIntOrNull("+42"));
    assertEquals(Integer.valueOf(Integer.MIN_VALUE), StringNumbersKt.toIntOrNull("-2147483648"));
    assertEquals(Integer.valueOf(Integer.MAX_VALUE), StringNumbersKt.toIntOrNull("2147483647"));
    assertEquals(Long.valueOf(Long.MIN_VALUE), StringNumbersKt.toLongOrNull("-9223372036854775808"));
    assertEquals(Long.valueOf(Long.MAX_VALUE), StringNumbersKt.toLongOrNull("9223372036854775807"));
    // Values one past the int range, empty input, a lone sign, a leading space, a stray letter and
    // a "0x" prefix all give null.
    for (String bad : new String[] {"2147483648", "-2147483649", "99999999999", "", "-", "+", "12a", " 1", "0x1F"}) {
      assertNull(bad, StringNumbersKt.toIntOrNull(bad));
    }
    for (String bad : new String[] {"9223372036854775808", "-9223372036854775809", "", "-", "1.5"}) {
      assertNull(bad, StringNumbersKt.toLongOrNull(bad));
    }
    try {
      StringNumbersKt.numberFormatError("x1");
      fail();
    } catch (NumberFormatException e) {
      assertEquals("Invalid number format: 'x1'", e.getMessage());
    }
  }

  @Test
  public void splitAndIndentHelpers() {
    // Matching starts at index 3, so the ';' at 2 is skipped and the ',' at 4 is found; the pair
    // is (index, length 1).
    assertEquals(new Pair<>(4, 1), new CharArrayIndexOf(new char[] {';', ','}, false).invoke("ab;c,d", 3));
    assertNull(new CharArrayIndexOf(new char[] {'X'}, false).invoke("abc", 0));
    // With ignoreCase true, 'X' matches the 'x' at index 2.
    assertEquals(new Pair<>(2, 1), new CharArrayIndexOf(new char[] {'X'}, true).invoke("abxc", 0));
    // At one position list order decides; ignoreCase and non-String input take the scanning path.
    assertEquals(new Pair<>(1, 2), new StringListIndexOf(Arrays.asList("ab", "abc"), false).invoke("xabc", 0));
    // Starting at 1 skips the "ab" at 0, so the case-insensitive match is the one at 4.
    assertEquals(new Pair<>(4, 2), new StringListIndexOf(Arrays.asList("AB"), true).invoke(new StringBuilder("abxxab"), 1));
    // A negative start is treated as 0, and "--" is found at 3.
    assertEquals(new Pair<>(3, 2), new StringListIndexOf(Collections.singletonList("--"), false).invoke("a, --b", -5));
    assertNull(new StringListIndexOf(Arrays.asList("q", "z"), false).invoke("abc", 0));
    // IntRange includes both ends, so 2..3 takes "cd".
    assertEquals("cd", new MatchRangesMapper("abcdef").invoke(new IntRange(2, 3)));
    assertEquals("  line", new PrefixLineMapper("  ").invoke("line"));
    RegexPattern digits = new RegexPattern("\\d+");
    assertTrue(digits.matches("2024"));
    // matches() tests the whole string, so digits inside other text do not count.
    assertFalse(digits.matches("unit 2024"));
  }
}
