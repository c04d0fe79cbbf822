/*
 * Base TextWatcher that reformats text after each change through subclass hooks. afterTextChanged
 * runs formatText with the Editable's input filters swapped for an empty array, so inserted
 * separators are not rejected by length or character filters. The original filters are put back on
 * the returned Editable.
 */
package app.checkout;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;

public abstract class FormattingTextWatcher implements TextWatcher {
   public final InputFilter[] blockedFilters;
   /**
    * Length recorded at the last callback. A drop of exactly one character, for example from 10 to
    * 9, counts as a single backspace and goes to onFormatChange instead of formatText.
    */
   public int lastLength;
   /**
    * A subclass sets this when it edits the text itself. The next afterTextChanged then only
    * records the length, so formatText does not react to its own edits.
    */
   public boolean skipNext = false;

   public FormattingTextWatcher() {
      this.blockedFilters = new InputFilter[0];
   }

   public final void afterTextChanged(Editable editable) {
      if(this.skipNext) {
         this.skipNext = false;
         this.lastLength = editable.length();
      } else if(editable.length() - this.lastLength == -1) {
         // A single deleted character is not reformatted.
         this.lastLength = editable.length();
         this.onFormatChange(editable);
      } else {
         this.lastLength = editable.length();
         InputFilter[] filterBackup = editable.getFilters();
         editable.setFilters(this.blockedFilters);
         this.formatText(editable).setFilters(filterBackup);
      }

   }

   public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   public abstract Editable formatText(Editable editable);

   public abstract void onFormatChange(Editable editable);

   public final void onTextChanged(CharSequence text, int start, int before, int count) {
   }
}
