package app.async2;

import w7.i_2;

/**
 * A labelled source whose value arrives through valueFuture and can be cancelled.
 */
public interface Producer {
  String label();

  i_2<String> valueFuture();

  void cancel();
}
