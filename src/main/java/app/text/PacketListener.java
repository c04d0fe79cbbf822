package app.text;

/**
 * This interface provides notification of program events.
 */
public interface PacketListener
  extends Connectable
{

  /**
   * This method fires when a data packet is sent.
   */
  public void fireDataPacketOut(byte data[]);

  /**
   * This method fires when a data packet is received.
   */
  public void fireDataPacketIn(byte data[]);

  /**
   * This method logs a log message.
   */
  public void fireLog(int record, String name, String message);

  /**
   * This fires a status update.
   */
  public void fireStatus(int appID, String event);

};
