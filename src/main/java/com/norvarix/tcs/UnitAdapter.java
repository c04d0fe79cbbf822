/*
 * Spinner adapter that shows a hint until a unit is picked and labels each item by casting it to
 * String.
 */
package com.norvarix.tcs;

import android.content.Context;

import com.jaiselrahman.hintspinner.HintArrayAdapter;

public final class UnitAdapter extends HintArrayAdapter {
   public UnitAdapter(Context context, String[] units, String defaultValue) {
      super(context, units, defaultValue);
   }

   @Override
   public final String getItemLabel(Object item) {
      return (String)item;
   }
}
