/*
 * Shows a message as a short toast in the given context with one call.
 */
package app.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toast helper.
 */
public final class ToastUtils {
    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
