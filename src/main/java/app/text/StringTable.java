/*
 * Static helpers with no shared state. They look up table strings through
 * ThreeDsUtils.decodeChars, parse a hex colour, and build the intent for a challenge screen. To
 * build that intent they choose a listener activity by question type and copy a toolbar colour and
 * height from the calling activity's intent, falling back to its theme. A final helper resolves a
 * host and returns the first address of the requested IP family.
 */
package app.text;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;

import app.ui.StringBuilders;

import java.net.Inet6Address;
import java.net.InetAddress;

import com.norvarix.tcs.R;
import com.nsoftware.ipworks3ds.sdk.core.ClientInformationListener;
import com.nsoftware.ipworks3ds.sdk.core.ClientMultiSelectChallengeListener;
import com.nsoftware.ipworks3ds.sdk.core.ClientOutOfBandChallengeListener;
import com.nsoftware.ipworks3ds.sdk.core.ClientSingleSelectorChallengeListener;
import com.nsoftware.ipworks3ds.sdk.core.ClientTextChallengeListener;
import com.nsoftware.ipworks3ds.sdk.core.ClientWebChallengeListener;

import exceptions.SdkRuntimeException;

public class StringTable {

    /**
     * All nine methods from here to decodeCode pass the same first argument and hand offset,
     * length and key straight to ThreeDsUtils.decodeChars, so they differ only in name.
     */
    public static String decodeMessage(int offset, int length, int xorKey) {
        return ThreeDsUtils.decodeChars("", offset, length, xorKey);
    }

    public static String decodeLabel(int offset, int length, int xorKey) {
        return ThreeDsUtils.decodeChars("", offset, length, xorKey);
    }

    public static String decodeText(int offset, int length, int xorKey) {
        return ThreeDsUtils.decodeChars("", offset, length, xorKey);
    }

    public static String decodeKey(int offset, int length, int xorKey) {
        return ThreeDsUtils.decodeChars("", offset, length, xorKey);
    }

    public static String decodeName(int offset, int length, int xorKey) {
        return ThreeDsUtils.decodeChars("", offset, length, xorKey);
    }

    public static String decodeValue(int offset, int length, int xorKey) {
        return ThreeDsUtils.decodeChars("", offset, length, xorKey);
    }

    public static String decodeUnit(int offset, int length, int xorKey) {
        return ThreeDsUtils.decodeChars("", offset, length, xorKey);
    }

    public static String decodeHint(int offset, int length, int xorKey) {
        return ThreeDsUtils.decodeChars("", offset, length, xorKey);
    }

    public static String decodeCode(int offset, int length, int xorKey) {
        return ThreeDsUtils.decodeChars("", offset, length, xorKey);
    }

    /** The decode facade the library's files call; it hands on to the one decoder, ThreeDsUtils. */
    public static String decodeChars(String text, int offset, int length, int xorKey) {
        return ThreeDsUtils.decodeChars(text, offset, length, xorKey);
    }

    /** A decode facade under another name; hands on to decodeChars. */
    public static String getString(String text, int offset, int length, int xorKey) {
        return decodeChars(text, offset, length, xorKey);
    }

    /** Decodes a string of the table up front (static initialisers call it); the result is not kept. */
    public static void init(String text, int offset, int length, int xorKey) {
        decodeChars(text, offset, length, xorKey);
    }

    /** Same as decodeChars (MinDurationProgressDialog calls it under this name). */
    public static String decode(String text, int offset, int length, int xorKey) {
        return decodeChars(text, offset, length, xorKey);
    }

    /** Same as decodeChars (WebChallengeClient calls it under this name). */
    public static String decodeStrings(String text, int offset, int length, int xorKey) {
        return decodeChars(text, offset, length, xorKey);
    }

    public static Integer toolbarColor(final String s) {
       // Only strings starting with '#' are parsed, so "#FF0000" gives an opaque red int while
       // "red" gives null; a malformed hex string makes Color.parseColor throw, and the catch also
       // turns that into null.
       if (s == null || s.length() <= 0 || s.charAt(0) != '#') {
          return null;
       }
       try {
          return Color.parseColor(s);
       }
       catch (Exception ex) {
          return null;
       }
    }

