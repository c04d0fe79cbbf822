/*
 * Handles a tap on a service date row by storing the date string at the bound position in
 * AppGlobals.selectedServiceDate and then passing it to the adapter's listener, which must be a
 * ServiceDatesFragment.
 */
package app.ui;

import android.view.View;

import app.listener.DateListener;
import app.session.AppGlobals;
import app.tcs.screens.ServiceDatesFragment;

import org.json.JSONException;

public final class EmployeeClickListener
  implements View.OnClickListener
{
  public final DateAdapter adapter;
  public final int position;
  
  public EmployeeClickListener(DateAdapter paramDateAdapter, int paramInt)
  {
    this.adapter = paramDateAdapter;
    this.position = paramInt;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    // The global is written before the callback, so it holds the new date even if onDateSelected
    // throws.
    AppGlobals.selectedServiceDate = this.adapter.dates.get(this.position);
    try
    {
      DateAdapter localDateAdapter = this.adapter;
      DateListener listener = localDateAdapter.listener;
      // Only JSONException is caught, so if the listener is some other DateListener, the cast
      // below throws an uncaught ClassCastException.
      String str = localDateAdapter.dates.get(this.position);
      ((ServiceDatesFragment)listener).onDateSelected(str);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
}
