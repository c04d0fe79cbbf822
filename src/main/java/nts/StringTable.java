/*
 * Static helpers with no shared state, used by challenge screens and by a lower-level message
 * layer. The view helpers read customization objects: applyToolbarStyle and applyRoleStyle pass
 * values into applyButtonStyle, applyInputStyle and applyTextAttributes. Those parse colors
 * through toolbarColor, load fonts through loadTypeface and recolor backgrounds through
 * tintDrawable. A second group splits CRLF-separated header blocks into NameValuePair2 entries and
 * finds them by name, ignoring case. A third runs byte ranges through BlockCipher or javax.crypto
 * and returns the bytes or appends them to a ByteBuilder, with algorithmCode mapping small
 * selectors to cipher formats. The rest are small checks, stream readers and wrappers for files,
 * sockets and the engine context.
 */
package nts;

import app.text.AliasUtil;
import app.text.BerException;
import app.text.ByteBuilder;
import app.text.Channel;
import app.text.Defaults;
import app.text.FeatureFlags;
import app.text.KeyHolder;
import app.text.KeyIterator;
import app.text.NameValuePair2;
import app.text.SdkEngine;
import app.text.StringList;
import app.ui.EnumNames;
import app.ui.StringBuilders;
import app.ui.StringHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.RippleDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import customization.ButtonStyle;
import customization.ChallengeBinder;
import customization.ChallengeCache;
import customization.ToolbarStyle;
import ui.ChallengeButtons;

import exceptions.SdkRuntimeException;

