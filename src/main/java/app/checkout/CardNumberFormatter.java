/*
 * Inserts separator characters into card-number text according to a '#' pattern; the default
 * covers 19 digits in groups of four. formatText walks the text, removes each separator it finds
 * and inserts one wherever the pattern has the separator at that index. It sets skipNext so that
 * the base watcher does not format again on the change callback its own edits cause.
 */
package app.checkout;

import android.text.Editable;

import app.util.EditableChecks;

public final class CardNumberFormatter extends FormattingTextWatcher {
   /**
    * Only positions that hold the separator character matter; the other characters are never
    * compared with the text.
    */
   public final String pattern;
   public final String separatorText;
   public boolean forceFormat = false;

   public CardNumberFormatter(Character separator, String pattern) {
      this.separatorText = String.valueOf(separator);
      if(pattern != null) {
         this.pattern = pattern;
      } else {
         this.pattern = "#### #### #### #### ###";
      }

   }

   public Editable formatText(Editable editable) {
      // When forceFormat is on and EditableChecks reports the text as already formatted, the text
      // is returned untouched.
      if(this.forceFormat && EditableChecks.isFormatted(editable)) {
         return editable;
      } else {
         int index = 0;

         while(true) {
            while(true) {
               int next;
               if(index >= editable.length()) {
                  return editable;
               }

               if(editable.charAt(index) == this.separatorText.charAt(0)) {
                  this.skipNext = true;
                  next = index + 1;
                  editable.replace(index, next, "");
               }

               next = index;
               if(index < this.pattern.length()) {
                  next = index;
                  // For example, with the default pattern, "12345" becomes "1234 5": at index 4
                  // the pattern holds a space, so one is inserted and the walk moves past the
                  // shifted digit.
                  if(this.pattern.charAt(index) == this.separatorText.charAt(0)) {
                     this.skipNext = true;
                     editable.insert(index, this.separatorText);
                     next = index + 1;
                  }
               }

               index = next + 1;
            }
         }
      }
   }

   public void onFormatChange(Editable editable) {
   }
}
