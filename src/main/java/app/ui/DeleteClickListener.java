/*
 * Confirms a row deletion in a request document list. A click opens a yes/no dialog, and only
 * "yes" passes the row's Type, its Name and the stored position to the adapter's callback.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.norvarix.tcs.R;

public final class DeleteClickListener implements View.OnClickListener {
	public final RequestDocumentAdapter adapter;
	public final int position;

	public DeleteClickListener(RequestDocumentAdapter adapter2, int position) {
		this.adapter = adapter2;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
		builder.setMessage(adapter.context.getString(R.string.are_you_sure));
		// The row is looked up when "yes" is pressed, so it is whatever sits at that index at that
		// moment.
		builder.setPositiveButton(adapter.context.getString(R.string.yes), (dialog, which) -> adapter.callback.delete(adapter.requestItems.get(position).get("Type"), adapter.requestItems.get(position).get("Name"), position));
		builder.setNegativeButton(adapter.context.getString(R.string.no), null);
		builder.show();
	}
}
