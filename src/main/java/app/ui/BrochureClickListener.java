package app.ui;

import android.content.Intent;
import android.view.View;

import com.norvarix.tcs.activity.MarketingToolsGalleryActivity;

/**
 * Handle click of brochures' label.
 */
public final class BrochureClickListener implements View.OnClickListener {

    public final MyDocsAdapter adapter;
    public final MyDocsAdapter.MyDocsViewHolder holder;
    public final int position;

    /**
     * Constructor for setting required values.
     * @param adapter adapter instance
     * @param position position of the cell.
     * @param holder holder of the cell.
     */
    public BrochureClickListener(MyDocsAdapter adapter, int position, MyDocsAdapter.MyDocsViewHolder holder){
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v){
        // Any exception is swallowed, so a failed click does nothing.
        try{
            Intent intent = new Intent(adapter.activity,
                    MarketingToolsGalleryActivity.class);
            intent.putExtra("ItemID", adapter.items.get(position).get("Code"));
            // The name comes from the label the user sees, not from the item map.
            intent.putExtra("Name", holder.firstLabel.getText().toString());
            // The gallery gets "brochures" here, while AdsClickListener sends "ads" with the same
            // ItemID and Name keys.
            intent.putExtra("type", "brochures");
            adapter.activity.startActivity(intent);
        } catch (Exception e){
        }
    }
}
