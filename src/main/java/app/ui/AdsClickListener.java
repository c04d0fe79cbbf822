package app.ui;

import android.content.Intent;
import android.view.View;

import com.norvarix.tcs.activity.MarketingToolsGalleryActivity;

/**
 * Handle click of ads' label.
 */
public final class AdsClickListener implements View.OnClickListener{
    public final MyDocsAdapter adapter;
    public final int position;
    public final MyDocsAdapter.MyDocsViewHolder holder;

    /**
     * Constructor for setting required values.
     * @param adapter adapter instance
     * @param position position of the cell.
     * @param holder holder of the cell.
     */
    public AdsClickListener(MyDocsAdapter adapter, int position, MyDocsAdapter.MyDocsViewHolder holder){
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
            // The name comes from the second label the user sees, not from the item map.
            intent.putExtra("Name", holder.secondLabel.getText().toString());
            // The gallery gets "ads" here, while BrochureClickListener sends "brochures" with the
            // same keys.
            intent.putExtra("type", "ads");
            adapter.activity.startActivity(intent);
        } catch (Exception e){
        }
    }
}
