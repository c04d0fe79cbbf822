/*
 * Reports a click on a RequestDocumentAdapter row to the adapter's requestHost. It passes the
 * row's "Name" and "Type" values and the position captured when this listener was created.
 */
package app.ui;

import android.view.View;

public final class TypeClickListener implements View.OnClickListener {

    public final RequestDocumentAdapter parent;

    public final int position;

    public TypeClickListener(RequestDocumentAdapter parent, int position) {
        super();
        this.parent = parent;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        parent.requestHost
                .onItemSelected(parent.requestItems.get(position).get("Name"),
                        parent.requestItems.get(position).get("Type"),
                        position);
    }
}
