package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvarix.tcs.R;

import java.util.List;

/**
 * Base adapter for the spinner implementations. Implements {@link #getView(int, View, ViewGroup)} and also exposes
 * functions to retrieve the items in the adapter's list as a list and via an index.
 * 
 * Unless {@link #hideFirst} is set, the item at {@link #startIndex} is left out of the displayed list.
 */

public abstract class BaseSpinnerAdapter<T> extends BaseAdapter
{
    /**
     * Kept in the row's tag so recycled rows reuse the text view without another lookup.
     */
    public static final class ViewHolder
    {
        public TextView textView;

        public ViewHolder(TextView textView)
        {
            this.textView = textView;
        }
    }

    public final Context context;

    public int backgroundRes;

    public int textColor;

    public int paddingLeft;

    public int paddingTop;

    public int paddingRight;

    public int paddingBottom;

    /**
     * Position of the item that is left out of the displayed list.
     */
    public int startIndex;

    /**
     * When set, no item is left out of the displayed list.
     */
    public boolean hideFirst;

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        TextView tv = null;
        // Color, padding, background and RTL direction are applied only when a row is inflated.
        // Recycled rows keep the style they were created with, so changing these fields later
        // affects only new rows.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.ms__list_item, parent, false);
            tv = (TextView)(convertView.findViewById(R.id.tv_tinted_spinner));
            tv.setTextColor(textColor);
            tv.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            // 0 means no resource; the layout's own background stays.
            if (backgroundRes != 0)
            {
                tv.setBackgroundResource(backgroundRes);
            }

            // Text follows the device layout direction when it is right-to-left.
            if (context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                tv.setTextDirection(View.TEXT_DIRECTION_RTL);
            }

            convertView.setTag(new ViewHolder(tv));
        } else
        {
            tv = ((ViewHolder)convertView.getTag()).textView;
        }
        // Goes through getItem, so displayed positions skip the left-out item. The item's toString
        // is shown.
        tv.setText(getItem(position).toString());
        return convertView;
    }

    public BaseSpinnerAdapter(Context context)
    {
        this.context = context;
    }

    /**
    Default implementation returns position
   */
    public final long getItemId(int position)
    {
        // Ids are display positions, so they change when startIndex or hideFirst changes.
        return position;
    }

    /**
     * Takes a displayed position.
     */
    public abstract T getItem(int position);

    /**
     * Takes a raw index into the source.
     */
    public abstract T getItemAt(int position);

    public abstract List<T> getItems();

    public abstract int getCount();

    /** 
     * Sets padding for inner text.
     */
    public final BaseSpinnerAdapter<T> setPadding(int left, int top, int right, int bottom)
    {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
        // Returns this for chaining; only rows inflated afterwards use the new padding.
        return this;
    }
}
