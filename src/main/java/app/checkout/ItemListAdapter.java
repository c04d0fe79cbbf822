/*
 * Base RecyclerView adapter over a fixed array. Subclasses build each row's binding, and a tap on
 * a row reports that row's array element to the SelectionListener. onCreateViewHolder gives each
 * holder a PresenterHolder built from this adapter with code 7. The holder sets a ClickHandler
 * with action 0 on the row, and ClickHandler uses that PresenterHolder to get back to the
 * adapter's items.
 */
package app.checkout;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import binding.Binding;
import callbacks.PresenterHolder;

public abstract class ItemListAdapter<T, S extends Binding> extends RecyclerView.Adapter
{
    public final T[] items;
    public final SelectionListener<T> itemSelectionListener;
    
    public ItemListAdapter(final T[] items, final SelectionListener<T> itemSelectionListener) {
        this.items = items;
        this.itemSelectionListener = itemSelectionListener;
    }
    
    public abstract S createItemView(final ViewGroup parent);
    
    @Override
    public final int getItemCount() {
        return this.items.length;
    }
    
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
        return new ItemViewHolder<>(this.createItemView(viewGroup), new PresenterHolder(this, 7));
    }
    
    public static final class ItemViewHolder<T extends Binding> extends RecyclerView.ViewHolder
    {
        public final T itemBinding;
        /**
         * Both fields hold the same binding object.
         */
        public final T binding;
        
        public ItemViewHolder(final T itemBinding, final ItemClickListener itemClickListener) {
            super(itemBinding.root());
            this.itemBinding = itemBinding;
            this.binding = itemBinding;
            // Setting the listener in the constructor attaches it once per holder rather than on
            // every bind.
            itemBinding.root().setOnClickListener(new ClickHandler(this, itemClickListener, 0));
        }
        
        @FunctionalInterface
        public interface ItemClickListener
        {
            void onItemClick(int position);
        }
    }
    
    @FunctionalInterface
    public interface SelectionListener<T>
    {
        void select(final T item);
    }
}
