/*
 * Robolectric tests of StringTable's static helpers: style objects applied to real Android views,
 * a progress dialog held open for a minimum time, header parsing and lookup, block encodings,
 * wildcard matching and stream reading. Each test builds its own views on a fresh Activity, so
 * tests share no state. The view tests check two things: that set style fields change the view,
 * and that a style with fields left unset keeps the view's original background object.
 */
package nts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;


import app.text.BerException;
import app.text.ByteBuilder;
import app.text.MinDurationProgressDialog;
import app.text.NameValuePair2;

import customization.ButtonStyle;
import customization.ChallengeBinder;
import customization.ChallengeCache;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ui.ChallengeButtons;

/** The string table's challenge UI styling on real views, and its header, encoding and matching helpers. */
@RunWith(RobolectricTestRunner.class)
public class StringTableTest {
    @Test
    public void buttonTakesItsCornersColoursTextAndHeight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button button = new Button(activity);
        button.setBackground(new ColorDrawable(Color.YELLOW));
        ButtonStyle style = new ButtonStyle();
        style.cornerRadius = 8;
        style.backgroundColor = "#102030";
        style.textColor = "#FF0000";
        style.textFontSize = 18;
        style.height = 99;

        StringTable.applyButtonStyle(style, button);

        GradientDrawable shape = (GradientDrawable) button.getBackground();
        assertEquals(8f, shape.getCornerRadius(), 0.01f);
        // The fill stays the yellow of the button's original ColorDrawable, so the helper carries
        // the old colour into the new GradientDrawable; the style's background colour arrives
        // separately, as an SRC_IN colour filter.
        assertEquals(Color.YELLOW, shape.getColor().getDefaultColor());
        assertEquals(new PorterDuffColorFilter(Color.parseColor("#102030"), PorterDuff.Mode.SRC_IN), shape.getColorFilter());
        // "#FF0000" parses to Color.RED.
        assertEquals(Color.RED, button.getCurrentTextColor());
        assertEquals(18f, button.getTextSize(), 0.01f);
        assertEquals(99, button.getMinHeight());

