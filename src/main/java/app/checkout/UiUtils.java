/*
 * Static helpers for the checkout UI: HTML link text, expiry and amount formatting, masking, label
 * prettifying, an orientation check and opening links in a Custom Tab. Each method stands alone
 * and keeps no state.
 */
package app.checkout;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.widget.TextView;

import card.ExpiryDate;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.BundleCompat;
import androidx.core.content.ContextCompat;
import app.ui.StringBuilders;
import app.ui.ViewInflater;

import com.norvarix.tcs.R;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public final class UiUtils
{
    public static void setLinkedText(Context context, TextView textView, String s) {
        // LinkMovementMethod is what makes the spans in the text respond to taps.
        textView.setClickable(true);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Each URLSpan parsed from the HTML is swapped for a ContextualUrlSpan over the same
        // range, so taps go to that span with the given context.
        final SpannableString value = SpannableString.valueOf(Html.fromHtml(s));
        for (final URLSpan urlSpan : value.getSpans(0, value.length(), URLSpan.class)) {
            final int spanStart = value.getSpanStart(urlSpan);
            final int spanEnd = value.getSpanEnd(urlSpan);
            value.removeSpan(urlSpan);
            value.setSpan(new ContextualUrlSpan(context, urlSpan.getURL()), spanStart, spanEnd, 0);
        }
        textView.setText(value);
    }
    
    public static String formatExpiry(final ExpiryDate expiryDate) {
        final String month = expiryDate.month;
        final String year = expiryDate.year;
        // The last two year characters follow the month and a slash, e.g. month "07" and year
        // "2027" give "07/27"; a year shorter than two characters throws.
        return ViewInflater.concat(month, "/").append(year.substring(year.length() - 2)).toString();
    }
    
    public static String maskAccount(final String s) {
        StringBuilder sb;
        // Up to four characters are appended whole after the bullet ("123" gives "• 123"); longer
        // input keeps only its last four ("12345678" gives "• 5678").
        if (s.length() <= 4) {
            sb = StringBuilders.of("• ");
        }
        else {
            sb = StringBuilders.of("• ");
            sb.append(s.substring(s.length() - 4));
            return sb.toString();
        }
        sb.append(s);
        return sb.toString();
    }
    
    // Opens the link in a Custom Tab themed with the header colour
    public static void openCustomTab(final Context context, final String s) {
        final Uri parse = Uri.parse(s);
        final Intent intent = new Intent("android.intent.action.VIEW");
        final TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.headerBackground, value, true);
        // OR-ing in 0xFF000000 makes the resolved theme colour fully opaque.
        final Integer toolbarColor = value.data | 0xFF000000;
        // The enter animation is passed to startActivity, while the exit animation goes in the
        // extras for the tab to use when it closes.
        final Bundle toBundle = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.opp_slide_in_right, R.anim.opp_slide_out_left).toBundle();
        intent.putExtra("android.support.customtabs.extra.EXIT_ANIMATION_BUNDLE", ActivityOptionsCompat.makeCustomAnimation(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right).toBundle());
        intent.putExtra("android.support.customtabs.extra.SHARE_MENU_ITEM", false);
        // A null session binder is added when none is present, because the presence of this extra
        // is what marks the intent as a Custom Tab request.
        if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
            final Bundle bundle = new Bundle();
            BundleCompat.putBinder(bundle, "android.support.customtabs.extra.SESSION", null);
            intent.putExtras(bundle);
        }
        intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
        final Bundle bundle2 = new Bundle();
        if (toolbarColor != null) {
            bundle2.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", (int)toolbarColor);
        }
        intent.putExtras(bundle2);
        intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 2);
        intent.setData(parse);
        ContextCompat.startActivity(context, intent, toBundle);
    }
    
    public static String buildAnchor(final String s, final String s2) {
        // The first argument becomes the link text and the second the href.
        return String.format("<a target='_blank' href='%s'>%s</a>", s2, s);
    }
    
    public static String toReadableLabel(final String s) {
        final StringBuilder sb = new StringBuilder();
        String substring = null;
        // Empty pieces are dropped and the rest are joined with spaces; pieces of two or more
        // characters keep their first character and lowercase the rest, so "CREDIT_CARD" gives
        // "Credit Card".
        for (final String s2 : s.split("_")) {
            String s3 = s2;
            if (s2.length() == 0) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(' ');
            }
            if (s2.length() >= 2) {
                sb.append(s2.charAt(0));
                substring = s2.substring(1);
                s3 = substring.toLowerCase();
            }
            sb.append(s3);
        }
        return sb.toString();
    }
    
    public static String formatCurrency(final double amount, final String currencyCode) {
        // Uses the default locale's currency layout with at most two fraction digits; an unknown
        // currency code makes Currency.getInstance throw IllegalArgumentException.
        final NumberFormat currencyInstance = NumberFormat.getCurrencyInstance(Locale.getDefault());
        currencyInstance.setCurrency(Currency.getInstance(currencyCode));
        currencyInstance.setMaximumFractionDigits(2);
        return currencyInstance.format(amount);
    }
    
    public static boolean isLandscape(final Context context) {
        // 2 is Configuration.ORIENTATION_LANDSCAPE.
        return context.getResources().getConfiguration().orientation == 2;
    }
    
    public static String maskMiddle(final String s) {
        // Input of eight or fewer characters comes back unchanged; longer input keeps its first
        // and last four, e.g. "1234567890123456" gives "1234 •••• 3456".
        if (s.length() <= 8) {
            return s;
        }
        final StringBuilder sb = new StringBuilder();
        sb.append(s.substring(0, 4));
        sb.append(" •••• ");
        sb.append(s.substring(s.length() - 4));
        return sb.toString();
    }
}
