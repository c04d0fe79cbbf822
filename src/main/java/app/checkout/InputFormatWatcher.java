/*
 * Reformats an EditText's content after each change using a TextFormatter. It first removes itself
 * as a listener, so setText cannot call afterTextChanged again, and swaps the filters for n_2.r
 * while formatting. It then moves the cursor to the end and restores the original filters and
 * itself as listener.
 */
package app.checkout;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

import app.text.TextFormatter;

public final class InputFormatWatcher implements TextWatcher {
   public final EditText editText;
   public final TextFormatter formatter;

   public InputFormatWatcher(EditText editText, TextFormatter formatter) {
      this.editText = editText;
      this.formatter = formatter;
   }

   public void afterTextChanged(Editable editable) {
      this.editText.removeTextChangedListener(this);
      InputFilter[] filters = editable.getFilters();
      editable.setFilters(com.oppwa.mobile.connect.checkout.dialog.n_2.r);
      this.formatter.format(editable);
      this.editText.setText(editable);
      // The cursor is placed at the end of the text even when the user edited in the middle.
      this.editText.setSelection(editable.length());
      editable.setFilters(filters);
      this.editText.addTextChangedListener(this);
   }

   public void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   public void onTextChanged(CharSequence text, int start, int before, int count) {
   }
}
