/*
 * Event that carries a byte array payload, which stays null until a caller sets it.
 */
package app.text;

import java.util.EventObject;

public class ByteEvent extends EventObject {
  public byte payload[] = null;

  public ByteEvent(Object src) {
    super(src);
  }
}
