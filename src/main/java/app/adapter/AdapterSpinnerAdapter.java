package app.adapter;

import android.content.Context;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the spinner adapter whose items come from a {@link ListAdapter}. See {@link BaseSpinnerAdapter} for the
 * customizable properties that all spinner implementations have.
 */
public final class AdapterSpinnerAdapter extends BaseSpinnerAdapter<Object>
{
    public final ListAdapter adapter;

    public final Object getItem(int position)
    {
        // Maps a displayed position to an adapter index. When an item is left out, positions at or
        // after startIndex shift by one: with startIndex 0, position 0 reads item 1. A one-item
        // adapter never skips.
        int index = hideFirst == true || (position < startIndex) || (adapter.getCount() == 1) ? position : position + 1;
        return adapter.getItem(index);
    }

    /**
     * Create a spinner based on the items of the provided adapter.
     * 
     * @param context for inflating view.
     * @param adapter source of the items.
     */
    public AdapterSpinnerAdapter(Context context, ListAdapter adapter)
    {
        super(context);
        this.adapter = adapter;
    }

    @Override
    public final Object getItemAt(int position)
    {
        // Raw adapter index, not affected by the skipped item.
        return adapter.getItem(position);
    }

    @Override
    public final List<Object> getItems()
    {
        // Builds a new list on every call, holding every source item, including the one left out
        // of the display.
        List<Object> objectList = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
        {
            objectList.add(adapter.getItem(i));
        }
        return objectList;
    }

    public final int getCount()
    {
        int count = adapter.getCount();
        // One row fewer than items while an item is left out; a single item stays visible.
        return count == 1 ? count : hideFirst == true ? count : count - 1;
    }
}
