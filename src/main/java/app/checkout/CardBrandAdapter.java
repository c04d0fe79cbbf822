/*
 * Binds an array of brand names to RecyclerView rows, one row per name, each inflated from
 * opp_item_card with an image and a loading spinner. On bind the spinner is shown first and hidden
 * only when l_2 returns a bitmap for the brand. Otherwise the image and its content description
 * are cleared, so a recycled row does not keep the previous brand's picture.
 */
package app.checkout;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;

import resources.StyleableAttrs;

/** The adapter used within the grouped cards layout to display the card brands. */
public final class CardBrandAdapter extends RecyclerView.Adapter {
    public final String[] brandNames;
    public final Context context;

    public CardBrandAdapter(Context context, String[] brandNames) {
        this.brandNames = brandNames;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BrandViewHolder brandViewHolder = (BrandViewHolder) viewHolder;
        // Holders are recycled from rows that may have hidden the spinner, so it is made visible
        // again on every bind.
        brandViewHolder.loadingPanel.setVisibility(View.VISIBLE);

        String brandName = this.brandNames[position];
        Bitmap brandImage = com.oppwa.mobile.connect.checkout.dialog.l_2.d(this.context).c(brandName);
        // The brand label becomes the accessibility text and is set only together with a found
        // image.
        String brandContentDescription = StyleableAttrs.getBrandLabel(this.context, brandName);
        if (brandImage != null) {
            brandViewHolder.loadingPanel.setVisibility(View.GONE);
            brandViewHolder.image.setImageBitmap(brandImage);
            brandViewHolder.image.setContentDescription(brandContentDescription);
        } else {
            brandViewHolder.image.setImageDrawable(null);
            brandViewHolder.image.setContentDescription(null);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View cardsBrandView = inflater.inflate(R.layout.opp_item_card, viewGroup, false);

        return new BrandViewHolder(cardsBrandView);
    }

    @Override
    public int getItemCount() {
        // The count follows the array length, so a null array throws here.
        return this.brandNames.length;
    }

    /**
     * Looks up the image and spinner once per inflated row, so binding avoids repeated
     * findViewById calls.
     */
    public static final class BrandViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ProgressBar loadingPanel;

        public BrandViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.grouped_cards_item_image);
            this.loadingPanel = itemView.findViewById(R.id.loading_panel);
        }
    }
}
