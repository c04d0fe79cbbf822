package app.ui;

import android.view.View;

public final class ImageLoadCallback implements ke.e_2 {
	public final UnitAdapter.UnitViewHolder holder;

	public ImageLoadCallback(UnitAdapter.UnitViewHolder holder) {
		this.holder = holder;
	}

	// called once the image has loaded
	@Override
	public final void a() {
		holder.progressBar.setVisibility(View.GONE);
		holder.image.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onError() {
		holder.progressBar.setVisibility(View.GONE);
		holder.image.setVisibility(View.VISIBLE);
	}
}
