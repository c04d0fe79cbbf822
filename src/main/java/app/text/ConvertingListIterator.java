/*
 * Extends the converting iterator to list iterators. Elements read backwards are converted like
 * forward ones, and elements written with add or set are mapped back through revert before they
 * reach the delegate.
 */
package app.text;

import java.util.ListIterator;

public abstract class ConvertingListIterator<OUT_T, IN_T> extends ConvertingIterator<OUT_T, IN_T> implements ListIterator<OUT_T> {

  /**
   * The same object as the base delegate, held with its list type so list-only calls need no cast.
   */
  public ListIterator listDelegate;

  public ConvertingListIterator (ListIterator delegateListIter, boolean aReadOnly) {

    super (delegateListIter, aReadOnly);
    listDelegate = delegateListIter;
  }

  public abstract IN_T revert (OUT_T entry);

  @Override
  public void add (OUT_T item) {

    // A null item is stored as null without calling revert, mirroring how reads skip convert.
    listDelegate.add ((item == null) ? null : revert (item));
  }

  @Override
  public boolean hasPrevious () {

    return listDelegate.hasPrevious ();
  }

  @Override
  public int nextIndex () {
    return listDelegate.nextIndex ();
  }

  @Override
  public OUT_T previous () {

    IN_T entry = (IN_T) listDelegate.previous ();

    // A null from the delegate is returned as null without calling convert, as next does.
    return (entry == null) ? null : convert (entry);
  }

  @Override
  public int previousIndex () {
    return listDelegate.previousIndex ();
  }

  @Override
  public void set (OUT_T item) {

    if (readOnly) {
      throw new UnsupportedOperationException (StringTable.decodeChars ("", 150, 46, 45));
    }

    listDelegate.set ((item == null) ? null : revert (item));
  }
}
