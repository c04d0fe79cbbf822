/*
 * A labelled source that delivers a string through a Task and can be cancelled.
 */
package app.async2;

import com.google.android.gms.tasks.Task;

public interface Producer {
  String label();

  Task<String> valueFuture();

  void cancel();
}