import com.nsoftware.ipworks3ds.sdk.core.ClientInformationListener;
import com.nsoftware.ipworks3ds.sdk.core.ClientMultiSelectChallengeListener;
import com.nsoftware.ipworks3ds.sdk.core.ClientOutOfBandChallengeListener;
import com.nsoftware.ipworks3ds.sdk.core.ClientSingleSelectorChallengeListener;
import com.nsoftware.ipworks3ds.sdk.core.ClientTextChallengeListener;
import com.nsoftware.ipworks3ds.sdk.core.ClientWebChallengeListener;
import com.nsoftware.ipworks3ds.sdk.core.SDKToolbarLayout;
import com.norvarix.tcs.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.Socket;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.RC2ParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StringTable {
   /**
    * Clears the vector and refills it with one NameValuePair2 per logical header line; null or
    * empty input leaves it empty. A line whose following CRLF is followed by a space or tab is
    * joined with the next line, and the CRLF is kept inside the joined text.
    */
   public static void parseHeaders(final Vector vector, final String s) {
      vector.clear();
      if (s == null || s.length() == 0) {
         return;
      }
      int i = 0;
      while (i < s.length()) {
         String line = "";
         // join folded continuation lines into one logical header line
         while (i < s.length()) {
            final int index = s.indexOf("\r\n", i);
            // With no further CRLF, the rest of the input becomes the last line and i jumps to the
            // end, so both loops stop.
            if (index == -1) {
               final int length = s.length();
               line = StringBuilders.builderOf(line).append(s.substring(i)).toString();
               i = length;
               break;
            }
            line = StringBuilders.builderOf(line).append(s.substring(i, index)).toString();
            i = index + 2;
            // i now points past the two-character CRLF. The fold stops at the end of input or when
            // the next line starts with anything but space or tab. For example, "A: 1\r\n b" stays
            // one line, "A: 1\r\n b".
            if (i == s.length() || !isSpaceOrTab(s.charAt(i))) {
               break;
            }
            line = EnumNames.concatText(line, "\r\n");
         }
         if (line.length() != 0) {
            // Finds the first colon outside double quotes, so a colon between an odd number of
            // quotes stays part of the name.
            int j = 0;
            boolean quoted = false;
            for (; j < line.length(); j++) {
               final char char1 = line.charAt(j);
               if (char1 == '\"') {
                  quoted = !quoted;
               }
               if (char1 == ':' && !quoted) {
                  break;
               }
            }
            // A line with no unquoted colon is dropped without any error.
            if (j >= line.length()) {
               continue;
            }
            int n3 = j + 1;
            final String trim = line.substring(0, j).trim();
            // Spaces and tabs after the colon are skipped before the value is cut out and trimmed.
            for (; n3 < line.length() && isSpaceOrTab(line.charAt(n3)); ++n3) {}
            final String trim2 = line.substring(n3).trim();
            // An empty name, as in ": extra", appends its value to the previously added pair. This
            // relies on the vector already holding an element, because lastElement throws
            // NoSuchElementException on an empty Vector.
            if (trim.length() == 0) {
               ((NameValuePair2)vector.lastElement()).appendValue(trim2);
               continue;
            }
            vector.addElement(new NameValuePair2(trim, trim2));
         }
      }
   }
   
   /**
    * Returns a font size, not a color, for a label role. A per-role entry in fontSizes wins;
    * otherwise INFO_HEADER uses headerFontSize and every other role uses fontSize. applyRoleStyle
    * passes the result on as the text size.
    */
   public static int resolveColor(final ChallengeBinder challengeBinder, final ChallengeButtons.LabelRole labelRole) {
      final HashMap n = challengeBinder.fontSizes;
      Integer n2;
      if (n == null) {
         n2 = null;
      }
      else {
         n2 = (Integer)n.get(labelRole);
      }
      if (n2 != null) {
         return n2;
      }
      int n3;
      if (labelRole == ChallengeButtons.LabelRole.INFO_HEADER) {
         n3 = challengeBinder.headerFontSize;
      }
      else {
         n3 = challengeBinder.fontSize;
      }
      return n3;
   }
   
   /**
    * Styles the window's SDK toolbar in two passes: first from intent extras, then from the
    * ToolbarStyle customization. A color set in the customization therefore overrides the intent's
    * background color. Returns at once if the window has no toolbar view.
    */
   public static void applyToolbarStyle(final Window window, final Intent intent) {
      final View viewById = window.findViewById(R.id.sdkToolbarView);
      if (viewById == null) {
         return;
      }
      final SDKToolbarLayout sdkToolbarLayout = (SDKToolbarLayout)viewById;
      int bottom = 0;
      if (intent != null) {
         final int intExtra2 = intent.getIntExtra(decodeChars("", 50, 12, 106), 0);
         // A zero extra means no background color was given, and below, -1 means no height was
         // given.
         if (intExtra2 != 0) {
            sdkToolbarLayout.setBackgroundColor(intExtra2);
         }
         final int intExtra3 = intent.getIntExtra(decodeChars("", 62, 13, 87), -1);
         if (intExtra3 != -1) {
            sdkToolbarLayout.setActionBarHeight(intExtra3);
         }
      }
      final SdkEngine instance = SdkEngine.INSTANCE;
      // Creates the ChallengeButtons on the engine singleton on first use, so later calls share
      // its customizations map.
      if (instance.callback == null) {
         instance.callback = new ChallengeButtons();
      }
      final ChallengeButtons callback = instance.callback;
      if (callback == null) {
         return;
      }
      final ToolbarStyle toolbarStyle = (ToolbarStyle)callback.customizations.get(ToolbarStyle.class);
      ToolbarStyle value;
      // A missing ToolbarStyle is created and stored in the map, so later calls reuse that same
      // instance.
      if (toolbarStyle != null) {
         value = toolbarStyle;
      }
      else {
         callback.customizations.put(ToolbarStyle.class, value = new ToolbarStyle());
      }
      final String e = value.headerText;
      if (!TextUtils.isEmpty(e)) {
         sdkToolbarLayout.setTitle(e);
      }
      final String f = value.buttonText;
      if (!TextUtils.isEmpty(f)) {
         sdkToolbarLayout.setCancelButtonText(f);
      }
      // A null color result leaves the current background as it is; the same applies to the text
      // color below.
      final Integer color = app.text.StringTable.toolbarColor(value.backgroundColor);
      if (color != null) {
         sdkToolbarLayout.setBackgroundColor(color.intValue());
      }
      final Integer color2 = app.text.StringTable.toolbarColor(value.textColor);
      if (color2 != null) {
         sdkToolbarLayout.setTitleTextColor(color2.intValue());
         sdkToolbarLayout.setCancelButtonTextColor(color2.intValue());
      }
      final int c = value.textFontSize;
      if (c > 0) {
         sdkToolbarLayout.setTitleFontSize(c);
      }
      // One loaded typeface is applied to both the title and the cancel button text.
      final Typeface loadTypeface = loadTypeface(sdkToolbarLayout.getContext(), value.textFontName);
      if (loadTypeface != null) {
         sdkToolbarLayout.setTitleTypeface(loadTypeface);
         sdkToolbarLayout.setCancelButtonTextTypeface(loadTypeface);
      }
      final ButtonStyle cancelStyle = callback.getButtonCustomization(ChallengeButtons.ButtonRole.CANCEL);
      // The height is set to 0 before styling, so applyButtonStyle skips setHeight, which it only
      // calls for heights above zero.
      cancelStyle.height = 0;
      applyButtonStyle(cancelStyle, SDKToolbarLayout.getCancelButton());
      // The margins are read as left, top, right, bottom. A null array leaves the layout margins
      // untouched.
      final int[] g = cancelStyle.margins;
      if (g == null) {
         return;
      }
      final int n = g[0];
      int n2 = g[1];
      final int n3 = g[2];
      int i = g[3];
      final TypedValue typedValue = new TypedValue();
      final DisplayMetrics displayMetrics = sdkToolbarLayout.getResources().getDisplayMetrics();
      // When actionBarSize resolves, the top and bottom margins are each capped to the value
      // computed below.
      if (sdkToolbarLayout.getContext().getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true)) {
         // vertical margins may take up to two thirds of the action bar height
         final int n4 = TypedValue.complexToDimensionPixelSize(typedValue.data, displayMetrics) / 3 * 2;
         if (n2 > n4) {
            n2 = n4;
         }
         if (i > n4) {
            i = n4;
         }
         // If the capped top and bottom together still exceed the cap, the top becomes 0 and the
         // bottom keeps its initial 0. For example, a 56px bar gives 56/3*2 = 36: top 20 and
         // bottom 20 sum to 40, so both become 0, while top 10 and bottom 20 are kept as they are.
         if (n2 + i > n4) {
            n2 = 0;
         }
         else {
            bottom = i;
         }
      }
      else {
         // Without the attribute, the bottom margin is used as given and the top margin is not
         // clamped.
         bottom = i;
      }
      // The right margin is capped at four fifths of the screen width. For example, a width of
      // 1080px gives 1080/5*4 = 864.
      final int n6 = displayMetrics.widthPixels / 5 * 4;
      final int n7 = n3 > n6 ? n6 : n3;
      // Writes into the existing layout params object in place instead of assigning new params.
      final ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams)SDKToolbarLayout.q.getLayoutParams();
      layoutParams.topMargin = n2;
      layoutParams.bottomMargin = bottom;
      layoutParams.leftMargin = n;
      layoutParams.rightMargin = n7;
   }

   /**
    * Applies each set field of a ButtonStyle to a button; a null style or button does nothing. A
    * negative radius, a font size or height of zero or less, a null color or a font that fails to
    * load each leave that property unchanged.
    */
   public static void applyButtonStyle(final ButtonStyle buttonStyle, final Button button) {
      if (buttonStyle == null || button == null) {
         return;
      }
      final int e = buttonStyle.cornerRadius;
      // A non-negative radius replaces the background with a rectangle (shape 0) of that radius.
      // It keeps the old ColorDrawable color, or falls back to opaque blue, -16776961
      // (0xFF0000FF).
      if (e >= 0) {
         final Drawable background = button.getBackground();
         final int backgroundColor = background instanceof ColorDrawable ? ((ColorDrawable)background).getColor() : -16776961;
         final GradientDrawable background2 = new GradientDrawable();
         background2.setShape(0);
         background2.setCornerRadius(e);
         background2.setColor(backgroundColor);
         button.setBackground(background2);
      }
      // Runs after the radius step, so when a new GradientDrawable was created the tint lands on
      // it.
      final Integer color = app.text.StringTable.toolbarColor(buttonStyle.backgroundColor);
      if (color != null) {
         tintDrawable(button.getBackground(), color, true);
      }
      final Integer color2 = app.text.StringTable.toolbarColor(buttonStyle.textColor);
      if (color2 != null) {
         button.setTextColor(color2.intValue());
      }
      final Typeface loadTypeface = loadTypeface(button.getContext(), buttonStyle.textFontName);
      if (loadTypeface != null) {
         button.setTypeface(loadTypeface);
      }
      final int c = buttonStyle.textFontSize;
      if (c > 0) {
         button.setTextSize(c);
      }
      final int f = buttonStyle.height;
      if (f > 0) {
         button.setHeight(f);
      }
   }

   /**
    * Resolves the text color, font name and padding for a label role, each from its per-role map
    * entry first and otherwise from the binder's header or general default. The background comes
    * from backgroundColorFor and the size from resolveColor. All of them are applied with
    * alignment -1, which leaves alignment unchanged.
    */
   public static void applyRoleStyle(final ChallengeBinder challengeBinder, final TextView textView, final ChallengeButtons.LabelRole labelRole) {
      final ChallengeButtons.LabelRole infoHeader = ChallengeButtons.LabelRole.INFO_HEADER;
      final HashMap l = challengeBinder.textColors;
      Object o;
      if (l == null) {
         o = null;
      }
      else {
         o = l.get(labelRole);
      }
      String s2;
      if (o != null) {
         s2 = (String)o;
      }
      else {
         String s;
         if (labelRole == infoHeader) {
            s = challengeBinder.headerTextColor;
         }
         else {
            s = challengeBinder.textColor;
         }
         s2 = s;
      }
      final String backgroundColor = challengeBinder.backgroundColorFor(labelRole);
      final HashMap m = challengeBinder.fontNames;
      Object o2;
      if (m == null) {
         o2 = null;
      }
      else {
         o2 = m.get(labelRole);
      }
      String r2;
      if (o2 != null) {
         r2 = (String)o2;
      }
      else {
         String s3;
         if (labelRole == infoHeader) {
            s3 = challengeBinder.headerFontName;
         }
         else {
            s3 = challengeBinder.fontName;
         }
         r2 = s3;
      }
      final int resolveColor = resolveColor(challengeBinder, labelRole);
      final HashMap o3 = challengeBinder.paddings;
      // Padding is null when there is no paddings map or no entry for the role, and
      // applyTextAttributes then skips padding.
      final int[] array = (o3 == null) ? null : (int[])o3.get(labelRole);
      applyTextAttributes(textView, s2, backgroundColor, r2, resolveColor, -1, array);
   }
   
   /**
    * Draws a stroked border on the EditText when any of border color, width or radius is set.
    * Unset parts fall back to a 2px width and -12303292 (0xFF444444, dark gray). Text attributes
    * are applied afterwards whether or not a border was drawn.
    */
   public static void applyInputStyle(final ChallengeCache challengeCache, final EditText editText) {
      if (challengeCache == null) {
         return;
      }
      final Integer color = app.text.StringTable.toolbarColor(challengeCache.borderColor);
      final int e = challengeCache.borderWidth;
      final int f = challengeCache.cornerRadius;
      if (color != null || e >= 0 || f >= 0) {
         int intValue = e;
         if (e < 0) {
            intValue = 2;
         }
         Integer value;
         if ((value = color) == null) {
            value = -12303292;
         }
         final GradientDrawable background = new GradientDrawable();
         background.setShape(0);
         background.setStroke(intValue, value.intValue());
         // A negative radius leaves square corners.
         if (f >= 0) {
            background.setCornerRadius(f);
         }
         editText.setBackground(background);
      }
      applyTextAttributes(editText, challengeCache.textColor, null, challengeCache.textFontName, challengeCache.textFontSize, -1, null);
   }

   /**
    * Returns null for a null name or when no source yields a typeface. Every exception is
    * swallowed, so callers simply skip setting the font.
    */
   public static Typeface loadTypeface(final Context context, final String pathName) {
      Typeface typeface = null;
      if (pathName == null) {
         return null;
      }
      // try an asset first, then a file path, then a system font family
      try {
         typeface = Typeface.createFromAsset(context.getAssets(), pathName);
      }
      catch (Exception ex) {}
      if (typeface != null) {
         return typeface;
      }
      try {
         typeface = Typeface.createFromFile(pathName);
      }
      catch (Exception ex) {}
      if (typeface != null) {
         return typeface;
      }
      try {
         typeface = Typeface.create(pathName, 0);
      }
      catch (Exception ex) {}
      return typeface;
   }
   
   /**
    * Sets text color s, background color s2, font s3, size n and alignment n2. Each one is skipped
    * when unset: a null or unparsed color, a font that fails to load, n of zero or less, or n2
    * below zero.
    */
   public static void applyTextAttributes(final TextView textView, final String s, final String s2, final String s3, final int n, final int n2, final int[] array) {
      final Integer color = app.text.StringTable.toolbarColor(s);
      if (color != null) {
         textView.setTextColor(color.intValue());
      }
      final Integer color2 = app.text.StringTable.toolbarColor(s2);
      if (color2 != null) {
         textView.setBackgroundColor(color2);
      }
      final Typeface loadTypeface = loadTypeface(textView.getContext(), s3);
      if (loadTypeface != null) {
         textView.setTypeface(loadTypeface);
      }
      if (n > 0) {
         textView.setTextSize(n);
      }
      if (n2 >= 0) {
         textView.setTextAlignment(n2);
      }
      // Padding is added to the existing relative padding in the order start, top, end, bottom, so
      // repeated calls add up. For example, an existing start of 8 plus array[0] = 4 gives 12.
      // Arrays whose length is not 4 are ignored.
      if (array != null && array.length == 4) {
         final int n3 = array[0];
         final int n4 = array[1];
         final int n5 = array[2];
         final int n6 = array[3];
         textView.setPaddingRelative(textView.getPaddingStart() + n3, textView.getPaddingTop() + n4, textView.getPaddingEnd() + n5, textView.getPaddingBottom() + n6);
      }
   }
   
   /**
    * Recolors a drawable in place after mutate(), which keeps the change from reaching other
    * drawables that share its constant state. The ripple color changes only at the top level,
    * where b is true. A ripple's first layer and an inset's inner drawable are tinted recursively
    * with b false. n must be non-null, because it is unboxed.
    */
   public static void tintDrawable(final Drawable drawable, final Integer n, final boolean b) {
      if (drawable == null) {
         return;
      }
      final Drawable mutate = drawable.mutate();
      if (mutate instanceof RippleDrawable) {
         final RippleDrawable rippleDrawable = (RippleDrawable)mutate;
         if (b) {
            rippleDrawable.setColor(ColorStateList.valueOf(n));
         }
         Drawable drawable2;
         if (rippleDrawable.getNumberOfLayers() > 0) {
            drawable2 = rippleDrawable.getDrawable(0);
         }
         else {
            drawable2 = null;
         }
         tintDrawable(drawable2, n, false);
         return;
      }
      if (mutate instanceof InsetDrawable) {
         tintDrawable(((InsetDrawable)mutate).getDrawable(), n, false);
         return;
      }
      if (mutate instanceof ColorDrawable) {
         final ColorDrawable colorDrawable = (ColorDrawable)mutate;
         colorDrawable.setTint(n);
         colorDrawable.setColor(n);
         return;
      }
      // Any other drawable gets an SRC_IN color filter, which keeps its shape but replaces its
      // colors with n.
      mutate.setColorFilter(n.intValue(), PorterDuff.Mode.SRC_IN);
   }
   
   /**
    * Maps selectors 1, 2 and 3 to BlockCipher formats 1, 8 and 14; any other value gives -1.
    * transformBlock and decodeBlock reject -1 with error code 500, and they copy selector 0
    * unchanged before reaching this method.
    */
   public static int algorithmCode(final int n) {
      if (n == 1) {
         return 1;
      }
      if (n == 2) {
         return 8;
      }
      if (n == 3) {
         return 14;
      }
      return -1;
   }
   
   /**
    * Runs format 14 through BlockCipher in mode 2, which takes decodedData and produces
    * encodedData, with padding and line wrapping off. A BerException is swallowed, and whatever
    * encodedData then holds is appended.
    */
   public static void decryptTo(final byte[] array, final int n, final int n2, final ByteBuilder byteBuilder) {
      final BlockCipher cipher = new BlockCipher(null, new Object());
      cipher.addPadding = false;
      cipher.wrapLines = false;
      cipher.decodedData = AliasUtil.copyRange(array, n, n2);
      cipher.format = 14;
      try {
         cipher.process(2);
      }
      catch (BerException ex) {}
      byteBuilder.appendBytes(cipher.encodedData);
   }
   
   /**
    * Transforms the first n bytes with AliasUtil.transform kind 8, then appends them as a String
    * built with the platform default charset.
    */
   public static void encodeBytesTo(final byte[] array, final int n, final ByteBuilder byteBuilder) {
      byteBuilder.append2(new String(AliasUtil.transform(8, array, 0, n, true)));
   }
   
   /**
    * For selector 0 the given range is copied unchanged. Otherwise it is processed in mode 2 with
    * line wrapping on and encodedData is returned; unlike decryptTo, a BerException propagates.
    */
   public static byte[] transformBlock(final int n, final byte[] array, final int n2, final int n3) {
      if (n == 0) {
         return AliasUtil.copyRange(array, n2, n3);
      }
      final int algorithmCode = algorithmCode(n);
      if (algorithmCode == -1) {
         throw new BerException(null, 500, decodeChars("", 157, 28, 32));
      }
      final BlockCipher cipher = new BlockCipher(null, new Object());
      cipher.wrapLines = true;
      cipher.decodedData = AliasUtil.copyRange(array, n2, n3);
      cipher.format = algorithmCode;
      cipher.process(2);
      return cipher.encodedData;
   }
   
   /**
    * An odd-length string is ignored without any error. An even-length one is converted to bytes
    * with the default charset, run through transform kind 8 and appended.
    */
   public static void encodeAndWrite(final String s, final ByteBuilder byteBuilder) {
      if (s.length() % 2 != 0) {
         return;
      }
      final String encoding = AliasUtil.encoding;
      byteBuilder.appendBytes(AliasUtil.transform(8, s.getBytes()));
   }
   
   /**
    * Passes the string's default-charset bytes to decodeBlockTo with format 14, which means
    * BlockCipher mode 1.
    */
   public static void encodeStringTo(final String s, final ByteBuilder byteBuilder) {
      final String encoding = AliasUtil.encoding;
      final byte[] bytes = s.getBytes();
      decodeBlockTo(bytes, 0, bytes.length, 14, byteBuilder);
   }
   
   /**
    * Works in the opposite direction to transformBlock: encodedData goes in, process(1) runs,
    * decodedData comes out. An unknown selector throws error code 500 before any work is done.
    */
   public static byte[] decodeBlock(final int n, final byte[] array, final int n2, final int n3) {
      if (n == 0) {
         return AliasUtil.copyRange(array, n2, n3);
      }
      final int algorithmCode = algorithmCode(n);
      if (algorithmCode == -1) {
         throw new BerException(null, 500, decodeChars("", 129, 28, 41));
      }
      final BlockCipher cipher = new BlockCipher(null, new Object());
      cipher.encodedData = AliasUtil.copyRange(array, n2, n3);
      cipher.format = algorithmCode;
      cipher.process(1);
      return cipher.decodedData;
   }
   
   public static void forwardMessage(final Channel channel, final int n, final Channel channel2) {
      // Decodes the filled part of the buffer, from 0 up to limit, and sends it on channel2. If
      // decodeBlock throws, nothing is sent.
      channel2.send(decodeBlock(n, channel.buffer.toByteArray(), 0, channel.buffer.limit));
   }
   
   /**
    * Runs mode 1 with format n3. A BerException is swallowed and the current decodedData is
    * appended anyway.
    */
   public static void decodeBlockTo(final byte[] array, final int n, final int n2, final int n3, final ByteBuilder byteBuilder) {
      final BlockCipher cipher = new BlockCipher(null, new Object());
      cipher.encodedData = AliasUtil.copyRange(array, n, n2);
      cipher.format = n3;
      try {
         cipher.process(1);
      }
      catch (BerException ex) {}
      byteBuilder.appendBytes(cipher.decodedData);
   }
   
   /**
    * Glob-matches text array from index n against pattern array2 from index n2. * matches any run,
    * ? matches one char, [..] is a character class with ranges, and a backslash escapes the next
    * char. b makes literal comparisons ignore case, while classes stay case-sensitive. The end of
    * the pattern matches only when the text is also used up.
    */
   public static boolean matchWildcard(final char[] array, int n, final char[] array2, int n2, final boolean b) {
      while (true) {
         if (array2.length == n2) {
            return array.length == n;
         }
         if (array.length == n && array2[n2] != '*') {
            return false;
         }
         // For *, each text position from n onward is tried against the rest of the pattern by
         // recursion, and a trailing * matches at once. For example, "a*c" against "abbc" tries
         // "bbc", "bc" and then "c", which succeeds.
         if (array2[n2] == '*') {
            final int n3 = n2 + 1;
            if (array2.length == n3) {
               return true;
            }
            while (!matchWildcard(array, n, array2, n3, b)) {
               if (array.length == n) {
                  return false;
               }
               ++n;
            }
            return true;
         }
         matched: {
            if (array2[n2] != '?') {
               // Each class member is compared with the text char. A member followed by '-' forms
               // a range checked in either order, so both a-z and z-a match 'm'.
               if (array2[n2] == '[') {
                  ++n2;
                  while (array2[n2] != ']' && array2.length != n2) {
                     if (array2[n2] != array[n]) {
                        if (array2[n2 + 1] != '-') {
                           ++n2;
                           continue;
                        }
                        final int rangeEnd = n2 + 2;
                        if (array2.length <= rangeEnd) {
                           return false;
                        }
                        final char c = array2[rangeEnd];
                        if ((array2[n2] > array[n] || c < array[n]) && (array2[n2] < array[n] || c > array[n])) {
                           n2 = rangeEnd;
                           ++n2;
                           continue;
                        }
                     }
                     // skip the rest of the character class
                     for (; array2[n2] != ']'; ++n2) {
                        if (array2.length == n2) {
                           --n2;
                           break;
                        }
                     }
                     break matched;
                  }
                  // Reaching the closing bracket with no member matched fails the whole match.
                  return false;
               }
               // A backslash makes the next pattern char literal; a backslash at the very end of
               // the pattern fails the match.
               if (array2[n2] == '\\') {
                  ++n2;
                  if (array2.length == n2) {
                     return false;
                  }
               }
               char upperCase = array2[n2];
               char upperCase2 = array[n];
               if (b) {
                  upperCase = Character.toUpperCase(upperCase);
                  upperCase2 = Character.toUpperCase(upperCase2);
               }
               if (upperCase != upperCase2) {
                  return false;
               }
            }
         }
         ++n2;
         ++n;
      }
   }

   /**
    * Returns the text before the first colon, or the whole line if it has none. Empty input and
    * continuation lines, which start with a space or tab, give an empty name.
    */
   public static String getHeaderName(final String s) {
      if (s.length() == 0 || isSpaceOrTab(s.charAt(0))) {
         return "";
      }
      int index;
      if ((index = s.indexOf(":")) == -1) {
         index = s.length();
      }
      return s.substring(0, index);
   }
   
   public static String getHeaderValue(final String s) {
      // Empty input and continuation lines are returned whole as their own value.
      if (s.length() == 0 || isSpaceOrTab(s.charAt(0))) {
         return s.substring(0);
      }
      int n = s.indexOf("");
      if (n != -1) {
         n += 2;
      }
      else {
         if ((n = s.indexOf(":")) == -1) {
            return "";
         }
         ++n;
      }
      return s.substring(n);
   }
   
   /**
    * Scans in order and returns the first pair whose name equals s, ignoring case. A null vector
    * or no match gives null; s must be non-null.
    */
   public static NameValuePair2 findHeader(final Vector vector, final String s) {
      if (vector == null) {
         return null;
      }
      for (int i = 0; i < vector.size(); ++i) {
         final NameValuePair2 httpHeader = (NameValuePair2)vector.elementAt(i);
         if (s.equalsIgnoreCase(httpHeader.name)) {
            return httpHeader;
         }
      }
      return null;
   }
   
   public static boolean isSpaceOrTab(final char c) {
      return c == ' ' || c == '\t';
   }

   /**
    * Encrypts input in one doFinal call in ENCRYPT_MODE (1) with the raw key bytes. When
    * Defaults.cryptoDisabled is set, it throws a BerException with code 0 before touching the key.
    */
   public static byte[] encryptData(final byte[] input, final byte[] key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      if (Defaults.cryptoDisabled) {
         throw new BerException(null, 0, decodeChars("", 0, 67, 22));
      }
      final SecretKeySpec key2 = new SecretKeySpec(key, decodeChars("", 67, 3, 16));
      final Cipher instance = Cipher.getInstance(decodeChars("", 70, 3, 12));
      instance.init(1, key2);
      return instance.doFinal(input);
   }
   
   /**
    * Works like encryptData, but the cipher is also given an RC2ParameterSpec carrying the
    * effective key size in bits and the IV.
    */
   public static byte[] encryptWithIv(final byte[] input, final byte[] params, final byte[] iv, final int effectiveKeyBits) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      if (Defaults.cryptoDisabled) {
         throw new BerException(null, 0, decodeChars("", 0, 67, 31));
      }
      final SecretKeySpec key = new SecretKeySpec(params, decodeChars("", 67, 3, 20));
      final Cipher instance = Cipher.getInstance(decodeChars("", 70, 20, 2));
      instance.init(1, key, new RC2ParameterSpec(effectiveKeyBits, iv));
      return instance.doFinal(input);
   }
   
   /**
    * The DECRYPT_MODE (2) counterpart of encryptData. Any throwable, checked or not, goes back out
    * unchanged through rethrow, so the method needs no throws clause.
    */
   public static byte[] decryptData(final byte[] input, final byte[] params) {
      try {
         if (Defaults.cryptoDisabled) {
            throw new BerException(null, 0, decodeChars("", 73, 67, 63));
         }
         final SecretKeySpec key = new SecretKeySpec(params, decodeChars("", 140, 3, 13));
         final Cipher instance = Cipher.getInstance(decodeChars("", 143, 3, 126));
         instance.init(2, key);
         return instance.doFinal(input);
      }
      catch (Throwable t) {
         throw rethrow(t);
      }
   }
   
   public static String getRemoteHost(final Socket socket) {
      // Gives the literal IP text without a name lookup. The socket must be connected, because
      // getInetAddress returns null otherwise.
      return socket.getInetAddress().getHostAddress();
   }
   
   public static int getRemotePort(final Socket socket) {
      // Socket.getPort returns 0 for a socket that is not connected.
      return socket.getPort();
   }
   
   /**
    * Reads in 128 KiB chunks until read returns 0 or -1, appending the bytes read on each pass. An
    * IOException becomes BerException code 113 with the cause's message added. The stream is not
    * closed here.
    */
   public static void readStream(final InputStream inputStream, final ByteBuilder byteBuilder) {
      final byte[] b = new byte[131072];
      try {
         int read;
         while ((read = inputStream.read(b)) > 0) {
            byteBuilder.appendBytesPrefix(b, read);
         }
      }
      catch (IOException ex) {
         throw new BerException(null, 113, decodeChars("", 292, 31, 74) + BerException.messageOf(ex));
      }
   }
   
   /**
    * Uses the same loop as readStream with a 256 KiB buffer and error code 104.
    */
   public static void readStreamLarge(final InputStream inputStream, final ByteBuilder byteBuilder) {
      final byte[] b = new byte[262144];
      try {
         int read;
         while ((read = inputStream.read(b)) > 0) {
            byteBuilder.appendBytesPrefix(b, read);
         }
      }
      catch (IOException ex) {
         throw new BerException(null, 104, decodeChars("", 185, 31, 105) + BerException.messageOf(ex));
      }
   }
   
   /**
    * Adds each token to list in order, with keepDelimiters off so the delimiters themselves are
    * not added.
    */
   public static void forEachToken(final String value, final StringList list) {
      final Tokenizer tokenizer = new Tokenizer();
      tokenizer.setInput(value, "");
      tokenizer.keepDelimiters = false;
      while (tokenizer.hasMoreTokens()) {
         list.add(tokenizer.nextToken());
      }
   }
   
   /**
    * A Hashtable is cloned first, so the iterator walks a shallow snapshot that later changes to
    * the original cannot disturb. Other maps are iterated live.
    */
   public static KeyIterator iterateKeys(Map s) {
      if (s instanceof Hashtable) {
         s = (Map) (((Hashtable) s).clone());
      }
      return new KeyIterator(s.keySet().iterator());
   }
   
   public static RequestBuilder buildRequest(final CertRecord defaultRequest) {
      final RequestBuilder requestBuilder = new RequestBuilder();
      final KeyHolder keyHolder = MessageFactory.fromSource(defaultRequest);
      requestBuilder.keyHolders.add(keyHolder, true);
      return requestBuilder;
   }
   
   public static Object mapGet(final Map map, final Object o) {
      return map.get(o);
   }
   
   /**
    * Returns true when every char is an ASCII letter, digit, '-' or '_'; null and empty input both
    * count as true. The loop keeps scanning after a failing char, but the result stays false.
    */
   public static boolean isUrlSafe(final String s) {
      final int n = (s == null) ? 0 : s.length();
      int i = 0;
      int n2 = 1;
      while (i < n) {
         final char char1 = s.charAt(i);
         if ((char1 < 'a' || char1 > 'z') && (char1 < 'A' || char1 > 'Z') && (char1 < '0' || char1 > '9') && char1 != '-' && char1 != '_') {
            n2 = 0;
         }
         ++i;
      }
      return n2 != 0;
   }
   
   public static boolean isAlphanumeric(final char c) {
      return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9');
   }
   
   public static long nowMillis() {
      return System.currentTimeMillis();
   }
   
   /**
    * Codes 0 through 8 each map to a fixed name; any other code gives an empty string.
    */
   public static String stateName(final int n) {
      switch (n) {
         case 0:
            return decodeChars("", 31, 4, 88);
         case 1:
            return decodeChars("", 35, 6, 26);
         case 2:
            return decodeChars("", 41, 6, 62);
         case 3:
            return decodeChars("", 47, 6, 79);
         case 4:
            return decodeChars("", 53, 6, 8);
         case 5:
            return decodeChars("", 59, 9, 4);
         case 6:
            return decodeChars("", 68, 3, 125);
         case 7:
            return decodeChars("", 71, 3, 96);
         case 8:
            return decodeChars("", 74, 7, 88);
         default:
            return "";
      }
   }
   
   /**
    * Dispatches engine event (3, 8) and then shows a long toast (duration 1 is LENGTH_LONG). The
    * engine context must be set, since its resources are read here.
    */
   public static void showOverlayWarning() {
      final SdkEngine instance = SdkEngine.INSTANCE;
      instance.dispatchEvent(3, 8);
      final Context context = instance.context;
      Toast.makeText(context, context.getResources().getString(R.string.screen_overlay_detected), 1).show();
   }
   
   /**
    * uiMode & 0x30 is the night-mode mask, and 0x20 means night mode is on. No context or any
    * exception reads as light mode.
    */
   public static boolean isDarkMode() {
      final Context context = SdkEngine.INSTANCE.context;
      boolean b = false;
      if (context == null) {
         return false;
      }
      try {
         if ((context.getResources().getConfiguration().uiMode & 0x30) == 0x20) {
            b = true;
         }
      }
      catch (Exception ex) {}
      return b;
   }
   
   public static boolean fileExists(final String pathname) {
      return new File(pathname).exists();
   }
   
   /**
    * File.length returns 0 for a missing file, so this cannot tell a missing file from an empty
    * one.
    */
   public static long getFileLength(final String pathname) {
      return new File(pathname).length();
   }
   
   /**
    * The caller must hold o's monitor, or Object.wait throws IllegalMonitorStateException. An
    * interrupt ends the wait early and is swallowed, which leaves the thread's interrupt status
    * cleared.
    */
   public static void waitFor(final Object o, final int n) {
      final long timeout = n;
      try {
         o.wait(timeout);
      }
      catch (InterruptedException ex) {}
   }
   
   /**
    * Anything other than letters, digits, '-' and '_' is rejected with error code 502 before the
    * token's bytes reach encodeStringTo.
    */
   public static void processToken(final String s, final ByteBuilder byteBuilder) {
      if (!isUrlSafe(s)) {
         throw new BerException(null, 502, decodeChars("", 91, 38, 59));
      }
      encodeStringTo(s, byteBuilder);
   }
   
   /**
    * Returns an empty string when the tracking flag is off; otherwise passes s and s2 to
    * DigestUtils with its default setting.
    */
   public static String computeDigest(final String s, final String s2) {
      String digest;
      if (!AliasUtil.isEnabled(FeatureFlags.trackingEnabled)) {
         digest = "";
      }
      else {
         digest = DigestUtils.compute(DigestUtils.DEFAULT, -2147483647, s, s2);
      }
      return digest;
   }
   
   /**
    * Returns the localized message, a CRLF, then the full printed stack trace. The message part
    * reads "null" when the exception has no message.
    */
   public static String describeException(final Exception ex) {
      final StringWriter stringWriter = new StringWriter();
      ex.printStackTrace(new PrintWriter(stringWriter));
      return ex.getLocalizedMessage() + "\r\n" + stringWriter.toString();
   }
   
   public static String decodeString(final int n, final int n2, final int n3) {
      return decodeChars("", n, n2, n3);
   }
   
   /** decodeChars under the name Compressor calls. */
   public static String decode(final String s, final int n, final int n2, final int n3) {
      return decodeChars(s, n, n2, n3);
   }

   /**
    * Builds n2 chars: each is the char at n+i of s, XORed with the key byte (n3 ^ n2 ^ n) & 0xFF
    * and then with the low byte of i. s must hold at least n + n2 chars.
    */
   public static String decodeChars(final String s, final int n, final int n2, final int n3) {
      final StringBuilder sb = new StringBuilder();
      for (int i = 0; i < n2; ++i) {
         sb.append((char)(s.charAt(i + n) ^ ((n3 ^ (n2 ^ n)) & 0xFF) ^ (i & 0xFF)));
      }
      return sb.toString();
   }
   
   public static String decodeText(final int n, final int n2, final int n3) {
      return decodeChars("", n, n2, n3);
   }
   
   public static void mapPut(final Map map, final Object o, final Object o2) {
      map.put(o, o2);
   }
   
   /**
    * Requires an even length and only hex digits in either case; the empty string passes.
    */
   public static boolean isHexString(final String s) {
      if (s.length() % 2 != 0) {
         return false;
      }
      for (int length = s.length(), i = 0; i < length; ++i) {
         final char char1 = s.charAt(i);
         if ((char1 < 'a' || char1 > 'f') && (char1 < 'A' || char1 > 'F') && (char1 < '0' || char1 > '9')) {
            return false;
         }
      }
      return true;
   }
   
   // rethrows a checked throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
      // The cast to T is erased, so the original throwable is thrown unchanged. The declared
      // RuntimeException is never returned and only lets callers write throw rethrow(t).
      throw (T) thrown;
   }
}
