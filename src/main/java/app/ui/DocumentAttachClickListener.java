/*
 * Passes a tap on a document row's detail button to the adapter's ActivityCallback as onReattach,
 * with the position fixed at bind time and that row's "GUID" value.
 */
package app.ui;

import android.view.View;

public final class DocumentAttachClickListener implements View.OnClickListener {

    public final DocumentAdapter adapter;

    public final int position;

    @Override
    public final void onClick(View v) {
        this.adapter.callback.onReattach(this.position, this.adapter.items.get(this.position).get("GUID"));
    }

    public DocumentAttachClickListener(DocumentAdapter adaptor, int position) {
        super();
        this.adapter = adaptor;
        this.position = position;

    }
}
