package app.ui;

import android.content.Intent;
import android.view.View;

import com.norvarix.tcs.activity.RequestDetailActivityNew;

import app.session.AppGlobals;

public final class RequestClickListener implements View.OnClickListener {
    public final RequestsAdapter adapter;
    public final int position;

    @Override
    public final void onClick(View v) {
        // The ID reaches the detail screen through AppGlobals.selectedRequestId, not the intent. It
        // must be set before startActivity and stays until overwritten.
        AppGlobals.selectedRequestId = adapter.items.get(position).get("ID");

        Intent intent = new Intent(adapter.context, RequestDetailActivityNew.class);

        adapter.context.startActivity(intent);
    }

    public RequestClickListener(RequestsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
