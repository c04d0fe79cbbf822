/*
 * Opens PdfViewActivity for an InfoAdapter row, passing the row's "URL" as "url" and its
 * "FileType" as "type". The adapter's context both builds and starts the intent, and the position
 * is fixed when the row is bound.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.norvarix.tcs.activity.PdfViewActivity;

public final class InfoClickListener implements View.OnClickListener {

    public final InfoAdapter adapter;

    public final int position;


    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(adapter.context, PdfViewActivity.class);
        intent.putExtra("url", adapter.infoItems.get(position).get("URL"));
        intent.putExtra("type", adapter.infoItems.get(position).get("FileType"));
        adapter.context.startActivity(intent);
    }

    public InfoClickListener(InfoAdapter adaptor, int position) {
        super();
        this.adapter = adaptor;
        this.position = position;

    }
}
