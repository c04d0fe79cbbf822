/*
 * A spinner progress dialog that, once shown, stays on screen for at least minShowMillis even if
 * dismissed sooner, and ignores both show and dismiss while dismissable is false. The public flags
 * are read in onCreate, so they must be set before the first show to take effect. show records the
 * start time and displayed flag, and dismiss either closes at once or posts a delayed retry on the
 * main looper that is dropped if the dialog was shown again meanwhile.
 */
package app.text;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norvarix.tcs.R;

public class MinDurationProgressDialog extends ProgressDialog {
    /**
     * Checked before the real dismiss and used in onCreate for theme and launch intent lookups.
     */
    public final Activity hostActivity;

    /**
     * Zero or less disables the minimum display time.
     */
    public int minShowMillis = 0;
    public long startTime;
    public boolean displayed = false;
    public boolean dimBackground = true;
    public boolean customLayout = false;
    public boolean transparentBox = false;
    public boolean dismissable = true;
    public String logoName = null;

    public MinDurationProgressDialog(Activity activity) {
        super(activity);
        this.hostActivity = activity; // Store the activity reference

        setCancelable(false); // Disable cancellation
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        setIndeterminate(true);
    }

    @Override
    public void dismiss() {
        // While false, show returns early too, so the dialog's visibility stays unchanged.
        if (!dismissable) return;

        displayed = false;
        // Keep the dialog visible for at least minShowMillis since it was shown: close it once that time is up, unless shown again
        if (minShowMillis > 0) {
            // Example: shown at 1000 ms with minShowMillis 500 and dismissed at 1200 ms gives 300,
            // so closing is deferred by 300 ms.
            long left = startTime + minShowMillis - System.currentTimeMillis();
            if (left > 0) {
                // Resetting startTime to 0 makes the retry's remaining time negative, so the
                // recursive call reaches the real dismiss. If show ran in between, displayed is
                // true and the retry does nothing.
                new Handler(Looper.getMainLooper()).postDelayed(() -> { if (!displayed) { startTime = 0; dismiss(); } }, left);
                return;
            }
        }

        startTime = 0;
        try {
            // Use the stored activity reference
            if (!hostActivity.isDestroyed()) {
                super.dismiss();
            }
        } catch (Exception e) {
            SdkEngine.INSTANCE.logInfo(StringTable.decode("", 539, 35, 83) + e.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Transparent window background
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setGravity(Gravity.CENTER);

        if (!dimBackground) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        if (customLayout) {
            setContentView(R.layout.nsoftware_prograss_bar_areq);
            ConstraintLayout white_box = getWindow().findViewById(R.id.white_box);
            if (!transparentBox) {
                white_box.setBackgroundColor(Color.TRANSPARENT);
            }

            int logoResourceId;
            // Without a logo name, or without an engine context, the identifier stays 0 and the
            // logo view is removed.
            if (logoName != null) {
                String logoResourceName = StringTable.decode("", 517, 14, 87) + logoName.toLowerCase();
                Context context = SdkEngine.INSTANCE.context;
                logoResourceId = context != null
                        ? context.getResources()
                        .getIdentifier(
                                logoResourceName,
                                StringTable.decode("", 531, 8, 16),
                                context.getPackageName()
                        )
                        : 0;
            } else {
                logoResourceId = 0;
            }
            ImageView ds_logo = getWindow().findViewById(R.id.ds_logo);
            // getIdentifier returns 0 when no resource matches, which also removes the logo.
            if (logoResourceId > 0) {
                ds_logo.setImageResource(logoResourceId);
            } else {
                white_box.removeView(ds_logo);
            }
        } else {
            setContentView(R.layout.nsoftware_prograss_bar_creq);
        }

        // Apply accent color to ProgressBar
        ProgressBar progressBar = findViewById(R.id.progressBar);
        if (progressBar != null) {
            // A color resolved from the options hash wins. Otherwise the theme's colorPrimary is
            // used, with 0 if the attribute is missing, and a launch intent extra can replace it.
            Integer resolved = StringTable.toolbarColor(SdkEngine.INSTANCE.options.hashValue);
            int accentColor;

            if (resolved != null) {
                accentColor = resolved;
            } else {
                TypedValue typedValue = new TypedValue();
                TypedArray arr = hostActivity.obtainStyledAttributes(
                        typedValue.data,
                        new int[]{R.attr.colorPrimary}
                );
                int tmpColor = arr.getColor(0, 0);
                // The TypedArray must be recycled once its value is read.
                arr.recycle();

                accentColor = tmpColor;

                // Then, check for an Intent extra:
                Intent activityIntent = hostActivity.getIntent();
                if (activityIntent != null) {
                    accentColor = activityIntent.getIntExtra(StringTable.decode("", 578, 12, 70), accentColor);
                }
            }

            progressBar.setIndeterminateTintList(ColorStateList.valueOf(accentColor));
        }
    }

    @Override
    public void show() {
        if (!dismissable) return;

        // Repeated show calls while displayed neither reset startTime nor extend the minimum time.
        if (!displayed) {
            displayed = true;
            startTime = System.currentTimeMillis();
            super.show();
        }
    }
}
