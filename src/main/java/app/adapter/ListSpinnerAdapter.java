package app.adapter;

import android.content.Context;

import java.util.List;

/**
 * Implementation of the spinner adapter where the items are held directly in a List. See {@link BaseSpinnerAdapter} for the
 * customizable properties that all spinner implementations have.
 */
public final class ListSpinnerAdapter<T> extends BaseSpinnerAdapter<T>
{
    public final List<T> items;

    public final T getItem(int position)
    {
        // Maps a displayed position to a list index. When an item is left out, positions at or
        // after startIndex shift by one: with startIndex 0, position 0 reads items[1]. A one-item
        // list never skips.
        int index = hideFirst == true || (position < startIndex) || (items.size() == 1) ? position : position + 1;
        return items.get(index);
    }

    /**
     * Create a spinner based on the provided list of objects.
     * 
     * @param context For inflating view.
     * @param items List of items you want user to pick from. 
     */
    public ListSpinnerAdapter(Context context, List<T> items)
    {
        super(context);
        this.items = items;
    }

    @Override
    public final T getItemAt(int position)
    {
        // Raw list index, not affected by the skipped item.
        return items.get(position);
    }

    @Override
    public final List<T> getItems()
    {
        return items;
    }

    public final int getCount()
    {
        int count = items.size();
        // One row fewer than items while an item is left out; a single item stays visible.
        return count == 1 ? count : hideFirst == true ? count : count - 1;
    }
}
