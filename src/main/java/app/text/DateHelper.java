/*
 * Formats and parses dates with SimpleDateFormat under the shared static locale, and wraps one
 * Calendar instant per instance. parseWithPatterns tries every given pattern through parseDate,
 * keeps the patterns that parsed and their dates in two parallel vectors, and lets pickBestMatch
 * choose one. Formatting and lookup failures become BerException with code 202.
 */
package app.text;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;
import nts.SubstringHelper;

public class DateHelper
{
    /**
     * Holds the instant each instance formats; it is set by the constructors, and formatCalendar
     * reads it through a clone, so that method leaves it unchanged.
     */
    public Calendar calendar;
    
    public static final String defaultPattern = StringTable.decodeChars("", 0, 19, 4);
    public static final String formatPattern1 = StringTable.decodeChars("", 19, 24, 95);
    public static final String formatPattern2 = StringTable.decodeChars("", 43, 26, 87);
    public static final String formatPattern3 = StringTable.decodeChars("", 69, 19, 44);
    public static final String formatPattern4 = StringTable.decodeChars("", 88, 21, 20);
    public static final String formatPattern5 = StringTable.decodeChars("", 109, 20, 6);
    static {
        StringTable.decodeChars("", 129, 18, 42);
        StringTable.decodeChars("", 147, 24, 6);
    }
    /**
     * Array order matters when it is passed to parseWithPatterns: pickBestMatch falls back to the
     * earliest pattern that parsed.
     */
    public static final String[] formatPatterns = new String[] { 
        formatPattern1, 
        formatPattern2, 
        formatPattern3, 
        formatPattern4, 
        defaultPattern, 
        StringTable.decodeChars("", 171, 29, 112), 
        StringTable.decodeChars("", 200, 29, 86), 
        StringTable.decodeChars("", 229, 27, 39), 
        StringTable.decodeChars("", 256, 30, 65), 
        StringTable.decodeChars("", 286, 19, 3), 
        StringTable.decodeChars("", 305, 16, 40), 
        StringTable.decodeChars("", 321, 29, 0), 
        StringTable.decodeChars("", 350, 25, 45), 
        StringTable.decodeChars("", 375, 13, 11), 
        StringTable.decodeChars("", 388, 15, 70), 
        StringTable.decodeChars("", 403, 17, 65), 
        StringTable.decodeChars("", 420, 15, 82), 
        StringTable.decodeChars("", 435, 16, 76), 
        StringTable.decodeChars("", 451, 18, 122), 
        StringTable.decodeChars("", 469, 18, 79), 
        formatPattern5, 
        StringTable.decodeChars("", 487, 20, 42),
    };
    /**
     * Static and mutable, so changing it affects every later format and parse in the process.
     */
    public static Locale locale = Locale.US;
    
    public DateHelper() {
        this(new Date());
    }
    
    public DateHelper(long time) {
        this.calendar = null;
        this.calendar = Calendar.getInstance();
        final TimeZone currentTimeZone = this.calendar.getTimeZone();
        // The zone is switched only around setTime; the instant stays the given millisecond value,
        // and restoring the previous zone makes later field reads use that zone.
        this.calendar.setTimeZone(TimeZone.getTimeZone(SubstringHelper.formatRgb(592, 3, 68)));
        this.calendar.setTime(new Date(time));
        this.calendar.setTimeZone(currentTimeZone);
    }
    
    public DateHelper(final Date date) {
        this.calendar = null;
        (this.calendar = Calendar.getInstance()).setTime(date);
    }
    
    public static String format2(final Date date, final String formatPattern) {
        try {
            return new SimpleDateFormat(formatPattern, DateHelper.locale).format(date);
        }
        catch (Exception ex) {
            // Any formatting failure, such as a bad pattern, becomes this exception, and the cause
            // is dropped.
            throw new BerException(null, 202, StringTable.decodeChars("", 552, 40, 52));
        }
    }
    
    public static Date parseDate(final String s, final String s2, final boolean b) {
        try {
            final DateFormat dateFormat = new SimpleDateFormat(s, DateHelper.locale);
            if (s.endsWith(StringTable.decodeChars("", 507, 3, 126))) {
                dateFormat.setTimeZone(TimeZone.getTimeZone(StringTable.decodeChars("", 510, 3, 58)));
            }
            // The flag asks for strict parsing, so lenient mode is its negation; parseWithPatterns
            // passes false and so parses leniently.
            dateFormat.setLenient(!b);
            return dateFormat.parse(s2);
        }
        catch (Exception ex) {
            // Any failure, including an invalid pattern or unparseable text, yields null so that
            // callers can try the next pattern.
            return null;
        }
    }
    
    public static Date parseWithPatterns(final String s, final String[] array) {
        try {
            final Vector<String> vector = new Vector<String>();
            final Vector<Date> vector2 = new Vector<Date>();
            // Matching patterns and dates are added at the same index of the two vectors, which
            // pickBestMatch relies on.
            for (int i = 0; i < array.length; ++i) {
                final Date date;
                if ((date = parseDate(array[i], s, false)) != null) {
                    vector.add(array[i]);
                    vector2.add(date);
                }
            }
            final Date bestMatch = pickBestMatch(vector, vector2, s);
            if (bestMatch != null) {
                return bestMatch;
            }
        }
        catch (Exception ex) {}
        // Reached both when no pattern matched and when any exception occurred above.
        throw new BerException(null, 202, StringTable.decodeChars("", 516, 36, 107));
    }
    
    // Prefers the last matching pattern whose length without its suffix fits the input; otherwise the first match.
    public static Date pickBestMatch(final Vector list, final Vector list2, final String s) {
        if (list.size() == 0) {
            return null;
        }
        // For example, a 13-character pattern with the suffix leaves 10 characters, which fits an
        // 11-character input (11 minus 1 is 10).
        for (int i = list.size() - 1; i >= 0; --i) {
            final String si;
            if ((si = (String)list.get(i)).endsWith(StringTable.decodeChars("", 513, 3, 97)) && s.endsWith("")) {
                final String substring;
                if ((substring = si.substring(0, si.length() - 3)).length() == s.substring(0, s.length() - 1).length()) {
                    return (Date)list2.get(i);
                }
            }
        }
        // If no pattern fits by length, the first pattern that parsed wins.
        return (Date)list2.get(0);
    }
    
    @Override
    public String toString() {
        final String defaultPattern = DateHelper.defaultPattern;
        final Date time = this.calendar.getTime();
        final String dateString = defaultPattern;
        // SimpleDateFormat uses the JVM default zone here, not the calendar's zone.
        return format2(time, dateString);
    }
    
    public String formatCalendar(final String s) {
        // The clone keeps the instance calendar's zone unchanged.
        final Calendar calendar = (Calendar)this.calendar.clone();
        calendar.setTime(this.calendar.getTime());
        calendar.setTimeZone(TimeZone.getTimeZone(StringTable.decodeChars("", 598, 3, 60)));
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(s, DateHelper.locale);
        // The output zone comes from the formatter's zone, because Calendar.getTime returns a
        // zone-independent Date.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone(StringTable.decodeChars("", 601, 3, 78)));
        return simpleDateFormat.format(calendar.getTime());
    }
    
}
