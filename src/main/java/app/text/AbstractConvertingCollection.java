package app.text;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;

/**
 * A {@link Collection} view that delegates to a backing collection and
 * converts elements between an outer and an inner type.
 */
public abstract class AbstractConvertingCollection<OUT_T,IN_T>
  implements Collection<OUT_T>
{
  /**
   * This is the {@link Collection} we delegate to.
   */
  public Collection delegate;

  /**
   * This is true if objects may not be added to or removed from the
   * Collection.
   */
  public boolean readOnly;

  public AbstractConvertingCollection(
    Collection src,
    boolean readOnly
  ) {
    super();
    this.delegate = src;
    this.readOnly = readOnly;
  }

  /**
   * @see Collection#add(Object)
   */
  public boolean add(OUT_T arg0) {
    if (readOnly) {
      throw new UnsupportedOperationException(StringDecoder.decode("",
          0, 40, 82));
    } else {
      return delegate.add(toInner(arg0));
    }
  }

  /**
   * @see Collection#addAll(Collection)
   */
  public boolean addAll(Collection<? extends OUT_T> c) {
    throw new RuntimeException(StringDecoder.decode("",
        40, 30, 89));
  }

  /**
   * @see Collection#clear()
   */
  public void clear() {
    if (readOnly) {
      throw new UnsupportedOperationException(StringDecoder.decode("",
          70, 40, 95));
    }
    delegate.clear();
  }

  /**
   * @see Collection#contains(Object)
   */
  public boolean contains(Object arg0) {
    return delegate.contains(toInner((OUT_T)arg0));
  }

  /**
   * @see Collection#containsAll(Collection)
   */
  public boolean containsAll(Collection col) {
    Iterator itr = col.iterator();
    while (itr.hasNext()) {
      if (!contains(itr.next())) {
        return false;
      }
    }
    return true;
  }

  /**
   * @see Collection#isEmpty()
   */
  public boolean isEmpty() {
    return delegate.isEmpty();
  }

  /**
   * @see Collection#iterator()
   */
  public Iterator<OUT_T> iterator() {
    return new ConvertingIterator<OUT_T,IN_T>(delegate.iterator(), readOnly) {
      public OUT_T convert(IN_T value) {return convertToOuter(value);}
    };
  }

  /**
   * @see Collection#remove(Object)
   */
  public boolean remove(Object arg0) {
    if (readOnly) {
      throw new UnsupportedOperationException(StringDecoder.decode("",
          110, 40, 91));
    }
    return delegate.remove(toInner((OUT_T)arg0));
  }

  /**
   * @see Collection#removeAll(Collection)
   */
  public boolean removeAll(Collection col) {
    if (readOnly) {
      throw new UnsupportedOperationException(StringDecoder.decode("",
          150, 40, 79));
    }
    boolean result = false;
    Iterator itr = col.iterator();
    while (itr.hasNext()) {
      if (remove(itr.next())) {
        result = true;
      }
    }
    return result;
  }

  /**
   * @see Collection#retainAll(Collection)
   */
  public boolean retainAll(Collection col) {
    if (readOnly) {
      throw new UnsupportedOperationException(StringDecoder.decode("",
          190, 40, 121));
    }
    boolean changed = false;
    Iterator itr = iterator();
    while (itr.hasNext()) {
      Object obj = itr.next();
      if (!col.contains(obj)) {
        itr.remove();
        changed = true;
      }
    }
    return changed;
  }

  /**
   * @see Collection#size()
   */
  public int size() {
    return delegate.size();
  }

  /**
   * @see Collection#toArray()
   */
  public Object[] toArray() {
    return toArray(new Object[size()]);    
  }

  /**
   * @see Collection#toArray(Object[])
   */
  public <T> T[] toArray(T array[]) {
    if (array.length < size()) {
      array = (T[])Array.newInstance(array.getClass().getComponentType(), size());
    }
    Iterator itr = iterator();
    int index = 0;
    while (itr.hasNext()) {
      array[index++] = (T)itr.next();
    }
    if (array.length > size()) {
      array[size()] = null;
    }
    return array;
  }

  /**
   * This method converts an outer instance to an inner one.
   */
  public final IN_T toInner(OUT_T value) {
    return (value == null ? null : convertToInner(value));
  }

  /**
   * This method converts an inner instance to an outer one.
   */
  public final OUT_T toOuter(IN_T value) {
    return (value == null ? null : convertToOuter(value));
  }

  // Subclasses implement this method.
  public abstract IN_T convertToInner(OUT_T value);

  // Subclasses implement this method.
  public abstract OUT_T convertToOuter(IN_T value);

};
