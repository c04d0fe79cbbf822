/*
 * A loading dialog with no title bar. Its arched progress bar shows the loader logo inside a white
 * circle, with the arc drawn in colorPrimary.
 */
package app.session;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;

import com.mrtyvz.archedimageprogress.ArchedImageProgressBar;
import com.norvarix.tcs.R;

import androidx.core.content.ContextCompat;

public final class WaitingDialog extends Dialog {

    public WaitingDialog(Context ctx) {
        super(ctx);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_please_waiting);
        // The view exists only after setContentView has inflated the layout, so this lookup must
        // stay after that call.
        ArchedImageProgressBar progressBar = this.findViewById(R.id.progressBar9);
        Resources resources = this.getContext().getResources();
        // The logo is decoded from resources again each time onCreate runs.
        Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.loader_logo);
        progressBar.setImage(bitmap);
        progressBar.setCircleSize(24.0F);
        progressBar.setArchSize(26.75F);
        progressBar.setCircleColor(Color.parseColor("#FFFFFFFF"));
        int colorId = R.color.colorPrimary;
        Context context = this.getContext();
        // ContextCompat.getColor turns the resource id into an ARGB value, because setArchColor
        // takes a color, not an id.
        int archColor = ContextCompat.getColor(context, colorId);
        progressBar.setArchColor(archColor);
        progressBar.setArchLength(210);
        progressBar.setArchStroke(8.85F);
        progressBar.setArchSpeed(6);
    }
}