    public static Intent buildChallengeIntent(final ChallengeType challengeType, final Activity activity) {
       final int n = 0;
       final Intent intent;
       // The ordinal of the question type chooses the activity; ordinals 5 and 6 share the web
       // listener, and ordinal 0 or anything above 7 throws.
       switch (challengeType.getQuestionType().ordinal()) {
          case 1: {
             intent = new Intent(activity, ClientTextChallengeListener.class);
             break;
          }
          case 2: {
             intent = new Intent(activity, ClientSingleSelectorChallengeListener.class);
             break;
          }
          case 3: {
             intent = new Intent(activity, ClientMultiSelectChallengeListener.class);
             break;
          }
          case 4: {
             intent = new Intent(activity, ClientOutOfBandChallengeListener.class);
             break;
          }
          case 5:
          case 6: {
             intent = new Intent(activity, ClientWebChallengeListener.class);
             break;
          }
          case 7: {
             intent = new Intent(activity, ClientInformationListener.class);
             break;
          }
          default: {
             throw new SdkRuntimeException(decodeChars("", 0, 18, 96));
          }
       }
       final TypedValue typedValue = new TypedValue();
       final TypedValue typedValue2 = new TypedValue();
       // When the calling activity has no intent, the colour stays at 0 and the height at -1,
       // which are the same "not supplied" values used as defaults for the extras.
       final Intent intent2 = activity.getIntent();
       int int1 = -1;
       int n2;
       if (intent2 != null) {
          n2 = intent2.getIntExtra(decodeChars("", 0, 12, 93), 0);
          int1 = intent2.getIntExtra(decodeChars("", 12, 13, 5), -1);
       }
       else {
          n2 = n;
       }
       int data;
       // A colour of 0 counts as not supplied and is replaced by the theme's colorPrimary; if that
       // attribute does not resolve either, it stays 0.
       if ((data = n2) == 0) {
          data = n2;
          if (activity.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true)) {
             data = typedValue.data;
          }
       }
       int data2;
       if ((data2 = int1) == -1) {
          data2 = int1;
          // For a dimension attribute, TypedValue.data holds the packed complex value rather than
          // a pixel count, and that raw value is what gets passed on.
          if (activity.getTheme().resolveAttribute(R.attr.actionBarSize, typedValue2, true)) {
             data2 = typedValue2.data;
          }
       }
       // Each extra is added only when a real value was found, so the started activity can tell a
       // missing value apart from 0 or -1.
       if (data != 0) {
          intent.putExtra(decodeChars("", 25, 12, 123), data);
       }
       if (data2 != -1) {
          intent.putExtra(decodeChars("", 37, 13, 23), data2);
       }
       return intent;
    }

   /** Moved from nts.StringTable: the first IPv6 (or, unless asked for, IPv4) address of a host. */
   public static InetAddress resolveAddress(final String s, final boolean b) {
      final InetAddress[] allByName;
      try {
         // Any lookup failure, such as an unknown host, is rewrapped as a BerException whose code
         // and message come from the original exception through BerException's helpers.
         allByName = InetAddress.getAllByName(s);
      }
      catch (Exception ex) {
         final String message = BerException.messageOf(ex);
         final int code = BerException.codeOf(ex);
         throw new BerException(ex, code, message);
      }
      // Addresses are checked in resolver order; for a host returning [IPv4 A, IPv6 B], b true
      // returns B and b false returns A.
      for (int i = 0; i < allByName.length; ++i) {
         if (b && allByName[i] instanceof Inet6Address) {
            return allByName[i];
         }
         if (!b && !(allByName[i] instanceof Inet6Address)) {
            return allByName[i];
         }
      }
      final String message = StringBuilders.buildMessage("", 23, 23, 87,
            new StringBuilder().append(decodeChars("", 0, 23, 41)).append(b ? "" : ""), s, "");
      // When no address of the requested family exists, a BerException with code 0 is thrown,
      // carrying a message that includes the host name.
      throw new BerException(null, 0, message);
   }
}