        // Second case: a style whose only field is a named colour.
        Button plain = new Button(activity);
        Object before = plain.getBackground();
        style = new ButtonStyle();
        style.textColor = "red";
        StringTable.applyButtonStyle(style, plain);
        // The == compares identity, so the helper must not replace the drawable at all when no
        // corner radius or background colour is set.
        assertTrue(before == plain.getBackground());
        // "red" leaves the text colour at a fresh button's default, so this form of colour is not
        // applied.
        assertEquals(new Button(activity).getCurrentTextColor(), plain.getCurrentTextColor());
    }

    @Test
    public void textBoxGetsItsBorderCornersAndTextStyle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText box = new EditText(activity);
        ChallengeCache style = new ChallengeCache();
        style.borderColor = "#00FF00";
        style.cornerRadius = 12;
        style.textColor = "#0000FF";
        style.textFontSize = 20;

        StringTable.applyInputStyle(style, box);

        GradientDrawable border = (GradientDrawable) box.getBackground();
        assertEquals(12f, border.getCornerRadius(), 0.01f);
        assertEquals(Color.BLUE, box.getCurrentTextColor());
        assertEquals(20f, box.getTextSize(), 0.01f);

        EditText plain = new EditText(activity);
        // The same identity check as for buttons: an empty ChallengeCache must leave the
        // EditText's background untouched.
        Object before = plain.getBackground();
        StringTable.applyInputStyle(new ChallengeCache(), plain);
        assertTrue(before == plain.getBackground());
    }

    @Test
    public void headerLabelTakesTheHeaderStyleUnlessItsRoleHasItsOwn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChallengeBinder labels = new ChallengeBinder();
        labels.headerTextColor = "#FF0000";
        labels.textColor = "#00FF00";
        labels.headerFontSize = 24;
        labels.fontSize = 12;
        labels.paddings = new HashMap<>();
        // Role paddings are added to the view's existing padding: the start takes the first value
        // and the bottom the fourth, so 10 + 1 = 11 and 10 + 4 = 14.
        labels.paddings.put(ChallengeButtons.LabelRole.INFO_HEADER, new int[] {1, 2, 3, 4});
        TextView header = new TextView(activity);
        header.setPaddingRelative(10, 10, 10, 10);

        StringTable.applyRoleStyle(labels, header, ChallengeButtons.LabelRole.INFO_HEADER);

        // With no per-role maps set, the INFO_HEADER role takes headerTextColor and headerFontSize
        // rather than textColor and fontSize.
        assertEquals(Color.RED, header.getCurrentTextColor());
        assertEquals(24f, header.getTextSize(), 0.01f);
        assertEquals(11, header.getPaddingStart());
        assertEquals(14, header.getPaddingBottom());

        labels.fontSizes = new HashMap<>();
        labels.fontSizes.put(ChallengeButtons.LabelRole.INFO_HEADER, 30);
        labels.textColors = new HashMap<>();
        labels.textColors.put(ChallengeButtons.LabelRole.INFO_HEADER, "#0000FF");
        // Per-role entries win over the header values, giving blue text at size 30 on this second
        // call.
        StringTable.applyRoleStyle(labels, header, ChallengeButtons.LabelRole.INFO_HEADER);
        assertEquals(Color.BLUE, header.getCurrentTextColor());
        assertEquals(30f, header.getTextSize(), 0.01f);
    }

    @Test
    public void progressDialogStaysItsMinimumTimeWithoutHoldingTheMainThread() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MinDurationProgressDialog dialog = new MinDurationProgressDialog(activity);
        // minShowMillis is 2000 and startTime is now, so dismiss() arrives well before the minimum
        // has passed.
        dialog.minShowMillis = 2_000;
        dialog.startTime = System.currentTimeMillis();
        long before = System.currentTimeMillis();
        // dismiss() must return within a second rather than sleep out the remaining time, and
        // startTime stays non-zero until the main looper runs the delayed dismissal.
        dialog.dismiss();
        assertTrue(System.currentTimeMillis() - before < 1_000);
        assertTrue(dialog.startTime > 0);
        // Advancing the main looper by 2 s runs the posted work, which resets startTime to 0.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(0, dialog.startTime);
    }

    @Test
    public void headersAreSplitAtTheirColonWithFoldedLinesJoined() {
        Vector headers = new Vector();
        // Only two headers result: "broken line" has no colon and is dropped. The line " two"
        // starts with a space, so it is joined to X-Note with its CRLF kept, and the colon inside
        // "a:b" does not split the value.
        StringTable.parseHeaders(headers, "Content-Type: text/plain\r\nX-Note: \"a:b\" one\r\n two\r\nbroken line\r\n");

        assertEquals(2, headers.size());
        // Lookups ignore case: "content-type" finds Content-Type and "X-NOTE" finds X-Note.
        assertEquals("text/plain", StringTable.findHeader(headers, "content-type").value);
        NameValuePair2 note = StringTable.findHeader(headers, "X-NOTE");
        assertEquals("\"a:b\" one\r\n two", note.value);
        assertNull(StringTable.findHeader(headers, "Missing"));
        assertEquals("Content-Type", StringTable.getHeaderName("Content-Type: x"));
        // A line that starts with whitespace is a continuation, so it has no name of its own.
        assertEquals("", StringTable.getHeaderName(" folded"));
    }

    @Test
    public void blocksRoundTripThroughBase64HexAndUrlSafeBase64() {
        byte[] data = {(byte) 0xFB, (byte) 0xFF, 0x01, 0x41, 0x42};
        // Mode 1 is standard Base64 with padding. FB FF 01 gives the sextets 62, 63, 60, 1, which
        // are "+/8B"; 41 42 gives "QUI=".
        assertEquals("+/8BQUI=", new String(StringTable.transformBlock(1, data, 0, 5), StandardCharsets.US_ASCII));
        // Mode 2 is lowercase hex.
        assertEquals("fbff014142", new String(StringTable.transformBlock(2, data, 0, 5), StandardCharsets.US_ASCII));
        // Mode 3 is URL-safe Base64: "+" becomes "-" and "/" becomes "_", and the "=" padding is
        // kept.
        assertEquals("-_8BQUI=", new String(StringTable.transformBlock(3, data, 0, 5), StandardCharsets.US_ASCII));
        // Every mode from 0 to 3 must decode back to the original five bytes.
        for (int n = 0; n <= 3; n++) {
            byte[] encoded = StringTable.transformBlock(n, data, 0, 5);
            assertArrayEquals(data, StringTable.decodeBlock(n, encoded, 0, encoded.length));
        }
        ByteBuilder out = new ByteBuilder();
        // Offset 1 and length 3 select FF 01 41, which encode in URL-safe Base64 as "_wFB". Three
        // bytes need no padding.
        StringTable.decryptTo(data, 1, 3, out);
        assertEquals("_wFB", out.toString());
        ByteBuilder token = new ByteBuilder();
        // processToken reverses decryptTo and yields the same three bytes.
        StringTable.processToken("_wFB", token);
        assertArrayEquals(new byte[] {(byte) 0xFF, 0x01, 0x41}, token.toByteArray());
        // Hex input of odd length ("abc") has no whole byte at its end and throws BerException.
        assertThrows(BerException.class, () -> StringTable.decodeBlock(2, "abc".getBytes(), 0, 3));
    }

    @Test
    public void wildcardPatternsMatchStarsQuestionMarksAndRanges() {
        // "*" matches any run of characters, "?" matches exactly one, and "[a-c]" matches a range.
        assertTrue(match("report-2024.txt", "report-*.txt", false));
        assertTrue(match("a1c", "a?c", false));
        assertTrue(match("b7", "[a-c][0-9]", false));
        assertFalse(match("d7", "[a-c][0-9]", false));
        // Case is ignored only when the flag is true.
        assertTrue(match("ABC", "abc", true));
        assertFalse(match("ABC", "abc", false));
        // A backslash makes "*" match a literal asterisk.
        assertTrue(match("a*", "a\\*", false));
        // The pattern must cover the whole text, so "ab" does not match "abc".
        assertFalse(match("abc", "ab", false));
    }

    @Test
    public void streamIsReadIntoTheBuffer() {
        // A large input makes the copy span repeated reads; the whole array must arrive unchanged
        // and in order.
        byte[] data = new byte[300000];
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        ByteBuilder out = new ByteBuilder();
        StringTable.readStreamLarge(new ByteArrayInputStream(data), out);
        assertArrayEquals(data, out.toByteArray());
        // isHexString accepts mixed case but rejects "0aF", whose length is odd.
        assertTrue(StringTable.isHexString("0aF9"));
        assertFalse(StringTable.isHexString("0aF"));
    }

    /**
     * Both the text and the pattern start at index 0.
     */
    private static boolean match(String text, String pattern, boolean ignoreCase) {
        return StringTable.matchWildcard(text.toCharArray(), 0, pattern.toCharArray(), 0, ignoreCase);
    }
}
