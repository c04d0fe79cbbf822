package app.checkout;

import android.graphics.Bitmap;
import android.view.View;

import java.util.function.Consumer;

import app.databinding.TokenItemBinding;

/**
 * kind 2: a loaded logo goes into a stored-payment row (target is its holder) and the row's
 * spinner is hidden.
 */
public final class ResultRouter implements Consumer {
    public final Object target;
    public final int kind;

    public ResultRouter(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void accept(Object value) {
        TokenItemBinding binding = (TokenItemBinding) ((ItemListAdapter.ItemViewHolder) target).binding;
        binding.image.setImageBitmap((Bitmap) value);
        binding.loadingPanel.setVisibility(View.GONE);
    }
}
