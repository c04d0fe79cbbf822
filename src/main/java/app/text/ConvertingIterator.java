/*
 * Wraps a raw iterator and passes each non-null element through the subclass's convert method; a
 * null element comes back as null without calling convert. When readOnly is set, removal is
 * refused.
 */
package app.text;

import java.util.Iterator;

public abstract class ConvertingIterator<OUT_T, IN_T> implements Iterator<OUT_T> {

  public Iterator delegate;
  public boolean readOnly;

  public ConvertingIterator (Iterator iter, boolean aReadOnly) {

    delegate = iter;
    readOnly = aReadOnly;
  }

  public abstract OUT_T convert (IN_T entry);
  @Override
  public boolean hasNext () { return delegate.hasNext (); }


  @Override
  public OUT_T next () {
    IN_T entry = (IN_T) delegate.next ();
    return (entry == null) ? null : convert (entry);
  }

  @Override
  public void remove () {

    // The check runs before the delegate is touched, so a read-only iterator never changes the
    // underlying collection.
    if (readOnly) {
      throw new UnsupportedOperationException (StringTable.decodeChars ("", 196, 46, 47));
    }

    delegate.remove ();
  }
}
