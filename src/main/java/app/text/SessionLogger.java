/*
 * Routes report-writer callbacks to a session. Tokens and messages go to the session's structured
 * report writer, or else to writers chosen by version; status text and flushes go to the session,
 * and events go to its listener. A BerException raised while writing is passed to reportError and
 * does not propagate. reset, forwardWarning and emit do nothing.
 */
package app.text;

public class SessionLogger extends ReportWriter {

  public BaseSession session = null;

  public SessionLogger (BaseSession sess, Object setting_map) {

    super (sess, setting_map);

    session = sess;
  }

  @Override
  public void reset () {}

  @Override
  public void onToken (String item) {
    // Tokens are dropped when there is no session or it is inactive.
    if (! (session == null || (session.active == false))) {
      try {
        if (session.structured) {
          // A closing bracket or brace ends the scope that the opening one began.
          if ("]".compareTo (item) == 0 || "}".compareTo (item) == 0) {
            session.reportWriter.end ();
          } else {
            if ("{".compareTo (item) == 0 || "[".compareTo (item) == 0) {
              session.reportWriter.begin ();
            } else {
              // Any other token is emitted with the fixed argument 4.
              session.reportWriter.emit (item, 4);
            }
          }
        } else {
          // Version 220 and below use the legacy writer, and later versions the modern one.
          if (session.version <= 220) {
            session.writeLegacy (item);
          } else {
            session.writeModern (item);
          }
        }
      } catch (BerException ise) {
        session.reportError (ise);
      }
    }
  }

  @Override
  public void onEvent (int level, String message) {

    if (session != null) {

      PacketListener dispatcher = session.listener;
      // Events need only a session and a listener; unlike the other callbacks, they still arrive
      // when the session is inactive.
      if (dispatcher != null)
        dispatcher.fireStatus (level, message);
    }
  }

  @Override
  public void forwardWarning (String text) {}

  @Override
  public void onMessage (String message) {
    if (! (session == null || (session.active == false))) {
      try {
        if (session.structured) {
          // The message is indented by the current nesting level of the session writer's context.
          int indent = session.writer.context.getLevel ();
          session.reportWriter.formatAndSend (message, indent);
        } else {
          // The cut differs from onToken: version 231 and up use the extended writer, and 230 and
          // below the basic one.
          if (session.version >= 231) {
            session.writeExtended (message);
          } else {
            session.writeBasic (message);
          }
        }
      } catch (BerException ise) {
        session.reportError (ise);
      }
    }
  }

  @Override
  public void onStatus (String text) {
    if (! (session == null || (session.active == false))) {
      try {
        session.writeStatus (text);
      } catch (BerException ise) {
        session.reportError (ise);
      }
    }
  }

  @Override
  public void flush () {
    if (! (session == null) && session.active) {
      try {
        session.flushPending ();
      } catch (BerException ise) {
        session.reportError (ise);
      }
    }
  }

  @Override
  public void emit (String item) {}
}
