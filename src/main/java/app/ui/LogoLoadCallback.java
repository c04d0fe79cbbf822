/*
 * A Picasso callback for a unit row. Both success and error hide the progress bar and show the
 * logo view, so a failed load never leaves the row spinning.
 */
package app.ui;

import android.view.View;

public final class LogoLoadCallback implements com.squareup.picasso.Callback {
	public final UnitAdapter.UnitViewHolder holder;

	public LogoLoadCallback(UnitAdapter.UnitViewHolder holder) {
		this.holder = holder;
	}

	// called once the image has loaded
	@Override
	public final void onSuccess() {
		holder.progressBar.setVisibility(View.GONE);
		holder.logoView.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onError(Exception e) {
		holder.progressBar.setVisibility(View.GONE);
		holder.logoView.setVisibility(View.VISIBLE);
	}
}
